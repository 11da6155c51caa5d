/*
 * Lists receiving and invoice rows, one row per map showing ReceivingNo, InvoiceNo and Ctns, with
 * three buttons per row. getView tags each button with the row position under the button's own id
 * and sets this adapter as the listener. onClick switches on the tapped button's id, recovers the
 * position, and sends the row's ReceivingNo and InvoiceNo to location, locationpik or
 * locationpikhd on Shipping_PaperlessTruckInvActivity.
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

public class MyAdapterTrcukInv extends BaseAdapter implements View.OnClickListener {


    List<Map<String, Object>> list;
    Context context;

    public MyAdapterTrcukInv(Context context, List<Map<String, Object>> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * Holds one row's three buttons while getView tags them and attaches the listener.
     */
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

        View view = LayoutInflater.from(context).inflate(R.layout.activity_shippingtruckinvlist, null);
        // 绑定view,加载布局文件
        TextView ReceivingNo = (TextView) view.findViewById(R.id.txtinv_receivingno);
        TextView InvoiceNo = (TextView) view.findViewById(R.id.txtinv_invoiceno);
        TextView Ctns = (TextView) view.findViewById(R.id.txtinv_ctns);

        // 绑定button
        Button btn = (Button) view.findViewById(R.id.btn_shpinv_truckpn);
        Button btnpik = (Button) view.findViewById(R.id.btn_shpinv_truckinv);
        Button btnpikhd = (Button) view.findViewById(R.id.btn_shpinv_truckother);

        ViewHolder1 viewHolder = new ViewHolder1();
        viewHolder.mBtn = btn;
        viewHolder.mBtn1 = btnpik;
        viewHolder.mBtn2 = btnpikhd;
        view.setTag(viewHolder);
        viewHolder = (ViewHolder1) view.getTag();
        // The tag keys are the buttons' resource ids, matching the ids onClick switches on. For
        // instance, the invoice button of row 0 carries 0, and a tap on it loads list.get(0).
        viewHolder.mBtn1.setTag(R.id.btn_shpinv_truckinv, position);
        viewHolder.mBtn.setTag(R.id.btn_shpinv_truckpn, position);
        viewHolder.mBtn2.setTag(R.id.btn_shpinv_truckother, position);

        // 绑定onClickListener
        viewHolder.mBtn.setOnClickListener(this);
        viewHolder.mBtn1.setOnClickListener(this);
        viewHolder.mBtn2.setOnClickListener(this);

        // Each value must be a String or absent; another type makes the cast throw
        // ClassCastException.
        Map<String, Object> map = list.get(position);
        ReceivingNo.setText((String) map.get("ReceivingNo"));
        InvoiceNo.setText((String) map.get("InvoiceNo"));
        Ctns.setText((String) map.get("Ctns"));
        return view;
    }

    @Override
    public void onClick(View v) {
        // The buttons carry the context the adapter inflated them with. That context must be
        // Shipping_PaperlessTruckInvActivity for the casts below to succeed.
        switch (v.getId()) {
            case R.id.btn_shpinv_truckpn:
                // 通过v.getTag()获得传入的position
                int m_shp_truck = (int) v.getTag(R.id.btn_shpinv_truckpn);

                // The cast needs every row map to be a HashMap. A missing ReceivingNo or InvoiceNo
                // makes toString throw NullPointerException.
                HashMap<String, Object> item_m_shp_truck = (HashMap<String, Object>) getItem(m_shp_truck);
                ((Shipping_PaperlessTruckInvActivity) v.getContext()).location(item_m_shp_truck.get("ReceivingNo").toString(),item_m_shp_truck.get("InvoiceNo").toString());

                break;
            case R.id.btn_shpinv_truckinv:
                // 通过v.getTag()获得传入的position
                int m_shp_truckpik = (int) v.getTag(R.id.btn_shpinv_truckinv);

                HashMap<String, Object> item_m_shp_truckpik = (HashMap<String, Object>) getItem(m_shp_truckpik);
                ((Shipping_PaperlessTruckInvActivity) v.getContext())
                        .locationpik(item_m_shp_truckpik.get("ReceivingNo").toString(), item_m_shp_truckpik.get("InvoiceNo").toString());

                break;
            case R.id.btn_shpinv_truckother:
                // 通过v.getTag()获得传入的position
                int m_shp_truckhd = (int) v.getTag(R.id.btn_shpinv_truckother);

                HashMap<String, Object> item_m_shp_truckhd = (HashMap<String, Object>) getItem(m_shp_truckhd);
                ((Shipping_PaperlessTruckInvActivity) v.getContext())
                        .locationpikhd(item_m_shp_truckhd.get("ReceivingNo").toString(), item_m_shp_truckhd.get("InvoiceNo").toString());

                break;
            default:
                break;
        }
    }
}
