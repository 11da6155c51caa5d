/*
 * Binds batch location entries to rows inflated from a layout, showing only each entry's package
 * ID.
 */
package com.zentarel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.zentarel.Entity.BatchLocationEntity;
import com.zentarel.newpda.R;

import java.util.List;

public class Batch_LocationAdapter extends BaseAdapter {
	private Context context;
	private View view = null;	
	/**
	 * Public and held by reference, so callers can change it directly and then call
	 * notifyDataSetChanged for the list to redraw.
	 */
	public List<BatchLocationEntity> BatchLocationList = null;
	AQuery query;
	public Batch_LocationAdapter(Context context, List<BatchLocationEntity> BatchLocationList) {
		this.context = context;
		this.BatchLocationList=BatchLocationList;
	}

	@Override
	public int getCount() {
		return BatchLocationList.size();
	}

	@Override
	public Object getItem(int position) {
		return BatchLocationList.get(position);
	}

	@Override
	public long getItemId(int position) {	
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list has no recycled view to hand back; otherwise the
		// recycled row's package ID text is overwritten.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.multi_pid_location_item_detail, null);
			query = new AQuery(context);
		}else {
			view = convertView;
		}
		BatchLocationEntity PackagePN=BatchLocationList.get(position);
		query.id(view.findViewById(R.id.txt_packageid)).text(PackagePN.getPackageID());
		return view;
	}

}
