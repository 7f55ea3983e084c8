/*
 * Task tab fragment that shows the empty_fragment layout through StateFragment and stores a fling
 * flag set from outside.
 */
package cn.obrotec.sa.ui.fragment;

import android.widget.TextView;

import com.example.myphone.R;

/** The 未来任务 tab of TaskFragment; its list is not part of this code. */
public class FutureTaskListFragment extends StateFragment {
    private boolean isFling;

    /** Whether a long press has turned on flinging in this list. */
    public void setIsFling(boolean isFling) {
        this.isFling = isFling;
    }

    /**
     * Each call builds a fresh fragment with no arguments.
     */
    public static FutureTaskListFragment newInstance(TextView textViewCount) {
        return new FutureTaskListFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.empty_fragment;
    }
}
