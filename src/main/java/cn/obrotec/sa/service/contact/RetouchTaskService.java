/*
 * Keeps follow-up tasks in one LocalStore and answers the signed-in consultant's views of them.
 * Own lists filter store.all() by the user's id and by a plan date before a day boundary from
 * dayStart. listOwn then sorts, cuts out a page and attaches each task's Customer from
 * CustomerService.
 */
package cn.obrotec.sa.service.contact;

import cn.obrotec.sa.App;
import cn.obrotec.sa.dao.RetouchTask;
import cn.obrotec.sa.dao.User;
import cn.obrotec.sa.remote.Page;
import cn.obrotec.sa.service.LocalStore;
import cn.obrotec.sa.service.lead.CustomerService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/** The follow-up tasks on the device; "own" ones are the signed-in consultant's. */
public class RetouchTaskService {
    private static final RetouchTaskService instance = new RetouchTaskService();

    private final LocalStore<RetouchTask> store = new LocalStore<>("store_retouch_task", RetouchTask[].class);

    public static RetouchTaskService getInstance() {
        return instance;
    }

    /** Midnight of today plus the given days. */
    public static Date dayStart(int days) {
        // Uses the device's default time zone; dayStart(1) is tomorrow at 00:00, so a task planned
        // for today at 23:59 is still before it.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    private List<RetouchTask> listOwnBefore(Date end) {
        User user = App.getCurrentUser();
        List<RetouchTask> result = new ArrayList<>();
        for (RetouchTask t : store.all()) {
            // No signed-in user gives an empty list; each task tested must have a plan date.
            if (user != null && user.getId().equals(t.getConsultantId()) && t.getPlanDate().before(end)) {
                result.add(t);
            }
        }
        return result;
    }

    /** Own tasks due today or earlier, each with its customer: today's first, then the overdue. */
    public Page<RetouchTask> listOwn(int offset, int size) {
        final Date today = dayStart(0);
        List<RetouchTask> tasks = listOwnBefore(dayStart(1));
        // false sorts before true, so today's tasks come first, then overdue ones; within each,
        // later plan dates come first, e.g. today 10:00, today 9:00, yesterday, two days ago.
        Collections.sort(tasks, Comparator.comparing((RetouchTask t) -> t.getPlanDate().before(today))
                .thenComparing(RetouchTask::getPlanDate, Comparator.reverseOrder()));
        // Both ends are clamped to the list size, so an offset past the end gives an empty page
        // instead of an exception.
        List<RetouchTask> page = new ArrayList<>(tasks.subList(Math.min(offset, tasks.size()), Math.min(offset + size, tasks.size())));
        for (RetouchTask t : page) {
            // A task whose customer is not in the local store gets a null customer.
            t.setCustomer(CustomerService.getInstance().getById(t.getCustomerId()));
        }
        return new Page<>(new Date(), page);
    }

    public long countBeforeTodayOwn() {
        // Counts own tasks planned before today's midnight, that is, the overdue ones.
        return listOwnBefore(dayStart(0)).size();
    }

    public synchronized void deleteOwn() {
        User user = App.getCurrentUser();
        List<RetouchTask> rest = new ArrayList<>();
        for (RetouchTask t : store.all()) {
            // With nobody signed in, every task is kept.
            if (user == null || !user.getId().equals(t.getConsultantId())) {
                rest.add(t);
            }
        }
        store.write(rest);
    }

    /** Saves the tasks; one without a consultant becomes the signed-in user's. */
    public void saveLists(List<RetouchTask> tasks) {
        for (RetouchTask t : tasks) {
            if (t.getConsultantId() == null) {
                // Needs a signed-in user whenever a task lacks a consultant.
                t.setConsultantId(App.getCurrentUser().getId());
            }
        }
        store.saveAll(tasks);
    }
}
