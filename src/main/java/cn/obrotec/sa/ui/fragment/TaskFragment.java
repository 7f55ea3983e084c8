/*
 * Hosts a tabbed task screen. initView looks up a radio group, a Horizon view and six count
 * badges, then builds five list fragments, each given its own badge TextView, and hands them with
 * the radio group to a FragmentTabAdapter. After each global layout of the radio group,
 * refreshTextViewCount reads the checked button and shows the matching badge. It places that badge
 * for the retouch and arrive tabs, resets MainScreen.flag to -1 and toggles the fling flag of the
 * finish and future lists. newInstance must supply the activity before initView runs.
 */
package cn.obrotec.sa.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.obrotec.sa.ui.MainScreen;
import cn.obrotec.sa.ui.adapter.FragmentTabAdapter;
import cn.obrotec.sa.ui.view.Horizon;
import cn.obrotec.sa.util.XLog;

import com.example.myphone.R;

import java.util.ArrayList;
import java.util.List;

public class TaskFragment extends StateFragment {
    /**
     * Static, so shared by all instances: each initView overwrites it, and selectTaskFragment
     * checks it to jump to the retouch tab.
     */
    static RadioButton retouchRadioButton;
    static RadioButton leadRadioButton;
    /**
     * Static like the buttons above, so getSaleLeadListFragment returns the one built by the most
     * recent initView of any instance.
     */
    private static SaleLeadListFragment saleLeadListFragment;
    private RadioGroup radioGroup;
    private TextView textViewRetouchTaskCount;
    private TextView textViewArriveTaskCount;
    private TextView textViewSaleLeadCount;

    private ArriveTaskListFragment arriveTaskListFragment;
    private RetouchTaskListFragment retouchTaskListFragment;
    private FinishTaskListFragment finishTaskListFragment;
    private FutureTaskListFragment futureTaskListFragment;

    private FragmentActivity fragmentActivity;
    private FragmentTabAdapter fragmentTabAdapter;

    private TextView textViewSaleLeadCount_;
    private TextView textViewFinishCount_;
    private TextView textViewFutureCount_;

    private Horizon horizon;

    /**
     * Stores the activity so initView can build the tab adapter; a fragment created any other way
     * keeps fragmentActivity null and finishes its host in initView.
     */
    public static TaskFragment newInstance(FragmentActivity fragmentActivity) {
        TaskFragment taskFragment = new TaskFragment();
        taskFragment.setFragmentActivity(fragmentActivity);
        return taskFragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.task_fragment;
    }

