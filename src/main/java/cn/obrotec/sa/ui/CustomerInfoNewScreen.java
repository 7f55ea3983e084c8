/*
 * Shows one stored customer's name, phone and status in three text views. Screen runs initView
 * first, so the layout exists before initData looks the customer up and calls show. Subclasses
 * reuse show to fill the same views.
 */
package cn.obrotec.sa.ui;

import android.widget.TextView;

import cn.obrotec.sa.dao.Customer;
import cn.obrotec.sa.service.lead.CustomerService;

import com.example.myphone.R;

/** The customer whose local id key_customer_id names: name, phone and status. */
public class CustomerInfoNewScreen extends Screen {

    @Override
    protected void initView() {
        setContentView(R.layout.customer_info_screen);
        registerTitleBack();
        setScreenTitle("客户信息");
    }

    @Override
    protected void initData() {
        // A missing extra gives -1; when no customer comes back, show is skipped and the views
        // keep the layout's own text.
        Customer c = CustomerService.getInstance().getById(getIntent().getLongExtra("key_customer_id", -1));
        if (c != null) {
            show(c.getName(), c.getPhone(), c.getStatus());
        }
    }

    protected void show(String name, String phone, String state) {
        ((TextView) findViewById(R.id.text_view_customer_info_name)).setText(name);
        ((TextView) findViewById(R.id.text_view_customer_info_phone)).setText(phone);
        ((TextView) findViewById(R.id.text_view_customer_info_state)).setText(state);
    }
}
