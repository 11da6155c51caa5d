/*
 * Collects scanned package IDs into an on-screen list, then assigns all of them to one scanned bin
 * number. Pressing Enter in the package field starts a worker that checks the ID with the server.
 * A Handler built on the UI thread then adds the ID to modellist if it is new. Pressing Enter in
 * the bin field joins the list into PackageIDList and starts a second worker, which sends the list
 * with the bin and the stored user name. Both workers open a loading dialog that the Handler
 * dismisses, and the remove buttons edit the list between scans.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.Batch_LocationAdapter;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Entity.BatchLocationEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * 功能：板混合成品入库界面
 * 
 */
public class Batch_LocationActivity extends Activity
{   AQuery query;
	/**
	 * Loading dialog created just before each worker starts and dismissed by that worker's
	 * Handler, which assumes it has been set.
	 */
	private Dialog mDialog;
	private BatchLocationEntity BatchLocation;
	private EditText multi_pid__location_item_PKG_ID;
	private ListView myListView;
	/**
	 * Scanned packages in scan order. Null means nothing has been scanned yet, and both clearing
	 * paths set it back to null rather than emptying it, so readers check for null first.
	 */
	private List<BatchLocationEntity> modellist;
	private EditText multi_pid__location_operate_binno;
	private Button multi_pid__location_operate_removeone;
	private Button multi_pid__location_operate_removeall;
	private Batch_LocationAdapter adapter;
	/**
	 * Row picked by the last item click, or -1 when no row is picked. It is reset after each
	 * removal or clear so a stale index is not reused.
	 */
	private int currentposition=-1;
	/**
	 * Comma-joined package IDs, built on the UI thread just before the bin update worker starts
	 * and read by that worker. For IDs A and B it holds "A,B," with a trailing comma.
	 */
	private String PackageIDList="";
	private static final String Tag = "Batch_LocationActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.i("Tag", "Batch_LocationActivity");
		super.onCreate(savedInstanceState);
		//去标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView adds content, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.batch_location);
		AddWitget();
	}
  public void AddWitget() {
	  query = new AQuery(this);
	  myListView = (ListView) findViewById(R.id.multi_pid__location_operate_list_ID);     
	  multi_pid__location_item_PKG_ID = (EditText) findViewById(R.id.multi_pid__location_item_PKG_ID);
	  multi_pid__location_operate_binno=(EditText) findViewById(R.id.multi_pid__location_operate_binno);
	  multi_pid__location_operate_removeone=(Button) findViewById(R.id.multi_pid__location_operate_removeone);
	  multi_pid__location_operate_removeall=(Button) findViewById(R.id.multi_pid__location_operate_removeall);
	  editGetFoucs();	
  }
	@SuppressLint("DefaultLocale")
	public void editGetFoucs() {
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records the index used by the remove-one button and greys the tapped row as a
				// visual mark.
				currentposition=position;
				view.findViewById(R.id.txt_packageid).setBackgroundColor(Color.GRAY);
			} });
		multi_pid__location_operate_removeone.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			  if(currentposition==-1)
				  Toast.makeText(Batch_LocationActivity.this, getResources().getString(R.string.no_remove), Toast.LENGTH_SHORT).show();
			else
			{
			// Removes by index, which shifts later rows up; a fresh adapter is then set so the
			// ListView shows the changed list.
			modellist.remove(currentposition);
			adapter = new Batch_LocationAdapter(Batch_LocationActivity.this,modellist);						
			myListView.setAdapter(adapter);
			// When the last row goes, the package field is cleared and focused for the next scan;
			// the list object stays empty rather than becoming null.
			if(modellist.size()==0)
			{
				multi_pid__location_item_PKG_ID.setText("");
				multi_pid__location_item_PKG_ID.requestFocus();				
			}
			currentposition=-1;}
				}});
		multi_pid__location_operate_removeall.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			// A null list means there is nothing to clear, so only a message is shown.
			if(modellist==null)
			{
				Toast.makeText(Batch_LocationActivity.this, getResources().getString(R.string.remove_all), Toast.LENGTH_SHORT).show();
			}else{
			// Setting a null adapter empties the ListView; the next accepted scan recreates the
			// list in fillListData.
			modellist=null;
			currentposition=-1;
			adapter = null;						
			myListView.setAdapter(adapter);
            multi_pid__location_item_PKG_ID.requestFocus();
		}}});
		// Both fields share one listener class, which tells them apart by view id.
		multi_pid__location_item_PKG_ID.setOnKeyListener(new OnKey());
		multi_pid__location_operate_binno.setOnKeyListener(new OnKey());
		}
		
 	private class OnKey implements View.OnKeyListener
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{  
			  // KEYCODE_ENTER is the key a scanner usually sends after each code.
			  if(KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN)
			  { 
				  // For the package field, empty input only warns, and the literal PALLET END in
				  // any case ends the pallet and moves focus to the bin field. Anything else is
				  // checked by a mode 0 worker.
				  if(v.getId()==R.id.multi_pid__location_item_PKG_ID)
				  {
					  String pkg_id=multi_pid__location_item_PKG_ID.getText().toString().trim();
					  if(pkg_id.equals(""))
					  {
						  Toast.makeText(Batch_LocationActivity.this, getResources().getString(R.string.no_board_num), Toast.LENGTH_SHORT).show();
					  }
					  else if(pkg_id.toUpperCase().equals("PALLET END"))
					  {
						  multi_pid__location_item_PKG_ID.setText("");
						  multi_pid__location_operate_binno.requestFocus();
					  }
					  else
					  {
						  mDialog=com.zentarel.Common.CommonM.addDialog(Batch_LocationActivity.this, R.layout.loading_process_dialog_anim);
						  // The Batch_LocationThread object is used only as a Runnable here. Its
						  // constructor runs on the UI thread, which ties its Handler to the main
						  // looper.
						  new Thread(new Batch_LocationThread(Batch_LocationActivity.this,pkg_id,0)).start();
					  }
				  }
				  else if(v.getId()==R.id.multi_pid__location_operate_binno)
				  {
					  String binno=multi_pid__location_operate_binno.getText().toString().trim();
					  // Rebuilt from scratch each time so removed rows are not sent; with rows A
					  // and B it becomes "A,B,". A null list leaves it empty, and the update is
					  // still sent.
					  PackageIDList="";
					  if(modellist!=null)
					  for(int j=0;j<modellist.size();j++)
					  {
						  PackageIDList+=modellist.get(j).getPackageID()+",";
					  }
					  mDialog=com.zentarel.Common.CommonM.addDialog(Batch_LocationActivity.this, R.layout.loading_process_dialog_anim);
					  new Thread(new Batch_LocationThread(binno,1)).start();
				  }
				  // Consuming Enter stops the EditText from handling it, while other keys and
				  // key-up return false so typing still works.
				  return true;
			  } 
			return false;
		}   	
	}
	/**
	 * Appends one entity for the given ID, creating the list on first use, and swaps in a new
	 * adapter so the ListView shows it. Duplicate checks are left to the caller.
	 */
	private void fillListData(String PackageID)
	{
		BatchLocation=new BatchLocationEntity();
		if (modellist == null)
		{
			modellist = new ArrayList<BatchLocationEntity>();
		}		
		BatchLocation.setPackageID(PackageID);
		modellist.add(BatchLocation);
		adapter = new Batch_LocationAdapter(this,modellist);
		myListView.setAdapter(adapter);
		
	}
	/**
	 * Runs one server call off the UI thread: mode 0 checks PackageID, and mode 1 sends
	 * PackageIDList with BinNo and ScanBy. The reply array is kept in json and read by handler
	 * once arg1 reports whether a reply came back.
	 */
	@SuppressLint("HandlerLeak")
	public class Batch_LocationThread extends Thread {
		Context context;
		String PackageID;
		String BinNo;
		int mode = 0;
		String ScanBy;
		JSONArray json = null;

		public Batch_LocationThread(Context context, String PackageID, int mode) {
			this.context = context;
			this.PackageID = PackageID;
			this.mode = mode;
		}
		public Batch_LocationThread(String binno, int mode) {
			super();
			this.context = Batch_LocationActivity.this;
			this.BinNo = binno;       
			this.mode = mode;
			// getString returns null when no UserName was stored, and that null is passed on as
			// ScanBy.
			SharedPreferences shareUser = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = shareUser.getString("UserName", null);
		}

		@Override
		public void run(){
			Message mes = new Message();
			// A null reply is treated as a failed call and reported as Common.ERROR; any non-null
			// reply counts as SUCCESS before its content is read.
			if (mode == 0) {
				json = CommonMethods.getHub_Location_CheckPackageID(PackageID);
				if (json == null)
					mes.arg1 = Common.ERROR;
				else
					mes.arg1 = Common.SUCCESS;
			}
			else if (mode == 1) {
				json = CommonMethods.getHub_Location_BatchUpdateBinNo(PackageIDList,BinNo,ScanBy);
				if (json == null)
					mes.arg1 = Common.ERROR;
				else
					mes.arg1 = Common.SUCCESS;
			}
			// The message goes to the UI-thread Handler because widgets may only be touched there.
			handler.sendMessage(mes);
		}
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					JSONObject strObject;
					try {
						// Only the first object of the reply is read; Rows 0 means the server
						// refused the request, and Msg holds its text.
						strObject = json.getJSONObject(0);
					if (strObject.getInt("Rows") == 0)
					{
						Toast.makeText(context, strObject.getString("Msg"),
								Toast.LENGTH_SHORT).show();
						if (mode == 0) {
							// Selects the whole rejected ID so the next scan overwrites it.
							multi_pid__location_item_PKG_ID.setSelection(0,multi_pid__location_item_PKG_ID.getText().length());
							multi_pid__location_item_PKG_ID.requestFocus();
						}
						if (mode == 1) {
							multi_pid__location_operate_binno.setText("");
							multi_pid__location_operate_binno.requestFocus();
						}
					}		
					else
					{if (mode == 0) {
						if(modellist!=null)
						{
							// re stays true only if no listed entity has the same ID, so scanning
							// A twice adds one row; a duplicate is dropped without a message.
							boolean re=true;
						for (int i = 0; i < modellist.size(); i++) {
							if (PackageID.equals(modellist.get(i).getPackageID()))
								re=false;
						}
						if(re)
					    fillListData(PackageID);
						}
						else
							fillListData(PackageID);
								
						multi_pid__location_item_PKG_ID.requestFocus();
					}
					
					if (mode == 1) {
						Toast.makeText(context, getResources().getString(R.string.updatebatch),Toast.LENGTH_SHORT).show();
						// After a successful bin update, the list, selection, adapter and joined
						// IDs are all reset so the next pallet starts empty.
						modellist=null;
						currentposition=-1;
						adapter = null;
						myListView.setAdapter(adapter);
						PackageIDList="";
						multi_pid__location_operate_binno.setText("");
						multi_pid__location_item_PKG_ID.requestFocus();	
					}}
						} catch (JSONException e) {
								// An empty reply array, or a reply without Rows or Msg, ends here,
								// and the dialog is still dismissed below.
								e.printStackTrace();
					}
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
				} else {
					// A null reply is reported to the user as no network connection.
					Toast.makeText(context, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT)
							.show();
				}
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};
	}

}
