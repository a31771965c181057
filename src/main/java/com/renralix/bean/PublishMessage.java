/*
 * Serializable record of one published shipping order, passed between pages as an intent extra;
 * ComplaintActivity reads it under "order". Every field is a plain getter/setter pair with no
 * checks, and most values, including price, distance and fee, are kept as strings.
 */
package com.renralix.bean;

import com.renralix.base.BaseModel;

import java.io.Serializable;
import java.util.Date;

public class PublishMessage extends BaseModel implements Serializable {
	/**
	 * Kept fixed so that instances written by this class layout deserialize again.
	 */
	private static final long serialVersionUID = 1L;
	private String publishId;
	private String start;
	private String destination;
	private String stuffStyle;
	private String unit;
	private String unitPrice;
	private String distance;
	private String userId;
	private String userPhone;
	private Double[] coordinate; // {经度, 纬度}
	/**
	 * Besides the coordinate, this is the only field that is not a String.
	 */
	private Date publishTime;
	private String status;
	private String messageFee;
	private String loadingTime;
	private String placeholder; // 接单司机的电话

	public String getPublishId() {
		return publishId;
	}

	public void setPublishId(String publishId) {
		this.publishId = publishId;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getStuffStyle() {
		return stuffStyle;
	}

	public void setStuffStyle(String stuffStyle) {
		this.stuffStyle = stuffStyle;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public Double[] getCoordinate() {
		// Returns the stored array itself, so changes by the caller alter this record.
		return coordinate;
	}

	public void setCoordinate(Double[] coordinate) {
		this.coordinate = coordinate;
	}

	public Date getPublishTime() {
		// Returns the Date instance itself; changing it changes this record.
		return publishTime;
	}

	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessageFee() {
		return messageFee;
	}

	public void setMessageFee(String messageFee) {
		this.messageFee = messageFee;
	}

	public String getLoadingTime() {
		return loadingTime;
	}

	public void setLoadingTime(String loadingTime) {
		this.loadingTime = loadingTime;
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}
}
