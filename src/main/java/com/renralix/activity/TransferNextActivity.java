/*
 * Confirmation step of a transfer: shows the payee's masked name and phone from the intent extras,
 * takes an amount and posts the transfer to the server. The request combines the payee's actor and
 * phone from the extras with the typed amount and the current user's id from shared preferences. A
 * "0000" reply closes the screen with a success toast. Any other code shows the server's
 * statusInfo, and an unparsable reply shows the JSON format error.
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
import com.renralix.utils.AppUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.HashMap;

/**
 * 
 * 功能:转账确认页面
 *
 */
public class TransferNextActivity extends BaseActivity{
	private TextView name_tv,phone_tv;
	private EditText moneyNum_et;
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_next_layout);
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
		name_tv = (TextView) findViewById(R.id.other_user_name);
		String name = getIntent().getExtras().getString("userName");
		// Replaces the first character with an asterisk: a two-character name such as "AB" shows
		// as "*B", and a one-character name shows as "*". The name must be non-null and non-empty,
		// or substring throws.
		name_tv.setText("*" + name.substring(1));
		phone_tv = (TextView) findViewById(R.id.other_user_phone);
		phone_tv.setText(getIntent().getExtras().getString("userPhone"));
		moneyNum_et = (EditText) findViewById(R.id.money_num_et);
		Button next = (Button) findViewById(R.id.suer_trans);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The only check is that the field is not empty; the text is sent exactly as
				// typed, as txnAmt.
				if(moneyNum_et.length() > 0){
					SharedPreferences settings = AppUtil.getSharedPreferences(getBaseContext());
					JSONObject json = new JSONObject();
					json.put("actor", getIntent().getExtras().getInt("actor"));
					json.put("userPhone", getIntent().getExtras().getString("userPhone"));
					json.put("txnAmt", moneyNum_et.getText().toString());
					// An empty string is sent when no userId is stored.
					json.put("userId", settings.getString("userId", ""));
					HashMap<String, Object> map = new HashMap<String, Object>();
					// The fields are sent as one JSON string under the "transferAccountInfo" key.
					map.put("transferAccountInfo", JSON.toJSONString(json));
					try {
						doTaskAsync(Constants.task.transfer,Constants.api.transfer, map);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					toast("请输入转账金额");
				}
			}
		});
	}
	@Override
	public void onTaskComplete(int taskId, String result) {
		super.onTaskComplete(taskId, result);
		JSONObject json;
		switch (taskId) {
		case Constants.task.transfer:
			try {
				json = JSON.parseObject(result.trim());
				if(json.getString("statusCode").equals("0000")){
					finish();
					// Called right after finish so the slide animation replaces the default close
					// animation.
					overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
					toast("转账成功");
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
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}
}
