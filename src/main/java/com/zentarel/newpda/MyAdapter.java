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
 * List adapter over rows kept as maps. A row shows the receiving note ("title"), its customer
 * ("version"), the quantities ("size") and, when present, the inventory mode, end customer and
 * forwarder; the screens also use it to read back the map of a clicked position.
 */
public class MyAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes to the caller's list show after notifyDataSetChanged.
	 */
	private final List<? extends Map<String, Object>> list;
	private final Context context;

	public MyAdapter(Context context, List<? extends Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row map itself, which the screens read back when a row is clicked.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is safe to reuse because all six fields are set below, so no value from
		// an earlier row stays.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.myadapter_item, parent, false);
		Map<String, Object> map = list.get(position);
		show(view, R.id.myadapter_title, map.get("title"));
		show(view, R.id.myadapter_version, map.get("version"));
		show(view, R.id.myadapter_size, map.get("size"));
		show(view, R.id.myadapter_inventorymode, map.get("inventorymode"));
		show(view, R.id.myadapter_endcustomer, map.get("endcustomer"));
		show(view, R.id.myadapter_forarder, map.get("forarder"));
		return view;
	}

	/**
	 * A missing key shows empty text, so rows without mode, end customer or forwarder clear those
	 * fields.
	 */
	private void show(View row, int id, Object value) {
		((TextView) row.findViewById(id)).setText(value == null ? "" : value.toString());
	}
}
