/*
 * Calls app classes directly, outside any screen: the friend and history databases through their
 * getInstance objects, BankListAdapter's row views, and HttpClientUtil against a local HttpServer.
 * Each test builds its inputs and reads the results back through the same object. The HTTP test
 * binds station.port because HttpClientUtil names such as echo resolve under /station/ on that
 * port.
 */
package com.renralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.renralix.adapter.BankListAdapter;
import com.renralix.bean.PublishMessage;
import com.renralix.bean.User;
import com.renralix.db.FriendDB;
import com.renralix.db.HistoryDB;
import com.renralix.utils.HttpClientUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.zip.GZIPOutputStream;

/** Public calls that nothing in the app calls yet: the two databases, BankListAdapter, HttpClientUtil. */
@RunWith(RobolectricTestRunner.class)
public class UncalledPartsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void friendDbInsertsQueriesAndDeletes() {
		FriendDB db = FriendDB.getInstance(context);
		// An empty table gives null, not an empty list.
		assertNull(db.queryFriend());
		for (String phone : new String[] { "13900000002", "13900000004" }) {
			User friend = new User();
			friend.setUserPhone(phone);
			friend.setUserName("李四");
			friend.setRemark("常跑广州");
			assertTrue(db.insertFriend(friend));
		}
		// getFriendPhones joins phones in insertion order with commas; after one delete, the
		// single phone left has no comma.
		assertEquals("13900000002,13900000004", db.getFriendPhones());
		List<User> friends = db.queryFriend();
		assertEquals("13900000004", friends.get(1).getUserPhone());
		assertEquals("常跑广州", friends.get(1).getRemark());
		assertEquals("李四", friends.get(1).getUserName());
		assertTrue(db.deleteFriend("13900000002"));
		// A second delete of the same phone returns false, so the result tells whether a row was
		// removed.
		assertFalse(db.deleteFriend("13900000002"));
		assertEquals("13900000004", db.getFriendPhones());
	}

	@Test
	public void historyDbKeepsCallsByStatus() {
		HistoryDB db = HistoryDB.getInstance(context);
		PublishMessage call = new PublishMessage();
		call.setPublishId("7");
		call.setStart("广州");
		call.setDestination("深圳");
		// The coordinate goes in as a two-value array and the time as a Date; both read back
		// equal, the coordinate within 1e-9.
		call.setCoordinate(new Double[] { 113.26, 23.13 });
		call.setPublishTime(new Date(1764547200000L));
		assertTrue(db.insertMessage(call));
		// The message is stored as new. queryMessage filters by status and gives null when nothing
		// matches.
		List<PublishMessage> untreated = db.queryMessage("new");
		assertEquals("深圳", untreated.get(0).getDestination());
		assertEquals(23.13, untreated.get(0).getCoordinate()[1], 1e-9);
		assertEquals(call.getPublishTime(), untreated.get(0).getPublishTime());
		// Status and phone change in one call, and the message leaves the new list.
		assertTrue(db.updeteMessageStatusAndPhone("7", "doing", "13900000002"));
		assertNull(db.queryMessage("new"));
		assertEquals("13900000002", db.queryMessage("doing").get(0).getUserPhone());
		assertTrue(db.updeteMessageStatus("7", "done"));
		assertEquals(1, db.queryMessage("done").size());
		assertTrue(db.deleteMessage("7"));
		assertNull(db.queryMessage("done"));
	}

	@Test
	public void bankListShowsARowPerBank() {
		// Icons and names pair by index, so row 1 gets 建设银行 and R.drawable.doing; the no-argument
		// constructor has zero rows.
		BankListAdapter adapter = new BankListAdapter(context, new int[] { R.drawable.done, R.drawable.doing },
				new String[] { "工商银行", "建设银行" });
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(1, null, null);
		assertEquals("建设银行", ((TextView) row.findViewById(R.id.tv_list_item)).getText().toString());
		BitmapDrawable icon = (BitmapDrawable) row.findViewById(R.id.iv_list_item).getBackground();
		assertEquals(R.drawable.doing, shadowOf(icon).getCreatedFromResId());
		assertEquals(0, new BankListAdapter(context).getCount());
	}

	@Test
	public void httpClientGetsPlainAndGzipAndPostsFilesAsBase64() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",
				Integer.getInteger("station.port")), 0);
		// The echo replies with the method and the first line of the body. A GET has no body, so
		// findInLine gives null and the reply reads GET null.
		server.createContext("/station/echo", (HttpExchange exchange) -> {
			String body = exchange.getRequestMethod() + " "
					+ new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").findInLine(".*");
			byte[] bytes = body.getBytes("UTF-8");
			// Compression applies only when Accept-Encoding is exactly gzip; both get calls must
			// still come back as the same plain text.
			if ("gzip".equals(exchange.getRequestHeaders().getFirst("Accept-Encoding"))) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				GZIPOutputStream gzip = new GZIPOutputStream(zipped);
				gzip.write(bytes);
				gzip.close();
				bytes = zipped.toByteArray();
				exchange.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			// The length sent is the byte count after any compression.
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
		try {
			assertEquals("GET null", new HttpClientUtil("echo").get());
			assertEquals("GET null", new HttpClientUtil("echo", "UTF-8", 1).get());
			File file = File.createTempFile("photo", ".bin");
			byte[] content = { 0, 1, 2, (byte) 0xff, 'a' };
			FileOutputStream out = new FileOutputStream(file);
			out.write(content);
			out.close();
			Map<String, Object> form = new HashMap<String, Object>();
			// The quoted value checks that form values arrive exactly as given after URL decoding.
			form.put("userId", "\"1\"");
			Map<String, File> files = new HashMap<String, File>();
			files.put("photo", file);
			String reply = new HttpClientUtil("echo").post(form, files);
			Map<String, String> sent = new HashMap<String, String>();
			// The reply after "POST " is read as a form body: pairs split on &, key and value on
			// =, values URL-decoded. The 5 file bytes encode to 8 Base64 characters ending in one
			// = pad, which must arrive as %3D for the split to keep it.
			for (String pair : reply.substring("POST ".length()).split("&")) {
				String[] kv = pair.split("=");
				sent.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
			}
			assertEquals("\"1\"", sent.get("userId"));
			// The raw bytes, including 0 and 0xff, travel as Base64 text under the file's key.
			assertEquals(new String(Base64.encodeBase64(content)), sent.get("photo"));
			// A path with no context gets the server's 404, and get returns null for it.
			assertNull(new HttpClientUtil("missing").get());
		} finally {
			// stop(0) closes at once, freeing station.port for the next test.
			server.stop(0);
		}
	}
}
