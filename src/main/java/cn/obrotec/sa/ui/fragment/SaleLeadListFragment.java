/*
 * Loads every stored sale lead, turns each into a Customer for CustomerSearchListAdapter, and
 * shows them in the list. initView must find the list before initData calls reloadDataWithSort.
 * That method also serves later reloads. When there are no leads, it shows StateFragment's no-data
 * view with a retry that reloads again.
 */
package cn.obrotec.sa.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.obrotec.sa.dao.Customer;
import cn.obrotec.sa.dao.SaleLead;
import cn.obrotec.sa.service.contact.SaleLeadService;
import cn.obrotec.sa.ui.adapter.CustomerSearchListAdapter;

import com.example.myphone.R;

import java.util.ArrayList;
import java.util.List;

/** The sale leads on the device, as rows of type 线索; their count goes to the given TextView. */
public class SaleLeadListFragment extends StateFragment {
    private TextView textViewCount;
    private ListView listView;
    private CustomerSearchListAdapter adapter;

    public static SaleLeadListFragment newInstance(TextView textViewCount) {
        SaleLeadListFragment f = new SaleLeadListFragment();
        // The caller's view is kept here and receives the lead count on each reload.
        f.textViewCount = textViewCount;
        return f;
    }

    @Override
    protected int getContentView() {
        return R.layout.sale_lead_list_fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        listView = (ListView) view.findViewById(R.id.list_view_sale_lead_list_fragment);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        reloadDataWithSort();
    }

    /** Reads the leads again. */
    public void reloadDataWithSort() {
        // Before initView has found the list there is nothing to fill, so the call does nothing.
        if (listView == null) {
            return;
        }
        List<Customer> items = new ArrayList<>();
        for (SaleLead lead : SaleLeadService.getInstance().loadAll()) {
            items.add(lead.toCustomer());
        }
        if (adapter == null) {
            adapter = new CustomerSearchListAdapter(getActivity(), items);
            listView.setAdapter(adapter);
        } else {
            adapter.refreshList(items);
            adapter.notifyDataSetChanged();
        }
        if (textViewCount != null) {
            textViewCount.setText(String.valueOf(items.size()));
        }
        if (items.isEmpty()) {
            // The retry callback runs this same method, so a later tap reads the leads again.
            showNoDataView(v -> reloadDataWithSort());
        }
    }
}
