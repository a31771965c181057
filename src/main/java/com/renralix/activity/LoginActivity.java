/*
 * Logs a user in with phone and password and stores the session in the shared "setting"
 * preferences. The login button serializes a User with actor 2 into the "userInfo" form field and
 * sends it through doTaskAsync. On statusCode "0000", onTaskComplete records isLogin, userId,
 * userPhone and userName, then closes the page. The forget link passes the typed phone on to
 * ForgetPasswordActivity.
 */
package com.renralix.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renralix.R;
import com.renralix.base.BaseActivity;
import com.renralix.bean.User;
import com.renralix.data.Constants;
import com.renralix.utils.AppUtil;

import java.util.HashMap;

/**
 * 
 * 功能:货主登录页面
 *
 */
public class LoginActivity extends BaseActivity {
	private EditText phone_et;
	private EditText password_et;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_page);
		tintStatusBar();
		((TextView) findViewById(R.id.header_title)).setText("登录");
		phone_et = (EditText) findViewById(R.id.ui_username_input);
		password_et = (EditText) findViewById(R.id.ui_password_input);
		findViewById(R.id.ui_login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts raw characters, so input made only of spaces passes this check.
				if (phone_et.length() == 0 || password_et.length() == 0) {
					toast("手机号和密码不能为空");
					return;
				}
				User user = new User();
				user.setUserPhone(phone_et.getText().toString());
				user.setUserPassword(password_et.getText().toString());
				// The actor is fixed at 2 for every login from this page.
				user.setActor(2);
				HashMap<String, Object> login = new HashMap<String, Object>();
				// fastjson builds the JSON from the User getters.
				login.put("userInfo", JSON.toJSONString(user));
				doTaskAsync(Constants.task.login, Constants.api.login, login);
			}
		});
		findViewById(R.id.ui_forget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bun = new Bundle();
				// Prefills the reset page with whatever phone was typed, possibly nothing.
				bun.putString("phone", phone_et.getText().toString());
				overlay(ForgetPasswordActivity.class, bun);
			}
		});
	}

	@Override
	public void onTaskComplete(int task, String message) {
		super.onTaskComplete(task, message);
		if (task == Constants.task.login) {
			JSONObject json = JSON.parseObject(message.trim());
			if (json.getString("statusCode").equals("0000")) {
				SharedPreferences.Editor editor = AppUtil.getSharedPreferences(this).edit();
				editor.putBoolean("isLogin", true);
				// Other pages look these keys up by name (ComplaintActivity reads userId), so
				// renaming one breaks them.
				editor.putString("userId", json.getString("userId"));
				editor.putString("userPhone", json.getString("userPhone"));
				editor.putString("userName", json.getString("userName"));
				// commit writes synchronously, so the values are stored before finish().
				editor.commit();
				toast("登录成功");
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else {
				toast(json.getString("statusInfo"));
			}
		}
	}

	@Override
	public void onNetworkError(int task) {
		super.onNetworkError(task);
		// Shown for any failed request.
		toast(Constants.err.network);
	}
}
