/*
 * Lists SplitCartonEntity records with package id, batch number and quantity in each row, using
 * the splitcarton_lists_item layout and no labels. On each getView call the row is reused or
 * inflated, its three text views are looked up again, and the entity at that position is written
 * into them. The list field is public and held by reference, so changes made to it appear the next
 * time the list widget asks for rows.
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

public class SplitCartonsAdapter extends BaseAdapter {
	// 填充数据的list
	public List<SplitCartonEntity> SplitCartonList = null;
	/**
	 * Reassigned on every getView call to the views of the row being filled.
	 */
	private TextView splitcarton_lists_item_PID,splitcarton_lists_item_BatchNos,splitcarton_lists_item_QTY;
	// 上下文
	private Context context;
	private View view = null;

	/**
	 * 构造函数
	 * @param context
	 * @param SplitCartonList
	 */
	public SplitCartonsAdapter(Context context, List<SplitCartonEntity> SplitCartonList) {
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
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.splitcarton_lists_item, null);
		}else {
			view = convertView;
		}
		
		// The lookup runs on each call, for new and recycled rows alike, which ties the fields to
		// the current row before any text is written.
		splitcarton_lists_item_PID = (TextView) view.findViewById(R.id.splitcarton_lists_item_PID);
		splitcarton_lists_item_BatchNos = (TextView) view.findViewById(R.id.splitcarton_lists_item_BatchNos);
		splitcarton_lists_item_QTY = (TextView) view.findViewById(R.id.splitcarton_lists_item_QTY);
		
		SplitCartonEntity splitcarton = SplitCartonList.get(position);
		// The package id goes into the PID view and the batch number into the BatchNos view; none
		// of the three texts gets a label.
		splitcarton_lists_item_PID.setText(splitcarton.getPackageID());
		splitcarton_lists_item_BatchNos.setText(splitcarton.getBatchNo());
		splitcarton_lists_item_QTY.setText(splitcarton.getQty());
		return view;
	}
	
}
