/*
 * Shows one row per entry of a string array, each row pairing an icon resource with the text at
 * the same index. getView inflates the row layout only when no recycled view is given, caches its
 * two child views in an AreaHolder stored as the view tag, and refills them on every call.
 */
package com.renralix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralix.R;

public class BankListAdapter extends BaseAdapter {

	/**
	 * Drives the row count; iconList is read at the same positions, so it must hold at least as
	 * many entries.
	 */
	private String [] newslist;
	private int [] iconList;
	private Context context;
	
	public BankListAdapter(Context context)
	{
		this.context = context;
	}
	
	public BankListAdapter(Context context,int []iconList ,String []newslist)
	{
		this.context = context;
		this.iconList = iconList;
		this.newslist = newslist;
	}
	
	class AreaHolder{
		ImageView icon;
		TextView text;
	}
	
	public int getCount() {
		return newslist == null ? 0 : newslist.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") public View getView(int position, View convertView, ViewGroup parent) {
		AreaHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.bank_list_item, null);
			holder = new AreaHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.iv_list_item);
			holder.text = (TextView)convertView.findViewById(R.id.tv_list_item);
			convertView.setTag(holder);
		}else{
			holder = (AreaHolder)convertView.getTag();
		}
		
		holder.icon.setBackgroundResource(iconList[position]);
		holder.text.setText(newslist[position]);
		return convertView;		
	}

}
