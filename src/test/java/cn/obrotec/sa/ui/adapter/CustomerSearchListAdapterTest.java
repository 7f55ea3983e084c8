/*
 * Binds rows of CustomerSearchListAdapter and checks which fields each row shows, hides or fills
 * for willing, booking, lost and lead records. It also checks which screen a row click opens, and
 * whether the phone button dials or opens the call screen. Rows are bound by calling getView
 * directly on a plain activity, and clicks are read back as the activity's next started intent.
 */
package cn.obrotec.sa.ui.adapter;

import static cn.obrotec.sa.TestSupport.customer;
import static cn.obrotec.sa.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.obrotec.sa.dao.Customer;
import cn.obrotec.sa.dao.SaleLead;
import cn.obrotec.sa.service.contact.SaleLeadService;
import cn.obrotec.sa.ui.CustomerInfoBookingNewScreen;
import cn.obrotec.sa.ui.CustomerInfoDealNewScreen;
import cn.obrotec.sa.ui.CustomerInfoNewScreen;
import cn.obrotec.sa.ui.PhoneCallModeScreen;
import cn.obrotec.sa.ui.SaleLeadInfoNewScreen;

import com.example.myphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomerSearchListAdapterTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        signIn("u1", "王顾问", "token-u1", false);
    }

    /**
     * Passing a null convertView makes each call inflate a new row, so no view state carries over
     * from an earlier bind.
     */
    private View bind(CustomerSearchListAdapter adapter, int position) {
        return adapter.getView(position, null, new FrameLayout(activity));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    /**
     * A lead-type record with no status and no consultant; the last row's assertions expect its
     * creator to appear as the consultant.
     */
    private static Customer lead(String remoteId) {
        Customer c = customer("钱进", "15800001111", null, null);
        c.setRemoteId(remoteId);
        c.setType("线索");
        c.setCreator("呼叫中心");
        return c;
    }

    @Test
    public void rowsShowWhatTheirStatusAndFieldsCallFor() {
        Customer willing = customer("张伟", "13800001111", "有效客户", "u1");
        willing.setWillingLevel("H");
        willing.setCarType("[\"轿车\",\"A6L\"]");
        // A history count of 100 is expected to show as "..." rather than as the number.
        willing.setHistoryCount(100);
        Customer booking = customer("孙丽", "13400006666", "订车申请战败", "u1");
        booking.setCarType("[\"Q7\"]");
        booking.setHistoryCount(42);
        // Three days after now is 3 * 24 * 3600 * 1000 = 259200000 ms.
        booking.setLatestContactOn(new Date(System.currentTimeMillis() + 3L * 24 * 3600 * 1000));
        Customer lose = customer("赵敏", "13500005555", "战败客户", "u1");
        // A car type that is not valid JSON must not break binding; that row is expected to hide
        // its car-type view.
        lose.setCarType("not json");
        List<Customer> items = Arrays.asList(willing, booking, lose, lead("l1"));
        CustomerSearchListAdapter adapter = new CustomerSearchListAdapter(activity, items);

        View row = bind(adapter, 0);
        assertEquals("H", text(row, R.id.text_view_customer_search_list_item_willing_level));
        // Of the two-entry array ["轿车","A6L"], the row shows the second entry.
        assertEquals("A6L", text(row, R.id.text_view_customer_search_list_item_car_type));
        assertEquals("...", text(row, R.id.text_view_customer_search_list_item_history_count));
        assertEquals(View.GONE, visibility(row, R.id.text_view_customer_search_list_item_status));

        row = bind(adapter, 1);
        // The stored status is "订车申请战败", but the row is expected to show "订车客户". A one-entry car
        // type array is expected to show as empty text.
        assertEquals("订车客户", text(row, R.id.text_view_customer_search_list_item_status));
        assertEquals("", text(row, R.id.text_view_customer_search_list_item_car_type));
        assertEquals(View.INVISIBLE, visibility(row, R.id.image_button_customer_search_list_item_phone));
        assertEquals(View.GONE, visibility(row, R.id.linear_layout_customer_search_list_item_willing_level));

        row = bind(adapter, 2);
        assertEquals(View.GONE, visibility(row, R.id.text_view_customer_search_list_item_car_type));
        assertEquals(View.GONE, visibility(row, R.id.text_view_customer_search_list_item_history_count));

        row = bind(adapter, 3);
        // A lead row hides the status block and labels the creator as its consultant.
        assertEquals(View.GONE, visibility(row, R.id.linear_layout_customer_search_list_item_status));
        assertEquals("归属顾问:", text(row, R.id.text_view_customer_search_list_item_consultant_title));
        assertEquals("呼叫中心", text(row, R.id.text_view_customer_search_list_item_consultant));
        // The four-argument constructor, with these arguments, changes only the consultant label
        // for the same lead row.
        row = bind(new CustomerSearchListAdapter(activity, items, "未到店", true), 3);
        assertEquals("跟  进  人:", text(row, R.id.text_view_customer_search_list_item_consultant_title));
    }

    /**
     * Binds the item alone at position 0, clicks the given view and returns the next started
     * activity. Robolectric returns null when nothing was started, for example when the click only
     * shows a toast.
     */
    private Intent click(Customer item, int viewId) {
        bind(new CustomerSearchListAdapter(activity, Arrays.asList(item)), 0).findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private String opened(Customer item) {
        return click(item, R.id.linear_layout_customer_search_list_item_info).getComponent().getClassName();
    }

    @Test
    public void rowClickOpensTheScreenOfItsStatus() {
        // Each status is expected to open its own info screen: "申请战败" opens CustomerInfoNewScreen,
        // "订车客户" opens the booking screen and "保有客户" opens the deal screen.
        assertEquals(CustomerInfoNewScreen.class.getName(), opened(customer("a", "1", "申请战败", "u1")));
        assertEquals(CustomerInfoBookingNewScreen.class.getName(), opened(customer("a", "1", "订车客户", "u1")));
        assertEquals(CustomerInfoDealNewScreen.class.getName(), opened(customer("a", "1", "保有客户", "u1")));
        // A stored SaleLead with remote id l1 makes the lead row with that remote id the user's
        // own. Its click then opens the lead screen and passes the stored createSource.
        SaleLead own = new SaleLead();
        own.setRemoteId("l1");
        own.setCreateSource("官网");
        SaleLeadService.getInstance().save(own);
        Intent intent = click(lead("l1"), R.id.linear_layout_customer_search_list_item_info);
        assertEquals(SaleLeadInfoNewScreen.class.getName(), intent.getComponent().getClassName());
        assertEquals("官网", intent.getStringExtra("key_sale_lead_createsource"));
        // No SaleLead is stored with remote id l9, so the click starts nothing and only shows a
        // toast; the returned null is ignored.
        click(lead("l9"), R.id.linear_layout_customer_search_list_item_info);
        assertEquals("非本人线索，没有更多信息了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneButtonDialsOrOpensTheCallScreenForIpPhoneUsers() {
        Intent dial = click(customer("a", "13800001111", "有效客户", "u1"), R.id.image_button_customer_search_list_item_phone);
        // For a user signed in with the last argument false, the phone button dials through
        // ACTION_DIAL.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800001111", dial.getDataString());

        // After signing in with the last argument true, the same button is expected to open
        // PhoneCallModeScreen, passing the lead's remote id and phone as extras.
        signIn("u2", "李顾问", "token-u2", true);
        Intent call = click(lead("l1"), R.id.image_button_customer_search_list_item_phone);
        assertEquals(PhoneCallModeScreen.class.getName(), call.getComponent().getClassName());
        assertEquals(PhoneCallModeScreen.VALUE_REASON_PHONE_CALL_FROM_SALELEAD, call.getStringExtra(PhoneCallModeScreen.KEY_PHONE_CALL_FROM));
        assertEquals("l1", call.getStringExtra("key_sale_lead_id"));
        assertEquals("15800001111", call.getStringExtra("key_customer_phone"));
    }
}
