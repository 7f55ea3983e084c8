/*
 * Binds each Customer of a search result to one row of the item layout and wires two taps per row.
 * The bind step shows name and phone, then sets the willing level, the last car type from a JSON
 * array, the create reason and a history-count badge. Status, creator, type and consultant blocks
 * are then shown or hidden by status and by whether the type is 线索. The phone tap starts an IP
 * call screen or a direct call, and the info tap opens one of four detail screens. tomorrowZero is
 * fixed when the adapter is built, while hasUser is set through the four-argument constructor or
 * refreshList before rows are bound.
 */
package cn.obrotec.sa.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obrotec.sa.App;
import cn.obrotec.sa.dao.Customer;
import cn.obrotec.sa.dao.SaleLead;
import cn.obrotec.sa.service.contact.SaleLeadService;
import cn.obrotec.sa.ui.CustomerInfoBookingNewScreen;
import cn.obrotec.sa.ui.CustomerInfoDealNewScreen;
import cn.obrotec.sa.ui.CustomerInfoNewScreen;
import cn.obrotec.sa.ui.PhoneCallModeScreen;
import cn.obrotec.sa.ui.SaleLeadInfoNewScreen;
import cn.obrotec.sa.util.StringUtil;
import cn.obrotec.sa.util.UIUtil;
import cn.obrotec.sa.util.XLog;

import com.example.myphone.R;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Description: 客户搜索列表
 */
@SuppressLint("SimpleDateFormat")
public class CustomerSearchListAdapter extends HolderAdapter<Customer, CustomerSearchListAdapter.Holder> {

    /**
     * Start of the next day in the device's default time zone, computed once in each constructor
     * and never recomputed. For example, an adapter built at 15:30 holds 00:00:00.000 of the
     * following day; one kept past that midnight still compares against the old boundary.
     */
    private Date tomorrowZero = new Date();
    /**
     * Read only for lead rows, where it picks the consultant title; stays false unless the
     * four-argument constructor or the three-argument refreshList sets it.
     */
    private Boolean hasUser = false;
    /**
     * Stored by the four-argument constructor and by the three-argument refreshList; protected so
     * subclasses can read it.
     */
    protected String arrivedStatus = "";


    public CustomerSearchListAdapter(Context context, List<Customer> datas) {
        super(context, datas);

        // The time fields are cleared before one day is added, so the result is the next midnight
        // and not now plus 24 hours; adding to DATE rolls month and year, so the last day of a
        // month moves to the first of the next.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, 1);

        tomorrowZero = calendar.getTime();
    }

    /**
     * Use this constructor where the consultant label must depend on hasUser. The other
     * constructor keeps hasUser false and arrivedStatus empty.
     */
    public CustomerSearchListAdapter(Context context, List<Customer> datas, String arrivedStatus, Boolean hasUser) {
        super(context, datas);
        this.arrivedStatus = arrivedStatus;
        this.hasUser = hasUser;

        // Same next-midnight computation as the other constructor; both must stay alike or rows
        // would compare against different boundaries.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, 1);

        tomorrowZero = calendar.getTime();
    }

