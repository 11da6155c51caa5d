package com.zentarel.newpda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * List adapter for receiving numbers: each row shows its "packageid" (the RXT) and a button that
 * hands the number to the screen's location(Rxt, Addr), which opens the edit/print screen. Screens
 * without location() just show the list.
 */
public class MyAdapterReceivingItem extends BaseAdapter implements View.OnClickListener {
	List<Map<String, Object>> list;
	Context context;

	public MyAdapterReceivingItem(Context context, List<Map<String, Object>> list) {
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
		// A new row and listener are made on every call. The row position travels in the button's
		// tag.
		View view = LayoutInflater.from(context).inflate(R.layout.receiving_item, null);
		TextView rxt = (TextView) view.findViewById(R.id.receiving_item_rxt);
		Button btn = (Button) view.findViewById(R.id.receiving_item_edit);
		rxt.setText((String) list.get(position).get("packageid"));
		// 根据Tag传递点击的行
		btn.setTag(R.id.receiving_item_edit, position);
		btn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// getView sets this tag on every button, so each click here carries its own row.
		int position = (Integer) v.getTag(R.id.receiving_item_edit);
		// A missing "packageid" throws NullPointerException here, outside the try.
		String rxt = list.get(position).get("packageid").toString();
		// The screens that list receiving numbers each have their own location(Rxt, Addr).
		try {
			// The method is looked up on the context's own class, so it must be a public
			// location(String, String). Addr is always passed as an empty string. If no such
			// method exists, the exception is only printed and the tap does nothing.
			context.getClass().getMethod("location", String.class, String.class).invoke(context, rxt, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
