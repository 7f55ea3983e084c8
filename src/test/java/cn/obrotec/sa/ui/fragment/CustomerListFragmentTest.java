/*
 * Hosts CustomerListFragment against the local BackendServer and checks its loading order, empty
 * state, sort popup, side bar, attention toggle and pull-to-refresh upload. open() creates and
 * attaches the fragment, then keeps its list view for names(). Tests wait on that list because the
 * server answers on another thread.
 */
package cn.obrotec.sa.ui.fragment;

import static cn.obrotec.sa.TestSupport.customer;
import static cn.obrotec.sa.TestSupport.host;
import static cn.obrotec.sa.TestSupport.pullDown;
import static cn.obrotec.sa.TestSupport.signIn;
import static cn.obrotec.sa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.obrotec.sa.TestSupport;
import cn.obrotec.sa.dao.Customer;
import cn.obrotec.sa.service.lead.CustomerService;
import cn.obrotec.sa.stub.BackendServer;
import cn.obrotec.sa.ui.adapter.CustomerListAdapter;

import com.example.myphone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomerListFragmentTest {
    private BackendServer server;
    private CustomerListFragment fragment;
    /**
     * Set by open(); the tests read rows only through this list.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        signIn("u1", "王顾问", "token-u1", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * host attaches the fragment to an activity so that getView() is non-null. With sort "默认",
     * type 1 gives the three server rows these tests expect.
     */
    private void open(int type, String sort) {
        fragment = CustomerListFragment.newInstance(type, null, sort);
        host(fragment);
        list = fragment.getView().findViewById(R.id.list_view_customer_list_fragment);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // The loop stops at once while the adapter is null, and it skips items that are not
        // Customer objects, so names() counts customer rows only.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Customer) {
                names.add(((Customer) item).getName());
            }
        }
        return names;
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void localRowsFirstThenTheServersList() throws Exception {
        CustomerService.getInstance().save(customer("旧客户", "13011112222", "有效客户", "u1"));
        open(1, "默认");
        // The locally saved row appears first. The server's list then replaces it, and the local
        // row is no longer in the list.
        waitFor(() -> names().equals(List.of("旧客户")));
        waitFor(() -> names().equals(List.of("张伟", "Brown", "陈静")));
        // The count text reports three rows in all, one of them marked for attention.
        assertEquals("共3个,关注1个", text(R.id.text_view_customer_list_fragment_count));
        assertEquals(View.GONE, fragment.getView().findViewById(android.R.id.progress).getVisibility());
    }

    @Test
    public void emptyListAfterSyncOffersToLoadAgain() throws Exception {
        // Signed in as u2, the server is expected to return no rows for this list.
        signIn("u2", "李顾问", "token-u2", false);
        open(3, "按字母");
        TextView result = fragment.getView().findViewById(android.R.id.empty);
        waitFor(() -> result.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据，点击重新加载", result.getText().toString());
        result.performClick();
        // The click hides the empty view while the list reloads, and the view shows again once the
        // reload also comes back empty.
        assertEquals(View.GONE, result.getVisibility());
        waitFor(() -> result.getVisibility() == View.VISIBLE);
    }

    @Test
    public void sortPopupReordersRowsAndSideBarJumps() throws Exception {
        open(1, "默认");
        waitFor(() -> names().size() == 3);
        fragment.getView().findViewById(R.id.text_view_customer_list_fragment_sort).performClick();
        // Robolectric keeps the latest popup window on the application shadow, which gives the
        // test access to the sort popup's option list.
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop);
        assertEquals(5, options.getAdapter().getCount());
        // Option 2 is "建卡时间". It reorders the rows and hides the side bar, which the test expects
        // to show only under the default sort.
        options.performItemClick(null, 2, 2);
        waitFor(() -> names().equals(List.of("陈静", "张伟", "Brown")));
        assertEquals("建卡时间", text(R.id.text_view_customer_list_fragment_sort));
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.side_bar_willcustomer_list_fragment).getVisibility());

        fragment.getView().findViewById(R.id.text_view_customer_list_fragment_sort).performClick();
        options.performItemClick(null, 0, 0);
        waitFor(() -> names().equals(List.of("张伟", "Brown", "陈静")));
        View sideBar = fragment.getView().findViewById(R.id.side_bar_willcustomer_list_fragment);
        assertEquals(View.VISIBLE, sideBar.getVisibility());
        // The side bar needs a 28 x 280 size so the touch at y = 35 resolves to a section. The
        // test expects section C, and the list to select position 2, the third row.
        sideBar.layout(0, 0, 28, 280);
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 35, 0));
        assertEquals("C", text(R.id.text_view_customer_list_fragment_letter));
        assertEquals(2, list.getSelectedItemPosition());
    }

    @Test
    public void attentionButtonFlipsTheFlagOnTheServerAndLocally() throws Exception {
        open(1, "默认");
        waitFor(() -> names().size() == 3);
        // Binds row 2 outside the list and clicks its attention button; the server flips the flag
        // only for customers of the signed-in consultant.
        list.getAdapter().getView(2, null, new FrameLayout(list.getContext()))
                .findViewById(R.id.button_customer_list_item_attention).performClick();
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> text(R.id.text_view_customer_list_fragment_count).equals("共3个,关注2个"));
        // The local record with remote id c2 and sale event s2 now holds the flipped flag as well.
        assertTrue(CustomerService.getInstance().getByRemoteIdOwn("c2", "s2").getAttention());
    }

    @Test
    public void pullToRefreshUploadsNewCustomersThenReloads() throws Exception {
        open(1, "默认");
        waitFor(() -> names().size() == 3);
        Customer added = customer("新客户", "13000000000", "有效客户", "u1");
        // A null remote id marks the record as not yet on the server, so the pull uploads it.
        added.setRemoteId(null);
        CustomerService.getInstance().save(added);
        pullDown(list);
        waitFor(() -> names().contains("新客户"));
        // BackendServer gives uploaded records ids "c" + nextId, counting from 1000, so this first
        // upload in the test receives c1000. Exactly one local record with this phone must then
        // carry that id.
        assertEquals(1, CustomerService.getInstance().listWillingOwn().stream()
                .filter(c -> "13000000000".equals(c.getPhone()) && "c1000".equals(c.getRemoteId())).count());
    }
}
