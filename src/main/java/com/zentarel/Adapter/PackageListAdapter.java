/*
 * Shows package ID strings, one per row inflated from the package list layout, writing each into
 * its info text view.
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

public class PackageListAdapter extends BaseAdapter {

	private Context context;
	View view = null;
	private List<String> PackageIdlist;
	AQuery query;

	public PackageListAdapter(Context context, List<String> partnolist) {
		this.context = context;
		// Keeps the caller's list itself, so entries the caller adds or removes show after the
		// next notifyDataSetChanged.
		this.PackageIdlist = partnolist;
	}

	@Override
	public int getCount() {
		return PackageIdlist.size();
	}

	@Override
	public Object getItem(int position) {
		return PackageIdlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed in; a recycled one just has its
		// text replaced with the string at this position.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.packagelist, null);
			query = new AQuery(context);
		} else {
			view = convertView;
		}
		String PackageId = PackageIdlist.get(position);
		query.id(view.findViewById(R.id.lstpickInfos)).text(PackageId);
		return view;
	}

}
