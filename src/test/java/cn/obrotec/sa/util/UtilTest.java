/*
 * Checks DoubleUtil's two rounding methods and that every XLog level writes under XLog.TAG.
 */
package cn.obrotec.sa.util;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void decimalsRoundHalfUpOrTruncate() {
        // getDecimal rounds half up: 2.345 to two places gives 2.35, and NaN gives 0.
        assertEquals(2.35, DoubleUtil.getDecimal(2.345, 2), 0);
        assertEquals(0, DoubleUtil.getDecimal(Double.NaN, 2), 0);
        // getDecimalDown truncates toward zero, so -2.349 gives -2.34 and not -2.35.
        assertEquals(-2.34, DoubleUtil.getDecimalDown(-2.349, 2), 0);
    }

    @Test
    public void everyLevelLogsUnderOneTag() {
        ShadowLog.clear();
        XLog.v("v");
        XLog.d("d");
        XLog.e("e");
        XLog.i("i");
        List<Integer> levels = new ArrayList<>();
        // The log types must come back in the order the calls were made.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(XLog.TAG)) {
            levels.add(item.type);
        }
        assertEquals(List.of(Log.VERBOSE, Log.DEBUG, Log.ERROR, Log.INFO), levels);
    }
}
