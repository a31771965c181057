/*
 * Hosts a two-tab FragmentTabHost in which both tabs are an OrderListFragment, distinguished only
 * by the tab name and id passed in their arguments. onCreateView inflates the layout and calls
 * initView, which sets the header texts, binds the host to the child fragment manager and adds one
 * tab per fragmentArray entry, with getTabItemView building each indicator.
 */
package com.renralix.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.renralix.R;
import com.renralix.base.BaseFragment;
import com.renralix.data.Constants;

@SuppressLint("InflateParams")
public class OrderTabFragment extends BaseFragment {

	private LayoutInflater layoutInflater;
	private FragmentTabHost mTabHost;
	private View tabView;
	/**
	 * fragmentArray, imageArrays and the rows of Constants.OrderTab are read by the same index, so
	 * the last two need at least as many entries as fragmentArray.
	 */
	private Class fragmentArray[] = {OrderListFragment.class,OrderListFragment.class};
	private int imageArrays[] = {R.drawable.doing,R.drawable.done};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tabView = inflater.inflate(R.layout.order_tab_layout, null);
		initView();
		return tabView;
	}
	
	/**
	 * 设置Tab
	 */
	public void initView(){
        ((TextView) tabView.findViewById(R.id.header_title)).setText("叫车列表");
        ((TextView) tabView.findViewById(R.id.backBtn)).setText("首页");
		mTabHost = (FragmentTabHost)tabView.findViewById(android.R.id.tabhost);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				FrameLayout realtabcontent = (FrameLayout) tabView.findViewById(R.id.realtabcontent);
				realtabcontent.removeAllViews();
			}
		});
		
		layoutInflater = LayoutInflater.from(getActivity());
		// setup has to run before addTab; it ties tab content to the child fragment manager and
		// the realtabcontent frame.
		mTabHost.setup(getActivity(),getChildFragmentManager(),R.id.realtabcontent);
		int count = fragmentArray.length;
		for(int i = 0; i < count; i++){
			// Column 0 of each Constants.OrderTab row is the tab tag and label, and column 1 is
			// the tabId the list fragment reads.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(Constants.OrderTab[i][0]).setIndicator(getTabItemView(i));
			Bundle tabBundle = new Bundle();
			tabBundle.putString("tabName", Constants.OrderTab[i][0]);
			tabBundle.putString("tabId", Constants.OrderTab[i][1]);
			mTabHost.addTab(tabSpec, fragmentArray[i], tabBundle);
			mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.selector_tab_bg);
		}
	}
	
	/**
	 * 给Tabhost添加图标 文字
	 */
	@SuppressLint("ResourceAsColor")
	private View getTabItemView(int index){
		View view = layoutInflater.inflate(R.layout.order_tab_item, null);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(Constants.OrderTab[index][0]);
		textView.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(imageArrays[index]),null,null,null);
		// The padding is given in pixels.
		textView.setCompoundDrawablePadding(5);
		return view;
	}
}
