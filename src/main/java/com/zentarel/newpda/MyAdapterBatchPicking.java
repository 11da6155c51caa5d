/*
 * Backs a ListView with a list of maps, one row per map. getCount, getItem and getItemId all index
 * straight into that list, so a row's position is both its id and its key back into the data. The
 * list is held by reference, so rows the owning screen adds or removes appear after it calls
 * notifyDataSetChanged.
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
 * List adapter for batch-picking rows (ShippingBatchPicking, ShippingBatchPickingNew). Each row
 * shows the map's "sort", "PackageID" and "BinNo".
 */
public class MyAdapterBatchPicking extends BaseAdapter {

    List<Map<String, Object>> list;
    Context context;

    public MyAdapterBatchPicking(Context context, List<Map<String, Object>> list) {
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
        // A new row view is inflated on every call and convertView is not reused, so no text from
        // an earlier row can carry over.
        View view = LayoutInflater.from(context).inflate(R.layout.batchpickinglist, null);
        TextView PackageID = (TextView) view.findViewById(R.id.txt_PackageID);
        TextView BinNo = (TextView) view.findViewById(R.id.txt_BinNo);
        TextView sort = (TextView) view.findViewById(R.id.txt_sort);

        Map<String, Object> map = list.get(position);
        // Each value is cast to String: a null or missing key shows as empty text, but a value of
        // any other type throws ClassCastException.
        PackageID.setText((String) map.get("PackageID"));
        BinNo.setText((String) map.get("BinNo"));
        sort.setText((String) map.get("sort"));
        return view;
    }
}
