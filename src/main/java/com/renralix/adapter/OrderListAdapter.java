/*
 * Shows one row per PublishMessage, with its start point, its destination and a status button
 * whose background reflects the order state. Rows are reused through an AreaHolder stored in the
 * view tag. getItem and getItemId both return the position rather than the message.
 */
package com.renralix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renralix.R;
import com.renralix.bean.PublishMessage;

import java.util.ArrayList;

/**
 * 订单列表
 * 
 */
public class OrderListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Reassigned on each getView call to the holder of the row being filled; it carries no state
	 * between calls.
	 */
	private AreaHolder holder = null;
	private ArrayList<PublishMessage> worklist;

	public OrderListAdapter(Context context) {
		this.context = context;
	}

	public OrderListAdapter(Context context, ArrayList<PublishMessage> worklist) {
		this.context = context;
		this.worklist = worklist;
	}

	class AreaHolder {
		TextView text_start;
		TextView text_end;
		Button text_status;
	}

	public int getCount() {
		return worklist == null ? 0 : worklist.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_list_item, null);

			holder = new AreaHolder();

			holder.text_start = (TextView) convertView
					.findViewById(R.id.order_start);
			holder.text_end = (TextView) convertView
					.findViewById(R.id.order_end);
			holder.text_status = (Button) convertView
					.findViewById(R.id.order_status);

			convertView.setTag(holder);
		} else {
			holder = (AreaHolder) convertView.getTag();
		}

		holder.text_start.setText(worklist.get(position).getStart());
		holder.text_end.setText(worklist.get(position).getDestination());

		// Comparing from the literal side means a null status matches neither branch. Any status
		// other than new or doing leaves the button background as the layout or a reused row had
		// it.
		if ("new".equals(worklist.get(position).getStatus())) {
			holder.text_status.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.grab_no));
		} else if ("doing".equals(worklist.get(position).getStatus())) {
			holder.text_status.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.grabed));
		}
		return convertView;
	}

}
