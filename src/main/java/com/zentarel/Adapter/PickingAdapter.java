/*
 * Shows PickingEntity records as single-line rows holding each record's receiving number. getView
 * reuses a recycled row when one is passed in and otherwise inflates the picking row layout. It
 * then looks up the row's text view and sets the text for that position.
 */
package com.zentarel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentarel.Entity.PickingEntity;
import com.zentarel.newpda.R;

import java.util.List;

public class PickingAdapter extends BaseAdapter{
	/**
	 * Points at the text view of the row filled most recently and is replaced on each getView
	 * call.
	 */
	TextView text;
	
	List<PickingEntity> pickList = null;
	
	View view = null;
	
	Context context;
	
	public PickingAdapter(Context context,List<PickingEntity> pickList){
		this.context = context;
		this.pickList = pickList;
	}

	@Override
	public int getCount() {
		return pickList.size();
	}

	@Override
	public Object getItem(int position) {
		return pickList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.picking_list_item, null);
		}else{
			view = convertView;
		}
		
		// The lookup runs on every call, for new and recycled rows alike, so the text lands on the
		// row being returned.
		text = (TextView) view.findViewById(R.id.picking_list_item_text);
		
		text.setText(pickList.get(position).getReceivingNo());
		
		return view;
	}
}
