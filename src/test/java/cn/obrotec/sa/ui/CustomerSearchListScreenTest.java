/*
 * Drives CustomerSearchListScreen against local data and the stub server. setUp stores three
 * customers and a lead for u1, plus one customer for u2; open builds the screen from an intent and
 * waits for its adapter. Tests cover filtering by intent extras and by typed text, cloud searches
 * that find and store a customer or lead, the create-customer offer for an unknown phone, and
 * toasts for non-phone input and server failure.
 */
package cn.obrotec.sa.ui;

import static cn.obrotec.sa.TestSupport.customer;
import static cn.obrotec.sa.TestSupport.latestConfirm;
import static cn.obrotec.sa.TestSupport.signIn;
import static cn.obrotec.sa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.obrotec.sa.TestSupport;
import cn.obrotec.sa.dao.Customer;
import cn.obrotec.sa.dao.SaleLead;
import cn.obrotec.sa.remote.RemoteClient;
import cn.obrotec.sa.service.contact.SaleLeadService;
import cn.obrotec.sa.service.lead.CustomerService;
import cn.obrotec.sa.stub.BackendServer;
import cn.obrotec.sa.util.PreferencesUtil;

import com.example.myphone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomerSearchListScreenTest {
    private BackendServer server;
    private CustomerSearchListScreen screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        signIn("u1", "王顾问", "token-u1", false);
        Customer a = customer("张伟", "13800001111", "有效客户", "u1");
        a.setWillingLevel("H");
        CustomerService.getInstance().save(a);
        CustomerService.getInstance().save(customer("刘洋", "13600004444", "成交客户", "u1"));
        CustomerService.getInstance().save(customer("孙丽", "13400006666", "订车客户", "u1"));
        // This row is owned by u2, so it must never appear in u1's results; its 138 prefix also
        // tests that.
        CustomerService.getInstance().save(customer("吴刚", "13800008888", "有效客户", "u2"));
        SaleLead lead = new SaleLead();
        lead.setName("钱进");
        lead.setPhone("15800001111");
        lead.setRemoteId("l1");
        // The lead is stored with remote id l1, which the cloud test later looks up.
        SaleLeadService.getInstance().save(lead);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> open(Intent intent) throws Exception {
        screen = Robolectric.buildActivity(CustomerSearchListScreen.class, intent).setup().get();
        list = screen.findViewById(R.id.list_view_customer_search_list_screen);
        // open may be called more than once in a test; each call builds a new screen and replaces
        // screen and list.
        waitFor(() -> list.getAdapter() != null);
        return names();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only Customer items count, yet the lead's name is among the first test's expected
            // names, so the list holds it as a Customer.
            if (item instanceof Customer) {
                names.add(((Customer) item).getName());
            }
        }
        return names;
    }

    private View row(int position) {
        // Builds a fresh row view from the adapter so its labels can be read.
        return list.getAdapter().getView(position, null, list);
    }

    private void search(String text) throws Exception {
        ((EditText) screen.findViewById(R.id.edit_text_customer_search_list_screen_search_data)).setText(text);
        // Running 300 ms of the looper lets the screen handle the text change before the click.
        shadowOf(screen.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        screen.findViewById(R.id.button_customer_search_list_screen_search).performClick();
    }

    @Test
    public void localSearchByOpeningAndTypedText() throws Exception {
        // With no extras the list shows u1's three customers and the lead, never u2's customer.
        assertEquals(List.of("张伟", "刘洋", "孙丽", "钱进"), open(new Intent()));
        assertEquals(List.of("张伟"), open(new Intent().putExtra("key_customer_willing_level_name", "H")));
        assertEquals(List.of("孙丽"), open(new Intent().putExtra("key_customer_phase_name", "订车客户")));
        ((EditText) screen.findViewById(R.id.edit_text_customer_search_list_screen_search_data)).setText("138");
        // Typing alone, without the search button, refilters the list: 138 matches only u1's own
        // number.
        waitFor(() -> names().equals(List.of("张伟")));
        ((EditText) screen.findViewById(R.id.edit_text_customer_search_list_screen_search_data)).setText("158");
        waitFor(() -> names().equals(List.of("钱进")));
    }

    @Test
    public void cloudSearchFindsCustomerAndKeepsIt() throws Exception {
        open(new Intent());
        search("13900002222");
        // The stub server's result replaces the list and is saved locally under remote ids c2 and
        // s2.
        waitFor(() -> names().equals(List.of("陈静")));
        assertEquals("陈静", CustomerService.getInstance().getByRemoteIdOwn("c2", "s2").getName());
    }

    @Test
    public void cloudSearchSavesUnarrivedLeadAndShowsItAlone() throws Exception {
        open(new Intent().putExtra("key_customer_phase_name", "无"));
        search("15800001111");
        // The search is known to be done once the stored lead gains a create source from the
        // server.
        waitFor(() -> "官网".equals(SaleLeadService.getInstance().getByRemoteId("l1").getCreateSource()));
        assertEquals(List.of("钱进"), names());
        assertEquals("线索", ((TextView) row(0).findViewById(R.id.text_view_customer_search_list_item_type)).getText().toString());
        // The row shows the lead type label and the lead's consultant title text, spaces included.
        assertEquals("跟  进  人:", ((TextView) row(0).findViewById(R.id.text_view_customer_search_list_item_consultant_title)).getText().toString());
    }

    @Test
    public void unknownPhoneOffersTheFormWithThePhone() throws Exception {
        open(new Intent());
        search("13000000000");
        waitFor(() -> latestConfirm() != null);
        AlertDialog dialog = latestConfirm();
        // An unknown phone leads to a confirm dialog rather than a toast.
        assertEquals("客户不存在，您可以创建此客户", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's work, so the started activity is recorded.
        shadowOf(screen.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustomerFormNewScreen.class.getName(), next.getComponent().getClassName());
        // The typed phone is passed on to the form.
        assertEquals("13000000000", next.getStringExtra("key_customer_phone"));
    }

    @Test
    public void nonPhoneWithoutLocalRowsAndFailuresToast() throws Exception {
        open(new Intent());
        search("无此人");
        waitFor(() -> names().isEmpty());
        // A second click on the emptied result gives the toast that asks for a phone number.
        screen.findViewById(R.id.button_customer_search_list_screen_search).performClick();
        assertEquals("本地通讯簿无此客户，请输入号码在云端查询", ShadowToast.getTextOfLatestToast());
        // Port 1 on loopback, where the stub server isn't listening, makes the next request fail.
        PreferencesUtil.putString(RemoteClient.KEY_SERVER_URL, "http://127.0.0.1:1/back/api/");
        search("13000000000");
        waitFor(() -> "搜索失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failure shows only the toast, not the create-customer dialog.
        assertNull(latestConfirm());
    }
}