    @Override
    protected void initView(final View view) {
        super.initView(view);

        horizon = (Horizon) view.findViewById(R.id.horizon_task_fragment);
        radioGroup = (RadioGroup) view.findViewById(R.id.radio_group_task_fragment);
        textViewRetouchTaskCount = (TextView) view.findViewById(R.id.text_view_retouch_task_fragment_count_);
        textViewArriveTaskCount = (TextView) view.findViewById(R.id.text_view_arrive_task_fragment_count_);
        textViewSaleLeadCount = (TextView) view.findViewById(R.id.text_view_salelead_task_fragment_count);
        textViewSaleLeadCount_ = (TextView) view.findViewById(R.id.text_view_salelead_task_fragment_count_);
        textViewFinishCount_ = (TextView) view.findViewById(R.id.text_view_finish_task_fragment_count_);
        textViewFutureCount_ = (TextView) view.findViewById(R.id.text_view_future_task_fragment_count_);

        //RadioButton列表绘制结束
        radioGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass and is never removed, so badge placement is recomputed
                // after each relayout; waiting for layout also means radioGroup.getWidth() is no
                // longer 0 when margins are derived.
                refreshTextViewCount();
            }
        });

        List<Fragment> fragmentList = new ArrayList<>();
        // Each list fragment receives the badge it should update; the sale lead list gets the
        // underscored badge, not textViewSaleLeadCount.
        arriveTaskListFragment = ArriveTaskListFragment.newInstance(textViewArriveTaskCount);
        retouchTaskListFragment = RetouchTaskListFragment.newInstance(textViewRetouchTaskCount);
        saleLeadListFragment = SaleLeadListFragment.newInstance(textViewSaleLeadCount_);
        finishTaskListFragment = FinishTaskListFragment.newInstance(textViewFinishCount_);
        futureTaskListFragment = FutureTaskListFragment.newInstance(textViewFutureCount_);

        // The order of this list is the order handed to FragmentTabAdapter along with the radio
        // group, so moving an entry changes which fragment the adapter gets at each index.
        fragmentList.add(saleLeadListFragment);
        fragmentList.add(retouchTaskListFragment);
        fragmentList.add(finishTaskListFragment);
        fragmentList.add(futureTaskListFragment);
        fragmentList.add(arriveTaskListFragment);

        // Without an activity from newInstance no adapter is built and the host activity is
        // finished; getFragmentTabAdapter then returns null.
        if (fragmentActivity == null) {
            XLog.d("【TaskFragment.getActivity().finish()】");
            getActivity().finish();
        } else {
            fragmentTabAdapter = new FragmentTabAdapter(getResources().getDimensionPixelSize(R.dimen.middle_text_size), fragmentActivity, fragmentList, R.id.frame_layout_task_fragment, radioGroup, horizon);
        }

        retouchRadioButton = (RadioButton) view.findViewById(R.id.radio_button_task_fragment_retouch);
        // Retouch is the tab checked when the view is first built, after the adapter exists.
        retouchRadioButton.setChecked(true);

        leadRadioButton = (RadioButton) view.findViewById(R.id.radio_button_task_fragment_salelead);
    }



    public static SaleLeadListFragment getSaleLeadListFragment() {
        return saleLeadListFragment;
    }

    public ArriveTaskListFragment getArriveTaskListFragment() {
        return arriveTaskListFragment;
    }

    public RetouchTaskListFragment getRetouchTaskListFragment() {
        return retouchTaskListFragment;
    }

    public FinishTaskListFragment getFinishTaskListFragment() {
        return finishTaskListFragment;
    }

    public FutureTaskListFragment getFutureTaskListFragment() {
        return futureTaskListFragment;
    }

    public FragmentTabAdapter getFragmentTabAdapter() {
        return fragmentTabAdapter;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    public FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }

    public void setFragmentActivity(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    /**
     * Needs initView to have run, since it uses the badges, the radio group and the finish and
     * future fragments. The three underscored badges are hidden first so each case only shows its
     * own; an id matching no case, such as -1 when nothing is checked, leaves just those hidden.
     */
    public void refreshTextViewCount() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        textViewSaleLeadCount_.setVisibility(View.GONE);
        textViewFinishCount_.setVisibility(View.GONE);
        textViewFutureCount_.setVisibility(View.GONE);
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radio_button_task_fragment_retouch:
                // Integer division: a 900 px wide group puts the badge 300 px from the left.
                params.leftMargin = radioGroup.getWidth() / 3;
                MainScreen.flag = -1;
                textViewRetouchTaskCount.setLayoutParams(params);
                textViewRetouchTaskCount.setVisibility(View.VISIBLE);
                textViewArriveTaskCount.setVisibility(View.GONE);
                // Only the finish and future tabs turn their own fling flag on; every other tab
                // turns both off.
                finishTaskListFragment.setIsFling(false);
                textViewFutureCount_.setVisibility(View.GONE);
                futureTaskListFragment.setIsFling(false);
                getRetouchTaskListFragment().updateTitleLabel();
                break;
            case R.id.radio_button_task_fragment_arrive:
                // With a 900 px group and a 40 px badge: 900 - 900/5 + 3*40 = 900 - 180 + 120 =
                // 840 px. The badge width is read before the new params are applied.
                params.leftMargin = (radioGroup.getWidth() - radioGroup.getWidth() / 5 + 3 * textViewArriveTaskCount.getWidth());
                textViewArriveTaskCount.setLayoutParams(params);
                textViewArriveTaskCount.setVisibility(View.VISIBLE);
                MainScreen.flag = -1;
                textViewRetouchTaskCount.setVisibility(View.GONE);
                finishTaskListFragment.setIsFling(false);
                textViewFutureCount_.setVisibility(View.GONE);
                futureTaskListFragment.setIsFling(false);
                break;

            case R.id.radio_button_task_fragment_salelead:
                textViewSaleLeadCount_.setVisibility(View.VISIBLE);
                textViewArriveTaskCount.setVisibility(View.GONE);
                textViewRetouchTaskCount.setVisibility(View.GONE);
                MainScreen.flag = -1;

                //先把finishTaskListFragment上原来已长按开启的状态关闭
                textViewFinishCount_.setVisibility(View.GONE);
                finishTaskListFragment.setIsFling(false);

                //先把futureTaskListFragment上原来已长按开启的状态关闭
                textViewFutureCount_.setVisibility(View.GONE);
                futureTaskListFragment.setIsFling(false);
                break;
            case R.id.radio_button_task_fragment_finish:
                textViewSaleLeadCount_.setVisibility(View.GONE);
                textViewArriveTaskCount.setVisibility(View.GONE);
                textViewRetouchTaskCount.setVisibility(View.GONE);
                MainScreen.flag = -1;
                textViewFinishCount_.setVisibility(View.VISIBLE);
                // The only case that enables fling on finishTaskListFragment; the future case
                // below mirrors it for futureTaskListFragment.
                finishTaskListFragment.setIsFling(true);
                textViewFutureCount_.setVisibility(View.GONE);
                futureTaskListFragment.setIsFling(false);
                break;
            case R.id.radio_button_task_fragment_future:
                textViewSaleLeadCount_.setVisibility(View.GONE);
                textViewArriveTaskCount.setVisibility(View.GONE);
                textViewRetouchTaskCount.setVisibility(View.GONE);
                MainScreen.flag = -1;
                textViewFinishCount_.setVisibility(View.GONE);
                finishTaskListFragment.setIsFling(false);
                textViewFutureCount_.setVisibility(View.VISIBLE);
                futureTaskListFragment.setIsFling(true);
                break;

        }
    }

    /**
     * Maps 3 to the sale lead tab with a sorted reload, and 4 and 5 to the retouch tab with its
     * today or out-day selection; any other index does nothing. It uses the static buttons, so it
     * acts on the views of the last instance that ran initView.
     */
    public void selectTaskFragment(int index) {
        if (index == 3) {//移动到跟进界面的销售线索列表，并刷新数据
            leadRadioButton.setChecked(true);
            getSaleLeadListFragment().reloadDataWithSort();
        } else if (index == 4) {
            retouchRadioButton.setChecked(true);
            getRetouchTaskListFragment().selectToday();
        } else if (index == 5) {
            retouchRadioButton.setChecked(true);
            getRetouchTaskListFragment().selectOutDay();
        }
    }
}
