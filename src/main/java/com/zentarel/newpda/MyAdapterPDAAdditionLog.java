/*
 * Turns a list of record maps into list rows, one map per row, each filling four text fields by
 * key. The owning screen holds and changes the list; this adapter only reads it by position, and
 * that position also serves as the item id.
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
 * List adapter for the user's unfinished points-addition records: order, customer, type and
 * operation number per row.
 */
public class MyAdapterPDAAdditionLog extends BaseAdapter {

    List<Map<String, Object>> list;
    Context context;

    public MyAdapterPDAAdditionLog(Context context, List<Map<String, Object>> list) {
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
        // Each call inflates a new row instead of reusing convertView, so stale text from a
        // scrolled-away row cannot remain.
        View view = LayoutInflater.from(context).inflate(R.layout.pdaadditionlog_list, null);
        // The keys read here must match the ones the screen puts in each map. A missing key shows
        // as empty text, while a value that is not a String throws ClassCastException.
        Map<String, Object> map = list.get(position);
        ((TextView) view.findViewById(R.id.additionlog_orderno)).setText((String) map.get("OrderNo"));
        ((TextView) view.findViewById(R.id.additionlog_abbrname)).setText((String) map.get("AbbrName"));
        ((TextView) view.findViewById(R.id.additionlog_typename)).setText((String) map.get("TypeName"));
        ((TextView) view.findViewById(R.id.additionlog_operationno)).setText((String) map.get("OperationNo"));
        return view;
    }
}
