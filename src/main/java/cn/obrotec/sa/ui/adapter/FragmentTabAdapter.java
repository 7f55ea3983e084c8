/*
 * Registers itself on the radio group in the constructor and does all its work in
 * onCheckedChanged. That method walks the buttons in child order against the fragment list in the
 * same order, in one transaction per change. A fragment is added only the first time its tab is
 * checked and is hidden afterwards; it is never removed.
 */
package cn.obrotec.sa.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.obrotec.sa.ui.view.Horizon;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tabs: checking the i-th radio button of the group shows the i-th fragment in the container and
 * hides the others. The checked button's text takes the given size in pixels.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
    private final float textSize;
    private final FragmentActivity activity;
    private final List<Fragment> fragments;
    private final int containerId;
    private final RadioGroup radioGroup;
    private final Horizon horizon;
    /**
     * Fragments already added to the container, so a tab shown again is only shown and never added
     * twice.
     */
    private final Set<Fragment> added = new HashSet<>();
    /**
     * Text size in pixels for unchecked buttons, read once from the first button; 0 means it has
     * not been read yet.
     */
    private float uncheckedSize;

    public FragmentTabAdapter(float textSize, FragmentActivity activity, List<Fragment> fragments,
                              int containerId, RadioGroup radioGroup, Horizon horizon) {
        this.textSize = textSize;
        this.activity = activity;
        this.fragments = fragments;
        this.containerId = containerId;
        this.radioGroup = radioGroup;
        this.horizon = horizon;
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            // This read comes before setTextSize below, so the first button's original size is
            // kept even when that button is the checked one.
            if (uncheckedSize == 0) {
                uncheckedSize = button.getTextSize();
            }
            // The fragment list must be at least as long as the group's children.
            Fragment fragment = fragments.get(i);
            if (button.getId() == checkedId) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                if (added.add(fragment)) {
                    ft.add(containerId, fragment);
                }
                ft.show(fragment);
                if (horizon != null) {
                    horizon.scrollToChild(button);
                }
            } else {
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, uncheckedSize);
                if (added.contains(fragment)) {
                    ft.hide(fragment);
                }
            }
        }
        ft.commit();
    }
}
