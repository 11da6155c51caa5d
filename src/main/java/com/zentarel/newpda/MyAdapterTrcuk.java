/*
 * Lists paperless-shipping trucks, one row per map showing TruckOrder, ReqDeliveryDate,
 * LocalTruckID, EndCustomer and sizeNum. Each row has three buttons. getView stores the row
 * position in each button's tag under that button's own id and makes the adapter the click
 * listener. onClick picks the button by id, reads back the position, and passes the row's
 * TruckOrder and EndCustomer to one of three methods on Shipping_PaperlessTruckActivity, the
 * context the row views were inflated with.
 */
package com.zentarel.newpda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAdapterTrcuk extends BaseAdapter implements View.OnClickListener {


    List<Map<String, Object>> list;
    Context context;

    public MyAdapterTrcuk(Context context, List<Map<String, Object>> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * Holds the three buttons of one row while getView tags them and attaches the listener.
     */
    static class ViewHolder {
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

        // A new row is inflated on each call, so the tags set below always belong to this
        // position.
        View view = LayoutInflater.from(context).inflate(R.layout.shippingpaperlesstruck_list, null);
        // 绑定view,加载布局文件
        TextView TruckOrder = (TextView) view.findViewById(R.id.TruckOrder);
        TextView ReqDeliveryDate = (TextView) view.findViewById(R.id.ReqDeliveryDate);
        TextView LocalTruckID = (TextView) view.findViewById(R.id.LocalTruckID);
        TextView EndCustomer = (TextView) view.findViewById(R.id.EndCustomer);
        TextView sizeNum= (TextView) view.findViewById(R.id.sizeNum);
        // 绑定button
        Button btn = (Button) view.findViewById(R.id.btn_shp_truck);
        Button btnpik = (Button) view.findViewById(R.id.btn_shp_truckpik);
        Button btnpikhd = (Button) view.findViewById(R.id.btn_shp_truckhd);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mBtn = btn;
        viewHolder.mBtn1 = btnpik;
        viewHolder.mBtn2 = btnpikhd;
        view.setTag(viewHolder);
        viewHolder = (ViewHolder) view.getTag();
        // Keyed tags need an application resource id as the key, which the button ids are. Keying
        // by the button's own id lets onClick read the tag with the same id it switches on. For
        // example, a tap on the pick button of row 3 reads 3 back and loads list.get(3).
        viewHolder.mBtn1.setTag(R.id.btn_shp_truckpik, position);
        viewHolder.mBtn.setTag(R.id.btn_shp_truck, position);
        viewHolder.mBtn2.setTag(R.id.btn_shp_truckhd, position);

        // 绑定onClickListener
        viewHolder.mBtn.setOnClickListener(this);
        viewHolder.mBtn1.setOnClickListener(this);
        viewHolder.mBtn2.setOnClickListener(this);

        // Values must be a String or absent, or the casts throw ClassCastException.
        Map<String, Object> map = list.get(position);
        TruckOrder.setText((String) map.get("TruckOrder"));
        ReqDeliveryDate.setText((String) map.get("ReqDeliveryDate"));
        LocalTruckID.setText((String) map.get("LocalTruckID"));
        EndCustomer.setText((String) map.get("EndCustomer"));
        sizeNum.setText((String) map.get("sizeNum"));
        return view;
    }

    @Override
    public void onClick(View v) {
        // v.getContext() is the context the adapter inflated the row with. The adapter must
        // therefore be created with Shipping_PaperlessTruckActivity, or each cast below throws
        // ClassCastException.
        switch (v.getId()) {
            case R.id.btn_shp_truckpik:
                // 通过v.getTag()获得传入的position
                int m_shp_truckpik = (int) v.getTag(R.id.btn_shp_truckpik);

                // getItem returns the list element itself, so the row maps must be HashMap
                // instances for this cast to succeed. A missing TruckOrder or EndCustomer makes
                // toString throw NullPointerException.
                HashMap<String, Object> item_m_shp_truckpik = (HashMap<String, Object>) getItem(m_shp_truckpik);
                ((Shipping_PaperlessTruckActivity) v.getContext()).locationpik(item_m_shp_truckpik.get("TruckOrder").toString(), item_m_shp_truckpik.get("EndCustomer").toString());

                break;
            case R.id.btn_shp_truck:
                // 通过v.getTag()获得传入的position
                int m_shp_truck = (int) v.getTag(R.id.btn_shp_truck);

                HashMap<String, Object> item_m_shp_truck = (HashMap<String, Object>) getItem(m_shp_truck);
                ((Shipping_PaperlessTruckActivity) v.getContext()).location(item_m_shp_truck.get("TruckOrder").toString(),item_m_shp_truck.get("EndCustomer").toString());

                break;
            case R.id.btn_shp_truckhd:
                // 通过v.getTag()获得传入的position
                int m_shp_truckhd = (int) v.getTag(R.id.btn_shp_truckhd);

                HashMap<String, Object> item_m_shp_truckhd = (HashMap<String, Object>) getItem(m_shp_truckhd);
                ((Shipping_PaperlessTruckActivity) v.getContext()).locationpikhd(item_m_shp_truckhd.get("TruckOrder").toString(), item_m_shp_truckhd.get("EndCustomer").toString());

                break;
            default:
                break;
        }
    }
}
