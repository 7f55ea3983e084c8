/*
 * Lists customers for a search, taken first from local storage and then, on request, from a remote
 * query by phone. The first query follows a willing-level name or a phase passed in the intent.
 * After that, each text edit starts a full local search 200 ms later. Each local search runs in a
 * SafeAsyncTask, and its result is applied only if that task is still latestSearch. Full searches
 * also append matching stored sale leads through sortDefault. The search button queries the remote
 * service and then shows the synced customers or a single lead, or offers to create a customer
 * with the typed phone.
 */
package cn.obrotec.sa.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.obrotec.sa.Constants;
import cn.obrotec.sa.dao.Customer;
import cn.obrotec.sa.dao.SaleLead;
import cn.obrotec.sa.dto.lead.CustomerDTO;
import cn.obrotec.sa.remote.Page;
import cn.obrotec.sa.remote.Response;
import cn.obrotec.sa.remote.service.lead.CustomerRemoteService;
import cn.obrotec.sa.service.contact.SaleLeadService;
import cn.obrotec.sa.service.lead.CustomerService;
import cn.obrotec.sa.ui.adapter.CustomerSearchListAdapter;
import cn.obrotec.sa.util.RegExUtil;
import cn.obrotec.sa.util.SafeAsyncTask;
import cn.obrotec.sa.util.StringUtil;
import cn.obrotec.sa.util.UIUtil;
import cn.obrotec.sa.util.XLog;
import cn.obrotec.sa.util.http.AsyncCallBack;
import cn.obrotec.sa.util.xlist.XListView;

import com.example.myphone.R;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Implements the XListView listener only to pass itself to setXListViewListener; initView turns
 * off both pull actions.
 */
public class CustomerSearchListScreen extends Screen implements XListView.IXListViewListener {

    @InjectView(R.id.list_view_customer_search_list_screen)
    private XListView listView;
    @InjectView(R.id.button_customer_search_list_screen_search)
    private Button buttonSearch;
    @InjectView(R.id.edit_text_customer_search_list_screen_search_data)
    private EditText editTextSearchData;

    /**
     * Rows currently shown. Each applied local search replaces it (full searches then extend it
     * with leads), and so does each remote result. It stays null until the first one arrives.
     */
    private List<Customer> items;
    /**
     * Built on the first result and then reused; later results go through refreshList and
     * notifyDataSetChanged.
     */
    private CustomerSearchListAdapter adapter;
    /**
     * The search built last; an earlier one that finishes after it is not shown. Cloud rows clear
     * it, so no local search built before them replaces them.
     */
    private SafeAsyncTask<String> latestSearch;

    /**
     * A non-empty willingName takes priority over phase, both in initData and in call(); phase is
     * only consulted when willingName is empty.
     */
    private String willingName = "";
    private String phase = "";

