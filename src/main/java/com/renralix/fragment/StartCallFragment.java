/*
 * Builds a freight posting form and publishes it. The start and end addresses are picked in
 * AddressListActivity, shown in the form, and geocoded with the Baidu GeoCoder so the
 * straight-line distance between them can be shown. The confirm button checks the required fields
 * and shows a confirmation dialog. On confirm, SendInfoToServer copies the form into a
 * PublishMessage, serializes it to JSON and sends it with doTaskAsync; the reply arrives in
 * onTaskComplete or onNetworkError. The isStart flag, the start coordinate held in mPubMessage and
 * the end coordinate held in the coordinate field are shared between onActivityResult and
 * onGetGeoCodeResult.
 */
package com.renralix.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.renralix.R;
import com.renralix.activity.AddressListActivity;
import com.renralix.adapter.UnitListAdapter;
import com.renralix.base.BaseFragment;
import com.renralix.bean.PublishMessage;
import com.renralix.data.Constants;
import com.renralix.utils.AppUtil;
import com.renralix.view.CustomDialog;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class StartCallFragment extends BaseFragment implements
		OnGetGeoCoderResultListener {

	private View homeView;
	private TextView startAddress;
	private TextView endAddress;
	private EditText weightET;
	private EditText moneyET;
	private EditText feeET;
	private EditText loadingTimeET;
	private Button nextStep;
	private TextView weightUnit;
	private PopupWindow popupwindow;
	private TextView perUnit;
	private SharedPreferences settings;
	private PublishMessage mPubMessage;
	private EditText stuff_style;
	private String startStr = "";
	private String endStr = "";
	private TextView tv_distance;
	/**
	 * Set in onActivityResult just before each geocode request. onGetGeoCodeResult reads it when a
	 * result arrives to decide whether that point is the start or the end.
	 */
	private Boolean isStart = true;
	/**
	 * End point stored as {longitude, latitude}; the start point in the same order lives in
	 * mPubMessage.
	 */
	private Double[] coordinate;
	private CheckBox sendToFriend;
	/**
	 * Created only once, in initView, because of the null check, so rebuilding the view does not
	 * register a second geocoder; it is released in onDestroy.
	 */
	private GeoCoder mSearch = null;

	/**
	 * The two request codes tell onActivityResult which address the pick belongs to, and
	 * ADDRESSRESULT is the only result code it accepts from the address list.
	 */
	public static final int ENDADDRESSREQUEST = 1001;
	public static final int STARTADDRESSREQUEST = 1002;
	public static final int ADDRESSRESULT = 1003;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homeView = inflater.inflate(R.layout.start_call_layout, null);
		settings = AppUtil.getSharedPreferences(getActivity());
		// A fresh PublishMessage is made each time the view is built, so the start coordinate is
		// dropped while the end coordinate field keeps its value.
		mPubMessage = new PublishMessage();
		initView();
		return homeView;
	}

	private void initView() {
		TextView title = (TextView) homeView.findViewById(R.id.header_title);
		title.setText(this.getActivity().getResources()
				.getString(R.string.post_mssage));
		TextView backBtn = (TextView) homeView.findViewById(R.id.backBtn);
		backBtn.setText("\u9996\u9875");
		stuff_style = (EditText) homeView.findViewById(R.id.stuff_style_et);
		nextStep = (Button) homeView.findViewById(R.id.confirm_post);
		nextStep.setOnClickListener(new OnClick());
		weightET = (EditText) homeView.findViewById(R.id.weight_et);
		moneyET = (EditText) homeView.findViewById(R.id.money_et);
		feeET = (EditText) homeView.findViewById(R.id.info_fee_et);
		loadingTimeET = (EditText) homeView.findViewById(R.id.loadingTime_et);
		tv_distance = (TextView) homeView.findViewById(R.id.distance);
		startAddress = (TextView) homeView.findViewById(R.id.addAddress);
		startAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						AddressListActivity.class);
				startActivityForResult(intent, STARTADDRESSREQUEST);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		endAddress = (TextView) homeView.findViewById(R.id.endAddress);
		endAddress.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						AddressListActivity.class);
				startActivityForResult(intent, ENDADDRESSREQUEST);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		// startStr and endStr are applied only when the view is built. They start empty and keep
		// the picked addresses, so a rebuilt view shows them again.
		if (startStr.length() > 0) {
			startAddress.setText(startStr);
		}
		if (endStr.length() > 0) {
			endAddress.setText(endStr);
		}
		weightUnit = (TextView) homeView.findViewById(R.id.unit_w);
		weightUnit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Passing the label's width makes the drop-down exactly as wide as the label it
				// opens under; id 1 chooses the weight-unit list.
				initmPopupWindowView(1, weightUnit.getWidth());
			}
		});
		perUnit = (TextView) homeView.findViewById(R.id.unit_m);
		perUnit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initmPopupWindowView(2, perUnit.getWidth());
			}
		});
		sendToFriend = (CheckBox) homeView.findViewById(R.id.friend);
		if (mSearch == null) {
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Attached only to the confirm button. The checks run in screen order, and the first empty
	 * field shows a toast and stops before any dialog appears.
	 */
	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.confirm_post:
				if (startAddress.getText().length() == 0) {
					toast("\u8bf7\u6dfb\u52a0\u51fa\u53d1\u5730");
					return;
				}
				if (endAddress.getText().length() == 0) {
					toast("\u8bf7\u6dfb\u52a0\u76ee\u7684\u5730");
					return;
				}
				if (stuff_style.length() == 0) {
					toast("\u8bf7\u8f93\u5165\u8d27\u7269\u7c7b\u578b");
					return;
				}
				if (weightET.length() == 0) {
					toast("\u8bf7\u8f93\u5165\u8d27\u7269\u91cd\u91cf");
					return;
				}
				if (moneyET.length() == 0) {
					toast("\u8bf7\u8f93\u5165\u8fd0\u8d39\u5355\u4ef7");
					return;
				}
				if (loadingTimeET.length() == 0) {
					toast("\u8bf7\u8f93\u5165\u88c5\u8d27\u65f6\u95f4");
					return;
				} else {
					// The info fee is optional. If it is entered it must be at least 50, so 30
					// gives a toast and 50 opens the dialog. If it is left empty, the dialog opens
					// and SendInfoToServer sends "50".
					if (feeET.length() > 0) {
						if (Integer.parseInt(feeET.getText().toString()) < 50) {
							toast("信息费最少设置为50元");
						} else {
							ShowSureDialog();
						}
					} else {
						ShowSureDialog();
					}
					break;
				}
			}
		}
	}

	@SuppressLint("InflateParams")
	/**
	 * @param id   1：货物单位  2：运费单位
	 */
	public void initmPopupWindowView(int id, int width) {
		// 获取自定义布局文件unit_popview的视图
		View customView = getActivity().getLayoutInflater().inflate(
				R.layout.unit_popview, null, false);
		// 创建PopupWindow实例,width,LayoutParams.WRAP_CONTENT分别是宽度和高度
		popupwindow = new PopupWindow(customView, width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupwindow.setFocusable(true);
		// 设置动画效果
		popupwindow.setAnimationStyle(R.style.AnimationFade);
		// 点击弹出视图后消失
		customView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}

		});
		ListView unit = (ListView) customView.findViewById(R.id.unitList);
		UnitListAdapter adapter = null;
		if (id == 1) {
			popupwindow.showAsDropDown(weightUnit);
			adapter = new UnitListAdapter(getActivity(), Constants.numUnit);
		} else if (id == 2) {
			popupwindow.showAsDropDown(perUnit);
			adapter = new UnitListAdapter(getActivity(), Constants.perUnit);
		}
		unit.setAdapter(adapter);
		unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Both labels are set from the same row position whichever popup is open, so
				// Constants.numUnit and Constants.perUnit are read in step. Tapping row 2 sets
				// numUnit[2] and perUnit[2].
				weightUnit.setText(Constants.numUnit[arg2]);
				perUnit.setText(Constants.perUnit[arg2]);
				popupwindow.dismiss();
				popupwindow = null;
			}
		});
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null or failed lookup returns early, so the stored coordinates and the distance label
		// stay as they were.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		if (isStart) {
			mPubMessage.setCoordinate(new Double[] {
					result.getLocation().longitude, result.getLocation().latitude });
		} else {
			coordinate = new Double[] { result.getLocation().longitude,
					result.getLocation().latitude };
		}
		// The distance appears only once both points are known. LatLng takes latitude first, so
		// index 1 is passed before index 0. DistanceUtil gives metres; for example 12345 m / 1000
		// formatted with "0.0" shows 12.3.
		if (mPubMessage.getCoordinate() != null && coordinate != null) {
			LatLng point1 = new LatLng(mPubMessage.getCoordinate()[1],
					mPubMessage.getCoordinate()[0]);
			LatLng point2 = new LatLng(coordinate[1], coordinate[0]);
			double dis = DistanceUtil.getDistance(point1, point2);
			DecimalFormat df = new DecimalFormat("0.0");
			tv_distance.setText("全程约" + df.format(dis / 1000) + "公里");
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// cityAddress is split on single spaces and parts 0 to 2 are used. When part 2 is the
		// fixed district placeholder, it is replaced by part 1. The geocode city is parts 0 and 1
		// joined, and the address is part 2, with full-width spaces removed, followed by
		// placeAddress. For "A B C" this gives city "AB" and address "C" plus the place.
		if (data != null && !"".equals(data)) {
			String[] citys = data.getStringExtra("cityAddress").split(" ");
			if (citys[2].trim().equals("市辖区")) {
				citys[2] = citys[1];
			}
			String place = citys[2].replace("　", "")
					+ data.getStringExtra("placeAddress");
			switch (requestCode) {
			case ENDADDRESSREQUEST:
				if (resultCode == ADDRESSRESULT) {
					// The shown and stored text is the full cityAddress with placeAddress
					// appended, and it is kept in endStr so initView can restore it.
					endStr = data.getStringExtra("cityAddress")
							+ data.getStringExtra("placeAddress");
					endAddress.setText(endStr);
					// The flag must be set before geocode so that the result, when it comes back,
					// is filed as the end point.
					isStart = false;
					mSearch.geocode(new GeoCodeOption().city(citys[0] + citys[1])
							.address(place));
				}
				break;
			case STARTADDRESSREQUEST:
				if (resultCode == ADDRESSRESULT) {
					startStr = data.getStringExtra("cityAddress")
							+ data.getStringExtra("placeAddress");
					startAddress.setText(startStr);
					// The flag is set to true before geocode so the result is written into
					// mPubMessage as the start coordinate.
					isStart = true;
					mSearch.geocode(new GeoCodeOption()
					.city(citys[0] + citys[1]).address(place));
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onTaskComplete(int taskId, String message) {
		super.onTaskComplete(taskId, message);
		JSONObject json = JSON.parseObject(message.trim());
		if (json.getString("statusCode").equals("0000")) {
			boolean isSave = true;
			switch (taskId) {
			// uploadAddressBook succeeds silently. The publish tasks, sendPublishMessage and
			// sendToFriend, show the success toast.
			case Constants.task.uploadAddressBook:
				isSave = false;
				break;
			}
			if (isSave) {
				toast("发布成功");
			}
		} else {
			toast(json.getString("statusInfo"));
		}
		// Re-enables the publish button on both success and server error; onNetworkError does
		// the same.
		nextStep.setEnabled(true);
	}

	/**
	 * The summary is built by filling the callMsg string resource with six values in order and
	 * passing it through Html.fromHtml, so the resource can carry markup.
	 */
	private void ShowSureDialog() {
		String message = String.format(
				getString(R.string.callMsg),
				startAddress.getText().toString(),
				endAddress.getText().toString(), stuff_style.getText()
						.toString().trim(),
				weightET.getText().toString().trim() + weightUnit.getText(),
				moneyET.getText().toString().trim() + "元" + perUnit.getText(),
				loadingTimeET.getText().toString());
		CustomDialog alertDialog = new CustomDialog.Builder(getActivity())
				.setTitle(R.string.sureCall).setMessage(Html.fromHtml(message))
				.setWarning("注:请勿发送虚假消息，以免造成不必要的麻烦")
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The button stays disabled until the reply or a network error, which
						// prevents a second publish while the request is in flight.
						nextStep.setEnabled(false);
						SendInfoToServer();
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();

		alertDialog.show();
	}

	@SuppressLint({ "SimpleDateFormat", "CommitPrefEdits" })
	private void SendInfoToServer() {
		mPubMessage.setUserId(settings.getString("userId", ""));
		mPubMessage.setStart(startAddress.getText().toString());
		mPubMessage.setDestination(endAddress.getText().toString());
		mPubMessage.setStuffStyle(stuff_style.getText().toString());
		mPubMessage.setUnit(weightET.getText().toString().trim()
				+ weightUnit.getText().toString());
		// The distance label's current text is sent as it is. If no distance has been computed
		// yet, whatever text the label already holds is sent.
		mPubMessage.setDistance(tv_distance.getText().toString());
		mPubMessage.setUnitPrice(moneyET.getText().toString().trim() + "元"
				+ perUnit.getText().toString());
		if (feeET.length() > 0) {
			mPubMessage.setMessageFee(feeET.getText().toString());
		} else {
			mPubMessage.setMessageFee("50");
		}
		try {
			// Formatting and then parsing the current time removes the milliseconds, so the
			// publish time is cut to the second.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateStr = df.format(new Date(System.currentTimeMillis()));
			mPubMessage.setPublishTime(df.parse(dateStr));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		mPubMessage.setUserPhone(settings.getString("userPhone", ""));
		mPubMessage.setLoadingTime(loadingTimeET.getText().toString().trim());
		HashMap<String, Object> pubParams = new HashMap<String, Object>();
		// The whole message goes out as one JSON string under the single key publishMessage.
		pubParams.put("publishMessage", JSON.toJSONString(mPubMessage));
		// When the checkbox is ticked, the message is sent through the address-book endpoint as
		// the sendToFriend task. Otherwise it is sent as sendPublishMessage.
		if (sendToFriend.isChecked()) {
			doTaskAsync(Constants.task.sendToFriend,
					Constants.api.sendToFriend,
					pubParams);
		} else {
			doTaskAsync(Constants.task.sendPublishMessage,
					Constants.api.sendPublishMessage, pubParams);
		}
	}

	@Override
	public void onNetworkError(int taskId) {
		super.onNetworkError(taskId);
		nextStep.setEnabled(true);
		toast(Constants.err.network);
	}

	@Override
	public void onDestroy() {
		// Releases the geocoder created in initView.
		mSearch.destroy();
		super.onDestroy();
	}
}
