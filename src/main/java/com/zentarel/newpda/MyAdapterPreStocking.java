/*
 * Lists demand maps with a number and a composed totals label per row. Counts come from the shared
 * list, and positions double as item ids.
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
 * List adapter for pre-stocking demand rows: the demand number and its pallet, carton and
 * loose-carton totals.
 */
public class MyAdapterPreStocking extends BaseAdapter {

    List<Map<String, Object>> list;
    Context context;

    public MyAdapterPreStocking(Context context, List<Map<String, Object>> list) {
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
        // Inflates a fresh row each time without reusing convertView.
        View view = LayoutInflater.from(context).inflate(R.layout.shippingprestocking_list, null);
        // The totals label is built by string concatenation, so the three values need not be
        // Strings. For example, 2, 15 and 3 give "2板 15箱3散箱", while a missing key appears as the
        // text "null".
        Map<String, Object> map = list.get(position);
        ((TextView) view.findViewById(R.id.DemandNo)).setText((String) map.get("DemandNo"));
        ((TextView) view.findViewById(R.id.sizeNum)).setText(map.get("TotalPlts") + "板 " + map.get("TotalCtns") + "箱" + map.get("TotalLCtns") + "散箱");
        return view;
    }
}
