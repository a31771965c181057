/*
 * Runs an account top-up screen. On create it queries the balance for the stored user id, and the
 * button validates the entered amount and asks the server to create an order. When the order reply
 * carries a transaction number, the subclass's doStartUnionPayPlugin launches the payment plugin,
 * whose result comes back through onActivityResult and is reported to the server. Server replies
 * arrive as JSON in onTaskComplete, switched on task id 1012 (create order), 1013 (result notice)
 * or 1015 (balance). The tn and orderId fields link the order reply to the later notice, and
 * settings must be loaded in onCreate before any click.
 */
package com.renralix.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renralix.R;
import com.renralix.bean.OrderInfo;
import com.renralix.utils.AppUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * 账户充值,作为基类
 *
 */
public abstract class BasePayActivity extends BaseActivity implements
		Handler.Callback {

	/* 插件未安装 */
	public static final int PLUGIN_NOT_INSTALLED = -1;

	/* 插件安装已经是最新版本 */
	public static final int PLUGIN_VALID = 0;

	/* 插件已安装，需要升级 */
	public static final int PLUGIN_NEED_UPGRADE = 2;

	/**
	 * Created only when a valid amount is submitted; the 1012 request is only sent right after the
	 * dialog is shown, while the other paths check for null before dismissing it.
	 */
	private ProgressDialog mLoadingDialog = null;

	private EditText money_et;
	private TextView money_tv;

	/**
	 * Set from the create-order reply and read back in onActivityResult, so they hold the most
	 * recent order when the payment result is reported.
	 */
	private String tn;
	private String orderId;

	private final String mMode = "00"; // 银联支付环境

	public abstract void doStartUnionPayPlugin(Activity activity, String tn,
			String mode);

	private SharedPreferences settings;

	private final View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			try {
				// The length check rejects an empty field before parsing. Amounts up to and
				// including 2000 pass, so 2000 is accepted and 2001 is refused.
				if (money_et.length() <= 0) {
					toast("请输入金额");
				} else {
					if (Integer.parseInt(money_et.getText().toString()) > 2000) {
						toast("每次充值最多为2000元");
					} else {
						mLoadingDialog = ProgressDialog.show(
								BasePayActivity.this, "", "正在努力加载中，请稍候...",
								true);
						HashMap<String, Object> orderMap = new HashMap<String, Object>();
						OrderInfo order = new OrderInfo();
						// The user id comes from preferences with an empty-string default, and the
						// whole order is serialised to JSON under the orderInfo key.
						order.setUserId(settings.getString("userId", ""));
						order.setTxnAmt(money_et.getText().toString());
						order.setCustomerIp(getLocalIpAddress(BasePayActivity.this));
						orderMap.put("orderInfo",
								JSON.toJSONString((order)));
						// 创建订单
						doTaskAsync(1012,
								"orderInfo.htm?method=createOrderInfo",
								orderMap);
					}
				}
			} catch (NumberFormatException e) {
				// The field takes digits only, so an amount that int can't hold is over the limit.
				toast("每次充值最多为2000元");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@SuppressWarnings("unused")
	@Override
	public void onTaskComplete(int taskId, String message) {
		super.onTaskComplete(taskId, message);
		JSONObject json = JSON.parseObject(message.trim());
		switch (taskId) {
		case 1012: // 创建订单
			try {
				if (json.getString("statusCode").equals("0000")) {

					tn = json.getString("tn");
					orderId = json.getString("orderId");
					// A success status without a tn shows the retry toast instead of launching the
					// plugin; the dialog is dismissed either way.
					if (tn != null) {
						doStartUnionPayPlugin(this, tn, mMode);
					} else {
						toast("网络连接失败,请重试!");
					}
					if (mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				} else {
					toast(json.getString("statusInfo"));
					if (mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1013: // 支付结果通知
			if (json.getString("statusCode").equals("0000")) {
				// On success, the new balance from the ecAcct object is stored under userAccount
				// in preferences and then read back for the balance label.
				JSONObject account = json.getJSONObject("ecAcct");
				SharedPreferences.Editor userEditor = settings.edit();
				userEditor.putString("userAccount",
						account.getString("acctBal"));
				userEditor.commit();
				toast("充值成功");
				money_tv.setText("当前余额为："
						+ settings.getString("userAccount", "") + "元");
			}
			break;
		case 1015: // 查询余额
			try {
				if (json.getString("statusCode").equals("0000")) {
					String account = json.getString("acctBal");
					money_tv.setText("当前余额为：" + account + "元");
				} else {
					toast("网络连接失败,请重试!");
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onNetworkError(int taskId) {
		super.onNetworkError(taskId);
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		toast("网络超时");
	}

	/**
	 * Reads the int lowest byte first; for example, 0x0100A8C0 gives 192, then 168, 0 and 1,
	 * producing 192.168.0.1.
	 */
	public static String int2ip(int ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

	/**
	 * Prefers the mobile connection: when it is connected, the method returns the first IPv4
	 * address on any interface that is neither loopback nor link-local. Otherwise, if Wi-Fi is
	 * connected, it converts the Wi-Fi address with int2ip. It returns null when neither yields an
	 * address, and returns an error text in place of an address if the Wi-Fi lookup throws.
	 */
	public String getLocalIpAddress(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		// 手机网络连接状态
		if (mobile == NetworkInfo.State.CONNECTED) {
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							if (!inetAddress.isLinkLocalAddress()) {
								if (inetAddress instanceof Inet4Address) {
									return inetAddress.getHostAddress()
											.toString();
								}
							}
						}
					}
				}
			} catch (SocketException ex) {
				ex.printStackTrace();
			}
		} else {
			// wifi的时候，取不到手机的ip,获取wifi的ip
			try {
				NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.getState();
				if (wifi == NetworkInfo.State.CONNECTED) {
					WifiManager wifiManager = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					int i = wifiInfo.getIpAddress();
					String ip = int2ip(i);
					return ip;

				}
			} catch (Exception ex) {
				return " 获取IP出错\n" + ex.getMessage();
			}
		}
		return null;
	}

	int startpay(Activity act, String tn, int serverIdentifier) {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_activity);

		// Translucent status is only applied on KitKat and later; the tint manager then colours
		// the status bar area.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);

		tintManager.setStatusBarTintResource(R.color.title_bar_color);

		settings = AppUtil.getSharedPreferences(getBaseContext());

		Button btn0 = (Button) findViewById(R.id.btn0);
		btn0.setTag(0);
		btn0.setOnClickListener(mClickListener);

		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText("账户充值");

		money_tv = (TextView) findViewById(R.id.balance);
		HashMap<String, Object> params = new HashMap<String, Object>();

		// The user id is itself JSON-encoded, so the server receives it as a quoted string.
		params.put("userId", JSON.toJSONString(settings.getString("userId", "")));
		try {
			// 查询余额
			doTaskAsync(1015, "ecAcct.htm?method=fetchEcAcctModel",params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		money_et = (EditText) findViewById(R.id.money_et);// 充值金额

	}

	/**
	 * 商户接入支付控件，通过onActivityResult来获取支付控件返回的交易结果 成功:success 失败:fail 取消:cancel
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that come back without an Intent are ignored, so no notice is sent for them.
		if (data == null) {
			return;
		}
		
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String payResult = data.getExtras().getString("pay_result");
		// Only fail shows a toast. Whatever the plugin returned, including success and cancel, is
		// forwarded unchanged as orderStatus in the 1013 notice.
		if (payResult.equalsIgnoreCase("success")) {

		} else if (payResult.equalsIgnoreCase("fail")) {
			toast("充值失败");
		} else if (payResult.equalsIgnoreCase("cancel")) {
		}
		HashMap<String, Object> orderMap = new HashMap<String, Object>();
		HashMap<String, String> result = new HashMap<String, String>();

		// The notice reuses tn and orderId from the last create-order reply together with the
		// stored user id, serialised to JSON under paymentResultNotify.
		result.put("tn", tn);
		result.put("orderId", orderId);
		result.put("userId", settings.getString("userId", ""));
		result.put("orderStatus", payResult);
		orderMap.put("paymentResultNotify", JSON.toJSONString(result));
		// 通知支付结果
		doTaskAsync(1013,
				"asyncAckOrderInfo.htm?method=appAsyncAckOrder",
				orderMap);
	}
	
	public abstract void updateTextView(TextView textview);
}
