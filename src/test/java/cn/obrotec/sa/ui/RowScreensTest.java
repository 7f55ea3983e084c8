/*
 * Opens single-record screens directly with the intent extras they read, and checks what each
 * screen shows or does. The customer and sale-lead info screens display the stored record named by
 * key_customer_id, the customer form saves a new record, and the call screen dials. No server is
 * started: records go straight into the local services, and setUp signs in as u1 so that records
 * made for u1 count as that user's own.
 */
package cn.obrotec.sa.ui;

import static cn.obrotec.sa.TestSupport.customer;
import static cn.obrotec.sa.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.obrotec.sa.dao.Customer;
import cn.obrotec.sa.dao.SaleLead;
import cn.obrotec.sa.service.contact.SaleLeadService;
import cn.obrotec.sa.service.lead.CustomerService;

import com.example.myphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RowScreensTest {

    @Before
    public void setUp() {
        signIn("u1", "王顾问", "token-u1", false);
    }

    /**
     * The cast throws if the id names a view that is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void infoScreensShowTheRecordTheirExtrasName() {
        Customer c = customer("孙丽", "13400006666", "订车客户", "u1");
        // The screen looks up the record by this id while it is built, so the record must be saved
        // before buildActivity runs.
        CustomerService.getInstance().save(c);
        Activity info = Robolectric.buildActivity(CustomerInfoBookingNewScreen.class,
                new Intent().putExtra("key_customer_id", c.getId())).setup().get();
        assertEquals("孙丽", text(info, R.id.text_view_customer_info_name));
        assertEquals("订车客户", text(info, R.id.text_view_customer_info_state));

        SaleLead lead = new SaleLead();
        lead.setName("钱进");
        lead.setPhone("15800001111");
        SaleLeadService.getInstance().save(lead);
        // The lead screen reads the lead's id from the same key_customer_id extra. Its state line
        // is expected to show the key_sale_lead_createsource extra, because the saved lead never
        // sets a create source.
        Activity leadInfo = Robolectric.buildActivity(SaleLeadInfoNewScreen.class, new Intent()
                .putExtra("key_customer_id", lead.getId()).putExtra("key_sale_lead_createsource", "官网")).setup().get();
        assertEquals("15800001111", text(leadInfo, R.id.text_view_customer_info_phone));
        assertEquals("官网", text(leadInfo, R.id.text_view_customer_info_state));
    }

    @Test
    public void formSavesANewUnsyncedOwnCustomer() {
        // The phone arrives only as an extra and only the name is typed, so the saved record's
        // phone shows that the form carries the extra into the new customer.
        CustomerFormNewScreen form = Robolectric.buildActivity(CustomerFormNewScreen.class,
                new Intent().putExtra("key_customer_phone", "13000000000")).setup().get();
        ((EditText) form.findViewById(R.id.edit_text_customer_form_name)).setText("新客户");
        form.findViewById(R.id.button_customer_form_save).performClick();
        // A successful save finishes the form activity.
        assertTrue(form.isFinishing());
        List<Customer> willing = CustomerService.getInstance().listWillingOwn();
        assertEquals("13000000000", willing.get(0).getPhone());
        // The same new record must appear both in the willing list and in the unsynced list; the
        // check compares the first id of each.
        assertEquals(willing.get(0).getId(), CustomerService.getInstance().listUnsyncedOwn().get(0).getId());
    }

    @Test
    public void callScreenDials() {
        PhoneCallModeScreen screen = Robolectric.buildActivity(PhoneCallModeScreen.class,
                new Intent().putExtra("key_customer_phone", "13800001111")).setup().get();
        assertEquals("13800001111", text(screen, R.id.text_view_phone_call_mode_phone));
        screen.findViewById(R.id.button_phone_call_mode_call).performClick();
        // The call button is expected to start an activity whose data is a tel: URI built from the
        // key_customer_phone extra.
        assertEquals("tel:13800001111", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
