/*
 * Home page with a banner gallery and a five-cell grid of entry points. The grid cells and ENTRIES
 * run in parallel: a click position indexes ENTRIES directly, so the order of the items.add calls
 * must match the ENTRIES order. Every entry opens with the same "tabId" 1 extra.
 */
package com.renralix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;

import com.renralix.R;
import com.renralix.adapter.GalleryAdapter;
import com.renralix.adapter.GridAdapter;
import com.renralix.base.BaseActivity;
import com.renralix.bean.GalleryInfo;
import com.renralix.bean.GridItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能:首页，轮播图和功能入口
 *
 */
@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity {

	/**
	 * One GalleryInfo is made per banner, so the adapter gets lists of equal length.
	 */
	private static final Integer[] BANNERS = { R.drawable.banner1, R.drawable.welcome };
	// 入口依次为：叫车、我的熟车、账户明细、转账、充值
	private static final Class<?>[] ENTRIES = { TabActivity.class, FriendListActivity.class,
			DealListActivity.class, TransferActivity.class, PayActivity.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tintStatusBar();
		ArrayList<GalleryInfo> slides = new ArrayList<GalleryInfo>();
		// GalleryInfo declares no fields of its own here; the list mainly sets the slide count.
		for (int i = 0; i < BANNERS.length; i++) {
			slides.add(new GalleryInfo());
		}
		((Gallery) findViewById(R.id.pic_gallery)).setAdapter(new GalleryAdapter(this, slides, BANNERS));
		// Each GridItem pairs a background colour with an icon; five items match the five ENTRIES.
		List<GridItem> items = new ArrayList<GridItem>();
		items.add(new GridItem(R.color.call_car_bg, R.drawable.main_call));
		items.add(new GridItem(R.color.my_friend_bg, R.drawable.main_often));
		items.add(new GridItem(R.color.my_account_bg, R.drawable.acount_details));
		items.add(new GridItem(R.color.near_truck_bg, R.drawable.acount_transfer));
		items.add(new GridItem(R.color.blue_bg_color, R.drawable.acount_recharge));
		GridAdapter gridAdapter = new GridAdapter(this);
		gridAdapter.setList(items);
		GridView grid = (GridView) findViewById(R.id.gridView);
		grid.setAdapter(gridAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bun = new Bundle();
				// Sent to every target alike.
				bun.putInt("tabId", 1);
				overlay(ENTRIES[position], bun);
			}
		});
	}
}
