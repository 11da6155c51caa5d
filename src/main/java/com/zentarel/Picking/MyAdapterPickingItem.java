/*
 * Adapts a list of row maps for a list view. For each position, getView inflates the
 * pickingtemplateitem layout and copies the Pid, BinNo and IsAll strings into its text fields. It
 * then colors those three fields according to the row's OperationFlag. Rows are read straight from
 * the list given to the constructor, with no copy.
 */
package com.zentarel.Picking;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zentarel.newpda.R;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyAdapterPickingItem extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	/**
	 * Every map needs a non-null OperationFlag, since getView calls equals on it twice. Its Pid,
	 * BinNo and IsAll values are cast to String, so any other value type throws
	 * ClassCastException.
	 */
	List<Map<String, Object>> list;
	Context context;
	private Set<String> checkSet=new HashSet<String>(); 
	
	public MyAdapterPickingItem(Context context, List<Map<String, Object>> list) {
		this.list=list;
		this.context=context;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay attached to a row when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view= inflater.inflate(R.layout.pickingtemplateitem, null);
		TextView Pid=(TextView)view.findViewById(R.id.txt_Pid);
		TextView IsAll=(TextView)view.findViewById(R.id.txt_IsAll);
		TextView BinNo=(TextView)view.findViewById(R.id.txt_BinNo);
		ViewHolder viewHolder = new ViewHolder();
		view.setTag(viewHolder);
		Map<String, Object> map= list.get(position);

		Pid.setText((String) map.get("Pid"));
		BinNo.setText((String) map.get("BinNo"));
		IsAll.setText((String) map.get("IsAll"));
		// The two flag checks exclude each other: "Y" gives the first color and "S" the second.
		// Any other flag, for example "N", leaves the layout's default colors.
		if(map.get("OperationFlag").equals("Y")) {
			Pid.setTextColor(Color.parseColor("#0B31F8"));
			BinNo.setTextColor(Color.parseColor("#0B31F8"));
			IsAll.setTextColor(Color.parseColor("#0B31F8"));
		}
		if(map.get("OperationFlag").equals("S")) {
			Pid.setTextColor(Color.parseColor("#FF0000"));
			BinNo.setTextColor(Color.parseColor("#FF0000"));
			IsAll.setTextColor(Color.parseColor("#FF0000"));
		}
		
		return view;
	}

	//在复选框的选择事件中触发此方法
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void onClick(View v) {

	}
	
	
	static class ViewHolder {
		TextView mTv;
		Button mBtn;
	}

}
