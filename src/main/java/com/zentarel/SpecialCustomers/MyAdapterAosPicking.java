/*
 * Supplies the rows of a list view of picking records, each row a map of string values. getView
 * builds a fresh row from the aospickinglist layout on every call, fills five text fields from the
 * map at that position, and paints all five in one highlight color when the map's TPSNo value
 * equals "Y". The list given to the constructor is kept by reference, so a caller that changes it
 * must refresh the list view to show the change.
 */
package com.zentarel.SpecialCustomers;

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

public class MyAdapterAosPicking extends BaseAdapter implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	Context context;
	List<Map<String, Object>> list;
	private Set<String> checkSet = new HashSet<String>();
	
	public MyAdapterAosPicking(Context context,
			List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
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
		// The position doubles as the row id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The convertView passed in is not used, so every call inflates a new row instead of
		// reusing an old one.
		View view = LayoutInflater.from(context).inflate(R.layout.aospickinglist, null);
		
		TextView ShipToCode = (TextView) view.findViewById(R.id.txt_ShipToCode);
		TextView ProjectNos = (TextView) view.findViewById(R.id.txt_ProjectNos);
		TextView BinNo = (TextView) view.findViewById(R.id.txt_BinNo);
		TextView IsAll = (TextView) view.findViewById(R.id.txt_IsAll);
		TextView CPKID = (TextView) view.findViewById(R.id.txt_CPKID);

		ViewHolder viewHolder = new ViewHolder();
		view.setTag(viewHolder);
		ViewHolder h = (ViewHolder) view.getTag();

		// Each value below is cast to String, so the map must hold strings, or null, under these
		// keys.
		Map<String, Object> m = list.get(position);
		ShipToCode.setText((String) m.get("ShipToCode"));
		ProjectNos.setText((String) m.get("ProjectNos"));
		BinNo.setText((String) m.get("BinNo"));
		IsAll.setText((String) m.get("IsAll"));
		CPKID.setText((String) m.get("CPKID"));
		
		// TPSNo must be present and non-null in every map, since equals is called on it; any other
		// value, such as "N", keeps the layout's default text color.
		if(m.get("TPSNo").equals("Y")){
			ShipToCode.setTextColor(Color.parseColor("#0B31F8"));
			ProjectNos.setTextColor(Color.parseColor("#0B31F8"));
			BinNo.setTextColor(Color.parseColor("#0B31F8"));
			IsAll.setTextColor(Color.parseColor("#0B31F8"));
			CPKID.setTextColor(Color.parseColor("#0B31F8"));
		}
		
		
		return view;
	}

	static class ViewHolder {
		TextView mTv;
		Button mBtn;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		
		
	}

	@Override
	public void onClick(View arg0) {
		
	}


}
