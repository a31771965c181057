/*
 * Builds the main screen: a bottom tab bar whose four pages are fragments, with a tinted status
 * bar above it. onCreate makes the fragments, the tab labels and the tab icons as three parallel
 * lists in the same order. It hands them to AbBottomTabView in one call, then opens the tab whose
 * index came in the launching intent. setTranslucentStatus only switches one window flag and is
 * called before the tint is applied.
 */
package com.renralix.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.renralix.R;
import com.renralix.fragment.HomePageFragment;
import com.renralix.fragment.OrderTabFragment;
import com.renralix.fragment.StartCallFragment;
import com.renralix.fragment.UserSettingFragment;
import com.renralix.view.AbBottomTabView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能:主页面
 *
 */
public class TabActivity extends FragmentActivity {
	private AbBottomTabView mBottomTabView;
	private List<Fragment> mFragments;
	/**
	 * Holds two drawables for each tab, in tab order, so four tabs need eight entries.
	 */
	private List<Drawable> tabDrawables = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat on, which is why the helper is marked
		// for API 19 and is only called behind this check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			setTranslucentStatus(true);
		}
		// The tint colours the area behind the status bar with the title bar colour, so the bar
		// matches the header once the window is translucent.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 打开状态栏渲染模式
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.title_bar_color);
		// UI
		mBottomTabView = (AbBottomTabView) findViewById(R.id.mBottomTabView);
		// With four pages the farthest neighbour is three pages away, so a limit of five keeps
		// every fragment alive once created instead of rebuilding it on a swipe.
		mBottomTabView.getViewPager().setOffscreenPageLimit(5);// 设置预加载数量
		HomePageFragment homepagefragment = new HomePageFragment();
		StartCallFragment startcallfragment = new StartCallFragment();
		OrderTabFragment ordertabfragment = new OrderTabFragment();
		UserSettingFragment usersettingfragment = new UserSettingFragment();
		// 数据
		mFragments = new ArrayList<Fragment>();
		mFragments.add(homepagefragment);
		mFragments.add(startcallfragment);
		mFragments.add(ordertabfragment);
		mFragments.add(usersettingfragment);
		List<String> tabTexts = new ArrayList<String>();
		tabTexts.add("首页");
		tabTexts.add("叫车");
		tabTexts.add("叫车历史");
		tabTexts.add("我的");
		mBottomTabView.setTabTextColor(Color.GRAY);
		mBottomTabView.setTabSelectColor(getResources().getColor(R.color.title_bar_color));
		mBottomTabView.setTabBackgroundColor(Color.WHITE);
		tabDrawables = new ArrayList<Drawable>();
		tabDrawables.add(getResources().getDrawable(R.drawable.tab_home));
		tabDrawables.add(getResources().getDrawable(R.drawable.tab_home_sel));
		tabDrawables.add(getResources().getDrawable(R.drawable.tab_truck));
		tabDrawables.add(getResources().getDrawable(R.drawable.tab_truck_sel));
		tabDrawables.add(getResources().getDrawable(R.drawable.tab_order));
		tabDrawables.add(getResources().getDrawable(R.drawable.tab_order_sel));
		tabDrawables.add(getResources().getDrawable(R.drawable.tab_account));
		tabDrawables.add(getResources().getDrawable(R.drawable.tab_account_sel));
		// The lists are matched by position: tab i takes fragment i, label i and drawables 2i and
		// 2i+1, so tab 2 (order history) uses drawables 4 and 5.
		mBottomTabView.addItemViews(tabTexts, mFragments,tabDrawables);
		mBottomTabView.setTabPadding(2, 8, 2, 8);
		// The launching intent must carry extras; a missing "tabId" key reads as 0, which opens
		// the first tab.
		int tabId = getIntent().getExtras().getInt("tabId");
		mBottomTabView.setCurrentItem(tabId);
	}
	@TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent bit and AND with its complement clears only that bit,
            // so the other window flags keep their values.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The flag change reaches the window only through setAttributes, which applies the updated
        // params.
        win.setAttributes(winParams);
    }
}
