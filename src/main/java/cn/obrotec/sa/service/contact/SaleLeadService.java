/*
 * Stores sale leads in one LocalStore and reuses the stored lead's local id on save, so saving a
 * lead the server already sent replaces it.
 */
package cn.obrotec.sa.service.contact;

import cn.obrotec.sa.dao.SaleLead;
import cn.obrotec.sa.service.LocalStore;

import java.util.Collections;
import java.util.List;

/** The sale leads on the device. */
public class SaleLeadService {
    private static final SaleLeadService instance = new SaleLeadService();

    private final LocalStore<SaleLead> store = new LocalStore<>("store_sale_lead", SaleLead[].class);

    public static SaleLeadService getInstance() {
        return instance;
    }

    /** Saves the lead; a lead whose remote id is known replaces the stored one. */
    public synchronized void save(SaleLead lead) {
        // Without a remote id the lead is saved as given, so a lead without a local id becomes a
        // new record.
        SaleLead known = lead.getRemoteId() == null ? null : getByRemoteId(lead.getRemoteId());
        if (known != null) {
            lead.setId(known.getId());
        }
        store.saveAll(Collections.singletonList(lead));
    }

    public List<SaleLead> loadAll() {
        return store.all();
    }

    /** The lead of that remote id, or null. */
    public SaleLead getByRemoteId(String remoteId) {
        for (SaleLead lead : store.all()) {
            // A null remoteId matches nothing.
            if (remoteId != null && remoteId.equals(lead.getRemoteId())) {
                return lead;
            }
        }
        return null;
    }
}
