/*
 * Screen for pausing and resuming PDA work against the server. The user scans or types an employee
 * and a device, and each is checked in the background through CommonMethods; the result is shown
 * as a toast and focus is moved back to the field. A pause reason typed into the scan box and the
 * pause button switch the layout to a password row and send a pause request through
 * GetStopListThread. The cancel button sends the matching resume request, and only a reply flagged
 * "100" puts the normal layout back. Each request runs on a worker thread whose Handler was made
 * on the UI thread, so replies update views on the UI thread.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.AssignmentAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class StopActivity extends Activity implements android.view.View.OnKeyListener,View.OnFocusChangeListener{
    /**
     * Not read anywhere in this class; SaveDateAction is the action name passed to the save call
     * in SaveAssignmentReceivingListThread.
     */
    private String GetDateAction = "GetAssignmentShippingList";
    private String SaveDateAction = "SaveAssignmentShippingList";
    String TruckOrder = "";//订单号
    String ScanBy = "";
    String PackageID = "";
    String TQty = "";
    String TCtns = "";
    String OperationNo = "";  //作业单号
    String BoxNo = "";
    String BinNo = "";        //库位
    String LoadingNo = "";
    /**
     * Expected carton total; it is the denominator of the "scanned/total" rate and the base of the
     * per-box time average.
     */
    private int TotalCtns = 0;
    private String lastClickId;
    private long lastClickTime;
    private float mPosX;
    private float mPosY;
    private float mCurPosX;
    private float mCurPosY;
    private EditText boxscanrate;
    private EditText costtime;
    private EditText scanboxpremintime;
    private EditText scanboxpremin;
    private EditText boxno_preview;
    /**
     * Read by the save, scan and exception threads for row lookup and check state; those threads
     * need it assigned before they start.
     */
    private AssignmentAdapter adapterass;
    /**
     * Shared between a dialog and its button handler: it is set from the built dialog's list so
     * the confirm handler can read which rows are checked.
     */
    ListView listViewException = null;
    private Date CreateDate; // 装车开始时间
    private Date CurrDate;// 装车当前系统时间
    /**
     * Milliseconds added to the phone clock before subtracting CreateDate, so elapsed time is
     * measured against server time.
     */
    private long DeviationDate; // 服务器跟手机时间差
    /**
     * Last scanned box number (at most 25 characters), shown in the preview field when the next
     * box is scanned.
     */
    private String preScanBoxNo = "";

    private ListView myListView;//明细栏上下滚动
    private Dialog mDialog; // 加载中...动画
    private AQuery query;
    private String TruckNo = "";

    private TextView tv_receiving_scan_user;
    private TextView tv_receiving_scan_device;
    private TextView receiving_scan_device_confirm;
    private TextView tv_orderno_binno_boxno_edit;
    private LinearLayout tv_orderno_binno_boxno_sopt;
    private TextView btn_sotp;
    private TextView btn_cancelsotp;

    LinearLayout Unscanned_List_Linear;
    LinearLayout Scan_List_Linear;
    LinearLayout Split_List_Linear;
    LinearLayout pickingbybox_alllayout;
    private EditText orderno_binno_boxno_edit;
    private TextView operation;
    private LinearLayout ll_receiving_scan_tips;
    private LinearLayout ll_receiving_scan_user;
    private LinearLayout ll_receiving_scan_device;
    private LinearLayout ll_receiving_scan_pwd;
    private LinearLayout ll_boxno_preview;
    private LinearLayout ll_scanboxpremin;
    /**
     * Window flags and the no-title feature are set before setContentView; requesting a window
     * feature after content is set makes Android throw.
     */
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉信息栏，即全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_stop_activity);

        operation = (TextView) this.findViewById(R.id.operation);
        ll_receiving_scan_tips = (LinearLayout) this.findViewById(R.id.ll_receiving_scan_tips); // 扫描描..
        ll_receiving_scan_user = (LinearLayout) this.findViewById(R.id.ll_receiving_scan_user); // 用户扫描框
        ll_receiving_scan_device = (LinearLayout) this.findViewById(R.id.ll_receiving_scan_device); // 设备扫描框
        ll_receiving_scan_pwd = (LinearLayout) this.findViewById(R.id.ll_receiving_scan_pwd); // 密码框
        tv_orderno_binno_boxno_sopt = (LinearLayout) this.findViewById(R.id.tv_orderno_binno_boxno_sopt); // 扫描框
        orderno_binno_boxno_edit = (EditText) this.findViewById(R.id.orderno_binno_boxno_edit); // 扫描框

        boxno_preview = (EditText)this.findViewById(R.id.boxno_preview);
        costtime = (EditText)this.findViewById(R.id.costtime);
        boxscanrate = (EditText)this.findViewById(R.id.boxscanrate);
        ((TextView)this.findViewById(R.id.assignmentTitle)).setText("暂停作业");

        // Listeners and saved user and device values are wired only after every view above has
        // been looked up.
        addwidget();
    }

    /**
     * Wires click, key and focus listeners and restores the last user and device from the "User"
     * preferences.
     */
    public void addwidget() {

        ((TextView)this.findViewById(R.id.assignmentTitle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before leaving, so it does not stay open over the
                // previous screen.
                InputMethodManager imm = (InputMethodManager) StopActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                StopActivity.this.onBackPressed();
            }
        });
        tv_receiving_scan_user = (TextView) this.findViewById(R.id.tv_receiving_scan_user); // 用户扫描图片
        tv_receiving_scan_device = (TextView) this.findViewById(R.id.tv_receiving_scan_device); // 设备扫描图片
        receiving_scan_device_confirm = (TextView) this.findViewById(R.id.receiving_scan_device_confirm); // 回车图片
        btn_cancelsotp = (TextView) this.findViewById(R.id.btn_cancelsotp); // 取消图片
        btn_sotp = (TextView) this.findViewById(R.id.btn_sotp); // 暂停图片
        tv_orderno_binno_boxno_edit = (TextView) this.findViewById(R.id.tv_orderno_binno_boxno_edit); // 扫描图片

        // A single AQuery instance is used for every later view lookup, including lookups from
        // worker threads.
        query = new AQuery(this);
        // The same "User" preferences file is written by onKey when a user or device is confirmed,
        // so a later launch starts with those values filled in.
        SharedPreferences sp = this.getSharedPreferences("User", Context.MODE_PRIVATE);
        this.ScanBy = sp.getString("UserName", null);

        // The three entry fields share onFocusChange, which swaps the hint text and highlights the
        // matching icon.
        this.query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
        this.query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
        this.query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnFocusChangeListener(this);
        // 设备确认的回车
        query.id(R.id.receiving_scan_device_confirm).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Confirming the device moves focus to the pause-reason field, which is the next
                // step in the flow.
                query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
            }
        });
        // 作业暂停
        query.id(R.id.btn_sotp).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reason is trimmed and upper-cased; an empty result blocks the pause and
                // shows a toast instead.
                String strInput = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
                if (strInput.length() > 0) {
                    // The layout switches before any server reply: pause hides, cancel shows, the
                    // title is hidden (so it can no longer be clicked to go back), the reason and
                    // device rows hide and the password row appears.
                    btn_sotp.setVisibility(view.INVISIBLE);
                    btn_cancelsotp.setVisibility(view.VISIBLE);
                    ((TextView) findViewById(R.id.assignmentTitle)).setVisibility(view.INVISIBLE);
                    tv_orderno_binno_boxno_sopt.setVisibility(view.INVISIBLE);
                    ll_receiving_scan_device.setVisibility(View.INVISIBLE);
                    ll_receiving_scan_pwd.setVisibility(View.VISIBLE);
                    // "0" marks a pause request and the cancel button sends "1"; GetStopListThread
                    // reads the user, device, reason and password fields itself.
                    new Thread(new GetStopListThread(StopActivity.this, "0")).start();
                    // The pause time shown is the phone clock formatted as year-month-day, a dash,
                    // then hours:minutes:seconds.
                    SimpleDateFormat    sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
                    String    date    =    sDateFormat.format(new    java.util.Date());
                    query.id(R.id.receiving_scan_tips).text("暫停時間" + date);
                } else {
                    Toast.makeText(StopActivity.this, "请输入暂停原因", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 取消 作业暂停
        query.id(R.id.btn_cancelsotp).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The layout is left as it is until the reply arrives; GetStopListThread restores
                // it only when the reply flag is "100".
                new Thread(new GetStopListThread(StopActivity.this, "1")).start();
            }
        });

        // Enter and Back from these three fields go through onKey; Back from other views is not
        // filtered there.
        this.query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
        this.query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
        this.query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnKeyListener(this);
        // The user field is filled only when a saved UserName exists; then the saved device list
        // is shown, focus goes to the device field and its confirm icon is highlighted.
        if (sp.getString("UserName",null) != null){
            this.query.id(R.id.receiving_scan_user).text(sp.getString("UserName",null));
            this.query.id(R.id.receiving_scan_device).text(sp.getString("Device",null));
            this.query.id(R.id.receiving_scan_device).getEditText().requestFocus();
            receiving_scan_device_confirm.setSelected(true);
        }
    }

    /**
     * Only Enter on key-down is handled, so each scan or Enter press is handled once,
     * not again on key-up. Returning false still lets the field process the key normally.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Branches on which of the three fields the key came from.
        int id = v.getId();
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (id) {
                // The user name is saved before the server check, so it is kept even when the
                // check rejects it.
                case R.id.receiving_scan_user:
                    String user=this.query.id(R.id.receiving_scan_user).getText().toString().trim();
                    // Loading dialog shown until the NewUser_DeviceThread handler dismisses it.
                    mDialog = CommonM.addDialog(this,R.layout.loading_process_dialog_anim);
                    SharedPreferences sp = this.getSharedPreferences("User", Context.MODE_PRIVATE);
                    sp.edit().putString("UserName",user).commit();//保存UserName
                    NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
                    newUser_deviceThread1.setUser(user);
                    newUser_deviceThread1.setI(0);
                    new Thread(newUser_deviceThread1).start();
                    break;
                // The device field holds a semicolon-separated list, and each Enter appends one
                // ";" before the list is saved and split.
                case R.id.receiving_scan_device:
                    String device=this.query.id(R.id.receiving_scan_device).getText().toString().trim();
                    this.query.id(R.id.receiving_scan_device).text(device+";");
                    device=this.query.id(R.id.receiving_scan_device).getText().toString().trim();
                    SharedPreferences sp1 = this.getSharedPreferences("User", Context.MODE_PRIVATE);
                    sp1.edit().putString("Device",device).commit();//保存Device
                    // split drops trailing empty pieces. For "A;B" the field becomes "A;B;", the
                    // pieces are ["A","B"], and only "B" is checked. For an empty field, ";" gives
                    // no pieces, so the else branch selects the text instead.
                    String[] devices=device.split(";");
                    EditText et=(EditText)this.findViewById(R.id.receiving_scan_device);
                    et.setSelection(et.getText().length());
                    // Only the last device in the list is sent for checking; earlier entries are
                    // kept in the field and preferences without a new check.
                    if(devices.length>0 && !"".equals(devices[devices.length-1])){
                        mDialog = CommonM.addDialog(this,R.layout.loading_process_dialog_anim);
                        NewUser_DeviceThread newUser_deviceThread2 = new NewUser_DeviceThread();
                        newUser_deviceThread2.setDevice(devices[devices.length-1]);
                        newUser_deviceThread2.setI(1);
                        new Thread(newUser_deviceThread2).start();
                    }else{
                        // Selecting all lets the next scan overwrite the field.
                        this.query.id(R.id.receiving_scan_device).getEditText().selectAll();
                    }
                    break;
                // Enter in the reason field does not contact the server;
                // GetAssignmentShippingListThread only copies the reason into the tips line.
                case R.id.orderno_binno_boxno_edit:
                    String strInput = this.query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
                    if (strInput.length() > 0) {
                        new Thread(new GetAssignmentShippingListThread(this,strInput)).start();
                    }else {
                        Toast.makeText(StopActivity.this, "请输入暂停原因", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // Returning false after Enter leaves the key to the EditText's own handling as well.
            return false;
        }
        boolean back = false;
        // While paused (pause button hidden), Back is consumed with a toast, so the screen cannot
        // be left from these fields until the pause is cancelled.
        if(keyCode == KeyEvent.KEYCODE_BACK && btn_sotp.getVisibility() == View.INVISIBLE){
            Toast.makeText(StopActivity.this, "请先取消暂停在进行使用PDA", Toast.LENGTH_SHORT).show();
            back = true;
        }
        return back;
    }
    /**
     * Checks one user (i = 0) or one device (i = 1) on the server. It is run as the Runnable of a
     * new Thread, and its Handler is bound to the thread that created it, the UI thread in onKey.
     */
    public class NewUser_DeviceThread extends Thread {
        String user;
        String device;
        int i = 0;
        JSONArray json = null;
        /**
         * Runs on the UI thread after run() stores json; the message queue makes that write
         * visible here.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Rows 1 means accepted and nothing changes; Rows 0 shows the server's Msg and
                // returns focus to the field that was checked. Other Rows values are ignored.
                if (msg.arg1 == Common.SUCCESS) {
                    try {
                        JSONObject strObject = json.getJSONObject(0);
                        switch (strObject.getInt("Rows")) {
                            case 1:
                                switch (i) {
                                    case 0:
                                        break;
                                    case 1:
                                        break;
                                }
                                break;
                            case 0:
                                switch (i) {
                                    case 0:
                                        Toast.makeText(StopActivity.this, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
                                        query.id(R.id.receiving_scan_user).getEditText().requestFocus();
                                        break;
                                    case 1:
                                        Toast.makeText(StopActivity.this, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
                                        query.id(R.id.receiving_scan_device).getEditText().selectAll();
                                        query.id(R.id.receiving_scan_device).getEditText().requestFocus();
                                        break;
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else{
                    // A null reply from the server call is reported as no network.
                    Toast.makeText(StopActivity.this, getResources().getString(R.string.No_Internet),
                            Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed in every branch, including after a JSON error.
                if(mDialog.isShowing())
                    mDialog.dismiss();
            }
        };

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
        @Override
        public void run() {
            // i picks the endpoint; a value other than 0 or 1 leaves json null and is reported as
            // an error.
            Message mes = new Message();
            switch(i){
                case 0:
                    json = CommonMethods.getReceiving_User(user);
                    break;
                case 1:
                    json = CommonMethods.getReceiving_Device(device);
                    break;
            }
            if (json == null)
                mes.arg1 = Common.ERROR;
            else
                mes.arg1 = Common.SUCCESS;
            // arg1 carries only success or error; the payload is read from the json field.
            handler.sendMessage(mes);
        }
    }
    /**
     * Joins items with the separator and adds none after the last: ["A","B"] with ',' gives "A,B",
     * and an empty list gives "".
     */
    public String listToString(List list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i < list.size() - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }
    /**
     * Saves the checked boxes of the current loading number against a scanned bin, or handles the
     * end command. run() decides Flag and the UI-thread handler applies it.
     */
    @SuppressLint("HandlerLeak")
    public class SaveAssignmentReceivingListThread extends Thread {
        Context context;
        String BoxNos;
        String BinNo;
        JSONArray json = null;
        /**
         * Stays "N" when the reply is null or its Flag cannot be read, and no Flag branch in the
         * handler matches "N".
         */
        String Flag = "N";
        /**
         * Read from the "Devcie" preference key; run() sends the device field text instead.
         */
        String Devcie = "";
        /**
         * Flag "Y" marks the checked rows as saved, clears the whole operation once every row is
         * saved, and refreshes the elapsed time and rate. "X" reports a bad bin, "Z" asks for the
         * right loading number, and "PICKINGEND" clears the operation.
         */
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    // Rows are marked and reordered before the list is reattached, so the view
                    // shows the new order.
                    if (Flag.equals("Y")) {
                        adapterass.setIsReallyChecked();
                        adapterass.updateIsReallyCheckedBinNo(LoadingNo);
                        if (adapterass.IsAllReallyChecked()) {
                            adapterass.deleteAll();
                            OperationNo = "";
                            LoadingNo = "";
                            boxno_preview.setText("");
                            costtime.setText("");
                            boxscanrate.setText("");
                            scanboxpremintime.setText("");
                            scanboxpremin.setText("");
                        }
                        // Reordering happens after a possible deleteAll, so it also runs on an
                        // emptied adapter.
                        adapterass.AdjustTheOrder();
                        adapterass.notifyDataSetChanged();
                        myListView.setAdapter(adapterass);
                        // updateCostTime returns elapsed ms, which updatescanboxpremintime turns
                        // into a per-box average and a scanned count; for 4 scanned of TotalCtns
                        // 10 the rate reads "4/10".
                        long ischecknum = updatescanboxpremintime(updateCostTime());
                        boxscanrate.setText(ischecknum + "/" + TotalCtns);
                        boxTextFocus();
                        boxno_preview.setText("");
                        preScanBoxNo = "";
                        boxTextFocus();
                    }
                    // The flag checks are separate ifs, not else-if, but Flag holds one value, so
                    // at most one of them matches.
                    if (Flag.equals("X")) {
                        Toast.makeText(context, "Invalid BinLocation or No Available BinLocation.", Toast.LENGTH_SHORT).show();
                    }
                    // "Z" is set locally when the scanned bin differs from LoadingNo; the dialog
                    // names the expected value.
                    if (Flag.equals("Z")) {
                        AlertDialog builder = new AlertDialog.Builder(StopActivity.this)
                                .setTitle(LoadingNo)
                                .setMessage("Pls Scan [" + LoadingNo+ "]")
                                .setPositiveButton("Confirm", null)
                                .create();
                        // This reuses the shared listViewException field, replacing any list held
                        // from an exception dialog.
                        listViewException = builder.getListView();
                        builder.show();
                        boxTextFocus();
                    }
                    // "PICKINGEND" resets the same fields as a fully saved list, without
                    // contacting the server.
                    if (Flag.equals("PICKINGEND")) {
                        adapterass.deleteAll();
                        OperationNo = "";
                        LoadingNo = "";
                        boxno_preview.setText("");
                        costtime.setText("");
                        boxscanrate.setText("");
                        scanboxpremintime.setText("");
                        scanboxpremin.setText("");
                        boxTextFocus();
                    }
                } else
                    Toast.makeText(context, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
            }

            ;
        };

        /**
         * Both this constructor and run() write the activity's ScanBy field, because this class
         * declares none of its own.
         */
        public SaveAssignmentReceivingListThread(Context context, String binno) {
            this.context = context;
            this.BinNo = binno;
            SharedPreferences sp = StopActivity.this.getSharedPreferences("User", Context.MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
            this.Devcie = sp.getString("Devcie",null);
        }

        public void run() {
            // Looper.prepare sets up a looper for the worker thread; quitting it before loop()
            // makes loop() return once its queue is empty, so run() finishes.
            Looper.prepare();
            Message msg = new Message();
            // Box numbers the adapter reports as checked, joined with commas for the save call.
            List<String> Boxs = adapterass.getIsCheck();//返回Y的箱号
            // The end command is compared trimmed and case-insensitively, so " pickingend " also
            // matches.
            if ("PICKINGEND".equals(BinNo.trim().toUpperCase())) {//结束
                msg.arg1 = Common.SUCCESS;
                Flag = "PICKINGEND";
            } else if (!LoadingNo.toUpperCase().equals(BinNo.trim().toUpperCase())) {//判断库位号
                // A bin other than LoadingNo is not sent to the server; Flag "Z" makes the handler
                // ask for the right one.
                msg.arg1 = Common.SUCCESS;
                Flag = "Z";
            } else {
                // User and device are read from the fields at send time, not from preferences.
                String user=query.id(R.id.receiving_scan_user).getText().toString().trim();
                String device=query.id(R.id.receiving_scan_device).getText().toString().trim();
                ScanBy = user;
                // The server decides the outcome; its first object's Flag picks the handler
                // branch.
                json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo, listToString(Boxs, ','), BinNo, ScanBy, device, SaveDateAction);
                if (json == null) {
                    msg.arg1 = Common.ERROR;
                } else {
                    msg.arg1 = Common.SUCCESS;
                    try {
                        // If Flag is missing, a JSONException leaves Flag "N" while arg1 still
                        // says success, so the handler shows nothing.
                        Flag = json.getJSONObject(0).getString("Flag").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            handler.sendMessage(msg);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }
    /**
     * Elapsed ms since CreateDate, corrected by DeviationDate, shown as hours:minutes. For
     * 5,400,000 ms the hour is 1 and the minutes are 90 - 60 = 30, shown as "01:30".
     */
    public long updateCostTime() {
        long between = 0;
        try {
            // If the calculation throws, for example when CreateDate is null, the catch leaves
            // between at 0 and the display reads "00:00".
            between = (System.currentTimeMillis() + DeviationDate - CreateDate.getTime()); // 毫秒
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Integer division drops seconds; the hour value is not capped, so 25 hours shows as "25".
        long hour = between / (60 * 60 * 1000);
        long min = ((between / (60 * 1000)) - hour * 60);
        costtime.setText(lpad(2, hour) + ":" + lpad(2, min));
        return between;
    }
    /**
     * Average time per scanned box, shown as hours:minutes; returns the scanned count.
     */
    public long updatescanboxpremintime(long between) {
        // Unscanned rows are all rows minus really-checked rows, and scanned = TotalCtns minus
        // that. For 10 rows, 4 checked and TotalCtns 10: 6 unscanned, 4 scanned.
        long isnotchecknum = adapterass.getCount() - adapterass.getIsReallyChecked().size();
        long minperscanbox = 0;                                 //总箱数-(总箱数-扫描的箱数)
        // A scanned count of zero or less leaves the average at 0 and avoids division by zero. For
        // 5,400,000 ms over 4 boxes the average is 1,350,000 ms, shown as "00:22".
        if ((TotalCtns - isnotchecknum) > 0) {
            minperscanbox = (between / (TotalCtns - isnotchecknum));
        }
        long hour = minperscanbox / (60 * 60 * 1000);
        long min = ((minperscanbox / (60 * 1000)) - hour * 60);
        scanboxpremintime.setText(lpad(2, hour) + ":" + lpad(2, min));
        // Negative counts are returned as 0.
        return (TotalCtns - isnotchecknum > 0 ? (TotalCtns - isnotchecknum) : 0);
    }
    /**
     * Clears the scan box and forces focus back to it, including in touch mode, so the next
     * hardware scan lands there.
     */
    public void boxTextFocus() {
        orderno_binno_boxno_edit.setText("");
        orderno_binno_boxno_edit.selectAll();
        orderno_binno_boxno_edit.setFocusable(true);
        orderno_binno_boxno_edit.setFocusableInTouchMode(true);
        orderno_binno_boxno_edit.requestFocus();
        orderno_binno_boxno_edit.requestFocusFromTouch();
        query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
    }
    /**
     * Zero-pads to at least length digits: lpad(2, 5) gives "05" and lpad(2, 123) gives "123" (no
     * truncation).
     */
    private String lpad(int length, long number) {
        String f = "%0" + length + "d";
        return String.format(f, number);
    }

    /**
     * Makes no server call: run() only posts a message, and the UI-thread handler copies the
     * upper-cased reason into the tips line as "暂停原因：" plus the reason.
     */
    public class GetAssignmentShippingListThread extends Thread {
        Context context;
        JSONArray json = null;
        String InputStr = "";
        String ScanBy = "";
        String Device = "";

        public GetAssignmentShippingListThread(Context context, String inputStrt) {
            this.context = context;
            this.InputStr = inputStrt;
            SharedPreferences sp = StopActivity.this.getSharedPreferences("User", Context.MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
            Device = sp.getString("Device",null);
        }
        /**
         * The handler ignores arg1, so the ERROR set in run() has no effect on what is shown.
         */
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {

                // The reason is read again from the field when the message arrives, not from
                // InputStr.
                String Values1=query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
                if (Values1 != "") {
                    query.id(R.id.receiving_scan_tips).text("暂停原因："+Values1);
                }


            }
            ;
        };
        public void run() {
            Looper.prepare();
            Message mess = new Message();
            // The message only schedules the handler; its arg1 value is not read.
            mess.arg1 = Common.ERROR;
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }
    /**
     * Sends a pause ("0") or resume ("1") request for the current user, device, MAC address,
     * reason and password, and restores the normal layout when the reply flag is "100".
     */
    public class GetStopListThread extends Thread {
        Context context;
        JSONArray json = null;
        String InputStr = "";
        String ScanBy = "";
        String Device = "";

        /**
         * The ScanBy and Device set here from preferences are replaced in run(): ScanBy by the
         * user field and the device by the field text.
         */
        public GetStopListThread(Context context, String inputStrt) {
            this.context = context;
            this.InputStr = inputStrt; //是否已经取消（0何1）
            SharedPreferences sp = StopActivity.this.getSharedPreferences("User", Context.MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
            Device = sp.getString("Device",null);
        }
        /**
         * The handler checks json directly rather than arg1, and shows the server's Msg for any
         * reply.
         */
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
              if (json != null) {
                try {
                    String mas = json.getJSONObject(0).getString("Msg");
                    String MesFlag = json.getJSONObject(0).getString("Flag");
                    Toast.makeText(StopActivity.this, mas, Toast.LENGTH_SHORT).show();
                    // Flag "100" restores the pre-pause layout for whichever request this reply
                    // answers; any other flag leaves the layout as it is.
                    if (MesFlag.equals("100")) {
                        btn_cancelsotp.setVisibility(View.INVISIBLE);
                        btn_sotp.setVisibility(View.VISIBLE);
                        ll_receiving_scan_device.setVisibility(View.VISIBLE);
                        ll_receiving_scan_pwd.setVisibility(View.INVISIBLE);
                        tv_orderno_binno_boxno_sopt.setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.assignmentTitle)).setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
              } else {
                  Toast.makeText(StopActivity.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
              }
            }
            ;
        };


        /**
         * Builds the request from the current field values on the worker thread, then posts to the
         * UI-thread handler.
         */
        public void run() {
            Looper.prepare();
            Message mess = new Message();
            // The device value is the full semicolon-separated list from the field, not only its
            // last entry.
            String user=query.id(R.id.receiving_scan_user).getText().toString().trim();
            String device=query.id(R.id.receiving_scan_device).getText().toString().trim();
            String Values=query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
            String pwd=query.id(R.id.receiving_scan_pwd).getText().toString().trim();
            // MAC address supplied by Shippingzc.getMacAddr and sent with the request.
            String mac = Shippingzc.getMacAddr();
            ScanBy = user;
            // The argument order is user, device list, MAC, reason, "0"/"1" flag, password.
            json = CommonMethods.GetSoptPDA(ScanBy,device,mac,Values,InputStr,pwd);
            if (json == null)
                mess.arg1 = Common.ERROR;
            else
                mess.arg1 = Common.SUCCESS;
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }
    /**
     * Applies one scanned box number to the list on the UI thread without contacting the server.
     */
    public class ScanBoxNoThread extends Thread {
        Context context;
        String BoxsNo="";
        /**
         * The Handler below is created during construction, so it is bound to the constructing
         * thread's looper.
         */
        public ScanBoxNoThread(Context context, String strInput) {
            this.BoxsNo = strInput;
            this.context = context;
        }
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {

                // The preview shows the previous scan, and only then is this scan stored as the
                // next preview.
                boxno_preview.setText(preScanBoxNo);
                preScanBoxNo = BoxsNo;
                // Scans longer than 25 characters are stored cut to 25 for the preview; the row
                // lookup still uses the full value.
                if(BoxsNo.length() > 25){
                    preScanBoxNo = BoxsNo.substring(0, 25);
                }
                // -1 means no row has this box number.
                int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
                if (indexBoxNo != -1) {//如果查询的行号不为空
                    adapterass.checkByPosition(indexBoxNo);
                    adapterass.notifyDataSetChanged();
                    myListView.setAdapter(adapterass);
                    myListView.setSelection(indexBoxNo);
                    boxTextFocus();
                    orderno_binno_boxno_edit.selectAll();
                    orderno_binno_boxno_edit.setFocusable(true);
                    orderno_binno_boxno_edit.setFocusableInTouchMode(true);
                    orderno_binno_boxno_edit.requestFocus();
                } else {
                    // Focus goes back to the scan box before the toast, so scanning can continue
                    // while the toast is shown.
                    boxTextFocus();
                    orderno_binno_boxno_edit.selectAll();
                    orderno_binno_boxno_edit.setFocusable(true);
                    orderno_binno_boxno_edit.setFocusableInTouchMode(true);
                    orderno_binno_boxno_edit.requestFocus();
                    // The toast is centred, and an image is inserted at index 0 of its view so it
                    // appears before the text.
                    Toast toast = Toast.makeText(getApplicationContext(), "此箱号不属于当前操作单号！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    LinearLayout toastView = (LinearLayout) toast.getView();
                    ImageView imageCodeProject = new ImageView(getApplicationContext());
                    imageCodeProject.setImageResource(R.drawable.cry);
                    toastView.addView(imageCodeProject, 0);
                    toast.show();
                }
            }
        };
        public void run() {
            Message mess = new Message();
            Looper.prepare();
            mess.arg1 = Common.SUCCESS;
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }
    /**
     * Reports the selected exception types for one box to the server and marks that box abnormal
     * in the list.
     */
    public class DeleteExceptionBoxNoThread extends Thread {
        String BoxsNo="";
        String Flag;
        String ExceptionList = "";
        Context context;
        JSONArray json = null;
        String BinNos = "";

        /**
         * exceptionList is comma-joined with a trailing comma, for example "A,B,", as built by
         * UpdateExceptionBoxThread.
         */
        public DeleteExceptionBoxNoThread(Context context, String boxNo, String exceptionList) {
            this.BoxsNo = boxNo;
            this.ExceptionList = exceptionList;
            this.context = context;
            // Writes the activity's ScanBy field, since this class declares none; run() sends that
            // value.
            SharedPreferences sp = StopActivity.this.getSharedPreferences("User", Context.MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
        }
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                // The row is looked up before the null check, so the list scrolls to the affected
                // box on success.
                int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
                if (json != null) {
                    // Any non-null reply marks the box abnormal; the toast text is the reply's
                    // "msg", or null if it could not be read.
                    adapterass.setIsAbnormalByBoxNo(BoxsNo);
                    adapterass.notifyDataSetChanged();
                    myListView.setAdapter(adapterass);
                    myListView.setSelection(indexBoxNo);
                    Toast.makeText(StopActivity.this, Flag, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(StopActivity.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }
            }
            ;
        };

        public void run() {
            Message mess = new Message();
            Looper.prepare();
            // The box's bin number comes from its adapter row; the row must exist for getObject to
            // return it.
            BinNos = adapterass.getObject(adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
            // OperationNo, the box, its bin and the exception list are sent with an empty string,
            // the user and the fixed source name "Assignmentshipping".
            json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo, BinNos, ExceptionList,"",ScanBy,"Assignmentshipping");
            if (json == null) {
                mess.arg1 = Common.ERROR;
            } else {
                mess.arg1 = Common.SUCCESS;
                try {
                    // The key here is lower-case "msg", unlike the "Msg" read by the other
                    // handlers.
                    Flag = json.getJSONObject(0).getString("msg").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    /**
     * Fetches the exception types for a box, shows them as a multi-choice dialog, and on confirm
     * starts DeleteExceptionBoxNoThread with the checked types.
     */
    public class UpdateExceptionBoxThread extends Thread {
        Context context;
        JSONArray json = null;
        ListView listView = null;
        String BoxNo = "";
        String BinNo = "";
        String ScanBy = "";
        public UpdateExceptionBoxThread(Context context, String boxNo, String binNo) {
            this.context = context;
            this.BoxNo = boxNo;
            this.BinNo = binNo;
            SharedPreferences sp = StopActivity.this.getSharedPreferences("User", Context.MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
        }
        /**
         * Builds parallel arrays of labels and preset checks from the reply, one per JSON object.
         */
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (json != null) {
                    try {
                            ArrayList<String> seleteValues = new ArrayList<String>();
                            // A row is pre-checked only when its BKFields is exactly "Y" after
                            // trimming.
                            boolean[] arr = new boolean[json.length()];
                            for (int i = 0; i < json.length(); i++) {
                                seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());
                                arr[i] = json.getJSONObject(i).getString("BKFields").trim().equals("Y") == true ? true : false;
                            }
                            // The item listener does nothing; checked state is read from the
                            // dialog's list view when the confirm button is clicked.
                            AlertDialog builder = new AlertDialog.Builder(StopActivity.this)
                                    .setTitle(BoxNo)
                                    .setMultiChoiceItems(seleteValues.toArray(new String[]{}), arr, new  DialogInterface.OnMultiChoiceClickListener() {
                                        public void onClick(DialogInterface dialog, int which,boolean isChecked) {
                                        }
                                    })
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        // Walks every row of listViewException, which must hold
                                        // this dialog's list; another dialog assigning it in
                                        // between would change which list is read.
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Each checked label is followed by a comma: with "A"
                                            // and "B" checked the result is "A,B,".
                                            String s = "";
                                            for (int i = 0; i < listViewException.getCount(); i++) {
                                                if (listViewException.getCheckedItemPositions().get(i)) {
                                                    s = s + listViewException.getAdapter().getItem(i) + ",";
                                                }
                                            }
                                            // With nothing checked no request is sent, and the
                                            // dialog just closes.
                                            if (s.length() != 0)
                                                new Thread(new DeleteExceptionBoxNoThread(StopActivity.this, BoxNo, s)).start();
                                        }

                                    })
                                    .setNegativeButton("取消", null)
                                    .create();
                            // Assigned after create() and before show(), so the field is set
                            // before any button can be clicked.
                            listViewException = builder.getListView();
                            builder.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(StopActivity.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }
            }
            ;
        };

        public void run() {
            Looper.prepare();
            Message mess = new Message();
            // Exception types are requested per box and user; a null reply becomes the no-network
            // toast.
            json = CommonMethods.GetBinNoAbnormalTypeList(BoxNo,ScanBy);
            if (json == null)
                mess.arg1 = Common.ERROR;
            else
                mess.arg1 = Common.SUCCESS;
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    /**
     * Shared focus listener for the user, device and reason fields: it swaps the tips prompt and
     * highlights only the matching icon.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        // The device confirm highlight is cleared on every focus change and set again only when
        // the device field gains focus.
        receiving_scan_device_confirm.setSelected(false);//还原
        // Losing focus leaves the icons and prompt as they are; only gaining focus changes them.
        switch (view.getId()){
            case R.id.receiving_scan_user:
                if(b){//get
                    query.id(R.id.receiving_scan_tips).text("請掃描員工");
                    tv_receiving_scan_user.setSelected(true);
                    tv_receiving_scan_device.setSelected(false);
                    tv_orderno_binno_boxno_edit.setSelected(false);
                }
                break;
            case R.id.receiving_scan_device:
                if(b){//get
                    query.id(R.id.receiving_scan_tips).text("請掃描設備");
                    tv_receiving_scan_user.setSelected(false);
                    tv_receiving_scan_device.setSelected(true);
                    receiving_scan_device_confirm.setSelected(true);
                    tv_orderno_binno_boxno_edit.setSelected(false);
                }
                break;
            case R.id.orderno_binno_boxno_edit:
                if(b){//get
                    query.id(R.id.receiving_scan_tips).text("請输入暂停原因");
                    tv_receiving_scan_user.setSelected(false);
                    tv_receiving_scan_device.setSelected(false);
                    tv_orderno_binno_boxno_edit.setSelected(true);
                }
                break;
        }
    }
}
