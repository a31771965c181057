/*
 * Covers the saved-driver screens: the list, adding a driver and a driver's details. The list
 * activity is kept as a controller, so tests can pause and resume it and then see it reload from
 * the station's address book. Additions and deletions are checked in station.data.
 */
package com.renralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renralix.activity.FriendAddActivity;
import com.renralix.activity.FriendInfoActivity;
import com.renralix.activity.FriendListActivity;
import com.renralix.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 我的熟车: FriendListActivity, FriendAddActivity and FriendInfoActivity. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends JobSupport {
	private ActivityController<FriendListActivity> list;

	@Before
	public void openList() {
		signIn();
		// Built with setup so the list is created and resumed before each test.
		list = Robolectric.buildActivity(FriendListActivity.class).setup();
	}

	private ListView awaitRows(final int rows) throws Exception {
		final ListView view = (ListView) list.get().findViewById(R.id.friend_list);
		// Waits on the adapter's count because the rows arrive asynchronously.
		await(() -> view.getAdapter() != null && view.getAdapter().getCount() == rows);
		// measure(0, 0) passes unspecified specs; with the layout that follows, the list creates
		// child rows for getChildAt.
		view.measure(0, 0);
		view.layout(0, 0, 480, 800);
		return view;
	}

	private JSONArray book() {
		return station.data.getJSONArray("addressBook");
	}

	@Test
	public void listsTheAddressBookOnEveryResume() throws Exception {
		ListView rows = awaitRows(1);
		assertEquals("李四", ((TextView) rows.getChildAt(0).findViewById(R.id.friend_name)).getText().toString());
		assertEquals("13900000002", ((TextView) rows.getChildAt(0).findViewById(R.id.friend_phone)).getText().toString());
		assertEquals("常跑广州-深圳", ((TextView) rows.getChildAt(0).findViewById(R.id.friend_remark)).getText().toString());
		// Emptying the station's book and then resuming shows the list reloads on every resume,
		// not only on create.
		book().clear();
		list.pause().resume();
		awaitRows(0);
	}

	@Test
	public void addsADriverWhoShowsOnReturnAndNeedsAPhone() throws Exception {
		awaitRows(1);
		list.get().findViewById(R.id.header_btn).performClick();
		Intent asked = shadowOf(list.get()).getNextStartedActivity();
		// Started from the list with from set to "list".
		assertEquals("list", asked.getStringExtra("from"));
		final FriendAddActivity add = open(FriendAddActivity.class, asked);
		add.findViewById(R.id.header_btn).performClick();
		assertEquals("司机帐号不能为空", ShadowToast.getTextOfLatestToast());
		// An empty account is refused and the page stays open.
		assertFalse(add.isFinishing());
		type(add.getWindow().getDecorView(), R.id.friend_account_et, "13900000004");
		add.findViewById(R.id.header_btn).performClick();
		await(() -> add.isFinishing());
		// The new entry is appended after the existing one at index 1, with the signed-in userId
		// "1" and an empty name.
		JSONObject added = book().getJSONObject(1);
		assertEquals("1", added.getString("userId"));
		assertEquals("13900000004", added.getString("phone"));
		assertEquals("", added.getString("acquaintanceName"));
		list.pause().resume();
		ListView rows = awaitRows(2);
		assertEquals("13900000004", ((TextView) rows.getChildAt(1).findViewById(R.id.friend_phone)).getText().toString());
	}

	@Test
	public void aRowsDetailsDialAndDeleteTheDriver() throws Exception {
		ListView rows = awaitRows(1);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent asked = shadowOf(list.get()).getNextStartedActivity();
		// The tapped row's User travels in the friend extra.
		assertEquals("李四", ((User) asked.getSerializableExtra("friend")).getUserName());
		final FriendInfoActivity info = open(FriendInfoActivity.class, asked);
		assertEquals("13900000002", text(info, R.id.friend_phone));
		info.findViewById(R.id.call).performClick();
		Intent dial = shadowOf(info).getNextStartedActivity();
		// Dialling uses ACTION_CALL with a tel: URI of the driver's phone.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13900000002", dial.getDataString());
		// The header button deletes the driver and closes the page once the station has answered.
		info.findViewById(R.id.header_btn).performClick();
		await(() -> info.isFinishing());
		assertEquals(0, book().size());
		list.pause().resume();
		awaitRows(0);
	}
}
