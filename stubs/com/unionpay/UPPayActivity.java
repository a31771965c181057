// Billing stand-in for the UnionPay payment plugin's screen: answers at once with the
// pay_result that UPPayPlugin holds ("cancel" unless a test said otherwise), then resets it.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", UPPayPlugin.nextResult));
		UPPayPlugin.nextResult = "cancel";
		finish();
	}
}
