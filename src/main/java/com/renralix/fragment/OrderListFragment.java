/*
 * Loads the logged-in user's orders for one tab, shows them in a list, and on tab "2" lets a long
 * press remove an order. onResume chooses the requests from the "tabId" argument, and
 * onTaskComplete parses each reply, tags every order with a status and rebuilds the list through
 * initView. workMessages is the list the replies build, and the removal reply edits it at the
 * stored delePosition. onCreateView must run before onResume, because it sets settings and tabId.
 */
package com.renralix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renralix.R;
import com.renralix.activity.ViewOrderActivity;
import com.renralix.adapter.OrderListAdapter;
import com.renralix.base.BaseFragment;
import com.renralix.bean.PublishMessage;
import com.renralix.data.Constants;
import com.renralix.utils.AppUtil;
import com.renralix.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderListFragment extends BaseFragment {

	private View homeView;
	private ListView orderList;
	private SharedPreferences settings;
	/**
	 * From the "tabId" argument: "1" runs the untreated-then-unfinished chain, "2" enables
	 * deletion, and any value other than "1" requests completed orders.
	 */
	private String tabId;
	private OrderListAdapter orderListAdapter;
	/**
	 * Kept from onAttach so onCreateView can read the shared preferences before getActivity is
	 * used elsewhere.
	 */
	private Activity activity;
	/**
	 * The untreated and completed replies each assign a new list here; the unfinished reply only
	 * appends to it.
	 */
	private ArrayList<PublishMessage> workMessages;
	/**
	 * Index of the row whose delete was confirmed, read back when the removal reply arrives.
	 */
	private int delePosition;
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		homeView = inflater.inflate(R.layout.order_list_layout, null);
		// Needs the arguments bundle that OrderTabFragment passes with each tab; without it
		// getArguments returns null and this line throws.
		tabId = getArguments().getString("tabId");
		settings = AppUtil.getSharedPreferences(activity);
		return homeView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// When not logged in no request is sent, so the list keeps whatever it showed last.
		if(settings.getBoolean("isLogin", false)){
			// Tab "1" starts a two-request chain: the untreated orders are fetched first, then
			// their handler asks for the unfinished ones.
			if(tabId.equals("1")){
				HashMap<String, Object> login = new HashMap<String, Object>();
				// The id is sent JSON-encoded, so a stored id abc goes out as the quoted string
				// "abc".
				login.put("userId", JSON.toJSONString(settings.getString("userId", "")));
				try {
					doTaskAsync(Constants.task.queryUntreatedPublishMessage,Constants.api.queryUntreatedPublishMessage, login);
				} catch (Exception e) {e.printStackTrace();}
			}else{
				HashMap<String, Object> login = new HashMap<String, Object>();
				login.put("userId", JSON.toJSONString(settings.getString("userId", "")));
				try {
					doTaskAsync(Constants.task.queryShipperCompletePublishMessage,Constants.api.queryShipperCompletePublishMessage, login);
				} catch (Exception e) {e.printStackTrace();}
			}
		}
	}
	
	private void initView(){
		orderList = (ListView) homeView.findViewById(R.id.order_list);
		// Captured so clicks and deletes in this view keep indexing the list it was built with,
		// even after a later reply assigns workMessages a new list.
		final ArrayList<PublishMessage> shown = workMessages;
		// A new adapter is made on every rebuild; the removal reply notifies the one set last.
		orderListAdapter = new OrderListAdapter(getActivity(), workMessages);
		orderList.setAdapter(orderListAdapter);
		orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Bundle bun = new Bundle();
				// Reads from the list the adapter shows, which a reload replaces only once it is
				// complete.
				bun.putSerializable("order", shown.get(position));
				bun.putString("from", tabId);
				overlay(ViewOrderActivity.class, bun);
			}
		});
		
		// Deletion by long press is wired only for tab "2".
		if(tabId.equals("2")){
			orderList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
					CustomDialog dialog = 
							new CustomDialog.Builder(getActivity())
								.setTitle("删除订单")
								.setMessage(Html.fromHtml("确定删除这个订单吗?"))
								.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(final DialogInterface dialog,final int which) {
											// The position is stored so the removal reply can
											// remove the same row; a second delete confirmed before
											// that reply arrives overwrites it.
											delePosition = position;
											JSONObject order = new JSONObject();
											// The request carries a JSON object with "actor" 2 and
											// the order's publishId, sent as one string parameter
											// named "publishMessage".
											order.put("actor", 2);
											order.put("publishId", shown.get(position).getPublishId());
											HashMap<String, Object> upParams = new HashMap<String, Object>();
											upParams.put("publishMessage", JSON.toJSONString(order));
											try {
												doTaskAsync(Constants.task.removeCompletePublishMessage,Constants.api.removeCompletePublishMessage, upParams);
											} catch (Exception e) {e.printStackTrace();}
											dialog.dismiss();
										}
									})
								.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											dialog.dismiss();
										}
									}).create();
					dialog.show();
					// Returning true consumes the long press, so the normal item click does not
					// also open the order.
					return true;
				}
			});
		}
	}
	
	
	@Override
	public void onTaskComplete(int taskId, String message) {
		super.onTaskComplete(taskId, message);
		switch (taskId) {
			// untreated orders; the unfinished ones are fetched next and appended
			case Constants.task.queryUntreatedPublishMessage:
				try {
					workMessages = new ArrayList<PublishMessage>();
					JSONObject json=JSON.parseObject(message.trim());
					// Only "0000" counts as success; a reply without statusCode makes equals
					// throw, and the outer catch swallows it.
					if(json.getString("statusCode").equals("0000")){
						JSONArray  array=json.getJSONArray("publishMessageArray");
						if(array!=null&&array.size()>0){
							for(int i=0; i<array.size(); i++){
								PublishMessage pb = array.getObject(i, PublishMessage.class);
								// Orders are tagged by the reply they came from: "new" here,
								// "doing" for unfinished and "done" for completed.
								pb.setStatus("new");
								workMessages.add(pb);
							}
						}
					}
					// Reached whether or not the status was "0000", so a failed untreated reply
					// still leads to the unfinished request, starting from an empty list.
					HashMap<String, Object> login = new HashMap<String, Object>();
					login.put("userId", JSON.toJSONString(settings.getString("userId", "")));
					try {
						doTaskAsync(Constants.task.queryShipperUnfinishedPublishMessage,Constants.api.queryShipperUnfinishedPublishMessage, login);
					} catch (Exception e) {e.printStackTrace();}
				} catch (Exception e){e.printStackTrace();}
				break;
			// unfinished orders
			case Constants.task.queryShipperUnfinishedPublishMessage:
				try {
					JSONObject json=JSON.parseObject(message.trim());
					if(json.getString("statusCode").equals("0000")){
						JSONArray  array=json.getJSONArray("publishMessageArray");
						if(array!=null&&array.size()>0){
							for(int i=0; i<array.size(); i++){
								PublishMessage pb = array.getObject(i, PublishMessage.class);
								pb.setStatus("doing");
								// Appends to the list that the untreated reply created; an
								// unfinished reply arriving without one would fail here and
								// be swallowed by the catch.
								workMessages.add(pb);
							}
						}
						// The view is built only after the second request, so a failed unfinished
						// reply leaves the previous list on screen.
						initView();
					}
				} catch (Exception e){e.printStackTrace();}
				break;
			// completed orders
			case Constants.task.queryShipperCompletePublishMessage:
				try {
					// The completed reply replaces the whole list rather than appending.
					workMessages = new ArrayList<PublishMessage>();
					JSONObject json=JSON.parseObject(message.trim());
					if(json.getString("statusCode").equals("0000")){
						JSONArray  array=json.getJSONArray("publishMessageArray");
						if(array!=null&&array.size()>0){
							for(int i=0; i<array.size(); i++){
								PublishMessage pb = array.getObject(i, PublishMessage.class);
								pb.setStatus("done");
								workMessages.add(pb);
							}
						}
						// A non-"0000" reply skips this, leaving workMessages empty while the view
						// still shows the list it was built with.
						initView();
					}
				} catch (Exception e){e.printStackTrace();}
				break;
			// order removal
			case Constants.task.removeCompletePublishMessage:
				JSONObject json=JSON.parseObject(message.trim());
				if(json.getString("statusCode").equals("0000")){
					toast("删除成功");
					// Removes the row stored when the delete was confirmed, then notifies the
					// adapter so the list redraws without it.
					workMessages.remove(delePosition);
					orderListAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onNetworkError(int taskId) {
		super.onNetworkError(taskId);
		// Every failed task, whichever request it was, shows the same network error text.
		toast(Constants.err.network);
	}
}
