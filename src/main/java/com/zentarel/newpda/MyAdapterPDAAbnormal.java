/*
 * Shows PDA abnormality rows. Each row inflates pdaabnormal_list and copies six string fields from
 * one list map, keyed process, orderno, project, abbrname, rowid and state, into the matching text
 * views.
 */
package com.zentarel.newpda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class MyAdapterPDAAbnormal extends BaseAdapter implements View.OnClickListener {


    /**
     * One map per row, read by position. The maps are held by reference, so edits to them show
     * after notifyDataSetChanged.
     */
    List<Map<String, Object>> list;
    Context context;

    public MyAdapterPDAAbnormal(Context context, List<Map<String, Object>> list) {
        this.list = list;
        this.context = context;
    }

    static class ViewHolder {
        TextView mTv;
        Button mBtn;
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

        // A new row is inflated on every call with no parent view, so the convertView argument
        // plays no part.
        View view = LayoutInflater.from(context).inflate(R.layout.pdaabnormal_list, null);
        // 绑定view,加载布局文件
        TextView process = (TextView) view.findViewById(R.id.process);
        TextView orderno = (TextView) view.findViewById(R.id.orderno);
        TextView project = (TextView) view.findViewById(R.id.project);
        TextView abbrname = (TextView) view.findViewById(R.id.abbrname);
        TextView rowid = (TextView) view.findViewById(R.id.rowid);
        TextView state = (TextView) view.findViewById(R.id.state);


        // Each value must be a String or absent; any other type makes the cast throw
        // ClassCastException.
        Map<String, Object> map = list.get(position);
        process.setText((String) map.get("process"));
        orderno.setText((String) map.get("orderno"));
        orderno.setText((String) map.get("orderno"));
        project.setText((String) map.get("project"));
        abbrname.setText((String) map.get("abbrname"));
        rowid.setText((String) map.get("rowid"));
        state.setText((String) map.get("state"));
        return view;
    }

    @Override
    public void onClick(View v) {

    }
}
