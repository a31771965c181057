// Stand-in for the station server at Constants.SERVER_URL, which can't be had here: a small
// working replacement on the JDK's HttpServer. It keeps users, address books, published calls,
// statements and recharge orders in memory, starting from seed.json beside this file, and
// answers each form post as the app asks (form values are JSON strings; every reply carries
// statusCode, "0000" for success, and statusInfo). It also serves help.htm and version.htm.
package station;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class StationServer implements HttpHandler {

	/** The whole state: users, addressBook, calls, statement, orders, complaints, version. */
	public final JSONObject data;
	private final HttpServer server;
	private int nextId = 1000;

	private StationServer(int port) throws IOException {
		data = JSON.parseObject(read(StationServer.class.getResourceAsStream("seed.json")));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/station/", this);
		server.start();
	}

	/** Starts a server with the seed's state on 127.0.0.1:port. */
	public static StationServer start(int port) throws IOException {
		return new StationServer(port);
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/station/".length());
		String query = exchange.getRequestURI().getQuery();
		String method = query != null && query.startsWith("method=") ? query.substring(7) : "";
		if (path.equals("help.htm")) {
			reply(exchange, 200, "text/html", read(StationServer.class.getResourceAsStream("help.htm")));
			return;
		}
		if (path.equals("version.htm")) {
			reply(exchange, 200, "application/json", data.getJSONObject("version").toJSONString());
			return;
		}
		JSONObject answer;
		try {
			answer = answer(path + "?" + method, form(read(exchange.getRequestBody())));
		} catch (RuntimeException e) {
			answer = fail("9999", "请求有误");
		}
		if (answer == null) {
			reply(exchange, 404, "text/plain", "not found");
		} else {
			reply(exchange, 200, "application/json", answer.toJSONString());
		}
	}

	private JSONObject answer(String call, Map<String, Object> form) {
		if (call.equals("userInfo.htm?loginSystem")) {
			JSONObject in = (JSONObject) form.get("userInfo");
			JSONObject user = user(in.getString("userPhone"), in.getIntValue("actor"));
			if (user == null) {
				return fail("1001", "账号不存在");
			}
			if (!user.getString("password").equals(in.getString("userPassword"))) {
				return fail("1002", "密码错误");
			}
			return ok().fluentPut("userId", user.getString("userId"))
					.fluentPut("userPhone", user.getString("phone"))
					.fluentPut("userName", user.getString("name"));
		}
		if (call.equals("userInfo.htm?modifyUserPassword")) {
			JSONObject in = (JSONObject) form.get("userInfo");
			JSONObject user = userById(in.getString("userId"));
			if (user == null || !user.getString("password").equals(in.getString("userPassword"))) {
				return fail("1002", "原密码错误");
			}
			user.put("password", in.getString("newPassword"));
			return ok();
		}
		if (call.equals("userInfo.htm?modifyUserName")) {
			JSONObject in = (JSONObject) form.get("userInfo");
			JSONObject user = userById(in.getString("userId"));
			if (user == null) {
				return fail("1001", "账号不存在");
			}
			user.put("name", in.getString("userName"));
			return ok();
		}
		if (call.equals("userInfo.htm?fetchUserName")) {
			JSONObject in = (JSONObject) form.get("userInfo");
			JSONObject user = user(in.getString("userPhone"), in.getIntValue("actor"));
			if (user == null) {
				return fail("1003", "账户不存在或类别不符");
			}
			return ok().fluentPut("userName", user.getString("name"));
		}
		if (call.equals("userInfo.htm?resetUserPassword")) {
			JSONObject in = (JSONObject) form.get("userInfo");
			JSONObject user = user(in.getString("userPhone"), in.getIntValue("actor"));
			if (user == null) {
				return fail("1001", "账号不存在");
			}
			user.put("password", in.getString("userPassword"));
			return ok();
		}
		if (call.equals("complaintInfo.htm?createComplaintInfoModel")) {
			JSONObject in = (JSONObject) form.get("complaintInfo");
			if (call(in.getString("publishId")) == null) {
				return fail("2001", "订单不存在");
			}
			data.getJSONArray("complaints").add(in);
			return ok();
		}
		if (call.equals("ecAcct.htm?fetchEcAcctModel")) {
			JSONObject user = userById((String) form.get("userId"));
			if (user == null) {
				return fail("1001", "账号不存在");
			}
			return ok().fluentPut("acctBal", user.getString("balance"));
		}
		if (call.equals("ecAcct.htm?transferAccount")) {
			JSONObject in = (JSONObject) form.get("transferAccountInfo");
			JSONObject from = userById(in.getString("userId"));
			JSONObject to = user(in.getString("userPhone"), in.getIntValue("actor"));
			if (from == null || to == null) {
				return fail("1003", "账户不存在或类别不符");
			}
			BigDecimal amount = amount(in.getString("txnAmt"));
			if (amount == null) {
				return fail("3001", "金额有误");
			}
			if (new BigDecimal(from.getString("balance")).compareTo(amount) < 0) {
				return fail("3002", "余额不足");
			}
			credit(from, amount.negate(), 7, to.getString("phone"));
			credit(to, amount, 6, from.getString("phone"));
			return ok();
		}
		if (call.equals("orderInfo.htm?createOrderInfo")) {
			JSONObject in = (JSONObject) form.get("orderInfo");
			if (userById(in.getString("userId")) == null) {
				return fail("1001", "账号不存在");
			}
			if (amount(in.getString("txnAmt")) == null) {
				return fail("3001", "金额有误");
			}
			String orderId = String.valueOf(nextId++);
			JSONObject order = new JSONObject().fluentPut("orderId", orderId)
					.fluentPut("tn", "TN" + System.currentTimeMillis() + orderId)
					.fluentPut("userId", in.getString("userId"))
					.fluentPut("txnAmt", in.getString("txnAmt")).fluentPut("orderStatus", "new");
			data.getJSONArray("orders").add(order);
			return ok().fluentPut("tn", order.getString("tn")).fluentPut("orderId", orderId);
		}
		if (call.equals("asyncAckOrderInfo.htm?appAsyncAckOrder")) {
			JSONObject in = (JSONObject) form.get("paymentResultNotify");
			JSONObject order = null;
			for (Object o : data.getJSONArray("orders")) {
				JSONObject candidate = (JSONObject) o;
				if (candidate.getString("orderId").equals(in.getString("orderId"))
						&& candidate.getString("tn").equals(in.getString("tn"))) {
					order = candidate;
				}
			}
			if (order == null || !order.getString("orderStatus").equals("new")) {
				return fail("3003", "订单不存在或已处理");
			}
			JSONObject user = userById(order.getString("userId"));
			order.put("orderStatus", in.getString("orderStatus"));
			if (!"success".equals(in.getString("orderStatus"))) {
				return fail("3004", "支付未完成");
			}
			credit(user, new BigDecimal(order.getString("txnAmt")), 1, "0000");
			return ok().fluentPut("ecAcct",
					new JSONObject().fluentPut("acctBal", user.getString("balance")));
		}
		if (call.equals("orderInfo.htm?queryOrderInfo")) {
			JSONObject in = (JSONObject) form.get("orderInfo");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Object o : data.getJSONArray("statement")) {
				if (((JSONObject) o).getString("userId").equals(in.getString("userId"))) {
					rows.add((JSONObject) o);
				}
			}
			Collections.sort(rows, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime"));
				}
			});
			int size = in.getIntValue("pageSize");
			int from = Math.min(rows.size(), (in.getIntValue("pageNum") - 1) * size);
			return ok().fluentPut("list", rows.subList(from, Math.min(rows.size(), from + size)));
		}
		if (call.equals("addressBook.htm?fetchAddressBook")) {
			JSONArray friends = new JSONArray();
			for (Object o : data.getJSONArray("addressBook")) {
				if (((JSONObject) o).getString("userId").equals(form.get("userId"))) {
					friends.add(o);
				}
			}
			return (friends.isEmpty() ? fail("4500", "通讯录为空") : ok())
					.fluentPut("acquaintanceArray", friends);
		}
		if (call.equals("addressBook.htm?createAddressBook")) {
			JSONObject in = (JSONObject) form.get("addressBook");
			if (in.getString("phone") == null || in.getString("phone").length() == 0) {
				return fail("4001", "司机帐号不能为空");
			}
			if (friend(in) != null) {
				return fail("4002", "该熟车已存在");
			}
			data.getJSONArray("addressBook").add(in);
			return ok();
		}
		if (call.equals("addressBook.htm?removeAddressBook")) {
			JSONObject in = (JSONObject) form.get("addressBook");
			if (!data.getJSONArray("addressBook").remove(friend(in))) {
				return fail("4003", "该熟车不存在");
			}
			return ok();
		}
		if (call.equals("publishMessage.htm?createPublishMessage")
				|| call.equals("publishMessage.htm?createPublishMessageWithAddressBook")) {
			JSONObject in = (JSONObject) form.get("publishMessage");
			if (userById(in.getString("userId")) == null) {
				return fail("1004", "请先登录");
			}
			in.put("publishId", String.valueOf(nextId++));
			in.put("status", "new");
			in.put("toAddressBook", call.endsWith("WithAddressBook"));
			data.getJSONArray("calls").add(in);
			return ok().fluentPut("publishId", in.getString("publishId"));
		}
		if (call.equals("publishMessage.htm?cacelPublishMessage")) {
			JSONObject found = call((String) form.get("publishId"));
			if (found == null) {
				return fail("2500", "订单已取消");
			}
			if (!found.getString("status").equals("new")) {
				return fail("2002", "订单已被接单，不能取消");
			}
			data.getJSONArray("calls").remove(found);
			return ok();
		}
		if (call.equals("publishMessage.htm?queryUntreatedPublishMessage")) {
			return calls((String) form.get("userId"), "new");
		}
		if (call.equals("publishMessage.htm?queryShipperUnfinishedPublishMessage")) {
			return calls((String) form.get("userId"), "doing");
		}
		if (call.equals("publishMessage.htm?queryShipperCompletePublishMessage")) {
			return calls((String) form.get("userId"), "done");
		}
		if (call.equals("publishMessage.htm?removeCompletePublishMessage")) {
			JSONObject in = (JSONObject) form.get("publishMessage");
			JSONObject found = call(in.getString("publishId"));
			if (found == null || !found.getString("status").equals("done")) {
				return fail("2003", "只能删除已完成的订单");
			}
			data.getJSONArray("calls").remove(found);
			return ok();
		}
		return null;
	}

	private JSONObject calls(String userId, String status) {
		JSONArray found = new JSONArray();
		for (Object o : data.getJSONArray("calls")) {
			JSONObject c = (JSONObject) o;
			if (c.getString("userId").equals(userId) && c.getString("status").equals(status)) {
				found.add(c);
			}
		}
		return ok().fluentPut("publishMessageArray", found);
	}

	private JSONObject call(String publishId) {
		for (Object o : data.getJSONArray("calls")) {
			if (((JSONObject) o).getString("publishId").equals(publishId)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private JSONObject friend(JSONObject key) {
		for (Object o : data.getJSONArray("addressBook")) {
			JSONObject f = (JSONObject) o;
			if (f.getString("userId").equals(key.getString("userId"))
					&& f.getString("phone").equals(key.getString("phone"))) {
				return f;
			}
		}
		return null;
	}

	private JSONObject user(String phone, int actor) {
		for (Object o : data.getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			if (u.getString("phone").equals(phone) && u.getIntValue("actor") == actor) {
				return u;
			}
		}
		return null;
	}

	private JSONObject userById(String userId) {
		for (Object o : data.getJSONArray("users")) {
			if (((JSONObject) o).getString("userId").equals(userId)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** Changes a balance and writes the statement row that tells of it. */
	private void credit(JSONObject user, BigDecimal change, int txnType, String relation) {
		user.put("balance", new BigDecimal(user.getString("balance")).add(change)
				.setScale(2).toPlainString());
		data.getJSONArray("statement").add(new JSONObject().fluentPut("userId", user.getString("userId"))
				.fluentPut("txnType", txnType).fluentPut("txnAmt", change.abs().setScale(2).toPlainString())
				.fluentPut("relation", relation).fluentPut("createTime", System.currentTimeMillis()));
	}

	private static BigDecimal amount(String text) {
		try {
			BigDecimal amount = new BigDecimal(text);
			return amount.signum() > 0 && amount.scale() <= 2 ? amount : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static JSONObject ok() {
		return fail("0000", "成功");
	}

	private static JSONObject fail(String code, String info) {
		return new JSONObject().fluentPut("statusCode", code).fluentPut("statusInfo", info);
	}

	private static Map<String, Object> form(String body) throws IOException {
		Map<String, Object> form = new HashMap<String, Object>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						JSON.parse(URLDecoder.decode(pair.substring(eq + 1), "UTF-8")));
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, int code, String type, String body)
			throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String read(InputStream in) {
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String text = scanner.hasNext() ? scanner.next() : "";
		scanner.close();
		return text;
	}
}
