/*
 * Hosts the app's two top tabs in one activity. onCreate builds the fragment list and lets
 * FragmentTabAdapter listen to the radio group. It then checks the task button, so the first
 * change event adds and shows the task fragment.
 */
package cn.obrotec.sa.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.obrotec.sa.ui.adapter.FragmentTabAdapter;
import cn.obrotec.sa.ui.fragment.CustomerFragment;
import cn.obrotec.sa.ui.fragment.TaskFragment;

import com.example.myphone.R;

import java.util.ArrayList;
import java.util.List;

/** The start: the task tabs and the customer tabs. */
public class MainScreen extends FragmentActivity {
    /** A tab to open from elsewhere; -1 when none. */
    public static int flag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group_main_screen);
        List<Fragment> fragments = new ArrayList<>();
        // The list's order must match the order of the group's radio buttons, because
        // FragmentTabAdapter pairs button i with fragment i.
        fragments.add(TaskFragment.newInstance(this));
        fragments.add(new CustomerFragment());
        new FragmentTabAdapter(getResources().getDimensionPixelSize(R.dimen.middle_text_size), this,
                fragments, R.id.frame_layout_main_screen, radioGroup, null);
        ((RadioButton) findViewById(R.id.radio_button_main_screen_task)).setChecked(true);
    }
}
