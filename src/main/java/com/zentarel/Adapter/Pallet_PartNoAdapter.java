/*
 * Binds a list of PackagePNEntity records to the rows of a list widget, one row per entry, showing
 * part number, unit and quantity. The list is held by reference, so the count and the rows follow
 * whatever that list holds when the widget asks for them. getView inflates a row layout only when
 * no recycled row is offered, then fills it through an AQuery helper kept in a field.
 */
package com.zentarel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.zentarel.Entity.PackagePNEntity;
import com.zentarel.newpda.R;

import java.util.List;

public class Pallet_PartNoAdapter extends BaseAdapter {
	// 填充数据的list
	public List<PackagePNEntity> packagePNList = null;
	// 上下文
	private Context context;
	/**
	 * Holds the row being filled by the latest getView call and is overwritten on each call.
	 */
	private View view;
	private AQuery query;

	/**
	 * 构造函数
	 * @param context
	 * @param packagePNList
	 */
	public Pallet_PartNoAdapter(Context context, List<PackagePNEntity> packagePNList) {
		this.context = context;
		this.packagePNList = packagePNList;
	}

	@Override
	public int getCount() {
		return packagePNList.size();
	}

	@Override
	public Object getItem(int position) {
		return packagePNList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so they shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.pallet_partno_pn_list_item, null);
			// The helper is created along with the first freshly inflated row and is reused for
			// later rows.
			query = new AQuery(context);
		}else {
			view = convertView;
		}
		
		PackagePNEntity packagePn = packagePNList.get(position);
		
		// Each line selects a view by id on the current row, sets text size 15 and writes one
		// field, so all three texts of a recycled row are replaced.
		query.id(view.findViewById(R.id.pallet_partno_pn_list_item_PartNo)).textSize(15).text(packagePn.getPartNo());
		query.id(view.findViewById(R.id.pallet_partno_pn_list_item_Unit)).textSize(15).text(packagePn.getUnit());
		query.id(view.findViewById(R.id.pallet_partno_pn_list_item_QTY)).textSize(15).text(packagePn.getQty());
		
		return view;
	}

}
