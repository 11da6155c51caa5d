/*
 * Adapter that maps each receiving-number map to a row showing its number, area and bin. Rows are
 * looked up by position in the caller's list, and the position is also the item id.
 */
package com.zentarel.newpda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * List adapter for the receiving nos still to load on a TXT/CTHKG truck order (本地放货HK): each
 * row shows the row's "ReceivingNo", "Area" and "BinNo".
 */
public class MyCTHKG extends BaseAdapter {
	List<Map<String, Object>> list;
	Context context;

	public MyCTHKG(Context context, List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView is reused when the ListView passes one, so a row is inflated only
		// the first time it is needed. All three fields are set again below, so no old text
		// remains.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.cthkg_item, parent, false);
		// Keys must match those the screen stores. A missing one shows as empty text, and a
		// non-String value throws ClassCastException.
		Map<String, Object> map = list.get(position);
		((TextView) view.findViewById(R.id.cthkg_item_receivingno)).setText((String) map.get("ReceivingNo"));
		((TextView) view.findViewById(R.id.cthkg_item_area)).setText((String) map.get("Area"));
		((TextView) view.findViewById(R.id.cthkg_item_binno)).setText((String) map.get("BinNo"));
		return view;
	}
}
