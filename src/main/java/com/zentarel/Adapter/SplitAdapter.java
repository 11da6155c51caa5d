/*
 * Displays SplitEntity records in rows of the newpicking_sacnlist layout, each showing package id,
 * carton count, part number and quantity. The count and the items come straight from the list held
 * by reference. getView reuses or inflates a row, then writes the four fields through an AQuery
 * helper created at the first inflation.
 */
package com.zentarel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.zentarel.Entity.SplitEntity;
import com.zentarel.newpda.R;

import java.util.List;

public class SplitAdapter extends BaseAdapter {
	// 填充数据的list
	public List<SplitEntity> ScanedList = null;
	// 上下文
	private Context context;
	/**
	 * Holds the row most recently returned; each call replaces it, so it carries no state for any
	 * single row.
	 */
	private View view;
	private AQuery query;

	/**
	 * 构造函数
	 * @param context
	 * @param ScanedList
	 */
	public SplitAdapter(Context context, List<SplitEntity> ScanedList) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.newpicking_sacnlist, null);
			query = new AQuery(context);
		}else {
			view = convertView;
		}
		
		SplitEntity scan = ScanedList.get(position);
		// Each view is found by id on the current row before its text is written, which keeps
		// recycled rows showing the data for their new position.
		query.id(view.findViewById(R.id.newpicking_scanlist_PID)).text(scan.getPID());
		query.id(view.findViewById(R.id.newpicking_scanlist_CTNS)).text(scan.getCTNS());
		query.id(view.findViewById(R.id.newpicking_scanlist_PN)).text(scan.getPartNo());
		query.id(view.findViewById(R.id.newpicking_scanlist_QTY)).text(scan.getQTY());
		return view;
	}
	
}
