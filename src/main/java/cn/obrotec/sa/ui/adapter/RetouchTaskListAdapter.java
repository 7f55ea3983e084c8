/*
 * Binds follow-up tasks to rows of customer name, phone and plan date, and hides the date when
 * showDate is false. On construction and on every refresh, it counts the tasks whose plan date is
 * not before RetouchTaskService.dayStart(0). That count splits the list into leading and trailing
 * parts, so the positions it reports assume the tasks arrive in that order.
 */
package cn.obrotec.sa.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obrotec.sa.dao.Customer;
import cn.obrotec.sa.dao.RetouchTask;
import cn.obrotec.sa.service.contact.RetouchTaskService;
import cn.obrotec.sa.util.PreferencesUtil;

import com.example.myphone.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A row per follow-up task: its customer's name and phone and the day it is due. The tasks come
 * today's first, then the overdue ones; their counts are stored as key_today_task_num and
 * key_expired_task_num.
 */
public class RetouchTaskListAdapter extends HolderAdapter<RetouchTask, RetouchTaskListAdapter.Holder> {
    private final boolean showDate;
    /**
     * Number of tasks counted as today's; it is also the index of the first overdue task.
     */
    private int todayCount;

    public RetouchTaskListAdapter(Context context, List<RetouchTask> datas, boolean showDate) {
        super(context, datas);
        this.showDate = showDate;
        count();
    }

    @Override
    public void refreshList(List<RetouchTask> datas) {
        super.refreshList(datas);
        count();
    }

    /**
     * This runs after each list change, so the stored counts follow the current list.
     */
    private void count() {
        Date today = RetouchTaskService.dayStart(0);
        todayCount = 0;
        for (RetouchTask t : datas) {
            if (!t.getPlanDate().before(today)) {
                todayCount++;
            }
        }
        PreferencesUtil.putInt("key_today_task_num", todayCount);
        // Everything not counted as today's is stored as overdue: 5 tasks with 3 today store 3 and
        // 2.
        PreferencesUtil.putInt("key_expired_task_num", datas.size() - todayCount);
    }

    /** The first of today's tasks. */
    public int getTodayPosition() {
        return 0;
    }

    /** The first overdue task, or the last row when none is overdue. */
    public int getOutDayPosition() {
        // With 5 tasks and 3 today this gives row 3; with 3 tasks all today it gives min(3, 2) =
        // 2, the last row; an empty list gives 0.
        return Math.min(todayCount, Math.max(0, datas.size() - 1));
    }

    @Override
    protected Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.retouch_task_list_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(Holder holder, int position) {
        RetouchTask task = getItem(position);
        Customer c = task.getCustomer();
        holder.textViewName.setText(c == null ? "" : c.getName());
        holder.textViewPhone.setText(c == null ? "" : c.getPhone());
        // Visibility is set on every bind because rows are recycled.
        holder.textViewDate.setVisibility(showDate ? View.VISIBLE : View.GONE);
        holder.textViewDate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(task.getPlanDate()));
    }

    static class Holder extends HolderAdapter.ViewHolder {
        final TextView textViewName;
        final TextView textViewPhone;
        final TextView textViewDate;

        Holder(View itemView) {
            super(itemView);
            textViewName = (TextView) itemView.findViewById(R.id.text_view_retouch_task_list_item_name);
            textViewPhone = (TextView) itemView.findViewById(R.id.text_view_retouch_task_list_item_phone);
            textViewDate = (TextView) itemView.findViewById(R.id.text_view_retouch_task_list_item_date);
        }
    }
}
