/*
 * Lists moving-scan entries as rows inflated from a layout, each showing the entry's bin code
 * text.
 */
package com.zentarel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.zentarel.Entity.MovingScanEntity;
import com.zentarel.newpda.R;

import java.util.List;

public class Moving_ScanAdapter extends BaseAdapter {
	private Context context;
	private View view = null;	
	/**
	 * Public and shared with the caller, so adding a scanned entry to it and calling
	 * notifyDataSetChanged is enough for a new row to appear.
	 */
	public List<MovingScanEntity> MovingScanList = null;
	AQuery query;
	public Moving_ScanAdapter(Context context, List<MovingScanEntity> MovingScanList) {
		this.context = context;
		this.MovingScanList=MovingScanList;
	}

	@Override
	public int getCount() {
		return MovingScanList.size();
	}

	@Override
	public Object getItem(int position) {
		return MovingScanList.get(position);
	}

	@Override
	public long getItemId(int position) {	
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation happens only without a recycled view; a recycled row keeps its layout and only
		// its bin code text is set again.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.moving_scan_item_detail, null);
			query = new AQuery(context);
		}else {
			view = convertView;
		}
		MovingScanEntity BinNoCode=MovingScanList.get(position);
		query.id(view.findViewById(R.id.txt_bincodeid)).text(BinNoCode.getBinCode());
		return view;
	}
}
