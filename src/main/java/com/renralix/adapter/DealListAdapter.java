/*
 * Lists account transactions from a growing list of OrderInfo records. Callers append batches
 * through setList. getView maps each record's numeric type to a label and a sign on the amount,
 * shows the counterparty and formats the creation time. Row views are reused through an AreaHolder
 * kept in the view tag.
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
import com.renralix.bean.OrderInfo;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DealListAdapter extends BaseAdapter {

	private ArrayList<OrderInfo> dealList = new ArrayList<OrderInfo>();
	private Context context;
	/**
	 * Kept as a field but reassigned on every getView call, so it only points at the holder of the
	 * row being filled.
	 */
	private AreaHolder holder = null;

	public DealListAdapter(Context context) {
		this.context = context;
	}

	public DealListAdapter(Context context, ArrayList<OrderInfo> dealList) {
		this.context = context;
		this.dealList = dealList;
	}

	/**
	 * Appends rather than replaces, so repeated calls accumulate rows. Null or empty input is
	 * ignored, and the list is redrawn only when isRefresh is true.
	 */
	public void setList(ArrayList<OrderInfo> alObjects, boolean isRefresh) {
		if (alObjects != null && alObjects.size() > 0) {
			dealList.addAll(alObjects);
			if (isRefresh) {
				this.notifyDataSetChanged();
			}
		}
	}

	class AreaHolder {
		TextView deal_type;
		TextView deal_account;
		TextView deal_amt;
		TextView deal_date;
	}

	public int getCount() {
		return null != dealList ? dealList.size() : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.deal_details_item, null);
			holder = new AreaHolder();
			holder.deal_type = (TextView) convertView
					.findViewById(R.id.deal_type_tv);
			holder.deal_account = (TextView) convertView
					.findViewById(R.id.deal_account_tv);
			holder.deal_amt = (TextView) convertView
					.findViewById(R.id.deal_amt_tv);
			holder.deal_date = (TextView) convertView
					.findViewById(R.id.deal_date_tv);
			convertView.setTag(holder);
		} else {
			holder = (AreaHolder) convertView.getTag();
		}

		// Types 1, 3, 4 and 6 prefix the amount with '+', and types 2, 5 and 7 with '-'; for
		// example, type 5 with amount 50 shows -50. Any other type sets no label and leaves the
		// amount unsigned.
		int type = dealList.get(position).getTxnType();
		String amt = dealList.get(position).getTxnAmt();

		if (type == 1) { //1为充值
			holder.deal_type.setText("充值");
			amt = "+" + amt;
		} else if (type == 2) { //2为抢单
			holder.deal_type.setText("抢单");
			amt = "-" + amt;
		} else if (type == 3) { //3为退款
			holder.deal_type.setText("退款");
			amt = "+" + amt;
		} else if (type == 4) {//4为返现
			holder.deal_type.setText("返现");
			amt = "+" + amt;
		} else if (type == 5) { //5为提现
			holder.deal_type.setText("提现");
			amt = "-" + amt;
		}else if (type == 6) { //6为转入
			holder.deal_type.setText("转入");
			amt = "+" + amt;
		}else if (type == 7) { //7为转出
			holder.deal_type.setText("转出");
			amt = "-" + amt;
		}

		String rel = dealList.get(position).getRelation();
		// A relation of 0000 is shown as a fixed label instead of the raw value.
		if (rel.equals("0000")) {
			holder.deal_account.setText("掌上快车");
		} else {
			holder.deal_account.setText(rel);
		}

		holder.deal_amt.setText(amt);

		// The creation time is passed to java.sql.Date as epoch milliseconds and formatted in the
		// device's default time zone.
		Date date = new Date(dealList.get(position).getCreateTime());
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = df.format(date);
		holder.deal_date.setText(dateStr);

		return convertView;
	}

}
