/*
 * Runs RetouchTaskListFragment and TaskFragment against the local BackendServer. It checks that
 * server tasks are saved along with their customers, that the count text follows the day
 * selection, and that pull-to-refresh fetches tasks again. It also checks that the two tabs switch
 * their child fragments and badges.
 */
package cn.obrotec.sa.ui.fragment;

import static cn.obrotec.sa.TestSupport.host;
import static cn.obrotec.sa.TestSupport.pullDown;
import static cn.obrotec.sa.TestSupport.signIn;
import static cn.obrotec.sa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.obrotec.sa.TestSupport;
import cn.obrotec.sa.dao.SaleLead;
import cn.obrotec.sa.service.contact.RetouchTaskService;
import cn.obrotec.sa.service.contact.SaleLeadService;
import cn.obrotec.sa.service.lead.CustomerService;
import cn.obrotec.sa.stub.BackendServer;

import com.example.myphone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;


@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // TaskFragment lays its badges out again on every layout pass: frames run only as the clock advances, as on a device.
        ShadowChoreographer.setPaused(true);
        server = TestSupport.startServer();
        signIn("u1", "王顾问", "token-u1", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Saves a local lead only; the badge tests count these records.
     */
    private static SaleLead lead(String name) {
        SaleLead lead = new SaleLead();
        lead.setName(name);
        SaleLeadService.getInstance().save(lead);
        return lead;
    }

    @Test
    public void retouchListSavesServerTasksWithTheirCustomers() throws Exception {
        RetouchTaskListFragment fragment = RetouchTaskListFragment.newInstance(null);
        host(fragment);
        View root = fragment.getView();
        ListView list = root.findViewById(R.id.list_view_retouch_task_list_fragment);
        waitFor(() -> text(root, R.id.text_view_retouch_task_list_fragment_count_).equals("今日及过期任务共2个"));
        // Each server task carries its customer, and saving the tasks puts three customers into
        // u1's willing and booking lists combined.
        assertEquals(3, CustomerService.getInstance().listWillingOwn().size() + CustomerService.getInstance().listBookingOwn().size());
        assertEquals("张伟", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text_view_retouch_task_list_item_name)).getText().toString());
        // selectOutDay is expected to select position 1 and to split the count text into today's
        // and overdue tasks.
        fragment.selectOutDay();
        assertEquals(1, list.getSelectedItemPosition());
        assertEquals("今日任务1个，过期任务1个", text(root, R.id.text_view_retouch_task_list_fragment_count_));

        // Local tasks are deleted first, so the two tasks found afterwards can only come from the
        // pull-to-refresh.
        RetouchTaskService.getInstance().deleteOwn();
        pullDown(list);
        waitFor(() -> RetouchTaskService.getInstance().listOwn(0, 10).getData().size() == 2);
    }

    @Test
    public void tabsShowTheirFragmentsAndBadges() throws Exception {
        lead("钱进");
        // A plain FragmentActivity is enough to host TaskFragment, because newInstance receives
        // that activity.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TaskFragment tasks = TaskFragment.newInstance(activity);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tasks).commit();
        waitFor(() -> tasks.getRetouchTaskListFragment() != null && tasks.getRetouchTaskListFragment().isVisible());
        View root = tasks.getView();
        // The badge is only checked after an explicit refresh.
        tasks.refreshTextViewCount();
        assertEquals(View.VISIBLE, root.findViewById(R.id.text_view_retouch_task_fragment_count_).getVisibility());

        ((RadioButton) root.findViewById(R.id.radio_button_task_fragment_salelead)).setChecked(true);
        // Switching tabs shows the lead list and hides the retouch list. It also swaps which badge
        // is visible.
        waitFor(() -> tasks.getSaleLeadListFragment().isVisible());
        assertTrue(tasks.getRetouchTaskListFragment().isHidden());
        tasks.refreshTextViewCount();
        assertEquals(View.VISIBLE, root.findViewById(R.id.text_view_salelead_task_fragment_count_).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.text_view_retouch_task_fragment_count_).getVisibility());
        assertEquals("1", text(root, R.id.text_view_salelead_task_fragment_count_));

        lead("孙丽");
        // After a second lead is saved, selectTaskFragment(3) is expected to update the lead badge
        // to 2 without a separate refreshTextViewCount call.
        tasks.selectTaskFragment(3);
        assertEquals("2", text(root, R.id.text_view_salelead_task_fragment_count_));
        // selectTaskFragment(4) returns to the retouch list and checks the retouch radio button.
        tasks.selectTaskFragment(4);
        waitFor(() -> tasks.getRetouchTaskListFragment().isVisible());
        assertTrue(((RadioButton) root.findViewById(R.id.radio_button_task_fragment_retouch)).isChecked());
    }
}
