package com.renralix.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Builds image-loader display options that cache loaded images both in memory and on disk.
 */
public class Options {

	/** 列表图片的显示方式 */
	public static DisplayImageOptions getListOptions() {
		// Builds a new options object on every call.
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}
}