    @Override
    protected void initView() {
        setContentView(R.layout.customer_search_list_screen);
        PushAgent.getInstance(this).onAppStart();
        registerTitleBack();
        // If the intent has no extras, getExtras() returns null, the exception is caught and the
        // empty default stays.
        try {
            willingName = this.getIntent().getExtras().getString("key_customer_willing_level_name");
            XLog.d("导航搜索内容" + willingName);
        } catch (Exception e) {
            XLog.d("意向等级无导航搜索内容");
        }
        try {
            phase = this.getIntent().getExtras().getString("key_customer_phase_name");
            XLog.d("阶段导航搜索内容" + phase);
        } catch (Exception e) {
            XLog.d("阶段无导航搜索内容");
        }
        // With pull-to-refresh and load-more off, each list is the whole result of a single
        // search, which matches the empty onRefresh and onLoadMore below.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        registerTitleBack();
        // The dialog is shown only for this first search. The onFinally of whichever task ends
        // first dismisses it, even a superseded one.
        UIUtil.showLoadingDialog(this);
        //意向等级
        if (!StringUtil.isEmpty(willingName)) {
            // With both filters empty, the phase branch runs with "". call() then falls through to
            // searchOwn(""), and onSuccess runs sortDefault(""), which appends every stored lead.
            showDataAsyncTask(willingName).execute();
        } else {
            showDataAsyncTask(phase).execute();
        }
        editTextSearchData.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Every edit posts its own delayed run, so typing "a" then "ab" quickly builds two
                // tasks. The one built later becomes latestSearch, and the "a" result is dropped
                // if it finishes afterwards.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing both filters sends call() and onSuccess down the full-search
                        // path with lead merging. Nothing sets them again, so the intent filter is
                        // gone for the rest of the screen's life.
                        willingName = "";
                        phase = "";
                        // The Editable is the field's live buffer, so toString() here reads the
                        // text as it is 200 ms after the edit, not at the moment of the edit.
                        showDataAsyncTask(editable.toString()).execute();
                    }
                }, 200);
            }
        });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Building the task is what marks it as latest; the caller must still call execute(). A task
     * that is built but never executed would block the results of older ones.
     */
    private SafeAsyncTask<String> showDataAsyncTask(final String searchData) {
        SafeAsyncTask<String> showDataAsyncTask = new SafeAsyncTask<String>() {
            // Each task keeps its own result: call() writes it on the background side and
            // onSuccess reads it, so overlapping searches never mix rows.
            private List<Customer> found;

            @Override
            public String call() throws Exception {
                // The filters are read when call() runs, not when the task was built, so a text
                // edit that clears them also affects a task that has not started yet.
                if (!StringUtil.isEmpty(willingName)) {
                    //意向等级
                    found = CustomerService.getInstance().searchWillingNameOwn(searchData);
                } else {
                    if (!StringUtil.isEmpty(phase)) {
                        //阶段
                        found = CustomerService.getInstance().searchPhaseOwn(searchData);
                    } else {
                        //全部
                        found = CustomerService.getInstance().searchOwn(searchData);
                    }
                }
                for (Customer c : found) {
                    if ("24234".equals(c.getName())
                            || "343234234".equals(c.getName())) {
                        XLog.d("~~~~~~~~~~~~~~~~" + c.getName() + "," + c.getCreateSource() + ",saleId=" + c.getSaleEventId());
                    }
                }
                return "";
            }

            @Override
            protected void onSuccess(String t) throws Exception {
                super.onSuccess(t);
                // Drops the results of any task that a newer search, or a remote result that
                // cleared the field, has replaced.
                if (this != latestSearch) {
                    return;
                }
                // items becomes the service's own list, and sortDefault then appends leads to that
                // same list.
                items = found;
                // Leads are merged only for free-text searches, not for willing-level or phase
                // views.
                if (StringUtil.isEmpty(willingName) && StringUtil.isEmpty(phase)) {
                    sortDefault(searchData);
                }
                if (adapter == null) {
                    adapter = new CustomerSearchListAdapter(CustomerSearchListScreen.this, items);
                    listView.setAdapter(adapter);
                } else {
                    adapter.refreshList(items);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                e.printStackTrace();
                UIUtil.toastLong("数据获取失败");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                UIUtil.dismissLoadingDialog();
            }
        };
        latestSearch = showDataAsyncTask;
        return showDataAsyncTask;
    }

    /**
     * Only the search button is handled; other view ids fall through the switch and do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_customer_search_list_screen_search: {
                // The trimmed text goes through stringFilter and then phoneNumber. The result is
                // both the query sent and the phone handed to the create screen.
                final String phone = StringUtil.phoneNumber(StringUtil.stringFilter(editTextSearchData.getText().toString().trim()));
                try {
                    // The remote query goes ahead when the text passes isSimplePhone or the local
                    // list has rows. If items is still null, the size() exception is caught and
                    // the query goes ahead too.
                    if (RegExUtil.isSimplePhone(phone) || items.size() > 0) {
                    } else {
                        UIUtil.toastCenter("本地通讯簿无此客户，请输入号码在云端查询");
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UIUtil.showLoadingDialog(this);
                // There are three outcomes: a page of matches, a single lead object in the same
                // data field, or no data at all, which leads to the create prompt.
                CustomerRemoteService.getInstance().queryMult(phone, new AsyncCallBack<Response<String>>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        UIUtil.dismissLoadingDialog();
                        if (response != null && response.getData() != null) {
                            latestSearch = null;
                            // The data is parsed as a page first; syncSearch turns its entries
                            // into the Customer rows that are shown.
                            Page<CustomerDTO> page = Constants.GSON_SDF.fromJson(response.getData(), new TypeToken<Page<CustomerDTO>>() {}.getType());
                            items = CustomerService.getInstance().syncSearch(page.getData());
                            if (items != null && items.size() > 0) {
                                if (adapter == null) {
                                    adapter = new CustomerSearchListAdapter(CustomerSearchListScreen.this, items);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.refreshList(items);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty page makes the same JSON be read again as one
                                // CustomerDTO, and that is shown as a one-row list.
                                CustomerDTO customerDTO = Constants.GSON_SDF.fromJson(response.getData(), CustomerDTO.class);
                                XLog.d("CustomerSearchListScreen 处理未到店线索的分支 response.getData()=" + response.getData());
                                List<Customer> itemsNew = new ArrayList<>();
                                if (customerDTO != null) {
                                    Customer customer = customerDTO.toCustomer();
                                    // Saving the lead locally lets later full local searches show
                                    // it, because sortDefault reads every SaleLead through
                                    // loadAll.
                                    SaleLeadService.getInstance().save(toSaleLead(customer));
                                    itemsNew.add(customer);
                                    if (adapter == null) {
                                        // A new adapter and an existing one both receive the
                                        // arrived and has-user flags with the list.
                                        adapter = new CustomerSearchListAdapter(CustomerSearchListScreen.this, itemsNew, customerDTO.getArrivedStatus(), customerDTO.getHasUser());
                                        listView.setAdapter(adapter);
                                    } else {
                                        adapter.refreshList(itemsNew, customerDTO.getArrivedStatus(), customerDTO.getHasUser());
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            // A null response or null data gets a prompt to create the customer.
                            // Confirming opens CustomerFormNewScreen with the clicked phone under
                            // request code 1.
                            UIUtil.confirm(CustomerSearchListScreen.this, null, "客户不存在，您可以创建此客户", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(CustomerSearchListScreen.this, CustomerFormNewScreen.class);
                                    intent.putExtra("key_customer_phone", phone);
                                    startActivityForResult(intent, 1);
                                }
                            }, "取消", null);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // Error number 103001 gets the same create prompt as an empty response;
                        // any other failure only gets a toast. Both paths dismiss the dialog.
                        if (errorNo == 103001) {
                            UIUtil.confirm(CustomerSearchListScreen.this, null, "客户不存在，您可以创建此客户", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(CustomerSearchListScreen.this, CustomerFormNewScreen.class);
                                    intent.putExtra("key_customer_phone", phone);
                                    startActivityForResult(intent, 1);
                                }
                            }, "取消", null);
                            UIUtil.dismissLoadingDialog();
                        } else {
                            UIUtil.toastCenter("搜索失败");
                            UIUtil.dismissLoadingDialog();
                        }
                    }
                });
            }
        }
    }

    /**
     * Copies the customer's fields into a new SaleLead and marks it synced, because it came from
     * the remote result rather than from a local edit.
     */
    public SaleLead toSaleLead(Customer customer) {

        SaleLead saleLead = new SaleLead();

        saleLead.setRemoteId(customer.getRemoteId());
        saleLead.setName(customer.getName());
        saleLead.setPhone(customer.getPhone());
        saleLead.setCarType(customer.getCarType());
        saleLead.setSerialId(customer.getSerialId());
        saleLead.setCreatedOn(customer.getCreatedOn());
        saleLead.setHistoryCount(customer.getHistoryCount());
        saleLead.setCreator(customer.getCreator());
        saleLead.setIsSync(true);
        saleLead.setStatus(customer.getStatus());
        /*新增属性开始*/
        saleLead.setSex(customer.getSex());
        saleLead.setJob(customer.getJob());
        saleLead.setProvince(customer.getProvince());
        saleLead.setCity(customer.getCity());
        saleLead.setDistrict(customer.getDistrict());
        saleLead.setAddress(customer.getAddress());
        saleLead.setBackupPhone(customer.getBackupPhone());
        saleLead.setWeixin(customer.getWeixin());
        saleLead.setPrePayMode(customer.getPrePayMode());
        saleLead.setPreOrder(customer.getPreOrder());
        saleLead.setQuoteInfo(customer.getQuoteInfo());
        saleLead.setPromotion(customer.getPromotion());
        saleLead.setCreateSource(customer.getCreateSource());
        saleLead.setConsultantId(customer.getConsultantId());
        /*新增属性结束*/
        return saleLead;
    }


    /**
     * Page start and resume are reported here and paired with the end and pause calls in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CustomerListScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CustomerListScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * Appends stored sale leads to items as Customer rows of type lead. With an empty search it
     * adds every lead; otherwise it adds only the leads whose name, phone or car type contains
     * searchData.
     */
    private void sortDefault(String searchData) {
        List<SaleLead> saleLeadItems = SaleLeadService.getInstance().loadAll();
        List<Customer> defaultItems = new ArrayList<>(items.size());
        if (saleLeadItems != null && saleLeadItems.size() > 0) {
            for (SaleLead saleLead : saleLeadItems) {
                // A null or empty search skips the matching step and converts the lead as is,
                // keeping a null or empty name.
                if (searchData == null || searchData.equals("")) {
                    Customer cc = new Customer();
                    cc.setName(saleLead.getName());
                    cc.setPhone(saleLead.getPhone());
                    cc.setCarType(saleLead.getCarType());
                    cc.setSerialId(saleLead.getSerialId());
                    cc.setCreatedOn(saleLead.getCreatedOn());
                    // The lead's createSource is placed in the customer's createReason; toSaleLead
                    // copies the other way into createSource.
                    cc.setCreateReason(saleLead.getCreateSource());
                    cc.setRemarkB(saleLead.getRemark());
                    cc.setCreator(saleLead.getCreator());
                    cc.setRemoteId(saleLead.getRemoteId());
                    cc.setType("线索");
                    defaultItems.add(cc);
                } else {
                    String name = "";
                    String phone = "";
                    String cartype = "";
                    if (saleLead.getName() != null)
                        name = saleLead.getName();
                    if (saleLead.getPhone() != null)
                        phone = saleLead.getPhone();
                    if (saleLead.getCarType() != null)
                        cartype = saleLead.getCarType();
                    // Matching is a case-sensitive substring test, and null fields count as "".
                    // For example, "138" matches a lead with phone "13800000000", but not one
                    // whose only set field is the name "Li".
                    if ((name.indexOf(searchData) >= 0) ||
                            (phone.indexOf(searchData) >= 0) ||
                            (cartype.indexOf(searchData) >= 0)) {
                        Customer cc = new Customer();
                        // Only matched leads get the placeholder name when their own name is null
                        // or empty.
                        cc.setName((saleLead.getName() == null || "".equals(saleLead.getName())) ? "未知" : saleLead.getName());
                        cc.setPhone(saleLead.getPhone());
                        cc.setCarType(saleLead.getCarType());
                        cc.setSerialId(saleLead.getSerialId());
                        cc.setCreatedOn(saleLead.getCreatedOn());
                        cc.setCreateReason(saleLead.getCreateSource());
                        cc.setRemarkB(saleLead.getRemark());
                        cc.setCreator(saleLead.getCreator());
                        cc.setRemoteId(saleLead.getRemoteId());
                        cc.setType("线索");
                        defaultItems.add(cc);
                    }
                }
            }

            // Leads come after the customers the service returned. A null or empty lead list
            // leaves items unchanged.
            items.addAll(defaultItems);
        }
    }
}
