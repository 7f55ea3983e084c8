/*
 * Puts the customer's status before the base detail, so a row reads as the status, two spaces,
 * then the latest contact date.
 */
package cn.obrotec.sa.ui.adapter;

import android.content.Context;

import cn.obrotec.sa.dao.Customer;

import java.util.List;

/** The 战败客户. */
public class CustomerLoseListAdapter extends CustomerListAdapter<CustomerListAdapter.Holder> {
    public CustomerLoseListAdapter(Context context, List<Customer> datas, String sort) {
        super(context, datas, sort);
    }

    @Override
    protected String detail(Customer c) {
        return c.getStatus() + "  " + super.detail(c);
    }
}
