/*
 * Plain data holder, extending BaseModel, that pairs a channel id with a user id through getters
 * and setters.
 */
package com.renralix.bean;

import com.renralix.base.BaseModel;

public class MessageCenter extends BaseModel {
	private String channelId;
	private String userId;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
