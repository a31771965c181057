package com.renralix.bean;

import com.renralix.base.BaseModel;

/** 首页轮播图的一项 */
public class GalleryInfo extends BaseModel {
}
