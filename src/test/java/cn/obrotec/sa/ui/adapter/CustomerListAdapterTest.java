/*
 * Checks that CustomerWillingListAdapter orders its rows by whichever sort name refreshList
 * receives. It also checks that getPositionForSection maps side-bar sections to the first row of
 * each section, or to -1 when a section has no rows.
 */
package cn.obrotec.sa.ui.adapter;

import static cn.obrotec.sa.TestSupport.customer;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cn.obrotec.sa.dao.Customer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomerListAdapterTest {

    /**
     * Every date field is set to the same day, so every date sort orders rows by day alone.
     * carType is a JSON array string or null, and level and attention drive the remaining sorts.
     */
    private static Customer row(String name, int day, String carType, String level, boolean attention) {
        Customer c = customer(name, "1", "有效客户", "u1");
        // day counts whole days since the epoch; for example, day 4 gives 4 * 86400000 = 345600000
        // ms.
        Date date = new Date(day * 86400000L);
        c.setLatestContactOn(date);
        c.setCreatedOn(date);
        c.setBookedOn(date);
        c.setDealOn(date);
        c.setDeliverOn(date);
        c.setCarType(carType);
        c.setWillingLevel(level);
        c.setAttention(attention);
        return c;
    }

    /**
     * Joining the names in adapter order lets one string comparison check the whole order.
     */
    private static String order(CustomerListAdapter<?> adapter) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.append(adapter.getItem(i).getName());
        }
        return names.toString();
    }

    @Test
    public void everySortOrdersByItsOwnField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Customer> rows = new ArrayList<>(Arrays.asList(
                row("王", 4, "[\"Q5\"]", "B", false), row("Bo", 1, "[\"轿车\",\"A6\"]", "H", true),
                row("赵", 3, null, null, false), row("艾", 2, "[\"Q3\"]", "C", true)));
        // The constructor already applies its sort name. "按字母" is expected to give the same order
        // as "默认": the two attention rows ("艾", "Bo") first, then the others by letter.
        CustomerListAdapter<?> adapter = new CustomerWillingListAdapter(activity, rows, "按字母");
        assertEquals("艾Bo王赵", order(adapter));
        // Date sorts worked through: "最近联系" puts days 4, 3, 2, 1 first to last, while "预计交车" runs
        // 1, 2, 3, 4. The car-type sorts expect A6 before Q3 before Q5, with the null car type
        // last. "成交指数" expects level H, then B, then C, then null.
        String[][] expected = {{"默认", "艾Bo王赵"}, {"最近联系", "王赵艾Bo"}, {"建卡时间", "王赵艾Bo"},
                {"订车日期", "王赵艾Bo"}, {"购车时间", "王赵艾Bo"}, {"预计交车", "Bo艾赵王"},
                {"意向车型", "Bo艾王赵"}, {"预订车型", "Bo艾王赵"}, {"成交指数", "Bo王艾赵"}};
        for (String[] sort : expected) {
            // Each sort gets a fresh copy of rows, so a sort that reorders its list in place
            // cannot change the starting order of the next sort.
            adapter.refreshList(new ArrayList<>(rows), sort[0]);
            assertEquals(sort[0], sort[1], order(adapter));
        }
        // Worked section example: "Bo" has attention, so it sorts first under "★" at position 0,
        // and "王" follows at 1 under W. No row falls under B, so B gives -1.
        adapter.refreshList(new ArrayList<>(Arrays.asList(row("王", 2, null, null, false), row("Bo", 3, null, null, true))), "默认");
        assertEquals("Bo王", order(adapter));
        assertEquals(0, adapter.getPositionForSection("★"));
        assertEquals(1, adapter.getPositionForSection("W"));
        assertEquals(-1, adapter.getPositionForSection("B"));
    }
}
