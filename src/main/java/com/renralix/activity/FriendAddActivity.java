/*
 * Adds a contact to the user's address book. initView reads the stored userId and fills in the
 * phone field when the "from" extra is "history". It also wires the header button to send userId,
 * phone, name and remarks as JSON under "addressBook" with the createAddressBook task.
 * onTaskComplete finishes the screen on status "0000", and otherwise shows the server's
 * statusInfo.
 */
package com.renralix.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renralix.R;
import com.renralix.base.BaseActivity;
import com.renralix.data.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.HashMap;

/**
 * Adds an acquaintance to the address book with the createAddressBook task. The "from" extra
 * must always be set.
 */
public class FriendAddActivity extends BaseActivity {
	private SharedPreferences settings;
	private EditText friend_name;
	private EditText friend_phone;
	private EditText friend_remark;

	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friend_layout);
		initView();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.title_bar_color);
	}

	private void initView() {

		// The "setting" preferences hold the signed-in userId sent with the request.
		settings = getSharedPreferences("setting", MODE_PRIVATE);
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText("添加熟车");
		friend_name = (EditText) findViewById(R.id.friend_name_et);
		friend_phone = (EditText) findViewById(R.id.friend_account_et);
		friend_remark = (EditText) findViewById(R.id.friend_remark_et);
		// Only "history" fills in the phone from the "phone" extra; any other value, such as
		// "list" from the contact list, leaves the field empty.
		if (getIntent().getExtras().getString("from").equals("history")) {
			friend_phone.setText(getIntent().getExtras().getString("phone"));
		}

		final Button done = (Button) findViewById(R.id.header_btn);
		done.setText("完成");
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the phone is required; an empty name or remark is sent as an empty string.
				if (friend_phone.length() > 0) {
					JSONObject friendObj = new JSONObject();
					friendObj.put("userId", settings.getString("userId", ""));
					friendObj.put("phone", friend_phone.getText().toString());
					friendObj.put("acquaintanceName", friend_name.getText()
							.toString());
					friendObj.put("remarks", friend_remark.getText().toString());
					HashMap<String, Object> regMap = new HashMap<String, Object>();
					regMap.put("addressBook", JSON.toJSONString(friendObj));
					try {
						doTaskAsync(Constants.task.createAddressBook,
								Constants.api.createAddressBook, regMap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					toast("司机帐号不能为空");
				}

			}
		});

	}

	@Override
	public void onTaskComplete(int task, String message) {
		super.onTaskComplete(task, message);
		switch (task) {
		case Constants.task.createAddressBook:
			try {
				JSONObject loginObj = JSON.parseObject(message.trim());
				if (loginObj.getString("statusCode").equals("0000")) {
					// Unlike the other screens here, no slide animation is set when leaving after
					// success.
					finish();
					toast("添加成功");

				} else {
					toast(loginObj.getString("statusInfo"));

				}

			} catch (Exception e) {
				e.printStackTrace();
				// A reply that is not JSON or lacks statusCode shows the format error and keeps
				// the form open for another try.
				toast(Constants.err.jsonFormat);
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
