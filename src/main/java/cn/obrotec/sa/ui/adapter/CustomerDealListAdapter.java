/*
 * Gives each row the deal date as its detail line, empty when unset; CustomerRetainListAdapter
 * inherits this text.
 */
package cn.obrotec.sa.ui.adapter;

import android.content.Context;

import cn.obrotec.sa.dao.Customer;

import java.util.List;

/** The 成交客户. */
public class CustomerDealListAdapter extends CustomerListAdapter<CustomerListAdapter.Holder> {
    public CustomerDealListAdapter(Context context, List<Customer> datas, String sort) {
        super(context, datas, sort);
    }

    @Override
    protected String detail(Customer c) {
        return "购车时间 " + format(c.getDealOn());
    }
}
