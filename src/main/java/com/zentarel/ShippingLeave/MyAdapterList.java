/*
 * Turns a list of string-keyed maps into rows of the listonetwo layout, showing the InvNo, Qty and
 * CtnNum values and turning all three green when IsComplete is Y. The list passed in is held by
 * reference, not copied, so later changes to it show up once the list view asks for rows again.
 * getItemId returns the row position.
 */
package com.zentarel.ShippingLeave;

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

public class MyAdapterList extends BaseAdapter implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	Context context;
	List<Map<String, Object>> list;
	private Set<String> checkSet = new HashSet<String>();

	public MyAdapterList(Context context, List<Map<String, Object>> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View view = LayoutInflater.from(context).inflate(R.layout.listonetwo,
				null);
		TextView InvNo = (TextView) view.findViewById(R.id.txt_InvNo);
		TextView Qty = (TextView) view.findViewById(R.id.txt_Qty);
		TextView CtnNum = (TextView) view.findViewById(R.id.txt_CtnNum);

		// 实例化ViewHolder
		ViewHolder viewHolder = new ViewHolder();
		// 设置tag参数
		view.setTag(viewHolder);

		ViewHolder tag = (ViewHolder) view.getTag();

		Map<String, Object> map = list.get(position);

		InvNo.setText((String) map.get("InvNo"));
		Qty.setText((String) map.get("Qty"));
		CtnNum.setText((String) map.get("CtnNum"));

		// Every map must contain IsComplete. Any value other than Y leaves the layout's default
		// text colour, and rows built by ShippingByCxt always pass N.
		if (map.get("IsComplete").equals("Y")) {
			InvNo.setTextColor(Color.parseColor("#3BAD20"));
			Qty.setTextColor(Color.parseColor("#3BAD20"));
			CtnNum.setTextColor(Color.parseColor("#3BAD20"));
		}

		return view;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	static class ViewHolder {
		Button mBtn;
		TextView mTv;
	}
}
