/*
 * Lists a user's untreated orders. Each row copies nine string fields from its map, under keys
 * named after the text views, and the row itself becomes clickable. A click reads the row position
 * back from the view tag and hands the order number, id and other fields to whichever of
 * UserUntreatedActivity or MyUserUntreatedActivity is the adapter's context. The row's tips value
 * decides between the anomaly path and the normal one.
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

public class MyAdapterUserUntreated extends BaseAdapter implements View.OnClickListener {


    /**
     * One map per row; each key matches the name of its text view, for example "txt_user_orderno".
     */
    List<Map<String, Object>> list;
    Context context;

    public MyAdapterUserUntreated(Context context, List<Map<String, Object>> list) {
        this.list = list;
        this.context = context;
    }

    static class ViewHolder1 {
        TextView mTv;
        Button mBtn;
        Button mBtn1;
        Button mBtn2;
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

        View view = LayoutInflater.from(context).inflate(R.layout.useruntreatedlistview, null);
        // 绑定view,加载布局文件
        TextView txt_user_nums = (TextView) view.findViewById(R.id.txt_user_nums);
        TextView txt_user_orderno = (TextView) view.findViewById(R.id.txt_user_orderno);
        TextView txt_user_rate = (TextView) view.findViewById(R.id.txt_user_rate);
        TextView txt_user_tips = (TextView) view.findViewById(R.id.txt_user_tips);
        TextView txt_user_type = (TextView) view.findViewById(R.id.txt_user_type);
        TextView txt_user_time = (TextView) view.findViewById(R.id.txt_user_time);
        TextView txt_user_orderid = (TextView) view.findViewById(R.id.txt_user_orderid);
        TextView txt_user_wmsorderid = (TextView) view.findViewById(R.id.txt_user_wmsorderid);
        TextView txt_pickingPlate = (TextView) view.findViewById(R.id.txt_pickingPlate);

        // Every value must be a String or absent, or the cast throws ClassCastException.
        Map<String, Object> map = list.get(position);
        txt_user_nums.setText((String) map.get("txt_user_nums"));
        txt_user_orderno.setText((String) map.get("txt_user_orderno"));
        txt_user_rate.setText((String) map.get("txt_user_rate"));
        txt_user_tips.setText((String) map.get("txt_user_tips"));
        txt_user_type.setText((String) map.get("txt_user_type"));
        txt_user_time.setText((String) map.get("txt_user_time"));
        txt_user_orderid.setText((String) map.get("txt_user_orderid"));
        txt_user_wmsorderid.setText((String) map.get("txt_user_wmsorderid"));
        txt_pickingPlate.setText((String) map.get("txt_pickingPlate"));

        // The whole row stores its position as an Integer tag, which onClick unboxes to find the
        // row. Nothing else may overwrite this view's plain tag.
        view.setTag(position);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * A row marked 异常 asks its screen to confirm the abnormality; any other row opens its work
     * screen through UserUntreatedActivity.location.
     */
    @Override
    public void onClick(View v) {
        // Reads the map by the position stored in getView, so the list must still hold that row
        // when the tap arrives.
        Map<String, Object> map = list.get((Integer) v.getTag());
        String orderno = (String) map.get("txt_user_orderno");
        String orderid = (String) map.get("txt_user_orderid");
        String nums = (String) map.get("txt_user_nums");
        // Calling equals on the literal means a missing tips value simply falls through to the
        // normal branch. That branch passes nums as both the second and the fourth argument of
        // location.
        if ("异常".equals(map.get("txt_user_tips"))) {
            // For an anomaly row, the context type chooses the screen. With
            // MyUserUntreatedActivity, a normal row triggers nothing, because the normal branch
            // only checks for UserUntreatedActivity.
            if (context instanceof UserUntreatedActivity) {
                ((UserUntreatedActivity) context).locationanomaly(orderno, orderid);
            } else if (context instanceof MyUserUntreatedActivity) {
                ((MyUserUntreatedActivity) context).locationanomaly(orderno, orderid);
            }
        } else if (context instanceof UserUntreatedActivity) {
            ((UserUntreatedActivity) context).location(orderno, nums, (String) map.get("txt_user_type"), nums,
                    (String) map.get("txt_user_wmsorderid"), (String) map.get("txt_pickingPlate"));
        }
    }
}
