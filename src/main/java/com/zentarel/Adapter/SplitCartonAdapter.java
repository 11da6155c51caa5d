/*
 * Shows SplitCartonEntity records in rows listing batch number, box number, package id and
 * quantity. getView reuses a recycled row or inflates the splitcarton row layout, finds the four
 * text views on it, and writes in the entity at that position. The batch number and the quantity
 * are prefixed with labels read from string resources. The list is held by reference and read on
 * each call.
 */
package com.zentarel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentarel.Entity.SplitCartonEntity;
import com.zentarel.newpda.R;

import java.util.List;

public class SplitCartonAdapter extends BaseAdapter {
	// 填充数据的list
	public List<SplitCartonEntity> SplitCartonList = null;
	/**
	 * These fields point at the views of whichever row was filled last. They are reassigned at the
	 * start of every fill, so they carry no state between rows.
	 */
	private TextView splitcarton_list_item_batchNo,splitcarton_list_item_BoxNos,
	splitcarton_list_item_PackageID,splitcarton_list_item_QTY;
	// 上下文
	private Context context;
	/**
	 * The row returned by the latest getView call.
	 */
	private View view = null;

	/**
	 * 构造函数
	 * @param context
	 * @param SplitCartonList
	 */
	public SplitCartonAdapter(Context context, List<SplitCartonEntity> SplitCartonList) {
		this.context = context;
		this.SplitCartonList = SplitCartonList;
	}

	@Override
	public int getCount() {
		return SplitCartonList.size();
	}

	@Override
	public Object getItem(int position) {
		return SplitCartonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.splitcarton_list_item, null);
		}else {
			view = convertView;
		}
		
		// All four lookups come before any setText, so every write goes to the row being returned
		// and not to an earlier one.
		splitcarton_list_item_batchNo = (TextView) view.findViewById(R.id.splitcarton_list_item_batchNo);
		splitcarton_list_item_BoxNos = (TextView) view.findViewById(R.id.splitcarton_list_item_BoxNos);
		splitcarton_list_item_PackageID = (TextView) view.findViewById(R.id.splitcarton_list_item_PackageID);
		splitcarton_list_item_QTY = (TextView) view.findViewById(R.id.splitcarton_list_item_QTY);
		
		SplitCartonEntity splitcarton = SplitCartonList.get(position);
		// The label is fetched from resources on every call and joined with " : ". For example, a
		// label "Batch" and batch number "B01" show as "Batch : B01".
		splitcarton_list_item_batchNo.setText(context.getResources().getString(R.string.BatchNo)
			+" : "+splitcarton.getBatchNo());
		// The box and package texts are set without labels.
		splitcarton_list_item_BoxNos.setText(splitcarton.getBoxNo());
		splitcarton_list_item_PackageID.setText(splitcarton.getPackageID());
		splitcarton_list_item_QTY.setText(context.getResources().getString(R.string.QTY)
			+" : "+splitcarton.getQty());
		return view;
	}
	
}
