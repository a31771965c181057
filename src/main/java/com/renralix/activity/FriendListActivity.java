/*
 * Shows the user's contacts. onResume sends the stored userId with the fetchAddressBook task each
 * time the screen comes forward, so returning from another screen reloads the list. onTaskComplete
 * rebuilds userList from "acquaintanceArray", and initView binds a new adapter whose row taps open
 * FriendInfoActivity. The add button starts FriendAddActivity for a result, and onActivityResult
 * can append a returned contact without waiting for a fetch.
 */
package com.renralix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renralix.R;
import com.renralix.adapter.FriendListAdapter;
import com.renralix.base.BaseActivity;
import com.renralix.bean.User;
import com.renralix.data.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the user's acquaintances. The list is fetched again on every resume with the
 * fetchAddressBook task.
 */
public class FriendListActivity extends BaseActivity {
	private ListView friendList;
	private FriendListAdapter friendListAdapter;
	/**
	 * Null until the first fetch reply or added contact; each fetch reply replaces it with a new
	 * list, which is why initView builds a new adapter over it.
	 */
	private ArrayList<User> userList;

	/**
	 * Request code for FriendAddActivity; its result is used only when the result code equals
	 * ADDFRIENDRESULT.
	 */
	public static final int ADDFRIENDREQUEST = 2001;
	public static final int ADDFRIENDRESULT = 2002;
	private SharedPreferences settings;

	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_list_layout);
		settings = getSharedPreferences("setting", MODE_PRIVATE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.title_bar_color);
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText("我的熟车");
		Button add = (Button) findViewById(R.id.header_btn);
		add.setText("添加");
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(FriendListActivity.this,
						FriendAddActivity.class);
				// "list" tells FriendAddActivity not to fill in the phone field.
				intent.putExtra("from", "list");
				startActivityForResult(intent, ADDFRIENDREQUEST);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		HashMap<String, Object> regMap = new HashMap<String, Object>();
		regMap.put("userId",
				JSON.toJSONString(settings.getString("userId", "")));
		try {
			doTaskAsync(Constants.task.fetchAddressBook,
					Constants.api.fetchAddressBook, regMap);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		friendList = (ListView) findViewById(R.id.friend_list);
		// initView runs on every fetch reply, so the adapter and item listener are replaced each
		// time rather than updated.
		friendListAdapter = new FriendListAdapter(FriendListActivity.this,
				userList);
		friendList.setAdapter(friendListAdapter);
		friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bun = new Bundle();
				// The tapped row's User is passed under "friend", the key FriendInfoActivity
				// reads.
				bun.putSerializable("friend", userList.get(position));
				overlay(FriendInfoActivity.class, bun);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ADDFRIENDREQUEST:
			// friendListAdapter is still null if no fetch has finished yet; the list is then
			// built here.
			if (resultCode == ADDFRIENDRESULT) {
				User friendInfo = (User) data.getExtras().getSerializable(
						"friend_info");
				if (userList == null) {
					userList = new ArrayList<User>();
				}
				userList.add(friendInfo);
				if (friendListAdapter == null) {
					initView();
				} else {
					friendListAdapter.notifyDataSetChanged();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onTaskComplete(int task, String message) {
		super.onTaskComplete(task, message);
		switch (task) {
		case Constants.task.fetchAddressBook:
			try {
				JSONObject loginObj = JSON.parseObject(message.trim());
				// Both "0000" and "4500" rebuild the list, which is shown empty when the array is
				// missing or empty; any other status leaves the previous list on screen.
				if (loginObj.getString("statusCode").equals("0000") || loginObj.getString("statusCode").equals("4500")) {
					userList = new ArrayList<User>();
					JSONArray userArray = loginObj.getJSONArray("acquaintanceArray");
					if(userArray!=null && userArray.size()>0){
						for (int i = 0; i < userArray.size(); i++) {
							JSONObject userObj = userArray.getJSONObject(i);
							// Null entries are skipped, so the list can be shorter than the array.
							if(userObj!=null){
								User user = new User();
								user.setUserName(userObj.getString("acquaintanceName"));
								user.setUserPhone(userObj.getString("phone"));
								user.setRemark(userObj.getString("remarks"));
								userList.add(user);
							}
						}
					}
					initView();
				}

			} catch (Exception e) {
				// A reply that can't be read is only logged here; no message is shown and the
				// previous list stays.
				e.printStackTrace();
			}
			break;

		}

	}

	@Override
	public void onNetworkError(int task) {
		super.onNetworkError(task);
		toast(Constants.err.network);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
