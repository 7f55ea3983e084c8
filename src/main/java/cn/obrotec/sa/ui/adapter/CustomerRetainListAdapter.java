/*
 * Passes every argument straight to CustomerDealListAdapter, so the sorting and the row text are
 * the same as there.
 */
package cn.obrotec.sa.ui.adapter;

import android.content.Context;

import cn.obrotec.sa.dao.Customer;

import java.util.List;

/** The 保有客户: their rows show what the deal list's show, the time they bought. */
public class CustomerRetainListAdapter extends CustomerDealListAdapter {
    public CustomerRetainListAdapter(Context context, List<Customer> datas, String sort) {
        super(context, datas, sort);
    }
}
