/*
 * Shows one category of customers, chosen by an integer type from 1 to 5, in a pull-to-refresh
 * list and keeps it in step with the server. On start it reads the local store, then requests up
 * to PAGE_SIZE records from the remote service. LoadCallback parses that page on a worker thread,
 * hands it to CustomerService.sync and broadcasts an action suffixed with the type. The registered
 * receiver then reruns the local read, and the adapter is filled from that read. The shared fields
 * items, currentSort and group tie the local loader, the sort popup, the side bars and the adapter
 * together.
 */
package cn.obrotec.sa.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obrotec.sa.App;
import cn.obrotec.sa.Constants;
import cn.obrotec.sa.dao.Customer;
import cn.obrotec.sa.dto.lead.CustomerDTO;
import cn.obrotec.sa.remote.Page;
import cn.obrotec.sa.remote.Response;
import cn.obrotec.sa.remote.service.lead.CustomerRemoteService;
import cn.obrotec.sa.service.lead.CustomerService;
import cn.obrotec.sa.ui.adapter.BookingCarListAdapter;
import cn.obrotec.sa.ui.adapter.CustomerDealListAdapter;
import cn.obrotec.sa.ui.adapter.CustomerListAdapter;
import cn.obrotec.sa.ui.adapter.CustomerLoseListAdapter;
import cn.obrotec.sa.ui.adapter.CustomerRetainListAdapter;
import cn.obrotec.sa.ui.adapter.CustomerWillingListAdapter;
import cn.obrotec.sa.ui.view.SideBar;
import cn.obrotec.sa.ui.view.SideBarAttention;
import cn.obrotec.sa.util.PreferencesUtil;
import cn.obrotec.sa.util.SafeAsyncTask;
import cn.obrotec.sa.util.UIUtil;
import cn.obrotec.sa.util.XLog;
import cn.obrotec.sa.util.http.AsyncCallBack;
import cn.obrotec.sa.util.xlist.XListView;

import com.example.myphone.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户列表
 * 
 */
