/*
 * A side bar whose labels start with ★ before A to Z and #, 28 in all, and whose choices go to its
 * own listener type instead of the base one.
 */
package cn.obrotec.sa.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/** The side bar of the willing list: ★ (followed customers) first, then the letters. */
public class SideBarAttention extends SideBar {
    private OnTouchingLetterChangedListener_will listener;

    public SideBarAttention(Context context, AttributeSet attrs) {
        super(context, attrs, "★ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split(""));
    }

    public void setOnTouchingLetterChangedListener_will(OnTouchingLetterChangedListener_will listener) {
        this.listener = listener;
    }

    @Override
    protected void onLetter(String letter) {
        if (listener != null) {
            listener.onTouchingLetterChanged_will(letter);
        }
    }

    public interface OnTouchingLetterChangedListener_will {
        void onTouchingLetterChanged_will(String s);
    }
}
