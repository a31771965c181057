/*
 * Plain data holder, extending BaseModel, for one transaction record: the user, amount, customer
 * IP, a relation string, a numeric transaction type and a creation time, each exposed through a
 * getter and setter.
 */
package com.renralix.bean;

import com.renralix.base.BaseModel;

public class OrderInfo extends BaseModel {
	private String userId;
	/**
	 * The amount is kept as a String, so any parsing or arithmetic is left to callers.
	 */
	private String txnAmt;
	private String customerIp;
	private String relation;
	/**
	 * Left as 0 until setTxnType is called.
	 */
	private int txnType;
	private long createTime;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTxnAmt() {
		return txnAmt;
	}

	public void setTxnAmt(String txnAmt) {
		this.txnAmt = txnAmt;
	}

	public String getCustomerIp() {
		return customerIp;
	}

	public void setCustomerIp(String customerIp) {
		this.customerIp = customerIp;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public int getTxnType() {
		return txnType;
	}

	public void setTxnType(int txnType) {
		this.txnType = txnType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
