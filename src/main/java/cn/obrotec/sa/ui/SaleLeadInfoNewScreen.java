/*
 * Reuses the customer info layout and show, but looks the id up among all stored sale leads
 * instead of customers.
 */
package cn.obrotec.sa.ui;

import cn.obrotec.sa.dao.SaleLead;
import cn.obrotec.sa.service.contact.SaleLeadService;

/** The sale lead whose local id key_customer_id names: name, phone and create source. */
public class SaleLeadInfoNewScreen extends CustomerInfoNewScreen {

    @Override
    protected void initData() {
        long id = getIntent().getLongExtra("key_customer_id", -1);
        for (SaleLead lead : SaleLeadService.getInstance().loadAll()) {
            if (lead.getId() == id) {
                // The third text comes from the key_sale_lead_createsource extra, not from the
                // lead; when no lead matches, the views stay unfilled.
                show(lead.getName(), lead.getPhone(), getIntent().getStringExtra("key_sale_lead_createsource"));
            }
        }
    }
}