public class CustomerListFragment extends StateFragment implements
		XListView.IXListViewListener, View.OnClickListener {
	/**
	 * Number of records asked for in every remote query. Each query also starts at offset 0, so
	 * one page of up to 2000 customers is the whole list this fragment fetches.
	 */
	private int PAGE_SIZE = 2000;
	private XListView listView;
	/**
	 * Created by setListData the first time data arrives and then reused through refreshList. The
	 * side bars check it for null because touches can arrive before the first load ends.
	 */
	private CustomerListAdapter<?> adapter;
	// 1 WILLING, 2 DEAL, 3 LOSE, 4 BOOKING, 5 RETAIN
	private int currentFragmentType;
	/**
	 * Written by the local loader and by the remote sync thread. After a local load it is never
	 * null, since an empty or null result is replaced with an empty list.
	 */
	private List<Customer> items;
	private SideBar sideBar;
	private SideBarAttention sideBarAttention;
	private TextView textViewSort;
	private TextView textViewCount;
	/**
	 * Label of the active sort. It is shown on textViewSort and passed to every adapter, and
	 * initView uses it to choose which side bar is visible.
	 */
	private String currentSort;

	private View viewPopupWindowGroup;// 自定义的pop视图对象
	private ListView listViewPopupWindowGroup; // 自定义pop中的ListView组件
	private PopupWindow popupWindowGroup;// 自定义的PopupWindow
	/**
	 * Filled once, the first time the popup opens, with the sort labels for this type. It is both
	 * the popup adapter's data and the lookup for clicked positions.
	 */
	private List<String> listPopupWindowGroups = new ArrayList<String>();// 分组集合
	/**
	 * Last label picked in the popup, or set by onResume. It stays empty until then, and
	 * GroupAdapter compares against it to highlight the current choice.
	 */
	private String group = "";// 分组字符串

	public TextView getTextViewCount() {
		return textViewCount;
	}

	public void setTextViewCount(TextView textViewCount) {
		this.textViewCount = textViewCount;
	}

	/** 更新UI的广播接收器 action的值 */
	public static String CUSTOMER_LIST_FRAGMENT_ACTION_UI_REFRESH = "customer_list_fragment_action_ui_refresh";

	/**
	 * Stores the type and initial sort straight on the new instance's fields, which initView and
	 * every loader read later.
	 */
	public static CustomerListFragment newInstance(int fragmentType,
			TextView textCount, String currentSort) {
		CustomerListFragment baseFragment = new CustomerListFragment();
		baseFragment.currentFragmentType = fragmentType;
		baseFragment.currentSort = currentSort;
		return baseFragment;
	}

	/**
	 * Returns the shared list reference; each local load and each sync replaces the reference
	 * rather than changing the old list.
	 */
	public List<Customer> getItems() {
		return items;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getContentView() {
		return R.layout.customer_list_fragment;
	}

	/**
	 * Binds the list and both side bars and sets the sort label from currentSort. "按字母" shows the
	 * letter bar, "默认" shows the attention bar, and "建卡时间" shows neither. Any other value also
	 * shows neither bar and is displayed as "最近联系".
	 */
	@Override
	protected void initView(View view) {
		super.initView(view);
		listView = (XListView) view
				.findViewById(R.id.list_view_customer_list_fragment);
		listView.setXListViewListener(this);
		// Pull-up loading is off, so onLoadMore is reached only if something else enables it.
		listView.setPullLoadEnable(false);
		textViewCount = (TextView) view
				.findViewById(R.id.text_view_customer_list_fragment_count);

		textViewSort = (TextView) view
				.findViewById(R.id.text_view_customer_list_fragment_sort);

		sideBar = (SideBar) view.findViewById(R.id.side_bar_customer_list_fragment);
		sideBar.setTextView((TextView) view.findViewById(R.id.text_view_customer_list_fragment_letter));
		sideBar.setOnTouchingLetterChangedListener(
				new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						if (adapter != null) {
							// getPositionForSection returns -1 when no row matches the touched
							// letter, and the list is then left where it is.
							int position = adapter.getPositionForSection(s);
							if (position != -1) {
								listView.setSelection(position);
							}
						}
					}
				});

		// The second side bar drives the same lookup through its own listener type. initView and
		// the popup handler show at most one of the two bars.
		sideBarAttention = (SideBarAttention) view.findViewById(R.id.side_bar_willcustomer_list_fragment);
		sideBarAttention.setTextView((TextView) view.findViewById(R.id.text_view_customer_list_fragment_letter));
		sideBarAttention.setOnTouchingLetterChangedListener_will(
				new SideBarAttention.OnTouchingLetterChangedListener_will() {

					@Override
					public void onTouchingLetterChanged_will(String s) {
						if (adapter != null) {
							int position = adapter.getPositionForSection(s);
							if (position != -1) {
								listView.setSelection(position);
							}
						}
					}
				});

		textViewSort.setOnClickListener(this);
		textViewSort.setVisibility(View.VISIBLE);

		if ("建卡时间".equals(currentSort)) {
			textViewSort.setText("建卡时间");
			sideBar.setVisibility(View.GONE);
			sideBarAttention.setVisibility(View.GONE);

		} else if ("按字母".equals(currentSort)) {
			textViewSort.setText("按字母");
			sideBar.setVisibility(View.VISIBLE);
			sideBarAttention.setVisibility(View.GONE);
		} else if ("默认".equals(currentSort)) {
			textViewSort.setText("默认");
			sideBar.setVisibility(View.GONE);
			sideBarAttention.setVisibility(View.VISIBLE);
		} else {
			textViewSort.setText("最近联系");
			sideBar.setVisibility(View.GONE);
			sideBarAttention.setVisibility(View.GONE);
		}
		// Types 1, 2, 4 and 5 keep the sort label. Any other type, such as 3, hides it and moves
		// the list down with an 80-pixel top margin instead.
		if (currentFragmentType == 1
				|| currentFragmentType == 4
				|| currentFragmentType == 2
				|| currentFragmentType == 5) {

		} else {
			textViewSort.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView
					.getLayoutParams();
			layoutParams.setMargins(0, 80, 0, 0);
			listView.setLayoutParams(layoutParams);
		}

	}

	/**
	 * Shows the attention bar only for type 1 and hides it for every other type; the letter bar is
	 * left as it is.
	 */
	protected void setWillCustomerListDefaultSort() {
		if (currentFragmentType == 1) {
			sideBarAttention.setVisibility(View.VISIBLE);
		} else {
			sideBarAttention.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts the load chain. The posted runnable swaps the result view for the loading view on a
	 * later turn of the main looper. showDataAsyncTask(0) reads the local store and, in its
	 * onFinally, starts the remote sync. The receiver listens for the action suffixed with this
	 * type, so type 2 listens for "customer_list_fragment_action_ui_refresh2" and ignores other
	 * instances' broadcasts.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		new Handler().post(new Runnable() {

			@Override
			public void run() {
				dismissResultView();
				showLoadingView();
			}
		});
		showDataAsyncTask(0).execute();

		IntentFilter uiRefreshIntent = new IntentFilter();
		uiRefreshIntent.addAction(CUSTOMER_LIST_FRAGMENT_ACTION_UI_REFRESH
				+ currentFragmentType);
		getActivity().registerReceiver(uiRefreshReceiver, uiRefreshIntent);

	}

	/**
	 * Unregisters the receiver registered in initData. The two calls must stay paired, because
	 * unregistering a receiver that was never registered throws.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		getActivity().unregisterReceiver(uiRefreshReceiver);
	}

	/**
	 * Runs on the main thread after each remote sync, whether the sync succeeded or failed. It
	 * rereads the local store with type 3, so an empty result now shows the no-data view, and it
	 * stops the pull-to-refresh animation.
	 */
	private BroadcastReceiver uiRefreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			dismissLoadingView();

			// LoadCallback adds this extra only when parsing or storing the response throws.
			if ("value_state_error".equals(intent.getStringExtra("key_state"))) {
				UIUtil.toastLong("请检查网络连接");
			}
			showDataAsyncTask(3).execute();
			onRefreshComplete();
		}
	};

	/**
	 * A pull-down asks the remote service to sync and then fetches this type's list with type 1.
	 * If that fetch fails, the local store is reloaded without showing the no-data or error view.
	 */
	@Override
	public void onRefresh() {
		CustomerRemoteService.getInstance().sync();
		loadData(1);
	}

	/**
	 * Sends the same first-page query as a refresh, tagged with type 2.
	 */
	@Override
	public void onLoadMore() {
		loadData(2);
	}

	/**
	 * Closes the loading dialog and ends both list animations; the receiver and
	 * LoadCallback.onFailure call it.
	 */
	private void onRefreshComplete() {
		UIUtil.dismissLoadingDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_view_customer_list_fragment_sort:
			showGroupSelectWindow(v);
			break;

		default:
			break;
		}

	}

	/**
	 * 显示功能选项的窗口
	 * 
	 * @param view
	 */
	private void showGroupSelectWindow(View view) {
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// Because of this guard, the labels and adapter are built only on the first opening; later
		// openings reuse them and only reattach the listeners below.
		if (popupWindowGroup == null) {
			// 加载悬浮窗的视图资源
			viewPopupWindowGroup = ((LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.popup_window, null);
			listViewPopupWindowGroup = (ListView) viewPopupWindowGroup
					.findViewById(R.id.lv_pop);
			GroupAdapter groupAdapter = null;

			// 添加数据
			if (currentFragmentType == 4) {
				listPopupWindowGroups.add("按字母");
				listPopupWindowGroups.add("订车日期");
				listPopupWindowGroups.add("预计交车");
				listPopupWindowGroups.add("预订车型");
			} else if (currentFragmentType == 1) {
				listPopupWindowGroups.add("默认");
				listPopupWindowGroups.add("最近联系");
				listPopupWindowGroups.add("建卡时间");
				listPopupWindowGroups.add("意向车型");
				listPopupWindowGroups.add("成交指数");
			} else {
				listPopupWindowGroups.add("按字母");
				listPopupWindowGroups.add("购车时间");
				listPopupWindowGroups.add("最近联系");
			}

			if (listPopupWindowGroups != null
					&& listPopupWindowGroups.size() > 0) {
				groupAdapter = new GroupAdapter(listPopupWindowGroups);
			} else {
				if (currentFragmentType == 4) {
					listPopupWindowGroups.add("按字母");
					listPopupWindowGroups.add("订车日期");
					listPopupWindowGroups.add("预计交车");
					listPopupWindowGroups.add("预订车型");
				} else if (currentFragmentType == 1) {
					listPopupWindowGroups = new ArrayList<String>();
					listPopupWindowGroups.add("默认");
					listPopupWindowGroups.add("最近联系");
					listPopupWindowGroups.add("建卡时间");
					listPopupWindowGroups.add("意向车型");
					listPopupWindowGroups.add("成交指数");
				} else {
					listPopupWindowGroups = new ArrayList<String>();
					listPopupWindowGroups.add("按字母");
					listPopupWindowGroups.add("购车时间");
					listPopupWindowGroups.add("最近联系");
				}
			}
			listViewPopupWindowGroup.setAdapter(groupAdapter);

			// 构造PopupWindow
			popupWindowGroup = new PopupWindow(viewPopupWindowGroup,
					view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

		}
		// 设置悬浮窗口可触
		popupWindowGroup.setFocusable(true);
		// 设置悬浮窗口以外可触
		popupWindowGroup.setOutsideTouchable(true);
		// 显示悬浮窗口
		popupWindowGroup.setBackgroundDrawable(new BitmapDrawable());
		// Shown directly below the sort label at no offset, with the label's width taken when the
		// popup was built. The background set just above is what PopupWindow needs on older
		// platform versions to close on outside touches and the back key.
		popupWindowGroup.showAsDropDown(view, 0, 0);
		// 悬浮窗口消失事件监听器
		popupWindowGroup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		// 悬浮窗口的条目点击事件监听器
		listViewPopupWindowGroup
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Maps the clicked label to a sort. "按字母" or "默认" becomes "默认" with the
						// attention bar on type 1, and "按字母" with the letter bar elsewhere. Any
						// other label is used as is and hides both bars; for example, picking
						// "购车时间" on type 2 sets currentSort to "购车时间".
						group = listPopupWindowGroups.get(position);

						UIUtil.showLoadingDialog(getActivity());

						if ("按字母".equals(group) || "默认".equals(group)) {
							if (currentFragmentType == 1) {
								sideBar.setVisibility(View.GONE);
								sideBarAttention.setVisibility(View.VISIBLE);
								currentSort = "默认";
								textViewSort.setText("默认");
							} else {
								sideBar.setVisibility(View.VISIBLE);
								sideBarAttention.setVisibility(View.GONE);
								currentSort = "按字母";
								textViewSort.setText("按字母");
							}
						} else {
							sideBarAttention.setVisibility(View.GONE);

							sideBar.setVisibility(View.GONE);
							currentSort = group;
							textViewSort.setText(group);
						}
						XLog.d("devuserdddddddddddddddd" + currentSort + "E");

						// The sort label stays disabled until showDataAsyncTask's onFinally
						// enables it again, so no second pick can start while this one is loading.
						textViewSort.setEnabled(false); // 点击后设置failse 当请求转换完成再设置成可以点击
						// Types 2 and 5 also refetch from the server with callback type 0. The
						// local reload below redraws with the new sort at once, and the broadcast
						// sent when the fetch ends redraws again.
						if (currentFragmentType == 2)
							CustomerRemoteService.getInstance().queryDeal(0,
									PAGE_SIZE, null, 0,
									new LoadCallback(0));
						if (currentFragmentType == 5) {
							CustomerRemoteService.getInstance().queryRetain(0,
									PAGE_SIZE, null, 0,
									new LoadCallback(0));
						}
						showDataAsyncTask(1).execute();
						popupWindowGroup.dismiss();
					}
				});
	}

	/**
	 *
	 * @param type
	 *            本地 远程 刷新 加载更多
	 */
	private void loadData(int type) {
		// Only type 0 resets the screen to the loading view; types 1 (refresh), 2 (load more) and
		// 3 (sync) leave the current list visible. Every branch sends the same offset-0 query of
		// PAGE_SIZE rows for this category, and the type only travels into LoadCallback. A
		// fragment type outside 1 to 5 uses the type-1 query.
		if (type == 0) {
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					dismissResultView();
					showLoadingView();
					UIUtil.dismissLoadingDialog();
				}
			});

		}
		switch (currentFragmentType) {
		case 1:
			XLog.e("~~~~~~~~1~~~loadData FRAGMENT_TYPE_WILLING");
			CustomerRemoteService.getInstance().queryWilling(0, PAGE_SIZE,
					null, 0, new LoadCallback(type));
			break;
		case 4:
			XLog.e("~~~~~~~~2~~~loadData FRAGMENT_TYPE_BOOKING");
			CustomerRemoteService.getInstance().queryBooking(0, PAGE_SIZE,
					null, 0, new LoadCallback(type));
			break;
		case 3:
			XLog.e("~~~~~~~5~~loadData FRAGMENT_TYPE_LOSE");
			CustomerRemoteService.getInstance().queryLose(0, PAGE_SIZE, null,
					0, new LoadCallback(type));
			break;
		case 2:
			XLog.e(" %%%%%%%%**3********** loadData 成交客户 远程加载数据"
					+ "loadData FRAGMENT_TYPE_DEAL type=" + type
					+ ",马上调用LoadCallback");
			CustomerRemoteService.getInstance().queryDeal(0, PAGE_SIZE, null,
					0, new LoadCallback(type));
			break;
		case 5:
			XLog.e("~~~~~~~~4~~~loadData FRAGMENT_TYPE_RETAIN");
			CustomerRemoteService.getInstance().queryRetain(0, PAGE_SIZE, null,
					0, new LoadCallback(type));
			break;

		default:
			XLog.e("~~~~~~6~~~loadData default");
			CustomerRemoteService.getInstance().queryWilling(0, PAGE_SIZE,
					null, 0, new LoadCallback(type));
			break;

		}
	}

	/**
	 * 同步时间
	 * 
	 * @param time
	 */
	public void syncTime(long time) {
		// Stores the server time of the last successful sync under a separate preference key for
		// each type, so categories keep their own timestamps. A type outside 1 to 5 stores
		// nothing.
		switch (currentFragmentType) {
		case 1:
			PreferencesUtil.putLong(
					"sp_customer_list_query_time_willing_key", time);
			break;
		case 4:
			PreferencesUtil.putLong(
					"sp_customer_list_query_time_booking_key", time);
			break;
		case 3:
			PreferencesUtil.putLong(
					"sp_customer_list_query_time_lose_key", time);
			break;
		case 2:
			PreferencesUtil.putLong(
					"sp_customer_list_query_time_deal_key", time);
			break;
		case 5:
			PreferencesUtil.putLong(
					"sp_customer_list_query_time_retain_key", time);
			break;

		default:
			break;

		}
	}

	/**
	 * 去重
	 * 
	 * @param oldAllDatas
	 * @param allDatas
	 * @return
	 */
	public List<Customer> removeDuplicate(List<Customer> oldAllDatas,
			List<Customer> allDatas) {
		// Returns the entries of oldAllDatas whose remote id matches no entry of allDatas, in
		// their original order; the flag is reset after each old entry. For example, old ids A, B,
		// C against new ids B, D give A and C. equals is called on the old entry's id, so a null
		// remote id there throws.
		List<Customer> deleteDatas = new ArrayList<Customer>();
		boolean flag = false;

		for (Customer oldData : oldAllDatas) {

			for (Customer newData : allDatas) {
				if (oldData.getRemoteId().equals(newData.getRemoteId())) {
					flag = true;
					break;
				}
			}

			if (!flag) {
				deleteDatas.add(oldData);
			}

			flag = false;
		}
		return deleteDatas;
	}

	/**
	 * Reads this type's list from the local store into items and redraws, returning a new task for
	 * the caller to execute. The type only changes the ending. With 0 (first load), onFinally
	 * starts a remote sync. With 3 (after a sync), an empty result or an exception shows a view
	 * with a retry. Any other value just redraws.
	 */
	private SafeAsyncTask<String> showDataAsyncTask(final int type) {
		XLog.e("~~~~~~~~~~~~~~~~~~~showDataAsyncTask 又更新页面了= type" + type
				+ ",currentFragmentType=" + currentFragmentType);
		SafeAsyncTask<String> showDataAsyncTask = new SafeAsyncTask<String>() {
			@Override
			public String call() throws Exception {
				// Each type maps to its own local query; a type outside 1 to 5 reads the type-1
				// list.
				switch (currentFragmentType) {
				case 1:
					items = CustomerService.getInstance().listWillingOwn();
					XLog.e("**********showDataAsyncTask call() FRAGMENT_TYPE_WILLING "
							+ " items.size=" + items.size());
					break;
				case 2:
					items = CustomerService.getInstance().listDealOwn();
					XLog.e("**********showDataAsyncTask call() devuserdevuserdevuseraaaai "
							+ " items.size=" + items.size());
					break;
				case 3:
					items = CustomerService.getInstance().listLoseOwn();
					XLog.e("**********showDataAsyncTask call() FRAGMENT_TYPE_LOSE "
							+ " items.size=" + items.size());
					break;
				case 4:
					items = CustomerService.getInstance().listBookingOwn();
					XLog.e("**********showDataAsyncTask call() FRAGMENT_TYPE_BOOKING "
							+ " items.size=" + items.size());
					break;
				case 5:
					items = CustomerService.getInstance().listRetainOwn();
					XLog.e("**********showDataAsyncTask call() FRAGMENT_TYPE_RETAIN "
							+ " items.size=" + items.size());
					break;

				default:
					items = CustomerService.getInstance().listWillingOwn();
					XLog.e("**********showDataAsyncTask call() default "
							+ "type=" + type + "items.size=" + items.size());
					break;

				}
				return "";
			}

			@Override
			protected void onSuccess(String t) throws Exception {
				super.onSuccess(t);
				XLog.e("**********showDataAsyncTask onSuccess()");
				// A null or empty result becomes an empty list so the count code below can call
				// size. The adapter is rebuilt on it, which clears any rows still shown.
				if (items == null || items.size() == 0) {
					XLog.e("**********showDataAsyncTask onSuccess() items为空"
							+ ",currentFragmentType=" + currentFragmentType);
					items = new ArrayList<Customer>();
					setListData();
					textViewCount.setVisibility(View.GONE);
					// Only the reload that follows a sync shows the no-data view. Its retry calls
					// loadData(0), which shows the loading view again and resyncs.
					if (type == 3) {
						showNoDataView(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loadData(0);
							}
						});
					}

				} else {
					XLog.e("**********showDataAsyncTask onSuccess() items不为空:="
							+ items.size() + ",currentFragmentType="
							+ currentFragmentType);
					// 有数据时 直接显示

					new Handler().post(new Runnable() {

						@Override
						public void run() {
							dismissResultView();
							dismissLoadingView();
							UIUtil.dismissLoadingDialog();
						}
					});

					// The first non-empty result creates the adapter. Later results pass the new
					// list and currentSort to refreshList, so a changed sort is applied without
					// replacing the adapter.
					if (adapter == null) {
						setListData();
					} else {
						adapter.refreshList(items, currentSort);
						adapter.notifyDataSetChanged();
					}
				}

				// For type 1 the count line adds the number of followed customers, and a null
				// attention counts as not followed. For example, 12 customers with 3 followed show
				// "共12个,关注3个", and with none followed just "共12个".
				if (items.size() != 0) {
					textViewCount.setVisibility(View.VISIBLE);
					int attentionCount = 0;
					for (int i = 0; i < items.size(); i++) {
						if (items.get(i).getAttention() != null) {
							if (items.get(i).getAttention()) {
								attentionCount++;
							}
						}
					}
					if (currentFragmentType == 1)
					{
						textViewCount
								.setText(Html.fromHtml("共"
										+ items.size()
										+ "个"
										+ (attentionCount > 0 ? ",关注"
												+ attentionCount + "个" : "")));
					}

					else
						textViewCount
								.setText(Html.fromHtml("共" + items.size() + "个"));

				} else {
					textViewCount.setVisibility(View.GONE);
				}

			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				e.printStackTrace();
				// Only the post-sync reload shows the error view, whose retry calls loadData(0);
				// other types just print the exception.
				if (type == 3) {
					// 此处显示 失败重新加载视图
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
				textViewSort.setEnabled(true);
				dismissLoadingView();
				if (type == 0) {
					if (items == null || items.size() == 0) {
						showLoadingView("本地数据为空，从服务器同步中");
					}
					XLog.e("…………………………………………………………………………  showDataAsyncTask  onFinally 要进入loadData(TYPE_SYNC)喽");
					loadData(3);
				}
			}
		};
		return showDataAsyncTask;
	}

	/**
	 * Replaces the adapter with the one for this type, built on the current items and currentSort.
	 * A type outside 1 to 5 gets the willing adapter without an attention listener.
	 */
	public void setListData() {
		switch (currentFragmentType) {
		case 1:
			adapter = new CustomerWillingListAdapter(getActivity(), items,
					currentSort, new CustomerWillingListAdapter.AttentionListener() {

						@Override
						public void attention(final Customer customer) {
							// Toggles the follow flag on the server, where a status of 0 in the
							// JSON reply means success. The toast reflects the old state; a null
							// flag counts as not followed and becomes true, otherwise the flag
							// flips, so true becomes false with "取消关注成功". The customer is then
							// saved locally and loadData(1) refetches the list.
							CustomerRemoteService.getInstance().attention(
									customer,
									new AsyncCallBack<Response<String>>() {
										@Override
										public void onSuccess(
												Response<String> response) {
											super.onSuccess(response);
											UIUtil.dismissLoadingDialog();
											// The reply data must be a JSON object with an integer
											// status; Gson's get returns null for a missing key,
											// so getAsInt would then throw.
											JsonObject result = (JsonObject) new JsonParser()
													.parse(response.getData());
											int status = result.get("status")
													.getAsInt();
											if (status == 0) {
												if (customer.getAttention() == null) {
													UIUtil.toastCenter("关注成功");
												} else {
													if (customer
															.getAttention()) {
														UIUtil.toastCenter("取消关注成功");
													} else {
														UIUtil.toastCenter("关注成功");
													}
												}

												if (customer.getAttention() == null) {
													customer
															.setAttention(true);
												} else {
													customer
															.setAttention(!customer
																	.getAttention());
												}
												CustomerService.getInstance()
														.save(customer);
												loadData(1);
											} else {
												if (customer.getAttention() != null
														&& customer.getAttention()) {
													UIUtil.toastCenter("取消关注失败");
												} else {
													UIUtil.toastCenter("关注失败");
												}
											}
										}

										@Override
										public void onFailure(Throwable t,
												int errorNo, String strMsg) {
											super.onFailure(t, errorNo, strMsg);

										}
									});
						}
					});
			break;
		case 2:
			adapter = new CustomerDealListAdapter(getActivity(), items,
					currentSort);
			break;
		case 3:
			adapter = new CustomerLoseListAdapter(getActivity(), items,
					currentSort);
			break;
		case 4:
			adapter = new BookingCarListAdapter(getActivity(), items,
					currentSort);
			break;
		case 5:
			adapter = new CustomerRetainListAdapter(getActivity(), items,
					currentSort);
			break;

		default:
			adapter = new CustomerWillingListAdapter(getActivity(), items,
					currentSort);
			break;

		}
		listView.setAdapter(adapter);
	}

	/**
	 * Public entry that runs the same sync as the end of the first load, with callback type 3.
	 */
	public void syncData() {
		loadData(3);
	}

	/**
	 * Only stores the new sort and shows its label. The adapter picks it up on the next local
	 * reload, when currentSort is passed to refreshList or to a new adapter.
	 */
	public void reloadDataWithSort(String currentSort) {

		this.currentSort = currentSort;
		textViewSort.setText(this.currentSort);
	}

	/** 分组选择Adapter */
	class GroupAdapter extends BaseAdapter {
		private List<String> mGroups;

		GroupAdapter(List<String> groups) {
			mGroups = groups;
		}

		@Override
		public int getCount() {
			return mGroups.size();
		}

		@Override
		public Object getItem(int position) {
			return mGroups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Draws each sort label, coloured when it equals group. On type 1 an empty group is first
		 * set to "默认", so that label is highlighted before any pick. On other types, position 0 is
		 * highlighted while group is still empty. The row view and its holder are created once and
		 * reused through the view tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.customer_list_group_select_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.tvContentItem = (TextView) convertView
						.findViewById(R.id.text_view_dashboard_fragment_group_list_item);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvContentItem.setText(Html.fromHtml("<font color=\"#33b5e5\">"
					+ mGroups.get(position) + "</font>"));

			if (currentFragmentType == 1) {
				if ("".equals(group)) {
					group = "默认";
				}

			}

			if (position == 0 && "".equals(group)) {
				holder.tvContentItem.setText(Html
						.fromHtml("<font color=\"#33b5e5\">"
								+ mGroups.get(position) + "</font>"));
			} else if (listPopupWindowGroups.get(position).equals(group)) {
				holder.tvContentItem.setText(Html
						.fromHtml("<font color=\"#33b5e5\">"
								+ mGroups.get(position) + "</font>"));
			} else {
				holder.tvContentItem.setText(mGroups.get(position));
			}
			return convertView;
		}
	}

	static class ViewHolder {
		TextView tvContentItem;
	}

	/**
	 * Applies a sort chosen elsewhere through the static CustomerFragment.selectType. On type 1 a
	 * value of 2 resets the sort to "默认", and on type 4 a value of 1 resets it to "订车日期". Each of
	 * these branches clears the flag to -1, so the reset happens once. Type 5 resets to "按字母" on
	 * every resume whatever the flag holds.
	 */
	public void onResume() {
		super.onResume();

		XLog.e("~~~~~~~~~~ onResume (currentFragmentType=FRAGMENT_TYPE_DEAL):="
				+ (currentFragmentType == 2));

		if (currentFragmentType == 1
				&& CustomerFragment.selectType == 2) {
			group = "默认";
			currentSort = "默认";
			textViewSort.setText(currentSort);
			showDataAsyncTask(1).execute();
			CustomerFragment.selectType = -1;
			XLog.e("################ onResume case 1");
		} else if (currentFragmentType == 4
				&& CustomerFragment.selectType == 1) {
			group = "订车日期";
			currentSort = "订车日期";
			textViewSort.setText(currentSort);
			showDataAsyncTask(1).execute();
			CustomerFragment.selectType = -1;
			XLog.e("################ onResume case 2");
		} else if (currentFragmentType == 5) {
			group = "按字母";
			currentSort = "按字母";
			textViewSort.setText(currentSort);
			showDataAsyncTask(1).execute();
			CustomerFragment.selectType = -1;
			XLog.e("################ onResume case 3");
		}
		// Type 1 reloads the local list on every resume, so after the reset branch above it runs a
		// second reload.
		if (currentFragmentType == 1) {

			textViewSort.setText(currentSort);
			showDataAsyncTask(1).execute();
			XLog.e("################ onResume case 4");
		}

	}

	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Callback for one remote query. type is the loadData type and is used again only when the
	 * request fails.
	 */
	class LoadCallback extends AsyncCallBack<Response<String>> {
		private int type;

		public LoadCallback(int type) {
			this.type = type;
		}

		/**
		 * Parsing and storing run on a new background-priority thread. On success, items takes the
		 * list returned by CustomerService.sync for this type, then the refresh broadcast is sent
		 * and the page's server time is stored through syncTime. Any exception in that thread
		 * sends the same broadcast with the error extra, so the receiver still reloads the local
		 * list and shows a network toast.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(final Response<String> response) {
			super.onSuccess(response);
			XLog.d("customer list->" + response);
			try {
				new Thread(new Runnable() {

					@Override
					public void run() {
						Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
						try {
							Page<CustomerDTO> page = Constants.GSON_SDF
									.fromJson(response.getData(),
											new TypeToken<Page<CustomerDTO>>() {
											}.getType());

							if (currentFragmentType == 1) {
								for (Customer c : items) {
									if ("被分".equals(c.getName())
											|| "iphone4".equals(c.getName())) {
										XLog.d("#########~*********~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ 总麽了"
												+ c.getName()
												+ ",SaleEventId="
												+ c.getSaleEventId()
												+ ",ConsultantId="
												+ c.getConsultantId());
									}
								}
							}

							if (currentFragmentType == 2) {
								XLog.e("~~~~~~~LoadCallback 成交 page.size="
										+ page.getData().size());
								XLog.e("~~~~~~~LoadCallback 成交 response.getData()="
										+ response.getData());

							} else {
								XLog.e("~~~~~~~LoadCallback page.size="
										+ page.getData().size());
								XLog.e("~~~~~~~LoadCallback response.getData()="
										+ response.getData());
							}

							items = CustomerService.getInstance().sync(
									page.getData(), currentFragmentType);

							Intent intentRefresh = new Intent();
							intentRefresh
									.setAction(CUSTOMER_LIST_FRAGMENT_ACTION_UI_REFRESH
											+ currentFragmentType);
							App.getApp().sendBroadcast(intentRefresh);

							XLog.e("^^^^^^^^^^^^^^^^^^^^ LoadCallback onSuccess 发送页面刷新广播了***** items.size="
									+ items.size());

							syncTime(page.getTime().getTime());

						} catch (Exception e) {
						
							XLog.d("客户刷新同步失败" + e.getMessage());
							Intent intentRefresh = new Intent();
							intentRefresh.putExtra("key_state", "value_state_error");
							intentRefresh
									.setAction(CUSTOMER_LIST_FRAGMENT_ACTION_UI_REFRESH
											+ currentFragmentType);
							App.getApp().sendBroadcast(intentRefresh);
						}

					}
				}).start();
			} catch (Exception e) {
				// Only a failure to create or start the thread reaches this catch; errors inside
				// the thread are reported by its own broadcast.
				XLog.d("客户刷新同步失败" + e.getMessage());
				UIUtil.toastLong("请检查网络连接");
			}

		}

		/**
		 * Hides the loading view, shows the failure message and rereads the local store with the
		 * same type. For a type of 0, that reread's onFinally starts another sync, which reports
		 * back with type 3.
		 */
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);

			dismissLoadingView();
			UIUtil.toastLong(strMsg);

			showDataAsyncTask(type).execute();
			onRefreshComplete();
		}
	}

}
