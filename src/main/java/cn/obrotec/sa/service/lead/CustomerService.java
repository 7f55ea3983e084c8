/*
 * Keeps customers in one LocalStore and answers the signed-in consultant's lists, searches and
 * syncs over them. Every own query reads the whole store and keeps the records whose consultantId
 * is the user's id and that a Filter accepts. sync and syncSearch turn server DTOs into Customers
 * and reuse local ids by remote id. They save through saveLists, which numbers new records.
 */
package cn.obrotec.sa.service.lead;

import cn.obrotec.sa.App;
import cn.obrotec.sa.dao.Customer;
import cn.obrotec.sa.dao.User;
import cn.obrotec.sa.dto.lead.CustomerDTO;
import cn.obrotec.sa.service.LocalStore;
import cn.obrotec.sa.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The customers on the device. "Own" ones belong to the signed-in consultant. The list types are
 * 1 willing, 2 deal, 3 lose, 4 booking, 5 retain, each a group of statuses.
 */
public class CustomerService {
    private static final CustomerService instance = new CustomerService();
    /**
     * Indexed by list type minus one, so a type outside 1 to 5 throws IndexOutOfBoundsException.
     */
    private static final List<List<String>> GROUPS = Arrays.asList(
            Arrays.asList("有效客户", "申请战败"), Collections.singletonList("成交客户"),
            Collections.singletonList("战败客户"), Arrays.asList("订车客户", "订车申请战败"),
            Collections.singletonList("保有客户"));

    private final LocalStore<Customer> store = new LocalStore<>("store_customer", Customer[].class);

    public static CustomerService getInstance() {
        return instance;
    }

    private interface Filter {
        boolean accept(Customer c);
    }

    private List<Customer> listOwn(Filter filter) {
        User user = App.getCurrentUser();
        List<Customer> result = new ArrayList<>();
        for (Customer c : store.all()) {
            // No signed-in user gives an empty list.
            if (user != null && user.getId().equals(c.getConsultantId()) && filter.accept(c)) {
                result.add(c);
            }
        }
        return result;
    }

    private List<Customer> listGroupOwn(final int type) {
        return listOwn(c -> GROUPS.get(type - 1).contains(c.getStatus()));
    }

    public List<Customer> listWillingOwn() { return listGroupOwn(1); }
    public List<Customer> listDealOwn() { return listGroupOwn(2); }
    public List<Customer> listLoseOwn() { return listGroupOwn(3); }
    public List<Customer> listBookingOwn() { return listGroupOwn(4); }
    public List<Customer> listRetainOwn() { return listGroupOwn(5); }

    /** Own customers whose name, phone or car type contains the text; all own for no text. */
    public List<Customer> searchOwn(final String text) {
        return listOwn(c -> StringUtil.isEmpty(text) || contains(c.getName(), text)
                || contains(c.getPhone(), text) || contains(c.getCarType(), text));
    }

    private static boolean contains(String field, String text) {
        return field != null && field.contains(text);
    }

    public List<Customer> searchWillingNameOwn(final String level) {
        // An exact match with Objects.equals, so a null level finds the customers that have no
        // level.
        return listOwn(c -> Objects.equals(level, c.getWillingLevel()));
    }

    public List<Customer> searchPhaseOwn(final String phase) {
        return listOwn(c -> Objects.equals(phase, c.getStatus()));
    }

    public Customer getById(Long id) {
        return find(store.all(), id);
    }

    public Customer getByRemoteIdOwn(final String remoteId, final String saleEventId) {
        // Both ids must match, and null matches null.
        List<Customer> found = listOwn(c -> Objects.equals(remoteId, c.getRemoteId())
                && Objects.equals(saleEventId, c.getSaleEventId()));
        return found.isEmpty() ? null : found.get(0);
    }

    public void save(Customer customer) {
        saveLists(Collections.singletonList(customer));
    }

    public void saveLists(List<Customer> customers) {
        store.saveAll(customers);
    }

    /**
     * The server's customers of one group become that group's own synced customers; local ids are
     * kept by remote id, and customers not yet on the server stay. Returns the group.
     */
    public synchronized List<Customer> sync(List<CustomerDTO> dtos, int type) {
        // Read before any write, so that local ids can be found and the old group's synced members
        // removed from this same list.
        List<Customer> all = store.all();
        List<Customer> old = listGroupOwn(type);
        List<Customer> fresh = toCustomers(dtos, all);
        for (Customer c : fresh) {
            if (StringUtil.isEmpty(c.getConsultantId())) {
                // Needs a signed-in user whenever the server leaves a consultant empty.
                c.setConsultantId(App.getCurrentUser().getId());
            }
        }
        for (Customer c : old) {
            // Only records already on the server are dropped; unsynced ones stay. They are removed
            // by id because old comes from a separate read with different objects.
            if (c.getRemoteId() != null) {
                all.remove(find(all, c.getId()));
            }
        }
        // Written before saveLists so that saveAll reads the store without the removed records.
        // Example: the old group holds A (remote r1, id 3) and B (no remote, id 4), and the server
        // sends r1 and r2. r1 is saved with id 3, r2 gets a new id, and B stays.
        store.write(all);
        saveLists(fresh);
        // Read again from the store, so a fresh customer whose status belongs to another group is
        // not in the result.
        return listGroupOwn(type);
    }

    /** Saves the customers a search found and returns them; null gives an empty list. */
    public synchronized List<Customer> syncSearch(List<CustomerDTO> dtos) {
        // saveAll gives ids to these same objects, so the returned list carries local ids.
        List<Customer> found = toCustomers(dtos, store.all());
        saveLists(found);
        return found;
    }

    private static List<Customer> toCustomers(List<CustomerDTO> dtos, List<Customer> local) {
        List<Customer> result = new ArrayList<>();
        if (dtos != null) {
            for (CustomerDTO dto : dtos) {
                Customer c = dto.toCustomer();
                for (Customer l : local) {
                    // Matching runs over every local record, own or not, so a customer that moved
                    // between groups keeps its local id; the last match wins.
                    if (Objects.equals(l.getRemoteId(), c.getRemoteId())) {
                        c.setId(l.getId());
                    }
                }
                result.add(c);
            }
        }
        return result;
    }

    private static Customer find(List<Customer> list, Long id) {
        for (Customer c : list) {
            if (c.getId().equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** Own customers not yet on the server. */
    public List<Customer> listUnsyncedOwn() {
        return listOwn(c -> c.getRemoteId() == null);
    }
}
