/*
 * Checks the local customer and retouch-task stores against the signed-in user. The first test
 * syncs a server list into a mix of own, unsynced, other-group and other-user rows. The second
 * saves tasks around today and checks the due-by-today listing and per-user deletion. signIn
 * switches the current user mid-test to prove that rows are kept per user.
 */
package cn.obrotec.sa.service;

import static cn.obrotec.sa.TestSupport.customer;
import static cn.obrotec.sa.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.obrotec.sa.Constants;
import cn.obrotec.sa.dao.Customer;
import cn.obrotec.sa.dao.RetouchTask;
import cn.obrotec.sa.dto.lead.CustomerDTO;
import cn.obrotec.sa.service.contact.RetouchTaskService;
import cn.obrotec.sa.service.lead.CustomerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreRulesTest {
    private final CustomerService customers = CustomerService.getInstance();

    @Before
    public void setUp() {
        signIn("u1", "王顾问", "token-u1", false);
    }

    private static List<String> names(List<Customer> list) {
        List<String> names = new ArrayList<>();
        for (Customer c : list) {
            names.add(c.getName());
        }
        return names;
    }

    @Test
    public void syncReplacesOnlyTheGroupsSyncedOwnCustomersKeepingLocalIds() {
        Customer kept = customer("张伟", "1", "有效客户", "u1");
        kept.setRemoteId("c1");
        // gone has remote id "r-2", which the server list below lacks, so sync drops it.
        Customer gone = customer("旧", "2", "申请战败", "u1");
        Customer unsynced = customer("新", "3", "有效客户", "u1");
        // With no remote id this row was never uploaded; sync keeps it and lists it first.
        unsynced.setRemoteId(null);
        Customer otherGroup = customer("刘洋", "4", "成交客户", "u1");
        Customer otherUser = customer("吴刚", "5", "有效客户", "u2");
        customers.saveLists(Arrays.asList(kept, gone, unsynced, otherGroup, otherUser));

        CustomerDTO[] server = Constants.GSON_SDF.fromJson(
                "[{\"id\":\"c1\",\"name\":\"张伟\",\"status\":\"有效客户\",\"createdOn\":\"2026-10-02 09:30:00\"},"
                        + "{\"id\":\"c3\",\"name\":\"Brown\",\"status\":\"申请战败\"}]", CustomerDTO[].class);
        List<Customer> willing = customers.sync(Arrays.asList(server), 1);

        // Expected order: the unsynced row, then the server rows in their order; gone is absent.
        assertEquals(List.of("新", "张伟", "Brown"), names(willing));
        // Server row c1 merged into kept's row, which keeps its local id rather than getting a new
        // insert.
        assertEquals(kept.getId(), customers.getByRemoteIdOwn("c1", null).getId());
        assertEquals(List.of("刘洋"), names(customers.listDealOwn()));
        // otherUser's row is invisible to u1.
        assertEquals(List.of(), names(customers.searchOwn("吴")));
        assertEquals(0, customers.syncSearch(null).size());
        signIn("u2", "李顾问", "token-u2", false);
        // Switching to u2 shows that otherUser's row survived the sync.
        assertEquals(List.of("吴刚"), names(customers.listWillingOwn()));
    }

    private static RetouchTask task(String content, int days) {
        RetouchTask t = new RetouchTask();
        t.setContent(content);
        // One hour into the day, so each date falls clearly inside its day.
        t.setPlanDate(new Date(RetouchTaskService.dayStart(days).getTime() + 3600000));
        return t;
    }

    @Test
    public void ownTasksDueByTodayComeTodayFirst() {
        RetouchTaskService tasks = RetouchTaskService.getInstance();
        tasks.saveLists(Arrays.asList(task("overdue", -3), task("later", 2), task("today", 0), task("yesterday", -1)));
        List<String> contents = new ArrayList<>();
        for (RetouchTask t : tasks.listOwn(0, 10).getData()) {
            contents.add(t.getContent());
        }
        // Only tasks due by today are listed, today first; "later", two days ahead, is left out.
        assertEquals(List.of("today", "yesterday", "overdue"), contents);
        // These are the two tasks dated before today.
        assertEquals(2, tasks.countBeforeTodayOwn());
        assertNull(tasks.listOwn(0, 10).getData().get(0).getCustomer());
        signIn("u2", "李顾问", "token-u2", false);
        // u2 owns none of these tasks, so its deleteOwn leaves u1's three in place.
        tasks.deleteOwn();
        signIn("u1", "王顾问", "token-u1", false);
        assertEquals(3, tasks.listOwn(0, 10).getData().size());
        tasks.deleteOwn();
        assertEquals(0, tasks.listOwn(0, 10).getData().size());
    }
}
