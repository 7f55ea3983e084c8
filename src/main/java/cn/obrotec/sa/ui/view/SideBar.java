/*
 * Draws a vertical index of one-character labels, each in an equal slice of the height, and turns
 * touches into label choices. onTouchEvent maps the finger's Y to a slice, highlights it, shows it
 * in the optional TextView and calls onLetter, which subclasses override to route the choice
 * elsewhere. Lifting or cancelling clears the highlight and hides the TextView.
 */
package cn.obrotec.sa.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A column of letters beside a list. Touching one shows it in the given TextView and tells the
 * listener, which jumps the list to that letter's first row.
 */
public class SideBar extends View {
    private final String[] letters;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView textView;
    private OnTouchingLetterChangedListener listener;
    private int chosen = -1;

    public SideBar(Context context, AttributeSet attrs) {
        // split("") gives one string per character, 27 here: A to Z, then #.
        this(context, attrs, "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split(""));
    }

    protected SideBar(Context context, AttributeSet attrs, String[] letters) {
        super(context, attrs);
        this.letters = letters;
        paint.setTextSize(26);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == chosen ? Color.rgb(0x33, 0xb5, 0xe5) : Color.DKGRAY);
            // The baseline sits a quarter cell above each slice's bottom. With height 540 and 27
            // labels a cell is 20, so the first baseline is at 15.
            canvas.drawText(letters[i], getWidth() / 2f, cell * (i + 1) - cell / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, y 105 of 540 with 27 labels gives 5.25, cut to 5, the sixth label. A y
        // slightly above the top truncates toward zero and still picks index 0.
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        } else if (index != chosen && index >= 0 && index < letters.length) {
            chosen = index;
            if (textView != null) {
                textView.setText(letters[index]);
                textView.setVisibility(View.VISIBLE);
            }
            onLetter(letters[index]);
        }
        invalidate();
        // Returning true keeps the move and up events coming to this view.
        return true;
    }

    protected void onLetter(String letter) {
        if (listener != null) {
            listener.onTouchingLetterChanged(letter);
        }
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
