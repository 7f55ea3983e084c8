/*
 * Task tab fragment that gives StateFragment the empty_fragment layout as its content; newInstance
 * builds a new fragment.
 */
package cn.obrotec.sa.ui.fragment;

import android.widget.TextView;

import com.example.myphone.R;

/** The 到店任务 tab of TaskFragment; its list is not part of this code. */
public class ArriveTaskListFragment extends StateFragment {
    public static ArriveTaskListFragment newInstance(TextView textViewCount) {
        return new ArriveTaskListFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.empty_fragment;
    }
}
