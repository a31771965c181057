/*
 * Exercises the money screens end to end against the station: paging the statement with pull
 * gestures, the transfer lookup and confirmation, and recharges answered through the payment
 * plugin. Each test first signs in, drives the activities through clicks, typing and synthetic
 * touches, and waits on the UI or on station.data. Then it checks the balances, orders and
 * statement entries the station recorded. Some tests stop the station or replace it on the same
 * port to produce network failures and malformed replies.
 */
package com.renralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renralix.activity.DealListActivity;
import com.renralix.activity.PayActivity;
import com.renralix.activity.TransferActivity;
import com.renralix.activity.TransferNextActivity;
import com.renralix.data.Constants;
import com.renralix.widget.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.unionpay.UPPayActivity;
import com.unionpay.UPPayPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import station.StationServer;

/** The account's money: DealListActivity, TransferActivity, TransferNextActivity and PayActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends JobSupport {

	@Before
	public void signInFirst() {
		signIn();
	}

	/**
	 * Looks the user up by position in the station's array, not by userId; index 2 is the account
	 * whose statement entries carry userId "3".
	 */
	private JSONObject user(int index) {
		return station.data.getJSONArray("users").getJSONObject(index);
	}

	/**
	 * The DOWN only records the start. The first MOVE, halfway, is where onInterceptTouchEvent
	 * decides the direction and takes over. The second MOVE and the UP then reach onTouchEvent, so
	 * one drag amounts to a full release of the pull.
	 */
	private static void drag(PullToRefreshListView view, float from, float to) {
		long now = SystemClock.uptimeMillis();
		float[] ys = { from, (from + to) / 2, to };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE };
		for (int i = 0; i < 3; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], 100, ys[i], 0));
		}
		// Released at the same Y as the last move, so the distance checked is |to - from|, e.g.
		// 300 for 600 to 300, above the 60-pixel threshold.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, to, 0));
	}

	/**
	 * A fixed 480x800 layout makes the ListView create its child rows; getChildAt and the pull
	 * readiness checks read those rows and return nothing useful before a layout.
	 */
	private static void layout(PullToRefreshListView view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	/** Opens the statement and waits for its first page of 20 rows. */
	private static PullToRefreshListView openStatement() throws Exception {
		DealListActivity deals = open(DealListActivity.class, null);
		final PullToRefreshListView pull = (PullToRefreshListView) deals.findViewById(R.id.pullrefresh);
		final ListView list = pull.getRefreshableView();
		// Both conditions are needed because the adapter is set asynchronously, and 20 is the
		// first page's size.
		await(() -> list.getAdapter() != null && list.getCount() == 20);
		return pull;
	}

	@Test
	public void theStatementPagesDownAndReloadsFromTheTop() throws Exception {
		final PullToRefreshListView pull = openStatement();
		final ListView list = pull.getRefreshableView();
		layout(pull);
		TextView type = (TextView) list.getChildAt(0).findViewById(R.id.deal_type_tv);
		assertEquals("充值", type.getText().toString());
		assertEquals("+34.00", ((TextView) list.getChildAt(0).findViewById(R.id.deal_amt_tv)).getText().toString());
		assertEquals("掌上快车", ((TextView) list.getChildAt(0).findViewById(R.id.deal_account_tv)).getText().toString());

		// setSelection takes effect on the next layout, hence the layout call before dragging;
		// afterwards row 19 is the last one visible, which makes the list ready for a pull up.
		list.setSelection(19);
		layout(pull);
		// Finger moves from 600 to 300, an upward pull, so refreshType becomes PULL_UP (2) and the
		// next page grows the list from 20 to 25 rows.
		drag(pull, 600, 300);
		assertEquals(2, pull.getRefreshType());
		await(() -> list.getCount() == 25);
		layout(pull);
		list.setSelection(0);
		layout(pull);
		// A downward pull from the top reloads from the first page, so the count drops back from
		// 25 to 20 rather than growing.
		drag(pull, 100, 400);
		assertEquals(1, pull.getRefreshType());
		await(() -> list.getCount() == 20);
	}

	@Test
	public void aPullUpThatFailsEndsItsSpinnerAndTheNextAsksForTheSamePage() throws Exception {
		final PullToRefreshListView pull = openStatement();
		final ListView list = pull.getRefreshableView();
		// Stopping the station makes the pull's request fail.
		station.stop();
		layout(pull);
		list.setSelection(19);
		layout(pull);
		drag(pull, 600, 300);
		awaitToast("网络超时");
		// Restarted on the same port, read from the station.port system property, so the
		// activity's requests reach it again.
		station = StationServer.start(Integer.getInteger("station.port"));
		layout(pull);
		// This second pull starts a refresh only if the failure path called onRefreshComplete,
		// since the widget ignores all gestures while refreshing. Reaching 25 rows shows it asked
		// again for rows 21 to 25 instead of skipping a page.
		drag(pull, 600, 300);
		await(() -> list.getCount() == 25);
	}

	@Test
	public void aTransferFindsTheAccountAndMovesTheMoney() throws Exception {
		final TransferActivity transfer = open(TransferActivity.class, null);
		CheckBox driver = (CheckBox) transfer.findViewById(R.id.driver);
		CheckBox stuffer = (CheckBox) transfer.findViewById(R.id.stuffer);
		// Each click checks one missing input and stops at the first, so the toasts come in form
		// order.
		transfer.findViewById(R.id.next).performClick();
		assertEquals("请输入对方账户", ShadowToast.getTextOfLatestToast());
		type(transfer.getWindow().getDecorView(), R.id.otherAccount_et, "13800000003");
		transfer.findViewById(R.id.next).performClick();
		assertEquals("请选择账户类别", ShadowToast.getTextOfLatestToast());
		driver.setChecked(true);
		transfer.findViewById(R.id.next).performClick();
		awaitToast("账户不存在或类别不符");
		stuffer.setChecked(true);
		// The two category boxes exclude each other: checking stuffer clears driver.
		assertFalse(driver.isChecked());
		transfer.findViewById(R.id.next).performClick();
		// edited while the lookup runs: the transfer still goes to the account that was looked up
		type(transfer.getWindow().getDecorView(), R.id.otherAccount_et, "13800000009");
		await(() -> transfer.isFinishing());
		Intent next = shadowOf(transfer).getNextStartedActivity();
		// The category sent on is the stuffer's value, 2.
		assertEquals(2, next.getIntExtra("actor", 0));

		final TransferNextActivity confirm = open(TransferNextActivity.class, next);
		assertEquals("*五", text(confirm, R.id.other_user_name));
		assertEquals("13800000003", text(confirm, R.id.other_user_phone));
		confirm.findViewById(R.id.suer_trans).performClick();
		assertEquals("请输入转账金额", ShadowToast.getTextOfLatestToast());
		// The balance being 500.00, 500.01 is refused by one cent.
		type(confirm.getWindow().getDecorView(), R.id.money_num_et, "500.01");
		confirm.findViewById(R.id.suer_trans).performClick();
		awaitToast("余额不足");
		type(confirm.getWindow().getDecorView(), R.id.money_num_et, "100");
		confirm.findViewById(R.id.suer_trans).performClick();
		await(() -> confirm.isFinishing());
		assertEquals("转账成功", ShadowToast.getTextOfLatestToast());
		// 500.00 - 100 leaves 400.00 for the sender. The receiver ends at 150.00, so it started at
		// 50.00.
		assertEquals("400.00", user(0).getString("balance"));
		assertEquals("150.00", user(2).getString("balance"));
		JSONArray statement = station.data.getJSONArray("statement");
		// The transfer appends two entries in order: the sender's (txnType 7, relation the other
		// phone) and then the receiver's (txnType 6).
		JSONObject out = statement.getJSONObject(statement.size() - 2);
		JSONObject in = statement.getJSONObject(statement.size() - 1);
		assertEquals(7, out.getIntValue("txnType"));
		assertEquals("13800000003", out.getString("relation"));
		assertEquals("3", in.getString("userId"));
		assertEquals(6, in.getIntValue("txnType"));
		assertEquals("100.00", in.getString("txnAmt"));
	}

	@Test
	public void aTransferReplyWithoutAStatusIsReported() throws Exception {
		station.stop();
		HttpServer garbled = HttpServer.create(new InetSocketAddress("127.0.0.1",
				Integer.getInteger("station.port")), 0);
		// Every path under /station/ gets a 200 with the two-byte body {}, whose length matches
		// the declared 2, so the reply parses as JSON but lacks a status.
		garbled.createContext("/station/", exchange -> {
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("{}".getBytes());
			exchange.close();
		});
		garbled.start();
		try {
			// Opened with the extras TransferActivity would pass, which skips the lookup this
			// server could not answer.
			TransferNextActivity confirm = open(TransferNextActivity.class, new Intent(
					RuntimeEnvironment.getApplication(), TransferNextActivity.class).putExtra("actor", 2)
					.putExtra("userName", "*五").putExtra("userPhone", "13800000003"));
			type(confirm.getWindow().getDecorView(), R.id.money_num_et, "100");
			confirm.findViewById(R.id.suer_trans).performClick();
			awaitToast(Constants.err.jsonFormat);
		} finally {
			// Stopped in finally so the port is free again even when the toast never comes.
			garbled.stop(0);
		}
	}

	/** Asks for a recharge, lets the payment stand-in answer and hands its answer back. */
	private PayActivity recharge(String amount) throws Exception {
		final PayActivity pay = open(PayActivity.class, null);
		// Waits for the balance text, which shows the balance request has been answered.
		await(() -> text(pay, R.id.balance).length() > 0);
		type(pay.getWindow().getDecorView(), R.id.money_et, amount);
		pay.findViewById(R.id.btn0).performClick();
		await(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		Intent plugin = shadowOf(pay).getNextStartedActivityForResult().intent;
		// The plugin intent carries mode "00".
		assertEquals("00", plugin.getStringExtra("mode"));
		// The plugin activity is built on the same intent, and its result code and data are fed
		// back through receiveResult as if the user had returned.
		UPPayActivity answer = Robolectric.buildActivity(UPPayActivity.class, plugin).setup().get();
		shadowOf(pay).receiveResult(plugin, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
		return pay;
	}

	@Test
	public void aPaidRechargeCreditsTheBalance() throws Exception {
		UPPayPlugin.answerNextWith("success");
		final PayActivity pay = recharge("100");
		awaitToast("充值成功");
		// 500.00 + 100 gives 600.00, both on screen and in the station.
		assertEquals("当前余额为：600.00元", text(pay, R.id.balance));
		assertEquals("600.00", user(0).getString("balance"));
		JSONArray statement = station.data.getJSONArray("statement");
		assertEquals(1, statement.getJSONObject(statement.size() - 1).getIntValue("txnType"));
	}

	@Test
	public void anUnpaidRechargeLeavesTheBalance() throws Exception {
		// With no answer set beforehand, the first order ends as cancel; the second, answered with
		// fail, ends as fail, and neither changes the 500.00 balance.
		recharge("100");
		await(() -> "cancel".equals(station.data.getJSONArray("orders").getJSONObject(0).getString("orderStatus")));
		UPPayPlugin.answerNextWith("fail");
		recharge("50");
		await(() -> "fail".equals(station.data.getJSONArray("orders").getJSONObject(1).getString("orderStatus")));
		assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
		assertEquals("500.00", user(0).getString("balance"));
	}

	@Test
	public void aRechargeStartsOnADeviceWithoutAMobileRadio() throws Exception {
		// Clearing the mobile network info checks that starting a recharge does not need it.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		recharge("100");
		await(() -> "cancel".equals(station.data.getJSONArray("orders").getJSONObject(0).getString("orderStatus")));
	}

	@Test
	public void theRechargeAmountMustBeGivenAndAtMostTwoThousand() throws Exception {
		final PayActivity pay = open(PayActivity.class, null);
		await(() -> text(pay, R.id.balance).equals("当前余额为：500.00元"));
		pay.findViewById(R.id.btn0).performClick();
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		type(pay.getWindow().getDecorView(), R.id.money_et, "2001");
		pay.findViewById(R.id.btn0).performClick();
		assertEquals("每次充值最多为2000元", ShadowToast.getTextOfLatestToast());
		// Neither refused click, the empty amount or 2001, creates an order.
		assertTrue(station.data.getJSONArray("orders").isEmpty());
	}
}
