/*
 * Binds a list of User objects to rows that show name, phone and remark. Recycled rows reuse a
 * holder stored in the view tag.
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
import com.renralix.bean.User;

import java.util.ArrayList;

/**
 * 熟车列表
 */
public class FriendListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * May be null, in which case getCount reports 0 rows; the list is held by reference, so
	 * changes show after notifyDataSetChanged.
	 */
	private ArrayList<User> userList;

	public FriendListAdapter(Context context, ArrayList<User> userList) {
		this.context = context;
		this.userList = userList;
	}

	/**
	 * Caches the three TextViews so recycled rows skip findViewById.
	 */
	class AreaHolder {
		TextView name;
		TextView phone;
		TextView remark;
	}

	public int getCount() {
		return userList == null ? 0 : userList.size();
	}

	public Object getItem(int position) {
		return userList.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they shift when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		AreaHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the root's layout_ attributes are not applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friend_list_item, null);
			holder = new AreaHolder();
			holder.name = (TextView) convertView.findViewById(R.id.friend_name);
			holder.phone = (TextView) convertView.findViewById(R.id.friend_phone);
			holder.remark = (TextView) convertView.findViewById(R.id.friend_remark);
			convertView.setTag(holder);
		} else {
			// A recycled row carries the holder that was set when it was first inflated.
			holder = (AreaHolder) convertView.getTag();
		}
		User user = userList.get(position);
		holder.name.setText(user.getUserName());
		holder.phone.setText(user.getUserPhone());
		holder.remark.setText(user.getRemark());
		return convertView;
	}
}
