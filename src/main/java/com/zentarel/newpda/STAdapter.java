/*
 * Shows a list of records as rows with number, customer, date, row id and status, colouring the
 * status and hiding the assign button depending on status and row id. Each row is inflated fresh.
 * The button's tag carries its row position, and a click passes stno and rowsid to location() on
 * the hosting activity: STListActivity when rowsid is empty, STListTaskNoActivity otherwise. The
 * row's context must therefore be that activity type.
 */
package com.zentarel.newpda;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class STAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Each map holds String values under stno, EndCustomerName, DemandDate, rowsid and StatesName;
	 * getView reads all five.
	 */
	List<Map<String, Object>> list;
	Context context;

	public STAdapter(Context context, List<Map<String, Object>> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        //每次都新建View，不复用convertView
    	convertView = LayoutInflater.from(context).inflate(R.layout.st_list,null);
    	
    	//获取你listview_item中的控件
    	TextView stno = (TextView) convertView.findViewById(R.id.stno);
    	TextView EndCustomerName = (TextView) convertView.findViewById(R.id.EndCustomerName);
    	TextView DemandDate = (TextView) convertView.findViewById(R.id.DemandDate);
    	TextView rowsid = (TextView) convertView.findViewById(R.id.rowsid);
    	
    	TextView StatesName = (TextView) convertView.findViewById(R.id.StatesName);
    	Button btnassign = (Button) convertView.findViewById(R.id.btn_assign);
    	
    	//初始化Holder,设置按钮
        ViewHolder holder = new ViewHolder();  
        holder.mBtn = btnassign;
 
        //设置tag，根据相应ID保存View
        convertView.setTag(holder);  
        //取出 Holder，为其中的按钮设置位置参数和点击监听器
        holder = (ViewHolder) convertView.getTag();  
        // A keyed tag needs a resource ID as key; the button's own ID is used, and onClick reads
        // the position back with the same key.
        holder.mBtn.setTag(R.id.btn_assign, position);  //根据Tag传递点击参数
        holder.mBtn.setOnClickListener(this);     //添加监听器
        
        //获取list中的指定数据
        Map<String, Object> map = list.get(position);

        //把数据显示到TextView中
    	stno.setText((String) map.get("stno"));
    	EndCustomerName.setText((String) map.get("EndCustomerName"));
    	DemandDate.setText((String) map.get("DemandDate"));
    	rowsid.setText((String) map.get("rowsid"));
    	StatesName.setText((String) map.get("StatesName"));
    	
    	// For example, rowsid "" with status 處理中 hides the button, while status 未處理 with an empty
    	// rowsid keeps it.
    	if(!map.get("StatesName").equals("未處理") && map.get("rowsid").equals("")){
    		btnassign.setVisibility(View.GONE);
	    }
    	// A finished record always hides the button, whatever its rowsid.
    	if(map.get("StatesName").equals("已完成")){
    		btnassign.setVisibility(View.GONE);
    		StatesName.setTextColor(Color.parseColor("#FF0000"));
	    }
    	if(map.get("StatesName").equals("處理中")){
    		StatesName.setTextColor(Color.parseColor("#32BF72"));
	    }
    	if(map.get("StatesName").equals("重排程")){
    		StatesName.setTextColor(Color.parseColor("#ED7D31"));
	    }
    	if(map.get("StatesName").equals("未處理")){
    		StatesName.setTextColor(Color.parseColor("#FF0000"));
	    }
         
        return convertView;
    }
 	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_assign:
			int position = (Integer)v.getTag(R.id.btn_assign);
			// The cast needs each map to be a HashMap at runtime; another Map type fails here with
			// ClassCastException.
			HashMap<String,String>map = (HashMap<String, String>) getItem(position);
			// v.getContext() is the context the row was inflated with, so the cast picks the host
			// by whether rowsid is empty.
			if(map.get("rowsid").toString().equals("") ){
				((STListActivity) v.getContext()).location(map.get("stno").toString(),map.get("rowsid").toString());
			}else{
				((STListTaskNoActivity) v.getContext()).location(map.get("stno").toString(),map.get("rowsid").toString());
			}
		    break;
		}
	}
	
	//缓冲类ViewHolder
		static class ViewHolder{
			TextView mTv;
			
			//按钮点击设置
			Button mBtn;
		}
}
