/*
 * Shows the signed-in user's orders page by page in a pull-to-refresh list. onCreate sends the
 * first queryDealInfo request for page 1. After that, each pull starts a GetDataTask, whose
 * onPostExecute resets or advances pageNumber by pullState and sends the next request.
 * onTaskComplete appends the returned OrderInfo rows to dealList and rebuilds the adapter, and it
 * and onNetworkError undo a page advance that brought nothing. pullState is shared by the task and
 * both reply handlers, so it describes the latest pull when a reply arrives.
 */
package com.renralix.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renralix.R;
import com.renralix.adapter.DealListAdapter;
import com.renralix.base.BaseActivity;
import com.renralix.bean.OrderInfo;
import com.renralix.data.Constants;
import com.renralix.widget.PullToRefreshBase;
import com.renralix.widget.PullToRefreshListView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Paged list of the user's orders. Refreshes go through a pull-to-refresh list, and every page is
 * loaded by the queryDealInfo task.
 */
public class DealListActivity extends BaseActivity {

	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private DealListAdapter mAdapter;
	/**
	 * Page last requested, starting at 1; only GetDataTask.onPostExecute and the two reply
	 * handlers change it.
	 */
	private int pageNumber = 1;
	private int pageSize = 20;
	/**
	 * Its default of 1 makes the reply to the request from onCreate be handled as a pull-down.
	 */
	private int pullState = 1; // 1为下拉，2为上拉
	private SharedPreferences settings;
	/**
	 * Rows shown so far; a pull-down replaces it with an empty list before its request, and each
	 * successful reply appends to it.
	 */
	private ArrayList<OrderInfo> dealList = new ArrayList<OrderInfo>();

	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// The pull direction is copied into pullState as soon as the task is built, before it
			// runs.
			new GetDataTask(mPullRefreshListView.getRefreshType()).execute();
		}
	};

	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_list_layout);
		settings = getSharedPreferences("setting", MODE_PRIVATE);
		initView();
		JSONObject loginObj = new JSONObject();
		loginObj.put("userId", settings.getString("userId", ""));
		loginObj.put("pageSize", pageSize);
		// The first request asks for page 1 without any task; with pullState still 1 its reply is
		// rendered like a pull-down.
		loginObj.put("pageNum", 1);
		HashMap<String, Object> regMap = new HashMap<String, Object>();
		regMap.put("orderInfo", JSON.toJSONString(loginObj));
		doTaskAsync(Constants.task.queryDealInfo,
				Constants.api.queryDealInfo, regMap);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.title_bar_color);
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText("账户明细");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private String[] mStrings = { "" };

	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullrefresh);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mListView = mPullRefreshListView.getRefreshableView();
	}

	private void initListView(Boolean isRefresh) {
		// A new adapter is made on each call and handed the whole dealList, so every reply
		// rebuilds the list view rather than updating it.
		mAdapter = new DealListAdapter(this);
		mAdapter.setList(dealList, isRefresh);
		mListView.setAdapter(mAdapter);
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		public GetDataTask(int pullType) {
			// Writes the outer pullState, which onTaskComplete and onNetworkError read later to
			// tell a pull-down from a pull-up.
			pullState = pullType;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Waits one second off the UI thread; the returned array carries no data and only
				// leads to onPostExecute, which sends the real request.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return mStrings;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (pullState == 1) {//下拉
				try {
					// Emptying the rows before the request means the reply's page 1 rows are the
					// only ones shown afterwards.
					dealList = new ArrayList<OrderInfo>();
					pageNumber = 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (pullState == 2) {//上拉
				try {
					// A pull-up asks for the next page. With pageSize 20, the third pull-up that
					// brings rows requests page 4, which is rows 61 to 80.
					pageNumber++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The request body is built the same way as in onCreate, but with the current
			// pageNumber.
			JSONObject loginObj = new JSONObject();
			loginObj.put("userId", settings.getString("userId", ""));
			loginObj.put("pageSize", pageSize);
			loginObj.put("pageNum", pageNumber);
			HashMap<String, Object> regMap = new HashMap<String, Object>();
			regMap.put("orderInfo", JSON.toJSONString(loginObj));
			doTaskAsync(Constants.task.queryDealInfo,
					Constants.api.queryDealInfo, regMap);
			super.onPostExecute(result);

		}
	}

	@Override
	public void onTaskComplete(int task, String message) {
		super.onTaskComplete(task, message);
		switch (task) {
		case Constants.task.queryDealInfo:
			// Row count before this reply, so a pull-up that added nothing can be detected below.
			int held = dealList.size();
			try {
				JSONObject object = JSON.parseObject(message.trim());
				// A reply without statusCode throws here and lands in the catch, which shows the
				// format error.
				if (object.getString("statusCode").equals("0000")) {
					JSONArray orderInfoList=object.getJSONArray("list");
					if (orderInfoList != null
							&& orderInfoList.size() > 0) {
						for (int i = 0; i < orderInfoList.size(); i++) {
							OrderInfo orderInfo = orderInfoList.getObject(i,
									OrderInfo.class);
							dealList.add(orderInfo);
						}
						if (pullState == 1) {
							initListView(true);
						} else if (pullState == 2) {
							initListView(false);
						}
					} else if (pullState == 1) {
						// An empty pull-down still replaces the rows shown.
						initListView(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				toast(Constants.err.jsonFormat);
			}
			// Stops the refresh spinner on any reply, even a non-0000 status, an empty list or
			// one that can't be read.
			mPullRefreshListView.onRefreshComplete();
			// A pull-up that brought no rows is asked for again by the next one.
			if (pullState == 2 && dealList.size() == held) {
				// Undoes the advance made in onPostExecute: at page 3 a pull-up asks for page 4,
				// gets no rows, and returns to 3, so the next pull-up asks for 4 again.
				pageNumber--;
			}
			break;
		}
	}

	@Override
	public void onNetworkError(int task) {
		super.onNetworkError(task);
		if (pullState == 2) {
			// A failed pull-up gives back its page the same way; after a failed pull-down
			// pageNumber stays at 1.
			pageNumber--;
		}
		mPullRefreshListView.onRefreshComplete();
		toast(Constants.err.network);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}
