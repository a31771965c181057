/*
 * Shows the signed-in user's phone and name from the "setting" preferences and links to the
 * password and name editing screens. Views are bound in init, which runs from onResume rather than
 * onCreate, so values changed on an editing screen appear on return. Logout writes isLogin as
 * false and closes the screen.
 */
package com.renralix.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renralix.R;
import com.renralix.base.BaseActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 
 * 功能:个人信息页面
 *
 */
public class UserInfoActivity extends BaseActivity{
	private TextView tv_userPhone;
	private TextView tv_userName;
	private TextView tv_modifyPas;
	private Button btn_logout = null;
	private TextView title;
	private View parentView;
	protected boolean showLoadBar=false;
	private SharedPreferences settings;
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent because the view becomes the whole content view.
		parentView =getLayoutInflater().inflate(R.layout.user_info_layout, null);
		setContentView(parentView);
		settings = getSharedPreferences("setting", MODE_PRIVATE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 打开状态栏渲染模式
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.title_bar_color);
	}
	@Override
	protected void onResume() {
		super.onResume();
		init();
	}
	protected void init(){
		tv_userPhone = (TextView) findViewById(R.id.phone_num);
		// Missing keys show as empty text.
		tv_userPhone.setText(settings.getString("userPhone", ""));
		tv_userName = (TextView) findViewById(R.id.name_str);
		tv_userName.setText(settings.getString("userName", ""));
		tv_modifyPas = (TextView) findViewById(R.id.password_tv);
		tv_modifyPas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				overlay(ModifyPasswordActivity.class);
			}
		});
		tv_userName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bun = new Bundle();
				bun.putString("title", "姓名");
				// Only a "title" extra holding the field label is passed to the edit screen.
				overlay(ModifyInfoActivity.class, bun);
			}
		});
		btn_logout = (Button) findViewById(R.id.logout);
		btn_logout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor settingEditor = settings.edit();
				settingEditor.putBoolean("isLogin", false);
				// commit writes synchronously, so the flag is stored before the screen finishes.
				settingEditor.commit();
				finish();
				// Must come right after finish for the slide animation to replace the default one.
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			}
		});
		title=(TextView) findViewById(R.id.header_title);
		title.setText("个人信息");
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}
}
