/*
 * Lets a user register a part against a scanned package in two server round trips. Pressing Enter
 * in the package ID field starts a background lookup (mode 0). Its reply fills the receiving
 * number and supplier and stores HubCode and Shipper. Pressing Enter in the manufacture date field
 * starts a submit (mode 1), which sends those stored values with the entered fields and the saved
 * user name. Both runs show a loading dialog and post their result to a Handler on the UI thread,
 * and only that Handler updates the views and records a successful lookup.
 */
package com.zentarel.newpda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class Suppulier_PartNoActivity extends Activity {
    private static final String Tag = "Suppulier_PartNoActivity";

    AQuery query;

    /**
     * HubCode and Shipper are set only by a successful package lookup; a submit is sent only for
     * the package ID that lookup was made for.
     */
    private String user,HubCode,Shipper;

    /**
     * Package ID of the last lookup that came back with rows. It is cleared to null when a new
     * lookup starts, so a submit is refused until a lookup succeeds for the ID now in the field.
     */
    private String lookedUpPkgId;

    private EditText supplier_partno_item_PKG_ID, supplier_partno_item_receivingno, supplier_partno_item_supplier,
            supplier_partno_item_partno, supplier_partno_item_Qtys, supplier_partno_item_BatchNo, supplier_partno_item_Mfg;

    private TextView supplier_partno_item_count;

    private Dialog mDialog;

    /**
     * Number of successful submits while this activity lives, shown in the count TextView; e.g.,
     * after the third accepted submit it reads 3.
     */
    private int count=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("Tag", "Suppulier_PartNoActivity");
        super.onCreate(savedInstanceState);
        // Full-screen and no-title are set before setContentView, since requestWindowFeature must
        // come before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.suppulier_partno);
        AddWitget();
    }

    /**
     * Binds the layout's fields and reads the user name from the private "User" preferences (null
     * if never saved), which is later sent with each submit. It then attaches the Enter handlers.
     */
    public void AddWitget() {
        query = new AQuery(this);
        supplier_partno_item_PKG_ID = (EditText) findViewById(R.id.supplier_partno_item_PKG_ID);
        supplier_partno_item_receivingno = (EditText) findViewById(R.id.supplier_partno_item_receivingno);
        supplier_partno_item_supplier = (EditText) findViewById(R.id.supplier_partno_item_supplier);
        supplier_partno_item_partno = (EditText) findViewById(R.id.supplier_partno_item_partno);
        supplier_partno_item_Qtys = (EditText) findViewById(R.id.supplier_partno_item_Qtys);
        supplier_partno_item_BatchNo = (EditText) findViewById(R.id.supplier_partno_item_BatchNo);
        supplier_partno_item_Mfg = (EditText) findViewById(R.id.supplier_partno_item_Mfg);
        supplier_partno_item_count = (TextView) findViewById(R.id.supplier_partno_item_count);

        SharedPreferences sharedPreferences= this.getSharedPreferences("User",
                Context.MODE_PRIVATE);
        user = sharedPreferences.getString("UserName", null);

        editGetFoucs();
    }


    public void editGetFoucs(){
        // Enter in the package field triggers the lookup. Each listener acts only on the Enter
        // key-down and returns true then, consuming it so the field's own Enter handling does not
        // run.
        supplier_partno_item_PKG_ID.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction()==KeyEvent.ACTION_DOWN) {
                    String PKG_ID=supplier_partno_item_PKG_ID.getText().toString().trim();
                    if(PKG_ID.equals("")){
                        Toast.makeText(Suppulier_PartNoActivity.this, getResources().getString(R.string.no_board_num), Toast.LENGTH_SHORT).show();
                    }else{
                        // Forget the previous lookup before starting a new one, so HubCode and
                        // Shipper from an older package cannot be submitted while this lookup
                        // fails or is still running.
                        lookedUpPkgId=null;
                        mDialog = CommonM.addDialog(Suppulier_PartNoActivity.this,R.layout.loading_process_dialog_anim);
                        // Mode 0 is the lookup. The runnable is built here on the UI thread, so
                        // its Handler binds to the main looper.
                        new Thread(new Supplier_PartNoThread(Suppulier_PartNoActivity.this,PKG_ID,0)).start();
                    }
                    return true;
                }
                return false;
            }
        });
        // The part number, quantity and batch fields only warn when empty; they send nothing to
        // the server.
        supplier_partno_item_partno.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction()==KeyEvent.ACTION_DOWN) {
                    String PartNo=supplier_partno_item_partno.getText().toString().trim();
                    if(PartNo.equals("")){
                        Toast.makeText(Suppulier_PartNoActivity.this, getResources().getString(R.string.scan_Part), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
        supplier_partno_item_Qtys.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction()==KeyEvent.ACTION_DOWN) {
                    String QTY=supplier_partno_item_Qtys.getText().toString().trim();
                    if(QTY.equals("")){
                        Toast.makeText(Suppulier_PartNoActivity.this, getResources().getString(R.string.scan_qty), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
        supplier_partno_item_BatchNo.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction()==KeyEvent.ACTION_DOWN) {
                    String BatchNo=supplier_partno_item_BatchNo.getText().toString().trim();
                    if(BatchNo.equals("")){
                        Toast.makeText(Suppulier_PartNoActivity.this, getResources().getString(R.string.scan_Batch), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
        supplier_partno_item_Mfg.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction()==KeyEvent.ACTION_DOWN) {
                    String Mfg=supplier_partno_item_Mfg.getText().toString().trim();
                    String PKG_ID=supplier_partno_item_PKG_ID.getText().toString().trim();
                    String ReceivingNo=supplier_partno_item_receivingno.getText().toString().trim();
                    String PartNo=supplier_partno_item_partno.getText().toString().trim();
                    String Qty=supplier_partno_item_Qtys.getText().toString().trim();
                    String BatchNo=supplier_partno_item_BatchNo.getText().toString().trim();
                    String MfgDate=supplier_partno_item_Mfg.getText().toString().trim();
                    if(Mfg.equals("")){
                        Toast.makeText(Suppulier_PartNoActivity.this, getResources().getString(R.string.scan_mfg), Toast.LENGTH_SHORT).show();
                    }else if(!PKG_ID.equals(lookedUpPkgId)){
                        Toast.makeText(Suppulier_PartNoActivity.this, getResources().getString(R.string.no_board_num), Toast.LENGTH_SHORT).show();
                    }else{
                        mDialog = CommonM.addDialog(Suppulier_PartNoActivity.this,R.layout.loading_process_dialog_anim);
                        // Mode 1 submits all fields; PKG_ID must match the last successful lookup,
                        // and the other fields are not checked for emptiness here, only the
                        // manufacture date.
                        new Thread(new Supplier_PartNoThread(Suppulier_PartNoActivity.this,PKG_ID,ReceivingNo,PartNo,Qty,BatchNo,MfgDate,1)).start();
                    }
                    return true;
                }
                return false;
            }
        });


    }

    /**
     * Runs one server call on a worker thread, chosen by mode i (0 lookup, 1 submit), and hands
     * the outcome to its Handler; it is passed as the Runnable of a separate Thread. The json
     * field is written in run and read in handleMessage after the message is sent.
     */
    public class Supplier_PartNoThread extends Thread {
        int i=0;
        JSONArray json=null;
        Context context;
        String PackageID,ReceivingNo,PartNo,Qty,BatchNo,MfgDate;

        public Supplier_PartNoThread(Context context,String PackageID,int  i){
            this.context=context;
            this.PackageID=PackageID;
            this.i=i;
        }
        public Supplier_PartNoThread(Context context,String PackageID,String ReceivingNo,String PartNo,String Qty,String BatchNo,String MfgDate,int i){
            this.context=context;
            this.PackageID=PackageID;
            this.ReceivingNo=ReceivingNo;
            this.PartNo=PartNo;
            this.Qty=Qty;
            this.BatchNo=BatchNo;
            this.MfgDate=MfgDate;
            this.i=i;
        }
        @Override
        public void run() {

            // arg1 carries only success or error; the reply itself stays in the json field for the
            // handler to read.
            Message mes = new Message();

            if(i==0){
                json=CommonMethods.getHub_PartRegular_GetPackageIndo(PackageID);

                // A null reply is handled as a connection failure and shown as the no-internet
                // message.
                if (json == null) {
                    mes.arg1 = Common.ERROR;
                } else {
                    mes.arg1 = Common.SUCCESS;
                }
            }else if(i==1){
                // HubCode, Shipper and user are read from the activity, so they are the values
                // from the last successful lookup and the stored user name.
                json=CommonMethods.getHub_PartRegular_InsertPartInfo(PackageID,HubCode,Shipper,ReceivingNo,PartNo,Qty,BatchNo,MfgDate,user);

                if (json == null) {
                    mes.arg1 = Common.ERROR;
                } else {
                    mes.arg1 = Common.SUCCESS;
                }
            }
            handler.sendMessage(mes);
        }
        /**
         * Created as a field initializer while the object is constructed on the UI thread, so
         * handleMessage runs on that thread and may touch views.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    try {
                        // Only the first object of the reply array is used. An empty array makes
                        // getJSONObject throw JSONException, which is caught below and leaves the
                        // views as they were.
                        JSONObject strObject=json.getJSONObject(0);
                        // A Rows value of 0 is handled as a rejection in both modes. The server's
                        // Msg is shown, and the package ID text is selected so the next scan
                        // replaces it.
                        if(strObject.getInt("Rows")==0){
                            Toast.makeText(context, ""+strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
                            //全选包装号
                            supplier_partno_item_PKG_ID.setSelection(0,supplier_partno_item_PKG_ID.getText().length());
                            supplier_partno_item_PKG_ID.setSelectAllOnFocus(true);
                        }else{
                            if(i==0){//回车返回包装信息
                                HubCode=strObject.getString("HubCode");
                                supplier_partno_item_receivingno.setText(strObject.getString("ReceivingNo"));
                                supplier_partno_item_supplier.setText(strObject.getString("ShipperName"));
                                Shipper=strObject.getString("Shipper");
                                lookedUpPkgId=PackageID;
                                supplier_partno_item_partno.requestFocus();
                            }else if(i==1){//提交成功,刷新界面
                                // After a submit, the package, part, quantity, batch and date
                                // fields are cleared and focus returns to the package field.
                                // Receiving number and supplier keep their text until the next
                                // lookup fills them.
                                count=count+1;
                                supplier_partno_item_count.setText(String.valueOf(count).toString());

                                supplier_partno_item_PKG_ID.setText("");
                                supplier_partno_item_PKG_ID.requestFocus();
                                supplier_partno_item_partno.setText("");
                                supplier_partno_item_Qtys.setText("");
                                supplier_partno_item_BatchNo.setText("");
                                supplier_partno_item_Mfg.setText("");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                } else {
                    Toast.makeText(context,getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }
                // Dismissal is guarded by isShowing, so reaching it after the success branch
                // already dismissed does nothing; it also closes the dialog on error.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }

            }

        };
    }
}
