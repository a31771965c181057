/*
 * Files a complaint against the order passed in the "order" extra. onCreate shows the order's id
 * and route. On submit it builds a JSON object of publishId, reason and the stored userId, and
 * sends it as the "complaintInfo" form field through doTaskAsync. onTaskComplete closes the page
 * when the server answers statusCode "0000" and otherwise toasts statusInfo.
 */
package com.renralix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renralix.R;
import com.renralix.base.BaseActivity;
import com.renralix.bean.PublishMessage;
import com.renralix.data.Constants;
import com.renralix.utils.AppUtil;

import java.util.HashMap;

/**
 * 
 * 功能:投诉页面，extra "order" 为被投诉的订单
 *
 */
public class ComplaintActivity extends BaseActivity {
	private EditText reason_et;
	private PublishMessage order;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_page);
		tintStatusBar();
		((TextView) findViewById(R.id.header_title)).setText("投诉");
		// The caller must supply this extra; every later use dereferences order.
		order = (PublishMessage) getIntent().getSerializableExtra("order");
		((TextView) findViewById(R.id.com_num)).setText(order.getPublishId() + "  "
				+ order.getStart() + " → " + order.getDestination());
		reason_et = (EditText) findViewById(R.id.com_rea);
		findViewById(R.id.com_sub).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reason_et.getText().toString().trim().length() == 0) {
					toast("请输入投诉原因");
					return;
				}
				JSONObject complaint = new JSONObject();
				complaint.put("publishId", order.getPublishId());
				complaint.put("reason", reason_et.getText().toString().trim());
				// userId comes from the preferences that LoginActivity writes; an empty string is
				// sent when none is stored.
				complaint.put("userId", AppUtil.getSharedPreferences(ComplaintActivity.this)
						.getString("userId", ""));
				HashMap<String, Object> params = new HashMap<String, Object>();
				// The whole object travels as one JSON string in a single form field.
				params.put("complaintInfo", JSON.toJSONString(complaint));
				doTaskAsync(Constants.task.complaint, Constants.api.complaint, params);
			}
		});
	}

	@Override
	public void onTaskComplete(int task, String message) {
		super.onTaskComplete(task, message);
		// Other task ids only reach super.
		if (task == Constants.task.complaint) {
			JSONObject json = JSON.parseObject(message.trim());
			if (json.getString("statusCode").equals("0000")) {
				toast("投诉成功");
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else {
				toast(json.getString("statusInfo"));
			}
		}
	}

	@Override
	public void onNetworkError(int task) {
		super.onNetworkError(task);
		// Shown for any failed request.
		toast(Constants.err.network);
	}
}
