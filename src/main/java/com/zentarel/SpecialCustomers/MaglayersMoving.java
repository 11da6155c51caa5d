/*
 * Runs a scanner screen that moves a package from its current bin to a new bin, and tracks whether
 * the operator holds a piece of equipment for the job. Enter on the package field starts a
 * background lookup. The result either fills the from-bin, or fills a pick list when several
 * receivings match. Enter on the bin field then saves the move using the chosen receiving number
 * and the package in PackageID. A successful lookup starts an equipment check, and its result sets
 * the shared IsCollect, IsClose and IsDevice strings, which decide whether and how
 * TpsEquipmentCollect prompts. The workers started here are built inside UI callbacks, so the
 * Handler each one creates at construction applies server results on the UI thread.
 */
package com.zentarel.SpecialCustomers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.AssignmentAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.newpda.MyAdapterCHILISIN;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Shippingzc;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * 功能：Maglayers流向
 */
public class MaglayersMoving extends Activity implements View.OnKeyListener,View.OnFocusChangeListener{

    private LinearLayout ll_receiving_scan_tips;//提示警告
    private LinearLayout ll_receiving_scan_user;//操作者ID
    private LinearLayout ll_receiving_scan_device;//设备Code

    String TruckOrder = "";//单号
    /**
     * Operator name loaded from the "User" preferences in addwidget. DeleteExceptionBoxNoThread's
     * constructor overwrites it. GetChilisinMoveThread and UpdateExceptionBoxThread keep their own
     * ScanBy field, which hides this one.
     */
    String ScanBy = "";//最新操作人员
    /**
     * Package being moved. It is set when the package is scanned and again when the lookup
     * succeeds. The save (mode 2) sends it as the package, and the equipment prompts send it as
     * Pid.
     */
    String PackageID = "";//装箱号码
    String TQty="";//总数量
    String TCtns="";//总箱数
    String OperationNo="";//作业号码
    String BoxNo = "";//箱号
    String BinNo = "";//储位号码
    String LoadingNo = "" ;//装车清单
    String ReceivingNo = "" ;//收货号码
    /**
     * Equipment state that drives TpsEquipmentCollect. "1" makes the prompt offer to collect a
     * device. "2" means a device is held, so a successful save prompts for its return. Any other
     * value makes the prompt offer a return.
     */
    String IsCollect="0";
    /**
     * Set to "1" when the operator declines to use a device. After that, the prompt only shows
     * again when IsClose is also "1".
     */
    String IsDevice="";
    /**
     * Copied from the server's IsClose value when the equipment check answers RowsID 1.
     */
    String IsClose="0";
    private int TotalCtns = 0;
    private String preScanBoxNo = "";
    private String TruckNo = "";
    private TextView operation;
    private AQuery query;
    /**
     * Loading dialog shown by the user and device checks. NewUser_DeviceThread's handler dismisses
     * it.
     */
    private Dialog mDialog;//ProcessDialog
    private EditText chilisn_pkgid;
    private EditText chilisn_frombin;
    private EditText chilisn_bin;
    private TextView tv_chilisn_pkgid;
    private TextView tv_chilisn_binno;
    private TextView tv_receiving_scan_user;
    private TextView tv_receiving_scan_device;
    private TextView receiving_scan_device_confirm;
    LinearLayout Scan_List_Linear;
    LinearLayout Split_List_Linear;
    LinearLayout Unscanned_List_Linear;
    LinearLayout pickingbybox_alllayout;
    private String lastClickId;
    private long lastClickTime;
    private float mCurPosX;
    private float mCurPosY;
    private float mPosX;
    private float mPosY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both the window flags and the no-title feature are set before setContentView, because
        // requesting a window feature after the content is set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aos_moving);
        ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
        ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
        ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);
        chilisn_pkgid=(EditText) findViewById(R.id.chilisn_pkgid);
        chilisn_bin=(EditText) findViewById(R.id.chilisn_bin);
        chilisn_frombin=(EditText) findViewById(R.id.chilisn_frombino);
        // Runs after setContentView because it looks up views in the inflated layout.
        addwidget();
        TextView tv = (TextView) findViewById(R.id.assignmentTitle);
        // Overrides whatever title text the layout defines.
        tv.setText("Maglayers Move");
    }
    private Date CreateDate;//JSON创建时间
    private Date CurrDate;//手机当前时间
    private long DeviationDate;
    private LinearLayout ll_scanboxpremin;
    private LinearLayout ll_boxno_preview;
    /**
     * 设备领用确认
     */
    public void TpsEquipmentCollect(String Tilte, String ActionType,String OrderNo,String Device,String BinNo,String Pid){

        // The EditText inside the dialog takes the scanned device code, or the bin code for a
        // return. Callers set IsCollect first, because the button labels are chosen from it when
        // the dialog is built.
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Negative button. With IsCollect "1" it means "don't use a device"; otherwise it means
        // "keep using the device".
        builder.setTitle(Tilte).setView(inputServer).setNegativeButton(IsCollect.equals("1")? "不使用设备" : "继续使用设备", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The click reads IsCollect at click time. When it is not "1", mode 6 tells the
                // server the device stays in use. When it is "1", IsDevice becomes "1" so later
                // prompts are suppressed.
                if (!IsCollect.equals("1")){
                    new Thread(new EquipmentCollectThread(MaglayersMoving.this, "UpdateEquipment", OrderNo, BinNo, "", Pid, 6)).start();
                } else {
                    IsDevice="1";
                }
            }
        });
        // Positive button. It confirms a collect when IsCollect is "1"; otherwise it asks for the
        // bin where the device is returned.
        builder.setPositiveButton(IsCollect.equals("1")? "确认" : "扫描储位", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(IsCollect.equals("1")){
                    // Collect (mode 2): the scanned text, with line breaks removed, is sent as the
                    // device code, and the BinNo parameter as the bin.
                    new Thread(new EquipmentCollectThread(MaglayersMoving.this, "CollectDevice", OrderNo, BinNo,inputServer.getText().toString().replace("\n", ""), Pid, 2)).start();
                } else {
                    // Return (mode 3): the scanned text is sent in the bin argument, and the
                    // Device parameter in the device argument.
                    new Thread(new EquipmentCollectThread(MaglayersMoving.this, "ReturnDevice", OrderNo, inputServer.getText().toString().replace("\n", ""),Device, Pid, 3)).start();
                }
            }
        });
        // The dialog shows when the operator has not declined a device. After declining, it shows
        // only when the server has also set IsClose to "1". The two conditions exclude each other,
        // so the dialog is shown at most once per call.
        if(!IsDevice.equals("1")){
            builder.show();
        }
        if(IsDevice.equals("1") && IsClose.equals("1")){//保存后弹框
            builder.show();
        }
    }
    /**
     * 警告提示
     */
    private void showNormalDialog(String Tips) {
        // Message dialog. "确定" simply dismisses it. "关闭" rings and then shows it again, so only
        // "确定" ends it.
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("消息提示");
        normalDialog.setMessage(Tips);
        normalDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Plays the default ringtone for 1.5 s. The sleep blocks the UI thread for
                        // that time, and then the ringtone is stopped.
                        Uri uri = RingtoneManager
                                .getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        Ringtone rt = RingtoneManager.getRingtone(
                                getApplicationContext(), uri);
                        rt.play();
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        rt.stop();
                        // Shows the same builder again, which creates a fresh dialog with the same
                        // message and buttons.
                        normalDialog.show();
                    }
                });
        // 显示
        normalDialog.show();
    }
    /**
     * Wires the title as a back button, loads the saved user and device into their fields, and
     * attaches the key listeners that drive every scan.
     */
    public void addwidget() {
        TextView titleback=(TextView)findViewById(R.id.assignmentTitle);
        titleback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before leaving, so it is not left open over the previous
                // screen.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                MaglayersMoving.this.onBackPressed();

            }
        });
        tv_receiving_scan_user = (TextView)findViewById(R.id.tv_receiving_scan_user);
        tv_receiving_scan_device = (TextView)findViewById(R.id.tv_receiving_scan_device);
        receiving_scan_device_confirm = (TextView)findViewById(R.id.receiving_scan_device_confirm);
        tv_chilisn_pkgid = (TextView)findViewById(R.id.tv_chilisn_pkgid);
        tv_chilisn_binno = (TextView)findViewById(R.id.tv_chilisn_binno);
        query = new AQuery(this);
        SharedPreferences sp = getSharedPreferences("User",MODE_PRIVATE);
        // Null when no user name has been saved yet.
        ScanBy = sp.getString("UserName",null);
        // onFocusChange is empty, so these registrations have no effect.
        query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.chilisn_pkgid).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.chilisn_bin).getEditText().setOnFocusChangeListener(this);
        (query.id(R.id.receiving_scan_device_confirm)).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (query.id(R.id.chilisn_pkgid)).getEditText().requestFocus();
            }
        });
        // Each field shares onKey, which tells them apart by view id.
        query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
        query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
        query.id(R.id.chilisn_pkgid).getEditText().setOnKeyListener(this);
        query.id(R.id.chilisn_bin).getEditText().setOnKeyListener(this);
        (query.id(R.id.receiving_scan_user)).text(sp.getString("UserName",null));
        (query.id(R.id.receiving_scan_device)).text(sp.getString("Device",null));
        // Scanning starts at the package field.
        query.id(R.id.chilisn_pkgid).getEditText().requestFocus();

    }
    /**
     * Each case acts only on Enter with ACTION_DOWN, so one scanner Enter triggers one request and
     * not a second on key-up. Returning false lets the EditText still handle the key itself.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        String values="";
        int id = v.getId();
        switch (id) {
            case R.id.receiving_scan_user:
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
                    // The loading dialog stays up until NewUser_DeviceThread's handler dismisses
                    // it.
                    mDialog = CommonM.addDialog(this,R.layout.loading_process_dialog_anim);
                    SharedPreferences sp = getSharedPreferences("User",MODE_PRIVATE);
                    // The name is saved before the server check, so the stored user is whatever
                    // was scanned, even if the check rejects it.
                    sp.edit().putString("UserName",user).commit();
                    NewUser_DeviceThread newUser_deviceThread = new NewUser_DeviceThread();
                    newUser_deviceThread.setUser(user);
                    newUser_deviceThread.setI(0);
                    new Thread(newUser_deviceThread).start();
                }
                break;
            case R.id.receiving_scan_device:
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
                    (query.id(R.id.receiving_scan_device)).text(device + ";");
                    device = query.id(R.id.receiving_scan_device).getText().toString().trim();
                    SharedPreferences sp = getSharedPreferences("User",MODE_PRIVATE);
                    sp.edit().putString("Device",device).commit();
                    // split drops trailing empty strings, so "D1;D2;" gives ["D1","D2"] and only
                    // D2, the newest entry, is checked. A field holding just ";" gives an empty
                    // array.
                    String[] devices = device.split(";");
                    EditText editText = (EditText)this.findViewById(R.id.receiving_scan_device);
                    // Puts the cursor at the end so the next scan is appended after the ';'.
                    editText.setSelection(editText.getText().length());
                    if (devices.length > 0 && !"".equals(devices[devices.length - 1])) {
                        mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
                        NewUser_DeviceThread newUser_deviceThread = new NewUser_DeviceThread();
                        newUser_deviceThread.setDevice(devices[devices.length - 1]);
                        newUser_deviceThread.setI(1);
                        new Thread(newUser_deviceThread).start();
                    } else {
                        // With nothing new to check, the text is selected so the next scan
                        // replaces it.
                        query.id(R.id.receiving_scan_device).getEditText().selectAll();
                    }
                }
                break;
            case R.id.chilisn_pkgid:
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Package codes are trimmed and upper-cased before the lookup.
                    values = query.id(R.id.chilisn_pkgid).getText().toString().trim().toUpperCase();
                    PackageID=values;
                    // Mode 1 looks up the package and its current bin.
                    new Thread(new GetChilisinMoveThread(MaglayersMoving.this,PackageID,1)).start();
                }
                break;
            case R.id.chilisn_bin:
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String binno = query.id(R.id.chilisn_bin).getText().toString().trim().toUpperCase();
                    // Mode 2 saves the move to this bin. The bin code is passed to the worker and
                    // not kept in a field.
                    new Thread(new GetChilisinMoveThread(MaglayersMoving.this,binno,2)).start();
                }
                break;
        }
        return false;
    }

    /**
     * Registered on four fields but does nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * 校验用户/设备
     *
     */
    @SuppressLint("HandlerLeak")
    public class NewUser_DeviceThread extends Thread{
        /*参数传递*/
        String user;
        String device;
        /**
         * Chooses the check: 0 validates a user, 1 validates a device.
         */
        int i = 0;

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public int getI() {
            return i;
        }

        public void setI(int i) {
            this.i = i;
        }

        /**
         * Written by run on the worker thread and read by the handler afterwards.
         */
        JSONArray json = null;
        @Override
        public void run() {
            // arg1 carries only success or failure. The rows themselves are read from json.
            Message mes = new Message();
            switch (i){
                case 0:
                    json = CommonMethods.getReceiving_User(user);
                    break;
                case 1:
                    json = CommonMethods.getReceiving_Device(device);
                    break;
                default:
                    break;
            }
            // A null reply from CommonMethods is treated as a connection failure.
            if (json == null) {
                mes.arg1 = Common.ERROR;
            } else {
                mes.arg1 = Common.SUCCESS;
            }
            handler.sendMessage(mes);
        }

        /**
         * @Description 校验结果处理
         */
        Handler handler = new Handler() {
            // Runs on the thread that constructed this worker, which is the UI thread in onKey, so
            // it can touch views and dialogs.
            @SuppressLint("ShowToast")
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    try {
                        // An empty array throws JSONException here, which the catch below absorbs
                        // without showing anything.
                        JSONObject strObject = json.getJSONObject(0);
                        // Rows 0 means the server rejected the value. Its Msg is shown, and focus
                        // returns to the rejected field.
                        switch (strObject.getInt("Rows")) {
                            case 0:
                                switch (i) {
                                    case 0:
                                        showNormalDialog(strObject.getString("Msg"));
                                        query.id(R.id.receiving_scan_user).getEditText().requestFocus();
                                        break;
                                    case 1:
                                        showNormalDialog(strObject.getString("Msg"));
                                        // Selecting the device text lets the next scan overwrite
                                        // the rejected entry.
                                        query.id(R.id.receiving_scan_device).getEditText().selectAll();
                                        query.id(R.id.receiving_scan_device).getEditText().requestFocus();
                                        break;
                                    default:
                                        break;
                                }

                                break;
                            case 1:
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(MaglayersMoving.this,getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }
                // Runs on success, failure and JSON errors alike, so the loading dialog opened in
                // onKey always closes.
                if(mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        };
    }
    /**
     * 流向
     *
     */
    @SuppressLint("HandlerLeak")
    public class GetChilisinMoveThread extends Thread{

        JSONArray json = null;
        String InputStr = "";
        int i;
        String ScanBy = "";
        String Device = "";
        Context context;
        /**
         * Reads user and device from preferences on the constructing thread. The ScanBy field here
         * hides the activity's ScanBy.
         */
        public GetChilisinMoveThread(Context cxt,String inputStrt,int i){
            this.i = i;
            this.context = cxt;
            this.InputStr =inputStrt;
            SharedPreferences sp = getSharedPreferences("User",MODE_PRIVATE);
            this.ScanBy = sp.getString("UserName",null);
            this.Device = sp.getString("Device",null);
        }
        @Override
        public void run() {
            // Prepares a looper for this worker thread. The handler is bound to the constructing
            // thread's looper, so replies still run on the UI thread.
            Looper.prepare();
            Message mess = new Message();
            String mac=Shippingzc.getMacAddr();
            if (i == 1) {//运单提交(检查是否存在)
                json = CommonMethods.GetSpecialRcvShp("GetPkgMove", "", InputStr, ScanBy, "",mac);
            } else if (i == 2) {//储位提交(保存流向)
                // Save: the receiving number is read from chilisn_rxt when the worker runs. It
                // holds the row picked from the list, or stays empty when the lookup answered
                // RowsID 1.
                json = CommonMethods.GetSpecialRcvShp("SevePkgMove", query.id(R.id.chilisn_rxt).getText().toString().trim().toUpperCase(), PackageID, ScanBy, InputStr, mac);
            }
            // No arg1 is set on this message. The handler decides success by whether json is null.
            handler.sendMessage(mess);
            Looper.myLooper().quit();
        }
        Handler handler = new Handler() {
            @SuppressLint("UseValueOf")
            @Override
            public void handleMessage(Message msg) {
                if (json != null) {
                    try {
                        JSONObject strObject = json.getJSONObject(0);
                        String strData = strObject.toString();
                        // The first row is acted on only when its text contains "RowsID".
                        // Otherwise nothing changes on screen.
                        if (strData.contains("RowsID")) {
                            int sss = strObject.getInt("RowsID");
                            // RowsID 1 is a plain success for both the lookup and the save.
                            if (sss == 1) {
                                if (i == 1) {
                                    PackageID=InputStr;
                                    // For a lookup, the server's Msg is shown as the package's
                                    // current bin, and the cursor moves to the destination bin.
                                    query.id(R.id.chilisn_frombino).text(strObject.getString("Msg"));
                                    query.id(R.id.chilisn_bin).text("");
                                    query.id(R.id.chilisn_bin).getEditText().requestFocus();
                                    (new Thread(new EquipmentCollectThread(MaglayersMoving.this, "PDAChilisinMoving", "", "", "", PackageID, 0))).start();
                                } else if (i == 2) {
                                    // After a save, all four fields are cleared and the cursor
                                    // returns to the package field for the next move.
                                    query.id(R.id.chilisn_pkgid).text("");
                                    query.id(R.id.chilisn_frombino).text("");
                                    query.id(R.id.chilisn_bin).text("");
                                    query.id(R.id.chilisn_rxt).text("");
                                    query.id(R.id.chilisn_pkgid).getEditText().requestFocus();
                                    Toast.makeText(context, getResources().getString(R.string.resultmove), Toast.LENGTH_SHORT).show();
                                    Uri uri = RingtoneManager
                                            .getDefaultUri(RingtoneManager.TYPE_ALARM);
                                    Ringtone rt = RingtoneManager.getRingtone(
                                            getApplicationContext(), uri);
                                    rt.play();
                                    // A held device ("2") triggers the return reminder after each
                                    // successful save.
                                    if(IsCollect.equals("2")) {//已领用
                                        IsCollect="2";
                                        TpsEquipmentCollect("归还设备提醒", "PDAChilisinMoving", "", "", "", PackageID);
                                    }
                                    try {
                                        // Lets the alarm sound for 500 ms before it is stopped.
                                        // This sleep runs on the UI thread.
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    rt.stop();
                                }
                            } else if(sss == 2){
                                Intent intent = new Intent();
                                ListView listview = (ListView) findViewById(R.id.lv_main);
                                final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                                // This loop's i hides the worker's mode field i inside the loop
                                // body.
                                for (int i = 0; i < json.length(); i++) {
                                    try {
                                        String ReceivingNo = json.getJSONObject(i)
                                                .getString("ReceivingNo");
                                        String AbbrName = json.getJSONObject(i).getString(
                                                "AbbrName");
                                        String BinNo = json.getJSONObject(i).getString(
                                                "BinNo");
                                        String ReceivingCPO = json.getJSONObject(i).getString(
                                                "ReceivingCPO");
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("ReceivingNo", ReceivingNo);
                                        // The visible line joins name and CPO with three spaces,
                                        // and the "ReceivingCPO" key holds the bin. For example,
                                        // AbbrName "AB" and CPO "C1" show as "AB   C1".
                                        map.put("AbbrName", AbbrName + "   " + ReceivingCPO);
                                        map.put("ReceivingCPO", BinNo);
                                        list.add(map);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                PackageID=InputStr;
                                (query.id(R.id.chilisn_bin)).text("");
                                // Replaces any earlier list and click listener on lv_main.
                                final MyAdapterCHILISIN adapter = new MyAdapterCHILISIN(MaglayersMoving.this, list);
                                listview.setAdapter(adapter);
                                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The new adapter wraps the same list, so the position
                                        // maps to the same row that was clicked.
                                        MyAdapterCHILISIN adap = new MyAdapterCHILISIN(MaglayersMoving.this, list);

                                        @SuppressWarnings("unchecked")
                                        final HashMap<String, Object> hashMap = (HashMap<String, Object>) adap.getItem(position);

                                        String rxt = hashMap.get("ReceivingNo").toString();
                                        String bin = hashMap.get("ReceivingCPO").toString();
                                        // Stores the chosen receiving number for the save, and
                                        // shows that row's bin as the from-bin.
                                        query.id(R.id.chilisn_rxt).text(rxt);
                                        query.id(R.id.chilisn_frombino).text(bin);
                                        query.id(R.id.chilisn_bin).getEditText().requestFocus();
                                    }
                                });
                            }else{
                                // Any other RowsID is a refusal and the server's Msg is shown. A
                                // failed lookup resets every field. A failed save keeps the
                                // package and from-bin, and clears only the bin and receiving
                                // number for a rescan.
                                showNormalDialog(strObject.getString("Msg"));
                                if (i == 1) {
                                    query.id(R.id.chilisn_pkgid).text("");
                                    query.id(R.id.chilisn_frombino).text("");
                                    query.id(R.id.chilisn_bin).text("");
                                    query.id(R.id.chilisn_rxt).text("");
                                    query.id(R.id.chilisn_pkgid).getEditText().requestFocus();
                                } else {
                                    query.id(R.id.chilisn_bin).text("");
                                    query.id(R.id.chilisn_rxt).text("");
                                    query.id(R.id.chilisn_bin).getEditText().requestFocus();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A null reply is reported as no connection.
                    Toast.makeText(MaglayersMoving.this,
                            getResources().getString(R.string.No_Internet),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
    /**
     * 将列表元素用分隔符拼接成字符串
     */
    public String listToString(List list, char separator){
        // Joins the elements with separator and adds none after the last. For example, [A,B,C]
        // with ',' gives "A,B,C", and an empty list gives "".
        StringBuilder result = new StringBuilder();
        for(int i=0; i<list.size(); i++){
            result.append(list.get(i));
            if(i<list.size()-1){
                result.append(separator);
            }
        }
        return result.toString();
    }
    /**
     * The list view of the open exception dialog. The dialog's OK click reads the checked items
     * from it.
     */
    ListView listViewException = null;
    /**
     * Sends the chosen exception types for a box to the server, then marks that box abnormal in
     * the assignment list and sounds an alarm.
     */
    @SuppressLint("HandlerLeak")
    public class DeleteExceptionBoxNoThread extends Thread{

        String BoxsNo = "";
        String ExceptionList = "";
        JSONArray json = null;
        Context context;
        String BinNos="";
        public DeleteExceptionBoxNoThread(Context cxt,String boxNos,String exceptionlist){
            BoxsNo = boxNos;
            ExceptionList = exceptionlist;
            this.context = cxt;
            SharedPreferences sp = getSharedPreferences("User",MODE_PRIVATE);
            // Writes the activity's ScanBy field, not a field of this worker.
            ScanBy = sp.getString("UserName",null);
        }
        @Override
        public void run() {
            Message mess = new Message();
            Looper.prepare();
            BinNos = "";
            // The box's bin is taken from its row in adapterass, found by box number.
            int index = adapterass.getPositionByBoxNo(BoxsNo);
            BinNos =adapterass.getObject(index).getBinNo();

            this.json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo,BinNos, this.ExceptionList,"",ScanBy,"Assignmentshipping");
            if (json == null) {
                mess.arg1 = Common.ERROR;
            } else {
                mess.arg1 = Common.SUCCESS;
                try {
                    // The server's "msg" text is kept in Flag for the toast. A JSON error leaves
                    // Flag null.
                    Flag = this.json.getJSONObject(0).getString("msg").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            // loop() runs on a looper that has already been told to quit, so it returns without
            // handling messages.
            Looper.loop();
        }
        String Flag;
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int index = adapterass.getPositionByBoxNo(BoxsNo);
                if (json != null) {
                    // Marks the box abnormal, refreshes the list, and scrolls back to that box's
                    // row.
                    adapterass.setIsAbnormalByBoxNo(BoxsNo);
                    adapterass.notifyDataSetChanged();
                    myListView.setAdapter(adapterass);
                    myListView.setSelection(index);
                    Toast.makeText(MaglayersMoving.this, Flag,Toast.LENGTH_SHORT).show();
                    Uri uri = RingtoneManager
                            .getDefaultUri(RingtoneManager.TYPE_ALARM);
                    Ringtone rt = RingtoneManager.getRingtone(
                            getApplicationContext(), uri);
                    rt.play();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    rt.stop();
                }else{
                    Toast.makeText(MaglayersMoving.this, getResources().getString(R.string.No_Internet),Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
    /**
     * 左侧补零到指定长度
     */
    private String lpad(int length,long number) {
        // Builds a zero-padded format. For example, lpad(5, 42) gives "00042"; numbers wider than
        // length are not cut, so lpad(2, 12345) gives "12345".
        String f = "%0" + length + "d";
        return String.format(f, number);
    }
    /**
     * List view and adapter that DeleteExceptionBoxNoThread updates when a box is marked abnormal.
     */
    private ListView myListView;
    private AssignmentAdapter adapterass;
    private String TruckOrderD = "";
    /**
     * Loads the exception types for a box, shows them as a multi-choice dialog, and passes the
     * checked ones to DeleteExceptionBoxNoThread.
     */
    @SuppressLint("HandlerLeak")
    public class UpdateExceptionBoxThread extends Thread{
        JSONArray json = null;
        ListView listView = null;
        Context context;
        String BoxNo = "";
        String BinNo = "";
        String ScanBy = "";
        public UpdateExceptionBoxThread(Context cxt,String boxNo,String binno){
            this.context = cxt;
            this.BoxNo = boxNo;
            this.BinNo = binno;
            SharedPreferences sp = getSharedPreferences("User",MODE_PRIVATE);
            this.ScanBy = sp.getString("UserName",null);
        }
        @Override
        public void run() {
            Looper.prepare();
            Message mess = new Message();
            // Asks the server for the box's exception types as this user.
            json = CommonMethods.GetBinNoAbnormalTypeList(this.BoxNo,this.ScanBy);
            if (json == null) {
                mess.arg1 = Common.ERROR;
            } else {
                mess.arg1 = Common.SUCCESS;
            }
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }
        Handler handler = new Handler() {
            @SuppressLint("ShowToast")
            @Override
            public void handleMessage(Message msg) {
                if (json != null) {
                    try {

                        final ArrayList<String> objs = new ArrayList<String>();
                        boolean[] vd = new boolean[json.length()];

                        for (int i = 0; i < json.length(); i++) {
                            // Each row gives a label from SelectValue, and it is pre-checked when
                            // BKFields is "Y".
                            objs.add(json.getJSONObject(i).getString("SelectValue").trim());
                            vd[i] = json.getJSONObject(i).getString("BKFields").trim().equals("Y") ? true : false;
                        }

                        final AlertDialog builder = new AlertDialog.Builder(MaglayersMoving.this)
                                .setTitle(BoxNo)
                                .setMultiChoiceItems(objs.toArray(new String[0]), vd, new DialogInterface.OnMultiChoiceClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String s = "";
                                        // Collects the checked labels, each followed by a comma.
                                        // For example, A and B checked gives "A,B,".
                                        for (int i = 0; i < listViewException.getCount(); i++) {
                                            if (listViewException.getCheckedItemPositions().get(i)) {
                                                s += listViewException.getAdapter().getItem(i) + ",";
                                            }
                                        }
                                        // Nothing is sent when no item is checked.
                                        if (s.length() != 0) {
                                            new Thread(new DeleteExceptionBoxNoThread(MaglayersMoving.this, BoxNo, s)).start();
                                        }
                                    }
                                })
                                .setNegativeButton("取消", null).create();
                        // Captured before show so the OK click reads this dialog's checked items.
                        listViewException = builder.getListView();
                        builder.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(MaglayersMoving.this,getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * 设备领用确认线程
     */
    @SuppressLint("HandlerLeak")
    public class EquipmentCollectThread extends Thread{
        Context context;
        /**
         * Runs one equipment action for the package: check (0), collect (2), return (3) or keep
         * (6). Its handler updates IsCollect and may reopen the prompt.
         */
        public EquipmentCollectThread(Context context, String ActionType, String OrderNo, String Binno, String Device, String Pid, int i){
            this.context=context;
            this._ActionType=ActionType;
            this._OrderNo=OrderNo;
            this._BinNo=Binno;
            this._Device=Device;
            this._Pid=Pid;
            this.i=i;
        }
        /**
         * Field initializers run before the constructor body, so this 0 is replaced by the
         * constructor's argument.
         */
        int i = 0;
        String _ActionType;
        String _OrderNo;
        String _BinNo;
        String _Device;
        String _Pid;
        /**
         * The operator name is read from preferences when the worker is constructed.
         */
        String _ScanBy = getSharedPreferences("User",MODE_PRIVATE).getString("UserName",null);

        JSONArray json = null;
        @Override
        public void run() {
            Message mes = new Message();
            switch (i){
                case 0:
                    // The check sends an empty order number. Only mode 6 sends _OrderNo.
                    json = CommonMethods.getEquipmentCollect("PDAChilisinMoving", "PDAChilisinMoving", "",_Device,_BinNo, _ScanBy,_Pid);
                    if (json == null) {
                        mes.arg1 = Common.ERROR;
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;
                case 2:
                    json = CommonMethods.getEquipmentCollect("PDAChilisinMoving", "CollectDevice", "",_Device,_BinNo, _ScanBy,_Pid);
                    if (json == null) {
                        mes.arg1 = Common.ERROR;
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;
                case 3:
                    json = CommonMethods.getEquipmentCollect("PDAChilisinMoving", "ReturnDevice", "",_Device,_BinNo, _ScanBy,_Pid);
                    if (json == null) {
                        mes.arg1 = Common.ERROR;
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;
                case 6:
                    json = CommonMethods.getEquipmentCollect("UpdateEquipment", "UpdateEquipment", _OrderNo,_Device, _BinNo, _ScanBy,_Pid);
                    if (json == null) {
                        mes.arg1 = Common.ERROR;
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;
                default:
                    break;
            }
            // Modes other than 0, 2, 3 and 6 send a message without setting arg1.
            handler.sendMessage(mes);
        }
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    try {
                        JSONObject strObject = null;
                        switch (i) {
                            case 0:
                                strObject = json.getJSONObject(0);
                                // IsStill 1 means a device is still held from earlier, so the
                                // return prompt opens with the server's Mag text.
                                if (strObject.getInt("IsStill") == 1) {
                                    IsCollect="2";
                                    TpsEquipmentCollect(strObject.getString("Mag"), "PDAChilisinMoving", _OrderNo, strObject.getString("EquipmentName"), "", _Pid);
                                } else if(strObject.getInt("RowsID") == 1){
                                    IsClose=strObject.getString("IsClose");
                                    IsCollect="1";
                                    TpsEquipmentCollect("设备使用提醒", "PDAChilisinMoving", _OrderNo, strObject.getString("EquipmentName"), "", _Pid);
                                }else if(strObject.getInt("RowsID") == 4){//已领用
                                    IsCollect="2";
                                } else {
                                    IsCollect="0";
                                }
                                break;
                            case 2:
                                strObject = json.getJSONObject(0);
                                // A positive RowsID means the collect was refused, and the collect
                                // prompt shows the server's message again; otherwise the device is
                                // held ("2").
                                if (strObject.getInt("RowsID") > 0) {
                                    IsCollect="1";
                                    TpsEquipmentCollect(strObject.getString("Mag"), "PDAChilisinMoving", _OrderNo, strObject.getString("EquipmentName"), "", _Pid);
                                } else {
                                    IsCollect="2";
                                }
                                break;
                            case 3:
                                strObject = json.getJSONObject(0);
                                // A positive RowsID means the return was refused, so the return
                                // prompt shows the server's message again. Otherwise nothing is
                                // held ("0").
                                if (strObject.getInt("RowsID") > 0) {
                                    IsCollect="2";
                                    TpsEquipmentCollect(strObject.getString("Mag"), "PDAChilisinMoving", _OrderNo, strObject.getString("EquipmentName"), "", _Pid);
                                } else {
                                    IsCollect="0";
                                }
                                break;
                            case 6:
                                // Keeping the device leaves it held.
                                IsCollect="2";
                                break;
                            default:
                                break;
                        }

                    } catch (JSONException e) {
                        // A missing key such as IsStill or RowsID ends up here, and the equipment
                        // state is left unchanged.
                        e.printStackTrace();
                    }
                } else {
                    // A null reply is shown as a no-connection dialog, which the operator must
                    // close with "确定".
                    showNormalDialog(getResources().getString(R.string.No_Internet));
                }
            }
        };
    }
}
