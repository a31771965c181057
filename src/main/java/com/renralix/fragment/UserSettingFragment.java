/*
 * Builds the user settings screen. onCreateView builds a fixed table of four action rows once, and
 * onResume refreshes the login header each time from SharedPreferences. When the user is logged
 * in, the header shows the stored phone number and an async account request is sent;
 * onTaskComplete then fills in the balance text. Each row's click handler chooses its action from
 * the row position captured when the row was built: share the app, run a manual update check, open
 * the advice screen, or open the help web view.
 */
package com.renralix.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renralix.R;
import com.renralix.activity.AdviceActivity;
import com.renralix.activity.LoginActivity;
import com.renralix.activity.UserInfoActivity;
import com.renralix.activity.WebViewActivity;
import com.renralix.base.BaseFragment;
import com.renralix.data.Constants;
import com.renralix.utils.AppUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;

public class UserSettingFragment extends BaseFragment {
	/**
	 * Root view inflated in onCreateView; showTable and initView find all child views through it,
	 * so initView in onResume relies on onCreateView having run first.
	 */
	private View homeView;
	private LinearLayout mainLayout;
	private RelativeLayout loginLayout;
	/**
	 * Balance text, hidden when logged out and made visible only after an account response with
	 * the expected status code.
	 */
	private TextView account_tv;
	private TableLayout tableLayout;

