/*
 * Shows the phone number passed as key_customer_phone. The call button passes that number, with
 * the key_customer_saleevent_id extra, to UIUtil.call.
 */
package cn.obrotec.sa.ui;

import android.widget.TextView;

import cn.obrotec.sa.util.UIUtil;

import com.example.myphone.R;

/** Calls a customer or a lead: shows the number and dials it. */
public class PhoneCallModeScreen extends Screen {
    public static final String KEY_PHONE_CALL_FROM = "key_phone_call_from";
    public static final String VALUE_REASON_PHONE_CALL_FROM_SALELEAD = "value_reason_phone_call_from_salelead";
    public static final String VALUE_REASON_PHONE_CALL_FROM_CUSTOMER = "value_reason_phone_call_from_customer";

    @Override
    protected void initView() {
        setContentView(R.layout.phone_call_mode_screen);
        registerTitleBack();
        setScreenTitle("拨打电话");
        // The number is read once and captured by the click listener, while the sale event id is
        // read again from the intent at each click.
        final String phone = getIntent().getStringExtra("key_customer_phone");
        ((TextView) findViewById(R.id.text_view_phone_call_mode_phone)).setText(phone);
        findViewById(R.id.button_phone_call_mode_call).setOnClickListener(v ->
                UIUtil.call(this, phone, getIntent().getStringExtra("key_customer_saleevent_id")));
    }
}
