/*
 * Shows the user's own phone follow-up tasks in a pull-to-refresh list, read from the local store
 * and synced from the server. A remote fetch hands its JSON page to LoadCallback, which on one
 * background thread parses it, saves new customers, replaces the user's stored tasks and
 * broadcasts the UI-refresh action. The receiver registered in initData answers by re-reading the
 * store through showDataAsyncTask and rebinding the adapter. The items field is shared: both the
 * sync thread and each local read assign it, so the list shows whichever finished last.
 */
package cn.obrotec.sa.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.obrotec.sa.App;
import cn.obrotec.sa.Constants;
import cn.obrotec.sa.dao.Customer;
import cn.obrotec.sa.dao.RetouchTask;
import cn.obrotec.sa.dto.contact.RetouchTaskDTO;
import cn.obrotec.sa.remote.Page;
import cn.obrotec.sa.remote.Response;
import cn.obrotec.sa.remote.service.contact.RetouchTaskRemoteService;
import cn.obrotec.sa.service.contact.RetouchTaskService;
import cn.obrotec.sa.service.lead.CustomerService;
import cn.obrotec.sa.ui.adapter.RetouchTaskListAdapter;
import cn.obrotec.sa.util.PreferencesUtil;
import cn.obrotec.sa.util.SafeAsyncTask;
import cn.obrotec.sa.util.StringUtil;
import cn.obrotec.sa.util.UIUtil;
import cn.obrotec.sa.util.XLog;
import cn.obrotec.sa.util.http.AsyncCallBack;
import cn.obrotec.sa.util.xlist.XListView;

import com.example.myphone.R;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 电话回访列表
 *
 */
public class RetouchTaskListFragment extends StateFragment implements XListView.IXListViewListener,View.OnClickListener {

	/**
	 * Broadcast action sent after every sync attempt, whether it succeeded or failed;
	 * uiRefreshReceiver listens for it.
	 */
	public static String RETOUCH_TASK_LIST_FRAGMENT_ACTION_UI_REFRESH="retouch_task_list_fragment_action_ui_refresh";

	Bundle savedState;
	
	private RetouchTaskListAdapter adapter;
	
	/**
	 * Passed as the size to both the remote request and the local listing, so at most 2000 tasks
	 * are fetched or shown.
	 */
	private int PAGE_SIZE = 2000;
	/** Runs the syncs of the server's tasks one at a time. */
	private static final Executor SYNC_EXECUTOR = Executors.newSingleThreadExecutor();
	/**
	 * List bound to the adapter; it may still be null before the first read completes.
	 */
	private List<RetouchTask> items;
	
	private XListView listView;

	private TextView textViewCount;//任务数量提示


