/*
 * Scrolls the strip so a child sits centred. For example, a child at left 500 with width 100 in a
 * 400-wide strip scrolls to 350; near the start the scroll clamps to 0.
 */
package cn.obrotec.sa.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/** The scrolling strip of a tab bar; it brings the checked tab into view. */
public class Horizon extends HorizontalScrollView {
    public Horizon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scrollToChild(View child) {
        smoothScrollTo(Math.max(0, child.getLeft() - (getWidth() - child.getWidth()) / 2), 0);
    }
}
