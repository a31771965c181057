/*
 * Resets the password for the phone number handed in through the "phone" extra. A tap on the
 * submit button checks the two password fields. It then builds a User with that phone, the new
 * password and actor 2, and sends it as JSON under "userInfo" with the resetUserPassword task.
 * onTaskComplete closes the screen with a slide animation on status "0000", and otherwise shows
 * the server's statusInfo.
 */
package com.renralix.activity;

import android.annotation.SuppressLint;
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
import com.renralix.bean.User;
import com.renralix.data.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.HashMap;

/**
 * Sets a new password for the phone number passed in the "phone" extra, using the
 * resetUserPassword task.
 */
public class ForgetPasswordActivity extends BaseActivity {
	private Button btn_submit = null;
	private EditText edt_repwd;
	private EditText edt_pwd;
	private TextView title;
	private View parentView;

	/**
	 * Built anew on each valid submit; only its JSON form is sent.
	 */
	private User user;

	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.forget_password_page,
				null);
		setContentView(parentView);
		init();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.title_bar_color);
	}

	protected void init() {

		edt_repwd = (EditText) this.findViewById(R.id.ui_repassword_et);
		edt_pwd = (EditText) this.findViewById(R.id.ui_password_et);
		btn_submit = (Button) this.findViewById(R.id.register_btn);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The confirmation field must be filled in and, once the length passes, match the
				// password.
				if (edt_repwd.length() > 0 && edt_pwd.length() > 0) {
					// The password's length is checked first: 6 to 12 characters inclusive.
					if (edt_pwd.length() >= 6 && edt_pwd.length() <= 12) {
						// Reached only when the length is in range, so a 4-character password is
						// reported as too short even if the two entries differ.
						if (!edt_pwd.getText().toString().equals(edt_repwd.getText().toString())) {
							toast("两次输入的密码不一致");
							return;
						}
						user = new User();
						// The phone number comes only from the starting intent; no field on this
						// screen can change it.
						user.setUserPhone(getIntent().getExtras().getString(
								"phone"));
						user.setUserPassword(edt_pwd.getText().toString());
						// The actor is 2, the shipper, whose account this app signs in to.
						user.setActor(2);
						HashMap<String, Object> regMap = new HashMap<String, Object>();
						regMap.put("userInfo", JSON.toJSONString(user));
						try {
							// The catch covers only a failure to start the request; the server's
							// answer arrives later in onTaskComplete or onNetworkError.
							doTaskAsync(Constants.task.resetUserPassword,
									Constants.api.resetUserPassword, regMap);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						toast("密码长度应为6~12位");
					}
				} else {
					toast("不能为空");
				}
			}
		});
		title = (TextView) this.findViewById(R.id.header_title);
		title.setText("重置密码");
	}

	@Override
	public void onTaskComplete(int task, String message) {
		super.onTaskComplete(task, message);
		switch (task) {
		case Constants.task.resetUserPassword:
			try {
				JSONObject loginObj = JSON.parseObject(message.trim());
				// A reply without statusCode throws here, and the catch below reports it as a
				// malformed message.
				if (loginObj.getString("statusCode").equals("0000")) {

					toast("修改成功");
					// finish is followed by the same reverse slide used by onBackPressed, so
					// leaving after success looks like going back.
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
		// Nothing is retried; the fields keep their text so submit can be tapped again.
		toast(Constants.err.network);
	}

	@SuppressLint("NewApi")
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
