/*
 * Starts MainScreen against the local BackendServer and checks that the task tab's count and the
 * customer tab's list both fill from the server's data.
 */
package cn.obrotec.sa.ui;

import static cn.obrotec.sa.TestSupport.signIn;
import static cn.obrotec.sa.TestSupport.waitFor;

import android.widget.ListView;
import android.widget.TextView;

import cn.obrotec.sa.TestSupport;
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
public class MainScreenTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // With the choreographer paused, frames run only as the clock advances, the same setup
        // TaskFragmentTest uses.
        ShadowChoreographer.setPaused(true);
        server = TestSupport.startServer();
        signIn("u1", "王顾问", "token-u1", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startShowsTasksAndCustomersFromTheServer() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        // The count text only reaches this value after the retouch tasks have loaded, so the wait
        // also checks that load.
        waitFor(() -> "今日及过期任务共2个".equals(((TextView) main.findViewById(R.id.text_view_retouch_task_list_fragment_count_)).getText().toString()));
        main.findViewById(R.id.radio_button_main_screen_customer).performClick();
        // The customer list view exists only after the customer tab is clicked. The test therefore
        // waits for the view first, and then for its adapter to be set and filled.
        waitFor(() -> main.findViewById(R.id.list_view_customer_list_fragment) != null);
        ListView willing = main.findViewById(R.id.list_view_customer_list_fragment);
        waitFor(() -> willing.getAdapter() != null && willing.getAdapter().getCount() == 4);
    }
}
