/*
 * Fills a grid with tiles whose background colour and image come from a list of GridItem entries.
 * setList must be called before the grid asks for counts or views, since it supplies both the list
 * and the inflater that getView uses.
 */
package com.renralix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renralix.R;
import com.renralix.bean.GridItem;

import java.util.List;

public class GridAdapter extends BaseAdapter {

	private List<GridItem> list ;
    private Context context;
    private LayoutInflater mInflater;

    public GridAdapter(Context c) {
        this.context = c;
    }

    public void setList(List<GridItem> list) {
    	this.list = list;
    	mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int index) {
        return list.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

	@SuppressLint({ "ViewHolder", "InflateParams" }) 
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		
		
        // A fresh view is inflated on every call; convertView is not reused.
        View view = mInflater.inflate(R.layout.grid_page_item, null);
        ImageView appImage = (ImageView) view.findViewById(R.id.itemImage);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.itembg);
        
        GridItem info = list.get(index);
        // A null entry still yields a tile, just without its colour or image.
        if (info != null) {
        	layout.setBackgroundResource(info.getColor());
            appImage.setBackgroundResource(info.getImage());
        }
        return view;
	}


}
