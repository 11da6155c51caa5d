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
 * List adapter for the print options of a receiving order: each row shows its "print_title"; the
 * screen reads the row's "print_url" when it is tapped.
 */
public class MyAdapterPrint extends BaseAdapter {
	/**
	 * Each map also holds "print_url", which the screen reads when the row is tapped.
	 */
	List<Map<String, Object>> list;
	Context context;

	public MyAdapterPrint(Context context, List<Map<String, Object>> list) {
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
		// A recycled row is safe to reuse because its only field, the title, is set on every call.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.print_item, parent, false);
		((TextView) view.findViewById(R.id.print_item_title)).setText((String) list.get(position).get("print_title"));
		return view;
	}
}