    @Override
    protected Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holder looks up every child view by id in this inflated layout.
        return new Holder(inflater.inflate(R.layout.customer_search_list_item, null));
    }

    @Override
    public void refreshList(List<Customer> datas) {
        // Delegates unchanged to HolderAdapter; the three-argument overload below funnels through
        // here.
        super.refreshList(datas);
    }

    /** Refreshes the rows with the arrived and has-user flags of a lead the server found. */
    public void refreshList(List<Customer> datas, String arrivedStatus, Boolean hasUser) {
        // The flags are assigned before the refresh so any binding that follows already sees the
        // new values.
        this.arrivedStatus = arrivedStatus;
        this.hasUser = hasUser;
        refreshList(datas);
    }


    @Override
    protected void onBindViewHolder(final Holder holder, int position) {

        final Customer item = getItem(position);
        holder.textViewName.setText(item.getName());
        holder.textViewPhone.setText(item.getPhone());


        // These views are made visible first, so a view hidden while binding an earlier item does
        // not stay hidden if this holder is bound again.
        holder.textViewWillingLevel.setVisibility(View.VISIBLE);
        holder.textViewCarType.setVisibility(View.VISIBLE);
        holder.textViewCreatingReason.setVisibility(View.VISIBLE);
        // The literal sits on the left, so a null willing level is not equal to it and is set as
        // the text, with the view left visible.
        if (!"未知".equals(item.getWillingLevel())) {
            holder.textViewWillingLevel.setText(item.getWillingLevel());
        } else {
            holder.textViewWillingLevel.setVisibility(View.GONE);
        }

        // carType holds a JSON array and only its last entry is shown; ["A","B"] shows B. Bad
        // JSON, an empty array (index -1) or the JSON null (null array) all land in the catch and
        // leave empty text. The car type text and visibility are changed again further down by
        // status.
        if (item.getCarType() != null) {
            try {
                Gson gson = new Gson();
                String[] carTypes = gson.fromJson(item.getCarType(),String[].class);
                holder.textViewCarType.setText(carTypes[carTypes.length -1]);
                if ("未知".equals(carTypes[carTypes.length -1])){
                    holder.textViewCarType.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                XLog.d("意向车型解析失败：" + e.getMessage());
                holder.textViewCarType.setText("");
            }
        } else {
            // A null carType shows 未知; whether it stays visible is decided by the status check
            // further down.
            holder.textViewCarType.setText("未知");
        }
        holder.imageButtonPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // useIpPhone is a Boolean, so null counts as false and falls through to the direct
                // call.
                if (App.getCurrentUser().getUseIpPhone() != null && App.getCurrentUser().getUseIpPhone()) {
                    Intent intent = new Intent(context, PhoneCallModeScreen.class);
                    intent.putExtra("key_customer_phone", item.getPhone());
                    intent.putExtra("key_customer_saleevent_id", item.getSaleEventId());

                    // For a lead row the remote id travels as the lead id and the customer remote
                    // id is 0; for any other row the remote id is the customer remote id.
                    if (item.getType() != null && "线索".equals(item.getType())) {
                        intent.putExtra(PhoneCallModeScreen.KEY_PHONE_CALL_FROM, PhoneCallModeScreen.VALUE_REASON_PHONE_CALL_FROM_SALELEAD);
                        intent.putExtra("key_customer_remote_id", 0);
                        intent.putExtra("key_sale_lead_id", item.getRemoteId());
                        XLog.d("devuser"+item.getRemoteId());
                    } else {
                        intent.putExtra(PhoneCallModeScreen.KEY_PHONE_CALL_FROM, PhoneCallModeScreen.VALUE_REASON_PHONE_CALL_FROM_CUSTOMER);
                        intent.putExtra("key_customer_remote_id", item.getRemoteId());
                    }
                    context.startActivity(intent);
                } else {
                    // Calls the number directly with the sale event id when IP calling is off or
                    // unset.
                    UIUtil.call(context, item.getPhone(), item.getSaleEventId());
                }
            }
        });

        holder.linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A lead opens its detail screen only when a local SaleLead with that remote id
                // exists and has an id other than null or -1; otherwise a toast is shown and
                // nothing opens.
                if (item.getType() != null && "线索".equals(item.getType())) {
                    SaleLead lead = SaleLeadService.getInstance().getByRemoteId(item.getRemoteId());
                    if (lead != null && lead.getId() != null && lead.getId() != -1L) {
                        // Writes the local id and create source into the list item itself, so
                        // later taps on the same item carry the local id.
                        item.setId(lead.getId());
                        item.setCreateSource(lead.getCreateSource());
                    Intent intent = new Intent(context, SaleLeadInfoNewScreen.class);
                    XLog.d("~~ CustomerSearchListAdapter  onclick Constants.History.KEY_CUSTOMER_ID=" + item.getId() + ",remoteId=" + item.getRemoteId() + ",createRource="+item.getCreateSource()+",IDCC分配");
                    intent.putExtra("key_customer_id", item.getId());
                    intent.putExtra("key_sale_lead_createsource", item.getCreateSource());
                    context.startActivity(intent);
                    } else {
                    UIUtil.toastCenter("非本人线索，没有更多信息了");
                    }
                } else {
                    XLog.d("ttttttt$$$$tttt");
                    // Routing by status: these three open CustomerInfoNewScreen, the two booking
                    // statuses open CustomerInfoBookingNewScreen, and any other status, null
                    // included, opens CustomerInfoDealNewScreen.
                    if ("有效客户".equals(item.getStatus()) || "申请战败".equals(item.getStatus()) || "战败客户".equals(item.getStatus())) {
                        Intent intent = new Intent(context, CustomerInfoNewScreen.class);
                        intent.putExtra("key_customer_id", item.getId());
                        context.startActivity(intent);
                    } else {
                        XLog.d("uuuuuuuuuu%%%%tttt");
                        if ("订车客户".equals(item.getStatus()) || "订车申请战败".equals(item.getStatus())) {
                            Intent intent = new Intent(context, CustomerInfoBookingNewScreen.class);
                            intent.putExtra("key_customer_id", item.getId());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, CustomerInfoDealNewScreen.class);
                            intent.putExtra("key_customer_id", item.getId());
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });

        // The badge shows counts 1 to 99 as digits and anything larger as ...; 42 shows 42, 150
        // shows ...; null or 0 hides it.
        if (item.getHistoryCount() != null && item.getHistoryCount() > 0) {
            holder.textViewHistoryCount.setVisibility(View.VISIBLE);
            if (item.getHistoryCount() > 99) {
                holder.textViewHistoryCount.setText("...");
            } else {
                holder.textViewHistoryCount.setText(item.getHistoryCount() + "");
            }
        } else {
            holder.textViewHistoryCount.setVisibility(View.GONE);
        }

        // A null reason is hidden here, but the status block below shows the view again for the
        // three listed statuses, so such rows display 未知.
        if (item.getCreateReason() != null){
            holder.textViewCreatingReason.setText(item.getCreateReason());
        }else {
            holder.textViewCreatingReason.setText("未知");
            holder.textViewCreatingReason.setVisibility(View.GONE);
        }

        if (item.getLatestContactOn() != null) {
            // latestContactOn is compared with the start of tomorrow, so only a contact time later
            // than that hides the phone button and the history count; an earlier one shows the
            // count only when there is one. When latestContactOn is null, this step leaves both
            // views as they are.
            if (item.getLatestContactOn().after(tomorrowZero)) {
                holder.imageButtonPhone.setVisibility(View.INVISIBLE);
                holder.textViewHistoryCount.setVisibility(View.GONE);
            } else {
                holder.imageButtonPhone.setVisibility(View.VISIBLE);
                holder.textViewHistoryCount.setVisibility(item.getHistoryCount() != null && item.getHistoryCount() > 0 ? View.VISIBLE : View.GONE);
            }
        }

        // Both branches of the type check at the end set this block visible again, so each row
        // ends with the creator block shown.
        holder.linearLayoutCreator.setVisibility(View.GONE);
        // Same three statuses that route the info tap to CustomerInfoNewScreen; keep both lists in
        // step.
        if ("有效客户".equals(item.getStatus()) || "申请战败".equals(item.getStatus()) || "战败客户".equals(item.getStatus())) {
            holder.linearLayoutWillingLevel.setVisibility(View.VISIBLE);
            holder.textViewCreatingReason.setVisibility(View.VISIBLE);
            holder.linearLayoutStatus.setVisibility(View.GONE);
            holder.textViewStatusTitle.setVisibility(View.GONE);
            holder.textViewStatus.setVisibility(View.GONE);

        } else {
            // Rows outside those statuses show no car type text and no willing level; instead they
            // show a status label.
            holder.textViewCarType.setText("");
            holder.linearLayoutWillingLevel.setVisibility(View.GONE);
            holder.textViewCreatingReason.setVisibility(View.GONE);
            holder.linearLayoutStatus.setVisibility(View.VISIBLE);
            holder.textViewStatusTitle.setVisibility(View.VISIBLE);
            holder.textViewStatus.setVisibility(View.VISIBLE);
            // Both booking statuses share the single label 订车客户; any other status is shown as
            // stored.
            if ("订车客户".equals(item.getStatus()) || "订车申请战败".equals(item.getStatus())) {
                holder.textViewStatus.setText("订车客户");
            } else {
                holder.textViewStatus.setText(item.getStatus());
            }
        }

        // Runs after every earlier car type step and overrides its visibility: only 战败客户 hides it,
        // so the earlier hide for a last entry of 未知 is undone for every other status.
        if ("战败客户".equals(item.getStatus())){
            holder.textViewCarType.setVisibility(View.GONE);
        } else {
            holder.textViewCarType.setVisibility(View.VISIBLE);
        }

        // Lead rows hide the status block even when the status check above showed it, and show
        // type, creator and consultant; the type text here is always 线索 because the check just
        // passed.
        if (StringUtil.isNotEmpty(item.getType()) && item.getType().equals("线索")) {
            holder.linearLayoutCreator.setVisibility(View.VISIBLE);
            holder.linearLayoutType.setVisibility(View.VISIBLE);
            holder.textViewCreator.setText(item.getCreatedBy() == null ? "" : item.getCreatedBy());
            holder.textViewType.setText(item.getType() == null ? "" : item.getType());
            holder.linearLayoutStatus.setVisibility(View.GONE);
            holder.linearLayoutConsultant.setVisibility(View.VISIBLE);
            // hasUser is unboxed here, so it picks between the two consultant titles.
            if (hasUser) {
                XLog.d("CCCCC ");
                holder.textViewConsultantTitle.setText("跟  进  人:");
            } else {
                XLog.d("DDDDD ");
                holder.textViewConsultantTitle.setText("归属顾问:");
            }
            // Without a consultant the creator is shown in its place, and an empty string when
            // that is null too.
            if (item.getConsultant() == null) {
                XLog.d("AAAAA ");
                holder.textViewConsultant.setText(item.getCreator() == null ? "" : item.getCreator());
            } else {
                XLog.d("BBBBB ");
                holder.textViewConsultant.setText(item.getConsultant());
            }
        } else {
            // Non-lead rows show the status and creator blocks, with the creator falling back to
            // an empty string.
            holder.linearLayoutConsultant.setVisibility(View.GONE);
            holder.linearLayoutType.setVisibility(View.GONE);
            holder.linearLayoutStatus.setVisibility(View.VISIBLE);
            holder.linearLayoutCreator.setVisibility(View.VISIBLE);
            holder.textViewCreator.setText(item.getCreator() == null ? "" : item.getCreator());
        }

    }

    /**
     * Holds the row's child views found once by id, so binding reads fields instead of searching
     * the view tree each time.
     */
    static class Holder extends ViewHolder {
        public LinearLayout linearLayoutInfo;
        public TextView textViewCreatorTitle;
        public LinearLayout linearLayoutCreator;
        public TextView textViewStatus;
        public TextView textViewStatusTitle;
        public LinearLayout linearLayoutStatus;
        public LinearLayout linearLayoutWillingLevel;
        public TextView textViewCreator;
        public TextView textViewType;
        public LinearLayout linearLayoutType;
        public LinearLayout linearLayoutCreateReason;
        public TextView textViewConsultant;
        public TextView textViewConsultantTitle;
        public LinearLayout linearLayoutConsultant;
        public TextView textViewName;
        public TextView textViewPhone;
        public TextView textViewWillingLevel;
        public TextView textViewCarType;
        public TextView textViewHistoryCount;
        public TextView textViewDate;
        public TextView textViewCreatingReason;
        public ImageButton imageButtonPhone;

        /**
         * Each lookup casts to a fixed type, so the layout must hold a view of that type under
         * each id; a wrong type throws ClassCastException and a missing id leaves the field null.
         */
        public Holder(View itemView) {
            super(itemView);

            this.linearLayoutInfo = (LinearLayout) itemView.findViewById(R.id.linear_layout_customer_search_list_item_info);
            this.textViewName = (TextView) itemView.findViewById(R.id.text_view_customer_search_list_item_name);
            this.textViewPhone = (TextView) itemView.findViewById(R.id.text_view_customer_search_list_item_phone);
            this.textViewWillingLevel = (TextView) itemView.findViewById(R.id.text_view_customer_search_list_item_willing_level);
            this.textViewCarType = (TextView) itemView.findViewById(R.id.text_view_customer_search_list_item_car_type);
            this.textViewCreatingReason = (TextView) itemView.findViewById(R.id.text_view_customer_search_list_item_create_reason);
            this.imageButtonPhone = (ImageButton) itemView.findViewById(R.id.image_button_customer_search_list_item_phone);
            this.textViewHistoryCount = (TextView) itemView.findViewById(R.id.text_view_customer_search_list_item_history_count);

            this.linearLayoutCreator = (LinearLayout) itemView.findViewById(R.id.linear_layout_customer_search_list_item_creator);
            this.textViewCreatorTitle = (TextView) itemView.findViewById(R.id.text_view_customer_search_list_item_creator_title);
            this.textViewCreator = (TextView) itemView.findViewById(R.id.text_view_customer_search_list_item_creator);
            this.linearLayoutCreateReason = (LinearLayout) itemView.findViewById(R.id.linear_layout_customer_search_list_item_create_reason);

            this.textViewStatusTitle = (TextView) itemView.findViewById(R.id.text_view_customer_search_list_item_status_title);
            this.textViewStatus = (TextView) itemView.findViewById(R.id.text_view_customer_search_list_item_status);
            this.linearLayoutStatus = (LinearLayout) itemView.findViewById(R.id.linear_layout_customer_search_list_item_status);
            this.linearLayoutWillingLevel = (LinearLayout) itemView.findViewById(R.id.linear_layout_customer_search_list_item_willing_level);
            this.textViewType = (TextView) itemView.findViewById(R.id.text_view_customer_search_list_item_type);

            this.textViewConsultant = (TextView) itemView.findViewById(R.id.text_view_customer_search_list_item_consultant);
            this.textViewConsultantTitle = (TextView) itemView.findViewById(R.id.text_view_customer_search_list_item_consultant_title);
            this.linearLayoutConsultant = (LinearLayout) itemView.findViewById(R.id.linear_layout_customer_search_list_item_consultant);
            this.linearLayoutType = (LinearLayout) itemView.findViewById(R.id.linear_layout_customer_search_list_item_type);

        }
    }
}
