/*
 * Shows one contact passed as a serialized User in the "friend" extra, with buttons to call it and
 * to delete it. The header button sends the stored userId and the contact's phone as JSON under
 * "addressBook" with the removeAddressBook task, so the phone number is what picks the entry to
 * remove. onTaskComplete closes the screen with a slide animation on status "0000".
 */
package com.renralix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renralix.R;
import com.renralix.base.BaseActivity;
import com.renralix.bean.User;
import com.renralix.data.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.HashMap;

public class FriendInfoActivity extends BaseActivity {
	private SharedPreferences settings;

	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_info_layout);
		settings = getSharedPreferences("setting", MODE_PRIVATE);
		initView();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.title_bar_color);
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText("熟车详情");
		// Declared final so both click listeners below can capture it; only its name, remark and
		// phone are read.
		final User user = (User) getIntent().getExtras().getSerializable(
				"friend");
		TextView name_tv = (TextView) findViewById(R.id.friend_name);
		name_tv.setText(user.getUserName());
		TextView remark_tv = (TextView) findViewById(R.id.friend_remark);
		remark_tv.setText(user.getRemark());
		TextView phone_tv = (TextView) findViewById(R.id.friend_phone);
		phone_tv.setText(user.getUserPhone());
		Button call_btn = (Button) findViewById(R.id.call);
		call_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// Android allows only with the call-phone permission granted.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ user.getUserPhone()));
				startActivity(intent);
			}
		});
		Button done = (Button) findViewById(R.id.header_btn);
		done.setText("删除");
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the userId and phone are sent; the name and remark shown above play no part
				// in the removal.
				JSONObject userObj = new JSONObject();
				userObj.put("userId", settings.getString("userId", ""));
				userObj.put("phone", user.getUserPhone());
				HashMap<String, Object> regMap = new HashMap<String, Object>();
				regMap.put("addressBook", JSON.toJSONString(userObj));
				try {
					doTaskAsync(Constants.task.removeAddressBook,
							Constants.api.removeAddressBook, regMap);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void onTaskComplete(int task, String message) {
		super.onTaskComplete(task, message);
		switch (task) {
		case Constants.task.removeAddressBook:
			try {
				JSONObject loginObj = JSON.parseObject(message.trim());
				// Any status other than success leaves the screen open with the server's message.
				if (loginObj.getString("statusCode").equals("0000")) {
					toast("删除成功");
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				} else {
					toast(loginObj.getString("statusInfo"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				toast(Constants.err.jsonFormat);
			}
			break;
		}

	}

	@Override
	public void onNetworkError(int task) {
		super.onNetworkError(task);
		// The contact is kept and the screen stays open, so delete can be pressed again.
		toast(Constants.err.network);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
