package cn.obrotec.sa.ui.adapter;

import android.content.Context;

import cn.obrotec.sa.dao.Customer;

import java.util.List;

/** The 保有客户. */
public class CustomerRetainListAdapter extends CustomerListAdapter<CustomerListAdapter.Holder> {
    public CustomerRetainListAdapter(Context context, List<Customer> datas, String sort) {
        super(context, datas, sort);
    }

    @Override
    protected String detail(Customer c) {
        return "购车时间 " + format(c.getDealOn());
    }
}
