/*
 * Shows each pallet map as a list row with two text fields, reading the shared list by position.
 * The position doubles as the item id, so a clicked row's map is list.get(position).
 */
package com.zentarel.newpda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * List adapter for the pallets to pick (QrCodeActivity): the map's "cpkgid" and its "binno"
 * label (carton count and bin).
 */
public class MyAdapterPickingPlate extends BaseAdapter {

    List<Map<String, Object>> list;
    Context context;

    public MyAdapterPickingPlate(Context context, List<Map<String, Object>> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated for every position and convertView is never reused.
        View view = LayoutInflater.from(context).inflate(R.layout.pickingplatelist, null);
        TextView cpkgid = (TextView) view.findViewById(R.id.txt_cpkgid);
        TextView binno = (TextView) view.findViewById(R.id.txt_binno);

        Map<String, Object> map = list.get(position);
        cpkgid.setText((String) map.get("cpkgid"));
        // The binno value is shown as the caller formatted it, so any carton count or bin text has
        // to be built before the map is added.
        binno.setText((String) map.get("binno"));
        return view;
    }
}
