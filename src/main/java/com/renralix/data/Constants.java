/*
 * Gathers the app's shared constants. These are tab labels paired with string codes, unit names,
 * the server action paths, numeric task ids, error texts and connection settings. The server URL
 * and mail settings are read from system properties once, when the class is first loaded, so
 * setting those properties later has no effect on them.
 */
package com.renralix.data;

public class Constants {
	/**
	 * Each entry is a pair: the tab label at index 0 and its code at index 1.
	 */
	public static final String[][] TabName = { { "叫车", "1" }, { "叫车历史", "2" },
			{ "我的", "0" } };
	/**
	 * Same label-and-code layout as TabName, with two entries.
	 */
	public static final String[][] OrderTab = { { "未完成", "1" }, { "已完成", "2" }, };

	/**
	 * numUnit and perUnit are parallel arrays, so an index chosen in one names the matching entry
	 * in the other, such as index 0 in both.
	 */
	public static String[] numUnit = { "吨", "方", "件", "车", "个", "箱" };
	public static String[] perUnit = { "每吨", "每方", "每件", "每车", "每个", "每箱" };

	/**
	 * Relative request paths, each picking a server action through its method query parameter.
	 */
	public static final class api {
		public static final String register = "userInfo.htm?method=registeredUserInfo";// 注册
		public static final String login = "userInfo.htm?method=loginSystem";// 登录
		public static final String modifyPassword = "userInfo.htm?method=modifyUserPassword";// 修改密码
		public static final String resetUserPassword = "userInfo.htm?method=resetUserPassword";// 重置密码
		public static final String modifyUserName = "userInfo.htm?method=modifyUserName";// 修改用户名
		public static final String complaint = "complaintInfo.htm?method=createComplaintInfoModel";// 投诉

		public static final String payOrder = "orderInfo.htm?method=createOrderInfo";// 支付订单
		public static final String payResult = "asyncAckOrderInfo.htm?method=appAsyncAckOrder";// 支付结果
		public static final String queryDealInfo = "orderInfo.htm?method=queryOrderInfo";// 交易
		public static final String sendPublishMessage = "publishMessage.htm?method=createPublishMessage";// 下订单
		public static final String cancelPublishMessage = "publishMessage.htm?method=cacelPublishMessage";// 取消订单
		public static final String queryUntreatedPublishMessage = "publishMessage.htm?method=queryUntreatedPublishMessage";// 查询未处理的订单
		public static final String queryShipperUnfinishedPublishMessage = "publishMessage.htm?method=queryShipperUnfinishedPublishMessage";// 货主查询未完成的订单
		public static final String queryShipperCompletePublishMessage = "publishMessage.htm?method=queryShipperCompletePublishMessage";// 货主查询已完成的订单
		public static final String removeCompletePublishMessage = "publishMessage.htm?method=removeCompletePublishMessage";// 删除订单

		public static final String getAccount = "ecAcct.htm?method=fetchEcAcctModel";// 获取余额
		public static final String transfer = "ecAcct.htm?method=transferAccount";// 转账
		public static final String getUserName = "userInfo.htm?method=fetchUserName";// 获取用户名
		public static final String uploadLocation = "locationInfo.htm?method=uploadLocationInfo";// 上传位置信息
		public static final String getCarLocation = "locationInfo.htm?method=showUserLocation";// 获取车主位置
		public static final String showUserDetail = "userInfo.htm?method=showUserDetailView";// 获取用户详细信息

		/**
		 * Holds the same path as createAddressBook, so both names reach the same server action.
		 */
		public static final String uploadAddressBook = "addressBook.htm?method=createAddressBook";// 上传通讯录
		public static final String sendToFriend = "publishMessage.htm?method=createPublishMessageWithAddressBook";// 发单给好友
		public static final String fetchAddressBook = "addressBook.htm?method=fetchAddressBook";// 获取好友通讯录
		public static final String createAddressBook = "addressBook.htm?method=createAddressBook";// 创建通讯录
		public static final String removeAddressBook = "addressBook.htm?method=removeAddressBook";// 删除通讯录

		public static final String withdrawCashModel = "withdrawCashInfo.do?method=withdrawCashModel";// 车主取款
	}

	/**
	 * Numeric ids, one per entry in api with the same name, numbered 1001 to 1028 with no repeats.
	 * logout is the only id without an api path.
	 */
	public static final class task {
		public static final int register = 1001;
		public static final int login = 1002;
		public static final int logout = 1003;
		public static final int sendPublishMessage = 1004;
		public static final int getCarLocation = 1005;
		public static final int showUserDetail = 1006;
		public static final int uploadAddressBook = 1007;
		public static final int sendToFriend = 1008;

		public static final int modifyPassword = 1009;
		public static final int modifyUserName = 1010;
		public static final int complaint = 1011;
		public static final int payOrder = 1012;
		public static final int payResult = 1013;
		public static final int cancelPublishMessage = 1014;

		public static final int getAccount = 1015;
		public static final int getUserName = 1016;
		public static final int transfer = 1017;
		public static final int uploadLocation = 1018;
		public static final int fetchAddressBook = 1019;
		public static final int createAddressBook = 1020;

		public static final int removeAddressBook = 1021;
		public static final int queryShipperCompletePublishMessage = 1022;
		public static final int queryUntreatedPublishMessage = 1023;
		public static final int queryShipperUnfinishedPublishMessage = 1024;
		public static final int removeCompletePublishMessage = 1025;
		public static final int withdrawCashModel = 1026;

		public static final int queryDealInfo = 1027;
		public static final int resetUserPassword = 1028;

	}

	/**
	 * Error texts stored as plain strings, in the same language as the tab labels.
	 */
	public static final class err {
		public static final String network = "网络超时";
		public static final String jsonFormat = "消息格式错误";
		public static final String message = "消息错误";
	}

	// 服务器地址，可由设置 station.url 指定
	public static final String SERVER_URL = System.getProperty("station.url", "http://203.0.113.10:8080/station/");
	// 发送建议所用的邮件服务器，可由设置 smtp.host 和 smtp.port 指定
	public static final String SMTP_HOST = System.getProperty("smtp.host", "smtp.mail.example");
	/**
	 * The port is kept as a String, not a number, so a caller that needs an int must parse it.
	 */
	public static final String SMTP_PORT = System.getProperty("smtp.port", "25");
}
