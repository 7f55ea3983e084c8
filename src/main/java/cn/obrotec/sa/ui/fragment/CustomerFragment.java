/*
 * Nests the five customer lists as tabs inside this fragment, using FragmentTabAdapter with the
 * activity's fragment manager. initView builds list fragments with type numbers 1 to 5 in radio
 * order. It then checks the group's first child, so list 1 is shown first.
 */
package cn.obrotec.sa.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.obrotec.sa.ui.adapter.FragmentTabAdapter;

import com.example.myphone.R;

import java.util.ArrayList;
import java.util.List;

/** The customer tabs: willing, deal, lose, booking and retain lists. */
public class CustomerFragment extends StateFragment {
    /** A list to re-sort on its next resume (2 willing, 1 booking); -1 when none. */
    public static int selectType = -1;

    @Override
    protected int getContentView() {
        return R.layout.customer_fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group_customer_fragment);
        List<Fragment> fragments = new ArrayList<>();
        // The third argument is the sort name: only list 1 gets "默认", and the other four get
        // "按字母".
        fragments.add(CustomerListFragment.newInstance(1, null, "默认"));
        fragments.add(CustomerListFragment.newInstance(2, null, "按字母"));
        fragments.add(CustomerListFragment.newInstance(3, null, "按字母"));
        fragments.add(CustomerListFragment.newInstance(4, null, "按字母"));
        fragments.add(CustomerListFragment.newInstance(5, null, "按字母"));
        new FragmentTabAdapter(getResources().getDimensionPixelSize(R.dimen.middle_text_size), getActivity(),
                fragments, R.id.frame_layout_customer_fragment, radioGroup, null);
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
    }
}
