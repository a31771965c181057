/*
 * Holds one home-grid cell: a colour resource and an icon resource, both set once in the
 * constructor.
 */
package com.renralix.bean;

import com.renralix.base.BaseModel;

public class GridItem extends BaseModel {
	private int color; // 背景资源
	private int image; // 图标资源

	public GridItem(int color, int image) {
		this.color = color;
		this.image = image;
	}

	public int getColor() {
		return color;
	}

	public int getImage() {
		return image;
	}
}
