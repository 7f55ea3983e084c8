/*
 * Checks that PageView adds one radio dot per page, starting with the first dot checked, and that
 * the checked dot follows the ViewPager's current page. Calling initViews again with a single page
 * is expected to leave no dots at all.
 */
package cn.obrotec.sa.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.myphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PageViewTest {

    /**
     * Plain empty views, since only the number of pages matters here.
     */
    private static ArrayList<View> views(Activity activity, int n) {
        ArrayList<View> views = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            views.add(new View(activity));
        }
        return views;
    }

    @Test
    public void oneDotPerPageFollowsThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageView pageView = new PageView(activity, null);
        activity.setContentView(pageView);
        pageView.initViews(views(activity, 3));
        RadioGroup dots = pageView.findViewById(R.id.pager_dots);
        assertEquals(3, dots.getChildCount());
        assertTrue(((RadioButton) dots.getChildAt(0)).isChecked());
        ((ViewPager) pageView.findViewById(R.id.view_pager)).setCurrentItem(2);
        assertTrue(((RadioButton) dots.getChildAt(2)).isChecked());
        // The group's checked id equals that of dot 2, so each dot needs its own id.
        assertEquals(dots.getChildAt(2).getId(), dots.getCheckedRadioButtonId());

        pageView.initViews(views(activity, 1));
        // Both calls use the same RadioGroup, so the old three dots must be removed, and one page
        // gets none.
        assertEquals(0, dots.getChildCount());
    }
}
