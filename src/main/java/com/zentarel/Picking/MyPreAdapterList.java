/*
 * Shows one row per map in the list. getView inflates the listonetwo layout and fills its InvNo,
 * Qty and CtnNum fields. It then colors those fields according to the row's IsComplete value. The
 * adapter reads the constructor's list directly, so getCount and getItem reflect its current
 * contents.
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

public class MyPreAdapterList extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	/**
	 * Maps must carry a non-null IsComplete entry, because getView calls equals on it. The three
	 * displayed values are cast to String, so a non-String value, such as an Integer quantity,
	 * throws ClassCastException.
	 */
	List<Map<String, Object>> list;
	Context context;
	private Set<String> checkSet=new HashSet<String>(); 
	
	public MyPreAdapterList(Context context, List<Map<String, Object>> list) {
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
		// The id equals the position, so it shifts when rows are inserted or removed ahead of it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view= inflater.inflate(R.layout.listonetwo, null);
		TextView InvNo=(TextView)view.findViewById(R.id.txt_InvNo);
		TextView Qty=(TextView)view.findViewById(R.id.txt_Qty);
		TextView CtnNum=(TextView)view.findViewById(R.id.txt_CtnNum);
		ViewHolder viewHolder = new ViewHolder();
		view.setTag(viewHolder);
		ViewHolder tag = (ViewHolder) view.getTag();
		Map<String, Object> map= list.get(position);

		InvNo.setText((String) map.get("InvNo"));
		Qty.setText((String) map.get("Qty"));
		CtnNum.setText((String) map.get("CtnNum"));
		// "Y" and "S" pick different colors and cannot both match. Any other IsComplete value
		// keeps the layout colors.
		if(map.get("IsComplete").equals("Y")) {
			InvNo.setTextColor(Color.parseColor("#3BAD20"));
			Qty.setTextColor(Color.parseColor("#3BAD20"));
			CtnNum.setTextColor(Color.parseColor("#3BAD20"));
		}
		if(map.get("IsComplete").equals("S")) {
			InvNo.setTextColor(Color.parseColor("#FA0202"));
			Qty.setTextColor(Color.parseColor("#FA0202"));
			CtnNum.setTextColor(Color.parseColor("#FA0202"));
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
