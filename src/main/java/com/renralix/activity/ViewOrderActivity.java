/*
 * Shows one order, passed in as the serialized "order" extra, and offers actions chosen by the
 * "from" extra. initView reads the order and fills the detail fields; onCreate then picks the
 * buttons. From "1" with status "new" hides the phone row and shows cancel; from "1" with any
 * other status shows complaint; any other value shows complaint, add and delete. Cancel and delete
 * post requests through doTaskAsync, and onTaskComplete closes the screen when the reply reports
 * success. The lifecycle overrides only log.
 */
package com.renralix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renralix.R;
import com.renralix.base.BaseActivity;
import com.renralix.bean.PublishMessage;
import com.renralix.data.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * 
 * 功能:订单详情页面
 *
 */
public class ViewOrderActivity extends BaseActivity{

	private PublishMessage pubMessage;
	private Button btn_dial;
	private Button btn_delete;
	private LinearLayout phone;
	private TextView phoneNumber;
	private Button btn_complaint;
	/**
	 * Records which screen opened this one; it must be non-null because it is compared with
	 * equals.
	 */
	private String from;
	private static final String tag="tag";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_order_layout);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 打开状态栏渲染模式
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.title_bar_color);
		from = getIntent().getStringExtra("from");
		// Must run before the branches below, which read pubMessage and the phone row that
		// initView sets.
		initView();
		btn_complaint = (Button) findViewById(R.id.complain);
		btn_complaint.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Bundle bun = new Bundle();
				// Passes the whole order object on, so the complaint screen receives every field
				// of the order.
				bun.putSerializable("order", pubMessage);
				overlay(ComplaintActivity.class,bun);
			}
		});
		Button add = (Button) findViewById(R.id.add);
		if(from.equals("1")){// 从叫车跳过来的
			// Only a new order opened from the call screen can be cancelled, and its phone row is
			// hidden.
			if(pubMessage.getStatus().equals("new")){
				phone.setVisibility(View.GONE);
				final Button cancel_btn = (Button) findViewById(R.id.cancelMessage);
				cancel_btn.setVisibility(View.VISIBLE);
				cancel_btn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						HashMap<String, Object> upParams = new HashMap<String, Object>();
					    // Cancel sends actor and the JSON-encoded publishId as two separate
					    // parameters, while delete wraps both in one JSON object under
					    // "publishMessage".
					    upParams.put("actor", 2);
					    upParams.put("publishId",JSON.toJSONString(pubMessage.getPublishId()));
					    try {
							doTaskAsync(Constants.task.cancelPublishMessage, Constants.api.cancelPublishMessage,upParams);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}else{
				btn_complaint.setVisibility(View.VISIBLE);
			}
		}else{
			btn_complaint.setVisibility(View.VISIBLE);
			add.setVisibility(View.VISIBLE);
			add.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Bundle bun = new Bundle();
					bun.putString("from", "history");
					// The placeholder field holds the same number that the dial button calls.
					bun.putString("phone", pubMessage.getPlaceholder());
					overlay(FriendAddActivity.class,bun);
				}
			});
			btn_delete = (Button) findViewById(R.id.delete_order);
			btn_delete.setVisibility(View.VISIBLE);
			btn_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					JSONObject order = new JSONObject();
					order.put("actor", 2);
					order.put("publishId", pubMessage.getPublishId());
					HashMap<String, Object> upParams = new HashMap<String, Object>();
					upParams.put("publishMessage", JSON.toJSONString(order));
					try {
						doTaskAsync(Constants.task.removeCompletePublishMessage,Constants.api.removeCompletePublishMessage, upParams);
					} catch(Exception e){
						e.printStackTrace();
					}
				}
				
			});
		}
	}
    @SuppressLint("SimpleDateFormat")
	public void initView(){
    	TextView title = (TextView) findViewById(R.id.header_title);
    	title.setText("订单详情");
    	pubMessage = (PublishMessage) getIntent().getSerializableExtra("order");
    	
    	TextView detail_start = (TextView) findViewById(R.id.detail_start);
    	detail_start.setText(pubMessage.getStart());
    	
    	TextView detail_end = (TextView) findViewById(R.id.detail_end);
    	detail_end.setText(pubMessage.getDestination());
    	
    	TextView detail_stuff = (TextView) findViewById(R.id.detail_stuff);
    	detail_stuff.setText(pubMessage.getStuffStyle());
    	
    	TextView detail_weight = (TextView) findViewById(R.id.detail_weight);
    	detail_weight.setText(pubMessage.getUnit());
    	
    	TextView detail_money = (TextView) findViewById(R.id.detail_money);
    	detail_money.setText(pubMessage.getUnitPrice());
    	
    	TextView detail_fee = (TextView) findViewById(R.id.detail_fee);
    	detail_fee.setText(pubMessage.getMessageFee()+"元");
    	
    	TextView detail_time = (TextView) findViewById(R.id.detail_time);
    	// The pattern gives the date, then the time on a 24-hour clock with seconds.
    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	String dateStr = df.format(pubMessage.getPublishTime());
    	detail_time.setText(dateStr);

    	phone = (LinearLayout) findViewById(R.id.detail_phone);
    	phoneNumber = (TextView) findViewById(R.id.phone_number);
    	phoneNumber.setText(pubMessage.getPlaceholder());
    	btn_dial = (Button) findViewById(R.id.dial);
    	btn_dial.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL places the call straight away rather than opening the dialer, and it
				// needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:"+pubMessage.getPlaceholder()));
				startActivity(intent);
			}
    	});
    }
	@Override
	public void onTaskComplete(int taskId, String result) {
		super.onTaskComplete(taskId, result);
		// The reply is parsed once, before the switch, and both cases read the same object.
		JSONObject json = JSON.parseObject(result.trim());
		switch (taskId) {
		case Constants.task.cancelPublishMessage:
			if (json.getString("statusCode").equals("0000")) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				toast("取消成功");
			} else if(json.getString("statusCode").equals("2500")) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				toast("取消成功");
			}
			break;
		case Constants.task.removeCompletePublishMessage:
			// Only "0000" closes the screen after a delete; any other code does nothing.
			if (json.getString("statusCode").equals("0000")) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				toast("删除成功");
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onNetworkError(int taskId) {
		super.onNetworkError(taskId);
		// Shows the same network error toast whichever request failed.
		toast(Constants.err.network);
	}

	@Override
	protected void onDestroy() {
		// Each lifecycle callback from here on only logs its own name at verbose level under
		// "tag", then calls super.
		Log.v(tag,"log---------->onDestroy!");
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		Log.v(tag,"log---------->onStart!");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.v(tag,"log---------->onStop!");
		super.onStop();
	}

	@Override
	protected void onResume() {
		Log.v(tag,"log---------->onResume!");
		super.onResume();
	}

	@Override
	protected void onRestart() {
		Log.v(tag,"log---------->onRestart!");
		super.onRestart();
	}

	@Override
	protected void onPause() {
		Log.v(tag,"log---------->onPause!");
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}

}
