/*
 * Shows a fixed array of unit strings, one per unit_list_item row, and reuses recycled rows.
 */
package com.renralix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renralix.R;

/**
 * 单位选择列表
 */
public class UnitListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must not be null; getCount reads its length directly.
	 */
	private String[] units;

	public UnitListAdapter(Context context, String[] units) {
		this.context = context;
		this.units = units;
	}

	public int getCount() {
		return units.length;
	}

	public Object getItem(int position) {
		return units[position];
	}

	public long getItemId(int position) {
		// Ids equal positions.
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated; a recycled row just gets its text replaced below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.unit_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_list_item)).setText(units[position]);
		return convertView;
	}
}
