/*
 * Tests the call history: the unfinished and complete lists in the history tab opened with tabId
 * 2, the order details page and the complaint page. Lists are awaited by their adapter count and
 * laid out so their rows can be read and tapped. Detail pages are opened directly with a
 * PublishMessage built from the station's data, with its status overridden, so each page state can
 * be tested on its own. Results are checked against station.data and against toasts and whether
 * the page finishes.
 */
package com.renralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renralix.activity.ComplaintActivity;
import com.renralix.activity.FriendAddActivity;
import com.renralix.activity.TabActivity;
import com.renralix.activity.ViewOrderActivity;
import com.renralix.bean.PublishMessage;
import com.renralix.fragment.OrderListFragment;
import com.renralix.fragment.OrderTabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 叫车历史: OrderTabFragment's two lists, ViewOrderActivity and ComplaintActivity. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends JobSupport {

	@Before
	public void signInFirst() {
		signIn();
	}

	private ListView awaitList(final Activity tabs, final int rows) throws Exception {
		// The list is looked up again on every poll, because the tab's fragment may not have
		// created its view yet. After a tab switch the lookup finds the list now shown.
		await(() -> {
			ListView list = (ListView) tabs.findViewById(R.id.order_list);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows;
		});
		ListView list = (ListView) tabs.findViewById(R.id.order_list);
		// Unspecified measure specs and a 480x800 layout make the rows exist for getChildAt.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list;
	}

	private static String start(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.order_start)).getText().toString();
	}

	private TabActivity openHistory() {
		return open(TabActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				TabActivity.class).putExtra("tabId", 2));
	}

	/**
	 * Builds the page's input from the station's record but with a status chosen by the test, so
	 * the page can be shown a state the station does not hold. Returns null when no call has the
	 * id.
	 */
	private PublishMessage seedCall(String publishId, String status) {
		for (Object o : station.data.getJSONArray("calls")) {
			if (((JSONObject) o).getString("publishId").equals(publishId)) {
				PublishMessage call = JSON.toJavaObject((JSONObject) o, PublishMessage.class);
				call.setStatus(status);
				return call;
			}
		}
		return null;
	}

	private ViewOrderActivity details(String publishId, String status, String from) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewOrderActivity.class)
				.putExtra("order", seedCall(publishId, status)).putExtra("from", from);
		return open(ViewOrderActivity.class, intent);
	}

	@Test
	public void bothTabsListTheStationsCallsInTheirStatesAndATapOpensTheDetails() throws Exception {
		TabActivity tabs = openHistory();
		ListView unfinished = awaitList(tabs, 2);
		assertEquals("广东省 广州市 天河区体育西路1号", start(unfinished, 0));
		assertEquals("湖北省 武汉市 市辖区汉口站", start(unfinished, 1));
		// Row 1 is the call with status doing, opened with from "1"; the complete tab's pages
		// below use "2".
		unfinished.performItemClick(unfinished.getChildAt(1), 1, 1);
		Intent opened = shadowOf(tabs).getNextStartedActivity();
		assertEquals(ViewOrderActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("doing", ((PublishMessage) opened.getSerializableExtra("order")).getStatus());
		assertEquals("1", opened.getStringExtra("from"));
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		ListView complete = awaitList(tabs, 2);
		assertEquals("北京市 北京市 朝阳区", start(complete, 0));
		assertEquals("广东省 深圳市 南山区", start(complete, 1));
	}

	@Test
	public void aTapBeforeTheSecondReplyOfAReloadOpensTheRowShown() throws Exception {
		TabActivity tabs = openHistory();
		ListView unfinished = awaitList(tabs, 2);
		for (Fragment tab : tabs.getSupportFragmentManager().getFragments()) {
			if (tab instanceof OrderTabFragment) {
				// the reload's first reply (untreated calls) has come, its second has not
				((OrderListFragment) tab.getChildFragmentManager().getFragments().get(0))
						.onTaskComplete(1023, "{\"statusCode\":\"0000\",\"publishMessageArray\":[]}");
			}
		}
		unfinished.performItemClick(unfinished.getChildAt(1), 1, 1);
		Intent opened = shadowOf(tabs).getNextStartedActivity();
		assertEquals("2", ((PublishMessage) opened.getSerializableExtra("order")).getPublishId());
	}

	@Test
	public void aLongPressDeletesACompleteCall() throws Exception {
		TabActivity tabs = openHistory();
		awaitList(tabs, 2);
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		ListView complete = awaitList(tabs, 2);
		// The long click goes straight to the listener; row 0 of the complete list is call "3",
		// which is removed while "4" stays.
		complete.getOnItemLongClickListener().onItemLongClick(complete, complete.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		awaitToast("删除成功");
		assertEquals(1, complete.getAdapter().getCount());
		assertNull(call("3"));
		assertNotNull(call("4"));
	}

	private JSONObject call(String publishId) {
		for (Object o : station.data.getJSONArray("calls")) {
			if (((JSONObject) o).getString("publishId").equals(publishId)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	@Test
	public void anUntreatedCallCanBeCancelledAndATakenOneCannot() throws Exception {
		ViewOrderActivity taken = details("2", "doing", "1");
		// A call in the doing state hides cancel and shows complain; an untreated one hides the
		// driver's phone.
		assertEquals(View.GONE, taken.findViewById(R.id.cancelMessage).getVisibility());
		assertEquals(View.VISIBLE, taken.findViewById(R.id.complain).getVisibility());
		final ViewOrderActivity untreated = details("1", "new", "1");
		assertEquals(View.GONE, untreated.findViewById(R.id.detail_phone).getVisibility());
		untreated.findViewById(R.id.cancelMessage).performClick();
		await(() -> untreated.isFinishing());
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertNull(call("1"));
		// cancelled already: the station answers 2500, which closes the page too
		final ViewOrderActivity again = open(ViewOrderActivity.class, untreated.getIntent());
		again.findViewById(R.id.cancelMessage).performClick();
		await(() -> again.isFinishing());
	}

	@Test
	public void aCompleteCallsDetailsDeleteAddDialAndComplain() throws Exception {
		final ViewOrderActivity done = details("3", "done", "2");
		assertEquals("13900000002", text(done, R.id.phone_number));
		done.findViewById(R.id.add).performClick();
		Intent add = shadowOf(done).getNextStartedActivity();
		assertEquals(FriendAddActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("history", add.getStringExtra("from"));
		assertEquals("13900000002", add.getStringExtra("phone"));
		done.findViewById(R.id.complain).performClick();
		assertEquals(ComplaintActivity.class.getName(),
				shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		done.findViewById(R.id.dial).performClick();
		Intent dial = shadowOf(done).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13900000002", dial.getDataString());
		done.findViewById(R.id.delete_order).performClick();
		await(() -> done.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(call("3"));
	}

	@Test
	public void aDeleteThatTheStationRefusesLeavesThePageOpen() throws Exception {
		// Call "2" is shown as done although the station does not hold it as done, and the station
		// refuses the delete.
		ViewOrderActivity notDone = details("2", "done", "2");
		notDone.findViewById(R.id.delete_order).performClick();
		// There is no change to wait for, so the test sleeps a fixed 300 ms and calls await with a
		// condition that already holds before checking that the page stayed open.
		Thread.sleep(300);
		await(() -> true);
		assertFalse(notDone.isFinishing());
		assertNotNull(call("2"));
	}

	@Test
	public void aComplaintNeedsAReasonAndTheStationKeepsIt() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplaintActivity.class)
				.putExtra("order", seedCall("3", "done"));
		final ComplaintActivity complaint = open(ComplaintActivity.class, intent);
		// The number shown starts with the call's publishId.
		assertTrue(text(complaint, R.id.com_num).startsWith("3"));
		complaint.findViewById(R.id.com_sub).performClick();
		assertEquals("请输入投诉原因", ShadowToast.getTextOfLatestToast());
		type(complaint.getWindow().getDecorView(), R.id.com_rea, "司机迟到");
		complaint.findViewById(R.id.com_sub).performClick();
		await(() -> complaint.isFinishing());
		// The station keeps the complaint with the call's id, the reason typed and the signed-in
		// userId "1".
		JSONObject kept = station.data.getJSONArray("complaints").getJSONObject(0);
		assertEquals("3", kept.getString("publishId"));
		assertEquals("司机迟到", kept.getString("reason"));
		assertEquals("1", kept.getString("userId"));
	}

	@Test
	public void aComplaintTheStationRefusesShowsItsStatusInfo() throws Exception {
		PublishMessage gone = seedCall("3", "done");
		// An id the station has no call for makes it refuse the complaint; the page shows the
		// station's message and stays open.
		gone.setPublishId("999");
		final ComplaintActivity complaint = open(ComplaintActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), ComplaintActivity.class).putExtra("order", gone));
		type(complaint.getWindow().getDecorView(), R.id.com_rea, "司机迟到");
		complaint.findViewById(R.id.com_sub).performClick();
		awaitToast("订单不存在");
		assertFalse(complaint.isFinishing());
	}
}
