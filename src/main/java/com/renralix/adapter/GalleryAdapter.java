/*
 * Feeds a Gallery with full-size images that repeat without end. getCount reports
 * Integer.MAX_VALUE, and getView folds each position back into the slider list's size before it
 * picks the drawable at that index from the infos array, so scrolling never runs out of items.
 */
package com.renralix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.renralix.R;
import com.renralix.bean.GalleryInfo;
import com.renralix.utils.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

	// 定义Context
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<GalleryInfo> mNewsSlider;
	/**
	 * Captured once from the slider list's size in the constructor; later changes to that list are
	 * not reflected here.
	 */
	private int count;
	private DisplayImageOptions options;
	private Integer[] mInfos;

	public GalleryAdapter(Context context, ArrayList<GalleryInfo> newsSlider,
			Integer[] infos) {
		mContext = context;
		mNewsSlider = newsSlider;
		mInflater = LayoutInflater.from(mContext);
		count = mNewsSlider.size();

		options = Options.getListOptions();
		mInfos = infos;
	}

	@Override
	public int getCount() {
		// 返回需要的Image的数目
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// 返回Position
		return position;

	}

	@Override
	public long getItemId(int position) {
		// 返回Position
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 得到ImageView
		int i = position;
		// With a count of 3, position 7 maps to index 1. When the list is empty, the raw position
		// is used unchanged.
		if (count > 0) {
			i = position % count;
		}
		View cView = convertView;
		if (cView == null) {
			cView = mInflater.inflate(R.layout.picture_gallery_item, null);
		}
		ImageView v = (ImageView) cView.findViewById(R.id.img);
		// 设置布局 Image对象
		v.setLayoutParams(new Gallery.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// 设置显示比例类型
		v.setScaleType(ImageView.ScaleType.FIT_XY);

		v.setImageResource(mInfos[i]);
		// 返回ImageView
		return v;
	}

}
