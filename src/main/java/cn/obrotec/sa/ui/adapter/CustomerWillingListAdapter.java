/*
 * Adds the willing level and car type to the detail line. When a listener is given, it also shows
 * a follow button on each row. The base bind hides that button first, so rows stay without it when
 * there is no listener.
 */
package cn.obrotec.sa.ui.adapter;

import android.content.Context;
import android.view.View;

import cn.obrotec.sa.dao.Customer;

import java.util.List;

/** The willing customers; each row's button follows or unfollows its customer. */
public class CustomerWillingListAdapter extends CustomerListAdapter<CustomerListAdapter.Holder> {
    private final AttentionListener attentionListener;

    public CustomerWillingListAdapter(Context context, List<Customer> datas, String sort) {
        this(context, datas, sort, null);
    }

    public CustomerWillingListAdapter(Context context, List<Customer> datas, String sort, AttentionListener attentionListener) {
        super(context, datas, sort);
        this.attentionListener = attentionListener;
    }

    @Override
    protected String detail(Customer c) {
        // With level "A" and car type ["X","Y"], the text starts "A  Y  " before the latest
        // contact date; a null level adds nothing.
        return (c.getWillingLevel() == null ? "" : c.getWillingLevel() + "  ") + carTypeOf(c) + "  " + super.detail(c);
    }

    @Override
    protected void onBindViewHolder(Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        final Customer c = getItem(position);
        if (attentionListener != null) {
            holder.buttonAttention.setVisibility(View.VISIBLE);
            holder.buttonAttention.setText(Boolean.TRUE.equals(c.getAttention()) ? "取消关注" : "关注");
            // The click only reports the customer; changing its attention flag and refreshing the
            // list are left to the listener.
            holder.buttonAttention.setOnClickListener(v -> attentionListener.attention(c));
        }
    }

    public interface AttentionListener {
        void attention(Customer customer);
    }
}
