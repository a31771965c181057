/*
 * Edits one of three profile values, picked by the "title" extra: the user's name, the truck plate
 * number, or the truck load. Plate and load are written straight to the "setting" preferences when
 * Done is tapped, and the screen then closes with a slide animation. A new name is first sent to
 * the server as a JSON string under "userInfo". Only when onTaskComplete sees statusCode "0000" is
 * the name stored locally and the screen closed. The prefill and the Done listener are chosen by
 * the same title tests, so any title other than name or plate is handled as the load.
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

public class ModifyInfoActivity extends BaseActivity {

	private TextView tv_modify;
	private EditText et_modify;
	private SharedPreferences settings;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_info_layout);
		initView();
		// 是否enable沉浸式状态栏
		// 在4.4及以上有效
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		// 创建SystemBarTintManager实例
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 设置状态栏是否enable
		tintManager.setStatusBarTintEnabled(true);
		// 设置状态栏的背景
		tintManager.setStatusBarTintResource(R.color.title_bar_color);
	}

	private void initView() {
		settings = getSharedPreferences("setting", MODE_PRIVATE);
		// getExtras() is null when the intent carries no extras, so the caller must always pass
		// "title" or this line throws.
		String titleStr = getIntent().getExtras().getString("title");
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText(titleStr);
		tv_modify = (TextView) findViewById(R.id.modify_tv);
		// Example: the title "载重" gives the label "载重(吨)", while other titles are shown unchanged.
		tv_modify.setText("载重".equals(titleStr) ? titleStr + "(吨)" : titleStr);
		et_modify = (EditText) findViewById(R.id.modify_et);
		if ("姓名".equals(titleStr)) {
			// A key that was never saved prefills an empty field.
			et_modify.setText(settings.getString("userName", ""));
		} else if ("车牌号码".equals(titleStr)) {
			et_modify.setText(settings.getString("truckLicense", ""));
		} else {
			// The stored load already ends in "吨" (see the load listener), and the label carries
			// the unit, so the field shows the number alone.
			et_modify.setText(settings.getString("truckLoad", "").replace("吨", ""));
		}
		Button done = (Button) findViewById(R.id.header_btn);
		done.setText("完成");
		done.setBackgroundColor(getResources().getColor(R.color.transparent));
		done.setTextColor(getResources().getColor(R.color.white));
		done.setTextSize(16.0f);
		// Each branch below attaches exactly one listener, so only the name path waits for the
		// server.
		if ("姓名".equals(titleStr)) {
			done.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					JSONObject json = new JSONObject();
					// An empty userId is sent if none was ever saved.
					json.put("userId", settings.getString("userId", ""));
					json.put("userName", et_modify.getText().toString());
					HashMap<String, Object> modify = new HashMap<String, Object>();
					modify.put("userInfo", JSON.toJSONString(json));
					try {
						// The task id must match the case in onTaskComplete, or the reply is
						// ignored.
						doTaskAsync(Constants.task.modifyUserName,
								Constants.api.modifyUserName, modify);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if ("车牌号码".equals(titleStr)) {
			done.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("truckLicense", et_modify.getText()
							.toString());
					// commit writes synchronously, so the value is stored before finish closes the
					// screen.
					editor.commit();
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
			});
		} else {
			done.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SharedPreferences.Editor editor = settings.edit();
					// Example: typing "10" stores "10吨", and an empty field stores "吨" alone.
					editor.putString("truckLoad", et_modify.getText()
							.toString() + "吨");
					editor.commit();
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
			});
		}
	}

	@SuppressLint("CommitPrefEdits")
	@Override
	public void onTaskComplete(int task_id, String response) {

		super.onTaskComplete(task_id, response);
		switch (task_id) {
		case Constants.task.modifyUserName:
			try {
				// A null response throws here and the catch reports it as a malformed message.
				JSONObject result = JSON.parseObject(response.trim());
				// fastjson returns null for a missing statusCode, so equals throws and the catch
				// shows the format error.
				if (result.getString("statusCode").equals("0000")) {
					SharedPreferences.Editor editor = settings.edit();
					// The field is read when the reply arrives, so text edited after tapping Done
					// is what gets stored.
					editor.putString("userName", et_modify.getText().toString());
					editor.commit();
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
					toast("修改成功");
				} else {
					// The screen stays open with the typed name, so the user can tap Done again.
					toast("失败");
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
		// Uses the same slide pair as the Done paths, so every way out of the screen looks alike.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
