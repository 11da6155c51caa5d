/*
 * Feeds pallet-combining entries into a list, one inflated row per entry with its package ID as
 * the only text.
 */
package com.zentarel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.zentarel.Entity.CombinePalletsEntity;
import com.zentarel.newpda.R;

import java.util.List;

public class Combine_PalletsAdapter extends BaseAdapter {
	private Context context;
	private View view = null;	
	/**
	 * Public and kept as the caller's own list, so edits made elsewhere appear once
	 * notifyDataSetChanged is called; getCount reads its size each time.
	 */
	public List<CombinePalletsEntity> CombinePalletsList = null;
	AQuery query;
	public Combine_PalletsAdapter(Context context, List<CombinePalletsEntity> CombinePalletsList) {
		this.context = context;
		this.CombinePalletsList=CombinePalletsList;
	}

	@Override
	public int getCount() {
		return CombinePalletsList.size();
	}

	@Override
	public Object getItem(int position) {
		return CombinePalletsList.get(position);
	}

	@Override
	public long getItemId(int position) {	
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing convertView leads to inflating a layout; a recycled row simply gets its
		// package ID text replaced.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.combine_pallets_item_detail, null);
			query = new AQuery(context);
		}else {
			view = convertView;
		}
		CombinePalletsEntity PackagePN=CombinePalletsList.get(position);
		query.id(view.findViewById(R.id.txt_packageid)).text(PackagePN.getPackageID());
		return view;
	}

}
