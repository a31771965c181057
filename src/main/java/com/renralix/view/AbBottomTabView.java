/*
 * Bottom tab bar: a ViewPager of fragments above a row of text tabs whose colour and top icon mark
 * the current page. addItemViews creates one tab per text, sets a FragmentPagerAdapter over the
 * fragments and highlights the current page. Swipes reach selectTab through the page listener;
 * taps move the pager, which fires that listener. Colours must be set before addItemViews, because
 * selectTab reads them then.
 */
package com.renralix.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部标签页：上方 ViewPager 放页面，下方一排标签；第 i 个标签用图标 2i（普通）和 2i+1（选中）。
 */
public class AbBottomTabView extends LinearLayout {

	private final ViewPager viewPager;
	private final LinearLayout tabLayout;
	private final List<TextView> tabs = new ArrayList<TextView>();
	/**
	 * Two per tab, normal at 2i and selected at 2i+1, so the list needs twice as many entries as
	 * tabs; 3 tabs need 6.
	 */
	private List<Drawable> drawables;
	/**
	 * 0 unless set, and 0 is transparent as a colour int.
	 */
	private int textColor;
	private int selectColor;

	public AbBottomTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		viewPager = new ViewPager(context);
		// A FragmentPagerAdapter needs the pager to have an id; generateViewId supplies a unique
		// one (API 17+).
		viewPager.setId(View.generateViewId());
		// Zero height with weight 1 lets the pager fill all space above the tab row.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// Keeps the tab highlight in step with swipes.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setTabTextColor(int color) {
		textColor = color;
	}

	public void setTabSelectColor(int color) {
		selectColor = color;
	}

	public void setTabBackgroundColor(int color) {
		tabLayout.setBackgroundColor(color);
	}

	/**
	 * texts, fragments and drawables must line up, so tab i shows fragment i; the context must be
	 * a FragmentActivity for the cast below.
	 */
	public void addItemViews(List<String> texts, final List<Fragment> fragments,
			List<Drawable> drawables) {
		this.drawables = drawables;
		for (int i = 0; i < texts.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(texts.get(i));
			tab.setGravity(Gravity.CENTER);
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			tabs.add(tab);
			// Equal weights split the row evenly.
			tabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		viewPager.setAdapter(new FragmentPagerAdapter(
				((FragmentActivity) getContext()).getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		// Highlights the starting tab; no page-change callback fires for the first page.
		selectTab(viewPager.getCurrentItem());
	}

	/**
	 * Only reaches tabs already added, so call it after addItemViews.
	 */
	public void setTabPadding(int left, int top, int right, int bottom) {
		for (TextView tab : tabs) {
			tab.setPadding(left, top, right, bottom);
		}
	}

	public void setCurrentItem(int index) {
		viewPager.setCurrentItem(index);
		// The pager fires onPageSelected only when the page changes, so this call refreshes the
		// row even when index is already current.
		selectTab(index);
	}

	/**
	 * For position 1 of 3 tabs: tab 1 gets selectColor and drawable 3, while tabs 0 and 2 get
	 * textColor and drawables 0 and 4.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < tabs.size(); i++) {
			boolean selected = i == position;
			tabs.get(i).setTextColor(selected ? selectColor : textColor);
			tabs.get(i).setCompoundDrawablesWithIntrinsicBounds(null,
					drawables.get(2 * i + (selected ? 1 : 0)), null, null);
		}
	}
}
