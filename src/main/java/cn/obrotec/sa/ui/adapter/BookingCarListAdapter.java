/*
 * Gives booking rows a detail line of booked date, delivery date and the latest car type; a
 * missing date prints as empty text.
 */
package cn.obrotec.sa.ui.adapter;

import android.content.Context;

import cn.obrotec.sa.dao.Customer;

import java.util.List;

/** The 订车客户. */
public class BookingCarListAdapter extends CustomerListAdapter<CustomerListAdapter.Holder> {
    public BookingCarListAdapter(Context context, List<Customer> datas, String sort) {
        super(context, datas, sort);
    }

    @Override
    protected String detail(Customer c) {
        return "订车 " + format(c.getBookedOn()) + "  交车 " + format(c.getDeliverOn()) + "  " + carTypeOf(c);
    }
}
