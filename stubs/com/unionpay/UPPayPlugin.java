// Billing stand-in for the UnionPay payment plugin (not served by any registry). It takes no
// money: startPay opens UPPayActivity for a result, which answers the unpaid "cancel".
// Only a test's own call to answerNextWith may make it answer another pay_result.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayPlugin {
	public static final int REQUEST_PAY = 10;
	static String nextResult = "cancel";

	public static void startPay(Activity activity, String tn, String mode) {
		Intent intent = new Intent(activity, UPPayActivity.class);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_PAY);
	}

	/** For tests only: the pay_result of the next payment ("success", "fail" or "cancel"). */
	public static void answerNextWith(String payResult) {
		nextResult = payResult;
	}
}
