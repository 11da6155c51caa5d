/*
 * Displays a list of plain strings, each in the text view of an inflated row at text size 15.
 */
package com.zentarel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.zentarel.newpda.R;

import java.util.List;

public class PNListAdapter extends BaseAdapter {

	private Context context;
	private View view;

	/**
	 * Public and shared with the caller; getCount and getItem read it directly on every call.
	 */
	public List<String> packagePNList = null;

	private AQuery query;

	public PNListAdapter(Context context, List<String> packagePNList) {
		this.context = context;
		this.packagePNList = packagePNList;
	}

	// 获得大小
	@Override
	public int getCount() {
		return packagePNList.size();
	}

	@Override
	public Object getItem(int position) {
		return packagePNList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.text, null);
			query = new AQuery(context);
		} else {
			view = convertView;
		}
		// Text size is set on every bind along with the text, so a recycled row always shows the
		// same size whatever string it held before.
		query.id(view.findViewById(R.id.PN_text)).textSize(15).text(packagePNList.get(position));

		return view;
	}

}
