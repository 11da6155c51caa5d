/*
 * Renders ScanedEntity records as rows showing part number, carton count, package id and quantity.
 * A recycled row is reused when the list widget passes one in; otherwise the scan row layout is
 * inflated and an AQuery helper is created to fill it. The public list field is read on every
 * call, so code outside can change or swap it and the next refresh shows the new content.
 */
package com.zentarel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.zentarel.Entity.ScanedEntity;
import com.zentarel.newpda.R;

import java.util.List;

public class ScanListAdapter extends BaseAdapter {
	// 填充数据的list
	public List<ScanedEntity> ScanedList = null;
	// 上下文
	private Context context;
	/**
	 * The row returned by the latest getView call, overwritten on each call.
	 */
	private View view;
	private AQuery query;

	/**
	 * 构造函数
	 * @param context
	 * @param ScanedList
	 */
	public ScanListAdapter(Context context, List<ScanedEntity> ScanedList) {
		this.context = context;
		this.ScanedList = ScanedList;
	}

	@Override
	public int getCount() {
		return ScanedList.size();
	}

	@Override
	public Object getItem(int position) {
		return ScanedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not values taken from the entities.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.scanlist_item, null);
			query = new AQuery(context);
		}else {
			view = convertView;
		}
		
		ScanedEntity scan = ScanedList.get(position);
		// All four fields are written on each call, so nothing from a recycled row's previous
		// position stays in these four views.
		query.id(view.findViewById(R.id.scanlist_PartNo)).text(scan.getPartNo());
		query.id(view.findViewById(R.id.scanlist_Ctns)).text(scan.getCtns());
		query.id(view.findViewById(R.id.scanlist_PKG_id)).text(scan.getPkgID());
		query.id(view.findViewById(R.id.scanlist_QTY)).text(scan.getQty());
		return view;
	}
	
}
