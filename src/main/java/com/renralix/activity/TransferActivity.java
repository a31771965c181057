/*
 * First step of a transfer: the user enters the other party's phone and picks one account type.
 * The screen then asks the server for that account's name and, on success, forwards to the
 * confirmation screen. The click handler builds a User, keeps it in the user field and starts the
 * lookup. onTaskComplete reads that same field to fill the bundle, so the reply can only be
 * handled after the button has started a request. Replies other than "0000" show the server's
 * statusInfo text.
 */
package com.renralix.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
 * 
 * 功能:转账页面
 *
 */
public class TransferActivity extends BaseActivity{
	private EditText otherAccount;
	private CheckBox driver_cb,stuffer_cb;
	/**
	 * Set on each valid click and read when the lookup reply arrives; a later click replaces it.
	 */
	private User user = null;
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_layout);
		initView();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 打开状态栏渲染模式
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.title_bar_color);
	}
	/**
	 * 初始化View
	 */
	private void initView(){
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText("转账");
		otherAccount = (EditText) findViewById(R.id.otherAccount_et);
		driver_cb = (CheckBox) findViewById(R.id.driver);
		stuffer_cb = (CheckBox) findViewById(R.id.stuffer);
		// The two boxes act as a radio pair: checking one unchecks the other. Unchecking fires the
		// other listener with isChecked false, which does nothing, so the pair never loops. Both
		// can still end up unchecked, and the click handler rejects that case.
		driver_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked && stuffer_cb.isChecked()){
					stuffer_cb.setChecked(false);
				}
			}
		});
		stuffer_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked && driver_cb.isChecked()){
					driver_cb.setChecked(false);
				}
			}
		});
		Button next = (Button) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in order: an empty account is reported first, then a missing type; a
				// request is sent only when both pass.
				if(otherAccount.length() <= 0){
					toast("请输入对方账户");
				}else if(!driver_cb.isChecked() && !stuffer_cb.isChecked()){
					toast("请选择账户类别");
				}else{
					HashMap<String, Object> map = new HashMap<String, Object>();
					user = new User();
					user.setUserPhone(otherAccount.getText().toString());
					// Type codes: stuffer is 2, driver is 1. The listeners keep at most one box
					// checked, so exactly one branch applies here.
					if(stuffer_cb.isChecked()){
						user.setActor(2);
					}else if(driver_cb.isChecked()){
						user.setActor(1);
					}
					// The whole User is sent as one JSON string under "userInfo".
					map.put("userInfo", JSON.toJSONString(user));
					try {
						doTaskAsync(Constants.task.getUserName,Constants.api.getUserName, map);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	@Override
	public void onTaskComplete(int taskId, String result) {
		super.onTaskComplete(taskId, result);
		JSONObject json;
		switch (taskId) {
		case Constants.task.getUserName:
			try {
				// A reply without "statusCode" makes equals throw on null; the catch below
				// reports it as a malformed message.
				json = JSON.parseObject(result.trim());
				if(json.getString("statusCode").equals("0000")){
					String userName = json.getString("userName");
					Bundle bun = new Bundle();
					bun.putInt("actor", user.getActor());
					bun.putString("userName", userName);
					// The phone is the one that was looked up, so an edit made while the request
					// is running does not carry through.
					bun.putString("userPhone", user.getUserPhone());
					// The bundle keys are the ones TransferNextActivity reads: "actor", "userName"
					// and "userPhone".
					forward(TransferNextActivity.class, bun);
				}else{
					toast(json.getString("statusInfo"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				toast(Constants.err.jsonFormat);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide-out animation in place of the default one as the screen closes.
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}
}