	public static final int LOGINREQUEST = 1;
	public static final int LOGINRESULT = 2;
	/**
	 * MSG_2 and IMG_2 are parallel arrays in which index i describes row i, and getTable reads
	 * img[i] for each label, so both must keep the same length and order; the order also fixes
	 * which click action each row gets.
	 */
	private static final String[] MSG_2 = new String[] { "分享给好友", "检查新版本", "发送建议", "帮助" };
	private static final int[] IMG_2 = new int[] { R.drawable.setting_share, R.drawable.setting_update, R.drawable.setting_mail, R.drawable.setting_help };
	/**
	 * Static, so shared by every instance; showTable resets it and getTable advances it once per
	 * row.
	 */
	private static int curPosition = 0;
	private SharedPreferences settings;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		homeView = inflater.inflate(R.layout.user_setting_layout, null);
		// Must be set before onResume, because initView reads the login flag, phone and userId
		// from it.
		settings = AppUtil.getSharedPreferences(getActivity());
		showTable();
		return homeView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Login state is re-read on every resume, so coming back from LoginActivity or
		// UserInfoActivity refreshes the header without rebuilding the table.
		initView();
	}

	private void showTable() {
		mainLayout = (LinearLayout) homeView.findViewById(R.id.ll_main);
		View line2 = new View(getActivity());
		line2.setBackgroundColor(getResources().getColor(R.color.divider_line_color));
		// Full-width divider one pixel tall, placed above the table.
		line2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		// Reset before getTable so positions start at 0 each time the view is created: the four
		// rows get 0, 1, 2 and 3.
		curPosition = 0;
		mainLayout.addView(line2);
		mainLayout.addView(getTable(MSG_2, IMG_2));
	}

	private void initView() {
		final TextView header_title = (TextView) homeView.findViewById(R.id.header_title);
		header_title.setText("用户设置");
		((TextView) homeView.findViewById(R.id.backBtn)).setText("首页");
		loginLayout = (RelativeLayout) homeView.findViewById(R.id.user_layout);
		account_tv = (TextView) homeView.findViewById(R.id.account);
		// 判断是否登录过
		final Boolean isLogin = settings.getBoolean("isLogin", false);
		TextView login = (TextView) homeView.findViewById(R.id.login);
		// 用额度信息
		if (isLogin) {
			String phone = settings.getString("userPhone", "");
			login.setText(phone);
			// 用户账户信息
			HashMap<String, Object> params = new HashMap<String, Object>();
			// The userId is serialized with JSON.toJSONString, so it is sent as a quoted JSON
			// string: a stored abc goes out as "abc", quotes included.
			params.put("userId", JSON.toJSONString(settings.getString("userId", "")));
			try {
				// The result comes back later through onTaskComplete under
				// Constants.task.getAccount; a failure to start the task is only logged.
				doTaskAsync(Constants.task.getAccount, Constants.api.getAccount, params);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		} else {
			account_tv.setVisibility(View.GONE);
			login.setText("请登录");
		}
		// The listener captures the isLogin value read on this resume, and the next resume
		// replaces it along with the flag.
		loginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (isLogin) {
					overlay(UserInfoActivity.class);
				} else {
					overlay(LoginActivity.class);
				}

			}
		});
	}

	/**
	 * Adds one TableRow per label and gives each row the current curPosition as its click position
	 * before incrementing it; the table is returned and also kept in tableLayout.
	 */
	public TableLayout getTable(String[] array, int[] img) {
		tableLayout = new TableLayout(getActivity());
		tableLayout.setStretchAllColumns(true);
		for (int i = 0; i < array.length; i++) {
			final TableRow tableRow = new TableRow(getActivity());
			final View view = getView(array[i], i, array.length, img[i], curPosition);
			tableRow.addView(view);
			tableLayout.addView(tableRow);
			curPosition++;
		}
		return tableLayout;
	}

	/**
	 * Returns a vertical container holding the inflated item view with a gray one-pixel divider
	 * under it.
	 */
	public View getView(String msg, int current_Id, int totle_Num, int img, final int current_position) {
		final LinearLayout linearLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams layoutParams1;
		layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.height = 1;
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		final View line = new View(getActivity());
		line.setLayoutParams(layoutParams1);
		line.setBackgroundColor(getResources().getColor(R.color.divider_gray));
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.user_setting_item, null);
		view.setBackgroundDrawable(new BitmapDrawable());
		view.setFocusable(true);
		view.setClickable(true);
		final ImageView imageView = (ImageView) view.findViewById(R.id.iv_list_item);
		imageView.setBackgroundDrawable(getActivity().getResources().getDrawable(img));
		final TextView textView = (TextView) view.findViewById(R.id.tv_list_item);
		textView.setText(msg);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// current_position is the value of curPosition frozen when this row was built, so
				// each row keeps its own action even though curPosition keeps changing.
				if (current_position == 0) {
					final String shareData = "我正在使用物流配货神器“" + getActivity().getResources().getString(R.string.app_name) + "”，赶快下载安装吧。找车就能赚钱！";
					final String url = "http://203.0.113.10:8080/station/apk/huozhu.apk";
					// Shares the app name as title, the promotional text and the package download
					// URL, with null as the last argument.
					AppUtil.showShare(getActivity(), getActivity().getString(R.string.app_name), shareData, url, null);
				} else if (1 == current_position) {
					// Turning off the automatic popup leaves the listener below to decide: a
					// dialog only when an update exists, otherwise a toast.
					UmengUpdateAgent.setUpdateAutoPopup(false);
					UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
						@Override
						public void onUpdateReturned(final int updateStatus, final UpdateResponse updateInfo) {
							switch (updateStatus) {
							case 0: // has update
								UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
								break;
							case 1: // has no update
								toast("当前是最新版本");
								break;
							case 2: // none wifi
								toast("没有wifi连接， 只在wifi下更新");
								break;
							case 3: // time out
								toast("连接超时");
								break;
							default:
								break;
							}
						}
					});
					// Starts the check; the listener must be registered first because the result
					// is delivered to it.
					UmengUpdateAgent.forceUpdate(getActivity());
				} else if (2 == current_position) {
					overlay(AdviceActivity.class);
				} else if (3 == current_position) {
					final Bundle bun = new Bundle();
					// Passes from=help in the bundle to WebViewActivity.
					bun.putString("from", "help");
					overlay(WebViewActivity.class, bun);
				} else if (4 == current_position) {
					// 用意图直接拨打电话
					final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:010000000000"));
					startActivity(intent);
				}
			}
		});
		// Replaces the background set earlier with the selector drawable.
		view.setBackgroundResource(R.drawable.list_center_selector);
		linearLayout.addView(view);
		// The divider is added after the item, so it sits beneath each row.
		linearLayout.addView(line);
		return linearLayout;
	}

	@Override
	public void onTaskComplete(final int taskId, final String message) {
		super.onTaskComplete(taskId, message);
		switch (taskId) {
		case Constants.task.getAccount:
			try {
				final JSONObject json = JSON.parseObject(message.trim());
				// The balance is shown only when statusCode is "0000". A null message or a missing
				// statusCode throws a NullPointerException, which the catch below logs, leaving
				// the text unchanged.
				if (json.getString("statusCode").equals("0000")) {
					final String account = json.getString("acctBal");
					// For example, an acctBal of 12.50 is shown as the balance prefix, then 12.50,
					// then the currency unit.
					account_tv.setText("余额：" + account + "元");
					account_tv.setVisibility(View.VISIBLE);
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
