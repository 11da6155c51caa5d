/*
 * Lists trucks for driver signing, each row a checkbox labelled with the row's TruckOrder plus its
 * Plts value. Checked state lives in checkSet, keyed by that label text rather than by position,
 * so it survives the rows being rebuilt. onCheckedChanged keeps the set in step with taps, and
 * selectAll fills it from every row.
 */
package com.zentarel.newpda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyAdapterDriverSignature extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    List<Map<String, Object>> list;
    Context context;
    /**
     * Labels of the checked rows. Two rows with the same TruckOrder share one entry, so checking
     * either one marks both on the next redraw.
     */
    private Set<String> checkSet = new HashSet<String>();

    public MyAdapterDriverSignature(Context context, List<Map<String, Object>> list) {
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

        View view = LayoutInflater.from(context).inflate(R.layout.sjqmlist, null);
        // 绑定view,加载布局文件
        CheckBox cbCheckBox = (CheckBox)view.findViewById(R.id.cbCheckBox);
        TextView DS_ctns = (TextView) view.findViewById(R.id.DS_ctns);

        ViewHolder viewHolder = new ViewHolder();

        view.setTag(viewHolder);
        viewHolder = (ViewHolder) view.getTag();

        Map<String, Object> map = list.get(position);
        cbCheckBox.setText((String) map.get("TruckOrder"));
        // Restores the check from checkSet; rows absent from the set keep the layout's default
        // state.
        if(checkSet.contains(cbCheckBox.getText().toString())){
            cbCheckBox.setChecked(true);
        }
        DS_ctns.setText((String) map.get("Plts"));

        // Attached after the restore above, so restoring a check does not itself call
        // onCheckedChanged.
        cbCheckBox.setOnCheckedChangeListener(this);// 绑定监听
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            checkSet.add(((CheckBox) buttonView).getText().toString());
        } else {// 取消选择
            checkSet.remove(((CheckBox) buttonView).getText().toString());
        }
    }

    /**
     * Adds each row's TruckOrder, then notifyDataSetChanged makes the list redraw so getView shows
     * every box checked.
     */
    public void selectAll (){
        for (Map<String, Object> map : list) {
            checkSet.add((String) map.get("TruckOrder"));
        }
        notifyDataSetChanged();
    }
}
