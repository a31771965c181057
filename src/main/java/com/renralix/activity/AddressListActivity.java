/*
 * Lets the user pick a region line read from the raw city resource, type a street address, and
 * return both to the caller as an activity result. readRegions fills the list once in onCreate. A
 * tap stores that line in cityAddress and shows it. The confirm button refuses to return until a
 * region is chosen, then puts the "cityAddress" and "placeAddress" extras under the ADDRESSRESULT
 * code and finishes with a slide-back animation.
 */
package com.renralix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renralix.R;
import com.renralix.base.BaseActivity;
import com.renralix.fragment.StartCallFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 
 * 功能:选择地址，从城市列表选省市区，再填写详细地址
 *
 */
public class AddressListActivity extends BaseActivity {
	/**
	 * Null until a row is tapped; the confirm button reads null as no region chosen yet.
	 */
	private String cityAddress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list_layout);
		tintStatusBar();
		((TextView) findViewById(R.id.header_title)).setText("选择地址");
		final TextView chosen = (TextView) findViewById(R.id.my_set_adresschoose_textview);
		final EditText street = (EditText) findViewById(R.id.myset_address_item_street);
		// The same list backs the adapter, so a tapped position indexes straight into it.
		final ArrayList<String> regions = readRegions();
		ListView list = (ListView) findViewById(R.id.myset_address_listView1);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.unit_list_item,
				R.id.tv_list_item, regions));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cityAddress = regions.get(position);
				chosen.setText(cityAddress);
			}
		});
		findViewById(R.id.my_set_buyaddress_address_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (cityAddress == null) {
							toast("请选择省市区");
							return;
						}
						Intent data = new Intent();
						data.putExtra("cityAddress", cityAddress);
						// The street may be empty; only the region is required.
						data.putExtra("placeAddress", street.getText().toString().trim());
						setResult(StartCallFragment.ADDRESSRESULT, data);
						finish();
						// Must follow finish() so that the closing uses this animation.
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
				});
	}

	/** 每行一个地区：省 市 区，以空白分隔 */
	private ArrayList<String> readRegions() {
		ArrayList<String> regions = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.city), "UTF-8"));
			String line;
			// Blank lines are skipped and runs of whitespace collapse to one space, so "A  B\tC"
			// is stored as "A B C".
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					regions.add(line.trim().replaceAll("\\s+", " "));
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return regions;
	}
}
