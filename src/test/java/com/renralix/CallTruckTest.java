/*
 * Drives the call-a-truck form in the tab opened with tabId 1. Addresses are picked through the
 * address list activity, and the form's checks, confirmation dialog and publish request are then
 * exercised. Each published call is checked in station.data. pickAddress returns the picker's
 * result to the tab and runs pending main-thread work, so distance lookups can start. Tests that
 * skip the picker type addresses straight into the labels; those calls get no distance.
 */
package com.renralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renralix.activity.AddressListActivity;
import com.renralix.activity.TabActivity;
import com.renralix.fragment.StartCallFragment;
import com.renralix.view.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 叫车: StartCallFragment in TabActivity's 叫车 tab. */
@RunWith(RobolectricTestRunner.class)
public class CallTruckTest extends JobSupport {
	private TabActivity tabs;

	@Before
	public void openCallTab() {
		signIn();
		tabs = open(TabActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				TabActivity.class).putExtra("tabId", 1));
	}

	/** Picks a region of the address list for the start (or end) label, as a user does. */
	private void pickAddress(int labelId, String region, String street) throws Exception {
		// The click starts the picker for a result; the intent is peeked, not consumed, so
		// receiveResult can match it later.
		tabs.findViewById(labelId).performClick();
		Intent asked = shadowOf(tabs).peekNextStartedActivityForResult().intent;
		assertEquals(AddressListActivity.class.getName(), asked.getComponent().getClassName());
		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, asked).setup().get();
		ListView regions = (ListView) list.findViewById(R.id.myset_address_listView1);
		int row = -1;
		// Keeps the last row whose item equals region.
		for (int i = 0; i < regions.getCount(); i++) {
			if (regions.getItemAtPosition(i).equals(region)) {
				row = i;
			}
		}
		regions.performItemClick(null, row, row);
		type(list.getWindow().getDecorView(), R.id.myset_address_item_street, street);
		list.findViewById(R.id.my_set_buyaddress_address_btn).performClick();
		assertEquals(StartCallFragment.ADDRESSRESULT, shadowOf(list).getResultCode());
		// Hands the picker's result code and intent to the tab as if the picker had finished.
		shadowOf(tabs).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// Runs work the result handler posted to the main looper before the caller checks the
		// labels or distance.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private void fillCargo(String fee) {
		type(tabs.getWindow().getDecorView(), R.id.stuff_style_et, "家具");
		type(tabs.getWindow().getDecorView(), R.id.weight_et, "3");
		type(tabs.getWindow().getDecorView(), R.id.money_et, "200");
		type(tabs.getWindow().getDecorView(), R.id.loadingTime_et, "明天上午");
		type(tabs.getWindow().getDecorView(), R.id.info_fee_et, fee);
	}

	private JSONObject lastCall() {
		JSONArray calls = station.data.getJSONArray("calls");
		return calls.getJSONObject(calls.size() - 1);
	}

	@Test
	public void publishesACallThatTheStationKeepsAsUntreated() throws Exception {
		pickAddress(R.id.addAddress, "广东省 广州市 天河区", "体育西路1号");
		pickAddress(R.id.endAddress, "广东省 深圳市 南山区", "科技园");
		await(() -> text(tabs, R.id.distance).length() > 0);
		tabs.findViewById(R.id.unit_w).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView units = (ListView) popup.getContentView().findViewById(R.id.unitList);
		// Row 2 of the unit popup sets both the quantity label and the per-unit price label.
		units.performItemClick(null, 2, 2);
		assertEquals("件", text(tabs, R.id.unit_w));
		assertEquals("每件", text(tabs, R.id.unit_m));
		// The fee is left empty, yet the station records "50".
		fillCargo("");
		// The friend box makes the call go out with toAddressBook true.
		tabs.findViewById(R.id.friend).performClick();
		tabs.findViewById(R.id.confirm_post).performClick();
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals(tabs.getString(R.string.sureCall), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString()
				.startsWith("出发地：广东省 广州市 天河区体育西路1号"));
		dialog.findViewById(R.id.positiveButton).performClick();
		// The publish button stays disabled while the request runs and is enabled again once it is
		// answered.
		assertFalse(tabs.findViewById(R.id.confirm_post).isEnabled());
		awaitToast("发布成功");
		assertTrue(tabs.findViewById(R.id.confirm_post).isEnabled());
		JSONObject call = lastCall();
		assertEquals("1", call.getString("userId"));
		assertEquals("new", call.getString("status"));
		assertTrue(call.getBooleanValue("toAddressBook"));
		// Region and street are joined with no separator, and unit and price carry their labels,
		// e.g. "3" + "件" and "200元" + "每件".
		assertEquals("广东省 广州市 天河区体育西路1号", call.getString("start"));
		assertEquals("广东省 深圳市 南山区科技园", call.getString("destination"));
		assertEquals("3件", call.getString("unit"));
		assertEquals("200元每件", call.getString("unitPrice"));
		assertEquals("50", call.getString("messageFee"));
		assertEquals(text(tabs, R.id.distance), call.getString("distance"));
		// Compared with a tolerance of 1e-9 because it is a double.
		assertEquals(113.3612, call.getJSONArray("coordinate").getDoubleValue(0), 1e-9);
	}

	@Test
	public void reportsTheFirstEmptyFieldInFormOrder() {
		String[] toasts = { "请添加出发地", "请添加目的地", "请输入货物类型", "请输入货物重量", "请输入运费单价", "请输入装货时间" };
		int[] fields = { R.id.addAddress, R.id.endAddress, R.id.stuff_style_et, R.id.weight_et,
				R.id.money_et, R.id.loadingTime_et };
		// Each round clicks with one more field filled, in form order. The last field is filled
		// after the last click, so no click ever passes every check and no dialog appears.
		for (int i = 0; i < fields.length; i++) {
			tabs.findViewById(R.id.confirm_post).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			type(tabs.getWindow().getDecorView(), fields[i], "x");
		}
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void refusesAFeeUnderFiftyAndSendsTheFeeGiven() throws Exception {
		// Typing addresses straight into the labels skips the picker, so no distance is resolved
		// and the call records "".
		type(tabs.getWindow().getDecorView(), R.id.addAddress, "甲地");
		type(tabs.getWindow().getDecorView(), R.id.endAddress, "乙地");
		fillCargo("49");
		tabs.findViewById(R.id.confirm_post).performClick();
		// 49 is below the 50 minimum, and the refusal comes before any dialog.
		assertEquals("信息费最少设置为50元", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		type(tabs.getWindow().getDecorView(), R.id.info_fee_et, "80");
		tabs.findViewById(R.id.confirm_post).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.positiveButton).performClick();
		awaitToast("发布成功");
		assertEquals("80", lastCall().getString("messageFee"));
		assertEquals("", lastCall().getString("distance"));
	}

	@Test
	public void aPublishThatCannotReachTheStationCanBeSentAgain() throws Exception {
		type(tabs.getWindow().getDecorView(), R.id.addAddress, "甲地");
		type(tabs.getWindow().getDecorView(), R.id.endAddress, "乙地");
		fillCargo("");
		station.stop();
		tabs.findViewById(R.id.confirm_post).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		awaitToast("网络超时");
		// After the timeout the button is enabled again, so the same call can be sent once more.
		assertTrue(tabs.findViewById(R.id.confirm_post).isEnabled());
	}

	@Test
	public void showsTheDistanceOnceBothEndsResolveUsingTheCityForADistrictOfCityProper() throws Exception {
		pickAddress(R.id.addAddress, "广东省 广州市 天河区", "");
		// With only the start picked, no distance is shown; it appears only once both ends are
		// set.
		assertEquals("", text(tabs, R.id.distance));
		pickAddress(R.id.endAddress, "湖北省 武汉市 市辖区", "汉口站");
		assertEquals("湖北省 武汉市 市辖区汉口站", text(tabs, R.id.endAddress));
		await(() -> text(tabs, R.id.distance).length() > 0);
		assertEquals("全程约835.7公里", text(tabs, R.id.distance));
	}
}
