/*
 * Binds customers to rows of name, phone and a detail line that subclasses override. refreshList
 * stores the sort name and sorts the list in place with the comparator built for that name.
 * sectionOf follows the same letter rule as the sort, so getPositionForSection can map a letter or
 * ★ to its first row.
 */
package cn.obrotec.sa.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.obrotec.sa.dao.Customer;

import com.example.myphone.R;
import com.google.gson.Gson;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

/**
 * A row per customer of one list, in the order of the chosen sort. "按字母" and "默认" order by the
 * first letter of the name (pinyin for Chinese), "默认" with followed customers first under ★; the
 * other sorts order by their own field, rows without it last.
 */
public class CustomerListAdapter<H extends CustomerListAdapter.Holder> extends HolderAdapter<Customer, H> {
    /**
     * Ranks used by 成交指数, taken from a level's first character: H is 0, A 1, B 2 and C 3. Any
     * other character, or a missing level, ranks 4, after all of them.
     */
    private static final String LEVELS = "HABC";
    protected String sort;

    public CustomerListAdapter(Context context, List<Customer> datas, String sort) {
        super(context, datas);
        // Sorting here orders rows from the start; because HolderAdapter keeps the caller's list
        // itself, that list is reordered too.
        refreshList(datas, sort);
    }

    public void refreshList(List<Customer> datas, String sort) {
        this.sort = sort;
        refreshList(datas);
        Collections.sort(this.datas, comparator(sort));
    }

    private static Comparator<Customer> comparator(String sort) {
        // Ties on the letter fall back to the whole name, with a null name compared as empty text.
        Comparator<Customer> byLetter = Comparator.comparing((Customer c) -> letterOf(c.getName()))
                .thenComparing(c -> c.getName() == null ? "" : c.getName());
        switch (sort == null ? "" : sort) {
            case "默认":
                // Followed customers map to false, which orders before true, so they lead; each
                // group is then ordered by letter.
                return Comparator.comparing((Customer c) -> !Boolean.TRUE.equals(c.getAttention())).thenComparing(byLetter);
            case "最近联系":
                return latestFirst(Customer::getLatestContactOn);
            case "建卡时间":
                return latestFirst(Customer::getCreatedOn);
            case "订车日期":
                return latestFirst(Customer::getBookedOn);
            case "购车时间":
                return latestFirst(Customer::getDealOn);
            case "预计交车":
                // Unlike the other date sorts, the earliest delivery comes first; customers
                // without a date go last.
                return Comparator.comparing(Customer::getDeliverOn, Comparator.nullsLast(Comparator.naturalOrder()));
            case "意向车型":
            case "预订车型":
                return Comparator.comparing(c -> carTypeOf(c), Comparator.nullsLast(Comparator.naturalOrder()));
            case "成交指数":
                return Comparator.comparing(c -> {
                    String level = c.getWillingLevel();
                    // Level "B+" ranks 2, while "D" and an empty level both rank 4.
                    // Collections.sort is stable, so equal ranks keep their earlier order.
                    int rank = level == null || level.isEmpty() ? -1 : LEVELS.indexOf(level.charAt(0));
                    return rank < 0 ? LEVELS.length() : rank;
                });
            default:
                return byLetter;
        }
    }

    private static Comparator<Customer> latestFirst(Function<Customer, Date> field) {
        return Comparator.comparing(field, Comparator.nullsLast(Comparator.reverseOrder()));
    }

    /** The first letter of the name, A to Z, or "#". */
    public static String letterOf(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char first = name.charAt(0);
        // The library returns null for a character with no pinyin reading, and the character
        // itself is used instead; when there are several readings, the first is taken.
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
        String letter = (pinyin != null && pinyin.length > 0 ? pinyin[0].substring(0, 1) : String.valueOf(first)).toUpperCase(Locale.ROOT);
        // "Bob" gives "B", a Chinese name gives the capital of its first pinyin letter, and "8"
        // gives "#".
        return letter.matches("[A-Z]") ? letter : "#";
    }

    /** The last entry of the car type's JSON array, or the text itself. */
    protected static String carTypeOf(Customer c) {
        try {
            String[] types = new Gson().fromJson(c.getCarType(), String[].class);
            // Text ["X","Y"] gives "Y", while "[]" and a null car type give null. Text that Gson
            // cannot read as a string array makes it throw, so the raw text is returned.
            return types == null || types.length == 0 ? null : types[types.length - 1];
        } catch (Exception e) {
            return c.getCarType();
        }
    }

    private String sectionOf(Customer c) {
        // The ★ section exists only under "默认"; in the other sorts, followed customers fall under
        // their letter.
        return "默认".equals(sort) && Boolean.TRUE.equals(c.getAttention()) ? "★" : letterOf(c.getName());
    }

    /** The first row of that section (a letter, or ★ for followed customers), or -1. */
    public int getPositionForSection(String section) {
        // A linear scan returns the first match, which is meaningful only where the sort keeps
        // each section together, as "默认" and "按字母" do.
        for (int i = 0; i < datas.size(); i++) {
            if (sectionOf(datas.get(i)).equals(section)) {
                return i;
            }
        }
        return -1;
    }

    protected static String format(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** The row's second line; each kind of list shows what matters to it. */
    protected String detail(Customer c) {
        return "最近联系 " + format(c.getLatestContactOn());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected H onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every subclass here uses Holder as H; a subclass that picks another holder type must
        // override this method.
        return (H) new Holder(inflater.inflate(R.layout.customer_list_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(H holder, int position) {
        Customer c = getItem(position);
        holder.textViewName.setText(c.getName());
        holder.textViewPhone.setText(c.getPhone());
        holder.textViewDetail.setText(detail(c));
        // The button is hidden on every bind so recycled rows start without it;
        // CustomerWillingListAdapter shows it again after this call.
        holder.buttonAttention.setVisibility(View.GONE);
    }

    public static class Holder extends HolderAdapter.ViewHolder {
        public final TextView textViewName;
        public final TextView textViewPhone;
        public final TextView textViewDetail;
        public final Button buttonAttention;

        public Holder(View itemView) {
            super(itemView);
            textViewName = (TextView) itemView.findViewById(R.id.text_view_customer_list_item_name);
            textViewPhone = (TextView) itemView.findViewById(R.id.text_view_customer_list_item_phone);
            textViewDetail = (TextView) itemView.findViewById(R.id.text_view_customer_list_item_detail);
            buttonAttention = (Button) itemView.findViewById(R.id.button_customer_list_item_attention);
        }
    }
}
