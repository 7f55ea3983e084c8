/*
 * Collects a name and phone for a new customer, with the phone field prefilled from the
 * key_customer_phone extra. Screen calls initView, which wires the save button. On click, save
 * fills in a fixed status, the signed-in user's id and name and the current time, and hands the
 * customer to CustomerService. It then closes with RESULT_OK so the opener learns a customer was
 * added.
 */
package cn.obrotec.sa.ui;

import android.widget.EditText;

import cn.obrotec.sa.App;
import cn.obrotec.sa.dao.Customer;
import cn.obrotec.sa.service.lead.CustomerService;

import com.example.myphone.R;

import java.util.Date;

/**
 * A new customer of the signed-in consultant, the phone from key_customer_phone. It is saved on
 * the device; CustomerRemoteService.sync uploads it later.
 */
public class CustomerFormNewScreen extends Screen {
    private EditText editTextName;
    private EditText editTextPhone;

    @Override
    protected void initView() {
        setContentView(R.layout.customer_form_screen);
        registerTitleBack();
        setScreenTitle("新建客户");
        editTextName = (EditText) findViewById(R.id.edit_text_customer_form_name);
        editTextPhone = (EditText) findViewById(R.id.edit_text_customer_form_phone);
        editTextPhone.setText(getIntent().getStringExtra("key_customer_phone"));
        findViewById(R.id.button_customer_form_save).setOnClickListener(v -> save());
    }

    private void save() {
        Customer c = new Customer();
        c.setName(editTextName.getText().toString().trim());
        // Both texts are trimmed before they are stored, so surrounding spaces never reach the
        // saved customer.
        c.setPhone(editTextPhone.getText().toString().trim());
        c.setStatus("有效客户");
        c.setConsultantId(App.getCurrentUser().getId());
        c.setConsultant(App.getCurrentUser().getName());
        c.setCreatedOn(new Date());
        CustomerService.getInstance().save(c);
        // RESULT_OK is set before finish so that the opening screen's result callback receives it.
        setResult(RESULT_OK);
        finish();
    }
}