	/**
	 * Stores the label before any view exists; initView later replaces it with the label from this
	 * fragment's layout.
	 */
	public static RetouchTaskListFragment newInstance(TextView textViewCount) {
		RetouchTaskListFragment f = new RetouchTaskListFragment();
		// 设置显示任务数量的文本域
		f.setTextViewCount(textViewCount);
		return f;
	}

	
	public List<RetouchTask> getItems() {
		return items;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Starts the initial remote fetch; the notify matters only when an adapter was built
		// earlier.
		loadData(0);
		if(adapter!=null)
			adapter.notifyDataSetChanged();
		
		// Restores offsets saved in onSaveInstanceState, with -1 when a key is missing.
		if(savedInstanceState!=null){	
			listViewScrolledX=savedInstanceState.getInt("listViewScrolledX",-1);
			listViewScrolledY=savedInstanceState.getInt("listViewScrolledY",-1);
		}
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Override
	protected int getContentView() {
		return R.layout.retouch_task_list_fragment;
	}


	@Override
	protected void initView(View view) {
		super.initView(view);
		listView = (XListView) view.findViewById(R.id.list_view_retouch_task_list_fragment);
		listView.setXListViewListener(this);
		// Only pull-down refresh is active, which reaches onRefresh.
		listView.setPullLoadEnable(false);
		view.findViewById(R.id.text_view_retouch_task_list_fragment_today).setOnClickListener(this);
		textViewCount=(TextView) view.findViewById(R.id.text_view_retouch_task_list_fragment_count_);

	}



	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		
		// Posted to the main looper, so the loading view is switched after this initialisation
		// step returns.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				dismissResultView();
				showLoadingView();
			}
		});
		
		// Stored tasks are shown at once when the count is above zero; otherwise the local read
		// waits 7000 ms, giving the fetch begun in onActivityCreated time to fill the store.
		long countOwn = RetouchTaskService.getInstance().countBeforeTodayOwn();
		if(countOwn >0){
			showDataAsyncTask(0).execute();
		}  else {
			int delay=  7000;
			if(countOwn > 0){
				delay=1000;
			}

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showDataAsyncTask(0).execute();
				}
			}, delay);
		}
		
		IntentFilter uiRefreshIntent = new IntentFilter();
		uiRefreshIntent.addAction(RETOUCH_TASK_LIST_FRAGMENT_ACTION_UI_REFRESH);
		// Registered on the activity and unregistered in onDestroy, so broadcasts are handled even
		// while the fragment is paused.
		getActivity().registerReceiver(uiRefreshReceiver,uiRefreshIntent);
	}

	

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(uiRefreshReceiver);
    }

	/**
	 * Handles each sync broadcast on the main thread. A "value_state_error" state marks a failed
	 * parse or save; either way the store is re-read as type 3 and the pull indicators are
	 * stopped.
	 */
	private  BroadcastReceiver uiRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			dismissLoadingView();

			if("value_state_error".equals(intent.getStringExtra("key_state"))){
				UIUtil.toastLong("请检查网络连接");
			}

			showDataAsyncTask(3).execute();
			onRefreshComplete();
		}
	};


	/**
	 * 从远端加载数据，LoadCallback进行保存并更新，ShowDataTask 显示。
	 * @param type 0 初始化，1 下拉刷新，2 上拉刷新，3 同步
	 */
	private void loadData(final int type) {
		// Only the initial load swaps in the loading view.
		if(type==0){
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					dismissResultView();
					showLoadingView();
					UIUtil.dismissLoadingDialog();
				}
			});
		}
		// On success the type is not used, since every sync ends in a broadcast handled as type 3;
		// on failure it selects how the local re-read reacts.
		RetouchTaskRemoteService.getInstance().retouchTasks(0, PAGE_SIZE,0, new LoadCallback(type));
	}

	public void syncData(){
		loadData(3);
	}

	//刷新本地数据
	public void refreshLocal(){
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				dismissResultView();
				showLoadingView();
			}
		});

		// Type 5 has no case of its own in showDataAsyncTask, so this only redisplays stored
		// tasks, with no fetch.
		showDataAsyncTask(5).execute();

	}


	
	@Override
	public void onRefresh() {
		loadData(1);
	}
	@Override
	public void onLoadMore() {
		loadData(2);
	}
	
	/**
	 * Called whichever way a fetch ends, so the list's header and footer stop spinning.
	 */
	private void onRefreshComplete() {
		UIUtil.dismissLoadingDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	class LoadCallback extends AsyncCallBack<Response<String>> {
		private int type;

		public LoadCallback(int type) {
			this.type = type;
		}

		@Override
		public void onSuccess(final Response<String> response) {
			super.onSuccess(response);
			SYNC_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					// Parsing and saving run at background priority so they do not compete with
					// the UI thread, one sync after another so that two never interleave.
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					try {
						// A malformed body throws here and is caught below, which sends the error
						// broadcast.
						Page<RetouchTaskDTO> page=Constants.GSON_SDF.fromJson(response.getData(), new TypeToken<Page<RetouchTaskDTO>>(){}.getType());
						List<RetouchTask> itemsNew = new ArrayList<RetouchTask>();
						if(page!=null && page.getData()!=null && page.getData().size()>0){
							List<Customer> customerNewList = new ArrayList<Customer>();
							Map<String,Customer> customerNewMap = new HashMap<String,Customer>();

							for (RetouchTaskDTO retouchTaskDTO : page.getData()) {
								// Tasks without a customer id are dropped, so they are neither
								// saved nor shown.
								if(retouchTaskDTO.getCustomer() == null || retouchTaskDTO.getCustomer().getId() == null || "".equals(retouchTaskDTO.getCustomer().getId())) {
									continue;
								}
								RetouchTask retouchTask = retouchTaskDTO.toRetouchTask();
								itemsNew.add(retouchTask);

								// Lookup order: the user's stored customer for this remote id and
								// sale event, then one built earlier in this page, and only then a
								// new one from the DTO. The map keeps two tasks for the same
								// customer from creating two records.
								Customer customer = CustomerService.getInstance().getByRemoteIdOwn(retouchTaskDTO.getCustomer().getId(), retouchTaskDTO.getCustomer().getSaleEventId());
								if(customer==null){
									customer=customerNewMap.get(retouchTask.getRemoteCustomerId());
								}
								if(customer==null) {
									// A conversion failure is only logged; the task is still kept,
									// with a null customer.
									try{
										customer = retouchTaskDTO.getCustomer().toCustomer();

									}catch (Exception e){
										XLog.d("tester "+" "+retouchTaskDTO.getId()+"     ");
									}
									if(customer!=null){
										// Customers arriving without a consultant are assigned to
										// the current user.
										if (StringUtil.isEmpty(customer.getConsultantId())) {
											customer.setConsultantId(App.getCurrentUser().getId());
											customer.setConsultant(App.getCurrentUser().getName());
										}
										customerNewList.add(customer);
										customerNewMap.put(customer.getRemoteId(), customer);
									}
								}
								retouchTask.setCustomer(customer);
							}
							for (Customer c:customerNewList){
								if("被分".equals(c.getName()) || "iphone4".equals(c.getName())){
									XLog.d("999999999999999999999999 "+c.getName()+",SaleEventId="+c.getSaleEventId() +",ConsultantId="+c.getConsultantId());
								}
							}
							if(customerNewList!=null && customerNewList.size()>0){
								// Only newly built customers are saved; ones found in the store
								// are not written again.
								CustomerService.getInstance().saveLists(customerNewList);
							}
							// Tasks whose customer id is still unset after the save are linked
							// again to this page's customer.
							for (RetouchTask retouchTask : itemsNew) {
								if(retouchTask.getCustomerId()==null){
									retouchTask.setCustomer(customerNewMap.get(retouchTask.getRemoteCustomerId()));
								}
							}
                            // The user's stored tasks are replaced wholesale, so tasks missing
                            // from the server's page disappear locally.
                            RetouchTaskService.getInstance().deleteOwn();
							RetouchTaskService.getInstance().saveLists(itemsNew);
					    	items = itemsNew;

						}else{
                            // An empty page clears the user's stored tasks, so the re-read
                            // normally yields an empty list.
                            RetouchTaskService.getInstance().deleteOwn();
							items = RetouchTaskService.getInstance().listOwn(0,PAGE_SIZE).getData();
						}
						// The broadcast hands control back to the main thread, where the receiver
						// re-reads the store.
						Intent intentRefresh=new Intent();
						intentRefresh.setAction(RETOUCH_TASK_LIST_FRAGMENT_ACTION_UI_REFRESH);
						App.getApp().sendBroadcast(intentRefresh);
					} catch (Exception e) {
						e.printStackTrace();
						XLog.d("回访任务刷新同步失败" + e.getMessage());
						Intent intentRefresh=new Intent();
						intentRefresh.putExtra("key_state","value_state_error");
						intentRefresh.setAction(RETOUCH_TASK_LIST_FRAGMENT_ACTION_UI_REFRESH);
						App.getApp().sendBroadcast(intentRefresh);
					}
				}
			});
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// On a request failure the message is shown and stored tasks are redisplayed with the
			// original type; for type 0, that read's onFinally starts another sync as type 3.
			dismissLoadingView();
			UIUtil.toastLong(strMsg);
			showDataAsyncTask(type).execute();
			onRefreshComplete();
		}
	}


	
	public TextView getTextViewCount() {
		return textViewCount;
	}


	public void setTextViewCount(TextView textViewCount) {
		this.textViewCount = textViewCount;
	}
	
	
	/**
	 * Builds a one-shot task that reads stored tasks in call() and updates views in its callbacks.
	 * Type 3 shows the no-data or error view, type 0 starts a sync after reading, and other values
	 * only redisplay.
	 */
	private SafeAsyncTask<String> showDataAsyncTask(final int type) {
		SafeAsyncTask<String> showDataAsyncTask = new SafeAsyncTask<String>() {

			@Override
			public String call() throws Exception {
				items = RetouchTaskService.getInstance().listOwn(0,PAGE_SIZE).getData();
		        return "";
			}
			@Override
			protected void onSuccess(String t) throws Exception {
				super.onSuccess(t);
				// Only a sync result shows the empty view; its retry starts a fresh initial load.
				if((items==null || items.size()==0) && type==3){
					showNoDataView(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadData(0);
						}
					});
				}
				
				// The adapter and scroll listener are created once; later reads hand the new list
				// to the same adapter.
				if (adapter == null) {
					adapter = new RetouchTaskListAdapter(getActivity(), items, true);
					listView.setAdapter(adapter);
					listView.setOnScrollListener(new AbsListView.OnScrollListener() {
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							// Offsets are recorded only when scrolling stops, so onResume restores
							// the last resting position.
							if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
								listPosition=listView.getFirstVisiblePosition();
								listViewScrolledX=listView.getScrollX();
								listViewScrolledY=listView.getScrollY();
							}
						}
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        }
					});
				} else {
					adapter.refreshList(items);
					adapter.notifyDataSetChanged();
				}
				
				textViewCount.setVisibility(View.VISIBLE);
				// Counts the list just read; 12 tasks gives 今日及过期任务共12个.
				textViewCount.setText(Html.fromHtml("今日及过期任务共" + items.size() + "个"));
			}
			
			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				if(type==3){
					showErrorView(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadData(0);
						}
					});
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
				UIUtil.dismissLoadingDialog();
				dismissLoadingView();
				// An initial read always chains a sync, and while the store is empty keeps a
				// loading message up until the receiver dismisses it.
				if(type==0){
					loadData(3);
					if((items==null || items.size()==0) ){
						showLoadingView("本地数据为空，从服务器同步中");
					}
				}
				// With tasks present the list jumps to the adapter's position for today.
				if(items!=null && items.size()>0 ){
					listView.setSelection(adapter.getTodayPosition());
				}
			}
		};
		return showDataAsyncTask;
	}

	@Override 
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RetouchTaskListFragment");
		if(adapter!=null)
			adapter.notifyDataSetChanged();
		
		if(adapter!=null && listView !=null ){
			// Reapplies offsets captured on scroll idle or restored from saved state.
			listView.scrollTo(listViewScrolledX, listViewScrolledY);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveStateToArguments();
		outState.putInt("listViewScrolledX", listViewScrolledX);
		outState.putInt("listViewScrolledY", listViewScrolledY);
	}

	private void saveStateToArguments(){
		
	}

	
	/**
	 * Resting scroll state written by the scroll listener; the offsets are saved with instance
	 * state and reapplied in onResume, while listPosition is only recorded.
	 */
	private int listPosition=0;
	private int listViewScrolledX=0;
	private int listViewScrolledY=0;
	
	

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RetouchTaskListFragment");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_view_retouch_task_list_fragment_today:
			// The today shortcut does nothing while the list is empty.
			if(items!=null && items.size()>0)
			selectToday();
			break;

		default:
			break;
		}
	}

	/**
	 * 定位到当天位置
	 */
	public void selectToday(){
		// Errors from the adapter, including when none exists yet, are only printed; the label is
		// still updated.
		try {
			listView.setSelection(adapter.getTodayPosition());
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateTitleLabel();
	}

	public void selectOutDay() {
		try {
			listView.setSelection(adapter.getOutDayPosition());
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateTitleLabel();
	}
	
	public void updateTitleLabel() {
		// The label changes only when either preference count is non-zero, using those counts
		// rather than the list; with both zero the previous text stays.
		if(PreferencesUtil.getInt("key_today_task_num")!=0
				|| PreferencesUtil.getInt("key_expired_task_num")!=0){
			textViewCount.setVisibility(View.VISIBLE);
			textViewCount.setText(Html.fromHtml("今日任务" + PreferencesUtil.getInt("key_today_task_num") + "个，"
					+ "过期任务" + PreferencesUtil.getInt("key_expired_task_num") + "个"));
		}
	}
}
