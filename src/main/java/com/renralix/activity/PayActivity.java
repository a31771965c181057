/*
 * Supplies the hooks BasePayActivity calls: starting the UnionPay plugin with a transaction number
 * and mode, and showing the balance stored under "userAccount".
 */
package com.renralix.activity;

import android.app.Activity;
import android.os.Message;
import android.widget.TextView;

import com.renralix.base.BasePayActivity;
import com.renralix.utils.AppUtil;
import com.unionpay.UPPayPlugin;

/**
 * 
 * 功能:账户充值，经银联支付控件付款
 *
 */
public class PayActivity extends BasePayActivity {

	@Override
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		UPPayPlugin.startPay(activity, tn, mode);
	}

	@Override
	public void updateTextView(TextView textview) {
		// Shows an empty amount when "userAccount" was never stored.
		textview.setText("当前余额为："
				+ AppUtil.getSharedPreferences(this).getString("userAccount", "") + "元");
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returns false for every message.
		return false;
	}
}
