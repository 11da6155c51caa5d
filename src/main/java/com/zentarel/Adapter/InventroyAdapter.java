/*
 * Shows inventory records as list rows, filling each row's bin number, part number and quantity
 * views from the record at that position.
 */
package com.zentarel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.zentarel.Entity.Inventroy;
import com.zentarel.newpda.R;

import java.util.List;

public class InventroyAdapter extends BaseAdapter {

	private Context context;
	private View view = null;
	public List<Inventroy> InventroyList = null;
	
	AQuery query ;
	
	public InventroyAdapter(Context context,List<Inventroy> InventroyList){
		// An AQuery is created here up front and again each time getView inflates a new row.
		query  = new AQuery(context);
		this.context = context;
		this.InventroyList= InventroyList;
	}
	
	@Override
	public int getCount() {
		return InventroyList.size();
	}

	@Override
	public Object getItem(int position) {
		return InventroyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; all three fields are rewritten below, so no text
		// from the record a row showed before stays behind.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.inventroy_list_item,
					null);
			query = new AQuery(context);
		} else {
			view = convertView;
		}
		// The record is read by the position the list asks for, so the list must not shrink
		// between getCount and getView.
		Inventroy inventroy = InventroyList.get(position);
		query.id(view.findViewById(R.id.inventroy_list_item_BinNo)).text(inventroy.getBinNo());
		query.id(view.findViewById(R.id.inventroy_list_item_PartNo)).text(inventroy.getPartNo());
		query.id(view.findViewById(R.id.inventroy_list_item_Qty)).text(inventroy.getQty());

		return view;
	}

}
