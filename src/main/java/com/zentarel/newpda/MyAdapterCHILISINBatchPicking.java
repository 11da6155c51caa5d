/*
 * Shows batch-picking rows. Each row is inflated from the crlbatchpickinglist layout, and its
 * seven text fields are filled from one map in the list, looked up by fixed string keys. The list
 * is held by reference, so the caller changes rows by editing that list and then calling
 * notifyDataSetChanged.
 */
package com.zentarel.newpda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyAdapterCHILISINBatchPicking extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    /**
     * Row data, one map per row. getCount, getItem and getView all index into it, so positions run
     * from 0 to size minus one.
     */
    List<Map<String, Object>> list;
    Context context;
    private Set<String> checkSet = new HashSet<String>();

    public MyAdapterCHILISINBatchPicking(Context context, List<Map<String, Object>> list) {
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

        // Each call inflates a new row with no parent, so every row gets fresh views and the
        // convertView argument plays no part.
        View view = LayoutInflater.from(context).inflate(R.layout.crlbatchpickinglist, null);
        TextView TruckOrder = (TextView) view.findViewById(R.id.txt_TruckOrder);
        TextView ProjectNos = (TextView) view.findViewById(R.id.txt_ProjectNos);
        TextView BinNo = (TextView) view.findViewById(R.id.txt_BinNo);
        TextView IsAll = (TextView) view.findViewById(R.id.txt_IsAll);
        TextView CPKID = (TextView) view.findViewById(R.id.txt_CPKID);
        TextView POLine = (TextView) view.findViewById(R.id.txt_POLine);
        TextView sort = (TextView) view.findViewById(R.id.txt_sort);


        ViewHolder viewHolder = new ViewHolder();

        view.setTag(viewHolder);
        viewHolder = (ViewHolder) view.getTag();


        // Every value read here must be a String or absent, because a value of another type makes
        // the cast throw ClassCastException. For example, map.get("sort") holding an Integer would
        // fail at that line.
        Map<String, Object> map = list.get(position);
        TruckOrder.setText((String) map.get("TruckOrder"));
        ProjectNos.setText((String) map.get("ProjectNos"));
        BinNo.setText((String) map.get("BinNo"));
        IsAll.setText((String) map.get("IsAll"));
        CPKID.setText((String) map.get("CPKID"));
        POLine.setText((String) map.get("POLine"));
        sort.setText((String) map.get("sort"));
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
