/*
 * Draws a radio button as a single drawable, centred in a box at least twice its size and kept in
 * the button's current drawable state.
 */
package cn.obrotec.sa.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RadioButton;

/** A radio button that is only its drawable, drawn centred in the state of the button. */
public class CenterRadioButton extends RadioButton {
    private final Drawable drawable;

    public CenterRadioButton(Context context, Drawable drawable) {
        super(context);
        this.drawable = drawable;
        // A transparent drawable replaces the standard radio circle, so only the drawable painted
        // in onDraw shows.
        setButtonDrawable(new ColorDrawable(0));
        setMinWidth(drawable.getIntrinsicWidth() * 2);
        setMinHeight(drawable.getIntrinsicHeight() * 2);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The field is set only after super(context) returns, so any state callback made from the
        // superclass constructor sees null.
        if (drawable != null) {
            drawable.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        // For example, a 24×24 drawable in a 60×48 view gives left 18 and top 12.
        int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        drawable.setBounds(left, top, left + w, top + h);
        drawable.draw(canvas);
    }
}
