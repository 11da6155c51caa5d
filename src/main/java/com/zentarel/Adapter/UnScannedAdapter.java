/*
 * Shows UnscannedEntity records as one-line rows holding each record's package id. Rows come from
 * the text layout and are inflated only when the list widget offers no recycled row. They are
 * filled through an AQuery helper created with the first inflated row.
 */
package com.zentarel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.zentarel.Entity.UnscannedEntity;
import com.zentarel.newpda.R;

import java.util.List;

public class UnScannedAdapter extends BaseAdapter {
	// 填充数据的list
	public List<UnscannedEntity> ScanedList = null;
	// 上下文
	private Context context;
	/**
	 * The row most recently returned, replaced on each call.
	 */
	private View view;
	private AQuery query;

	/**
	 * 构造函数
	 * @param context
	 * @param ScanedList
	 */
	public UnScannedAdapter(Context context, List<UnscannedEntity> ScanedList) {
		this.context = context;
		this.ScanedList = ScanedList;
	}

	@Override
	public int getCount() {
		// Returns the list's current size, so an empty list gives zero rows.
		return ScanedList.size();
	}

	@Override
	public Object getItem(int position) {
		return ScanedList.get(position);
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
		}else {
			view = convertView;
		}
		
		UnscannedEntity scan = ScanedList.get(position);
		// Only the package id is shown, and it overwrites whatever text a recycled row still held.
		query.id(view.findViewById(R.id.PN_text)).text(scan.getPackageID());
		return view;
	}
	
}
