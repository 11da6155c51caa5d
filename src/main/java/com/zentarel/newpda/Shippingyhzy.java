/*
 * Runs a PDA inspection screen in which an operator, a device and then a truck number are scanned,
 * and each scan is checked or sent to a server on a background thread. Enter on one of three input
 * fields is routed through onKey, which starts one of the nested Thread subclasses. Each of these
 * does its blocking call in run() and posts a Message to a Handler it created when it was
 * constructed, so that handler's handleMessage updates the UI. Activity fields such as TruckNo,
 * LoadingNo, OperationNo, ScanBy and adapterass are read and written by both the activity methods
 * and the nested threads. The "User" SharedPreferences file carries the operator name and device
 * string between runs.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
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

/**
 * The activity is its own key and focus listener for the operator, device and main scan fields, so
 * onKey and onFocusChange branch on the view id.
 */
public class Shippingyhzy extends Activity  implements OnKeyListener, OnFocusChangeListener {

    LinearLayout Unscanned_List_Linear,pickingbybox_alllayout, Scan_List_Linear,  Split_List_Linear;
    private LinearLayout ll_receiving_scan_tips,  ll_receiving_scan_user,
            ll_receiving_scan_device, ll_boxno_preview, ll_scanboxpremin;
    private EditText orderno_binno_boxno_edit, boxno_preview, costtime, scanboxpremin, scanboxpremintime, boxscanrate;
    private TextView tv_receiving_scan_user, tv_receiving_scan_device, tv_orderno_binno_boxno_edit,
            operation, receiving_scan_device_confirm;
    private AssignmentAdapter adapterass;//列表适配器对象
    private Dialog mDialog;
    private AQuery query;
    private Date CurrDate, CreateDate;
    /**
     * Offset in milliseconds added to System.currentTimeMillis() when updateCostTime measures
     * elapsed time against CreateDate.
     */
    private long DeviationDate;
    private ListView myListView;//包箱信息集合列表控件
    private String GetDateAction = "GetAssignmentShippingList";//获取数据方法名称
    private String SaveDateAction = "SaveAssignmentShippingList";//保存数据方法名称
    String TruckOrder = "";//存储当前操作单号
    String ScanBy = "";//操作人
    String PackageID = "";//存储当前包装号
    String TQty = "";//存储总数量
    String TCtns = "";//存储包箱总数
    String OperationNo = "";
    String BoxNo = "";
    String BinNo = "";
    String LoadingNo = "";
    private float mCurPosX, mCurPosY, mPosX, mPosY;
    private long lastClickTime;
    private String lastClickId;
    /**
     * Holds the literal "" while no truck is open, and onKey relies on that: it only accepts a
     * different truck after "operationend" has reset it to "".
     */
    private String TruckNo = "";//记录当前正在使用的truckno
    /**
     * The expected box count, which updatescanboxpremintime uses as the base for the scanned-box
     * count and the average time per box.
     */
    private int TotalCtns = 0;//累加总箱数
    /**
     * Shown in boxno_preview when the next box is scanned, and cut to at most 25 characters by
     * ScanBoxNoThread.
     */
    private String preScanBoxNo = "";//当前停留在界面上的箱号

    /**
     * Shared by two dialogs: the "Pls Scan" dialog and the exception-type dialog each store their
     * list here, and the exception dialog's confirm button reads checked items from whichever one
     * was stored last.
     */
    ListView listViewException = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag and the no-title feature are set before setContentView, because
        // Android rejects requestWindowFeature once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_shipping_yhzy);//加载布局
        operation = (TextView) findViewById(R.id.operation);
        ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
        ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
        ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);
        orderno_binno_boxno_edit = (EditText) findViewById(R.id.orderno_binno_boxno_edit);
        boxno_preview = (EditText) findViewById(R.id.boxno_preview);
        costtime = (EditText) findViewById(R.id.costtime);
        boxscanrate = (EditText) findViewById(R.id.boxscanrate);
        final TextView assignmentTitle = (TextView) findViewById(R.id.assignmentTitle);
        assignmentTitle.setText("驗貨作業");
        // Title text is set before addwidget, which adds the title's back-navigation click handler
        // and wires up the input fields.
        this.addwidget();
    }

    /**
     * Builds a two-button message dialog, and the builder is kept final so the negative button's
     * listener can show it again.
     */
    private void showNormalDialog(String Tips) {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("消息提示");
        normalDialog.setMessage(Tips);
        // The positive button has an empty listener, so pressing it only closes the dialog.
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // The negative button plays the default ringtone for about 1.5 seconds, then shows a new
        // dialog from the same builder with the same message, so this button never ends the
        // prompt.
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 响铃提示后重新显示对话框
                        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
                        rt.play();
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        rt.stop();
                        normalDialog.show();
                    }

                });
        // 显示
        normalDialog.show();
    }

    //区域初始化添加事件方法
    public void addwidget() {
        // Tapping the title hides the soft keyboard for the tapped view's window and then behaves
        // like the back key.
        final TextView assignmentTitle = (TextView) findViewById(R.id.assignmentTitle);
        assignmentTitle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) Shippingyhzy.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.SHOW_FORCED);
                onBackPressed();
            }
        });
        tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);//操作人
        tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);//设备号
        receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);//确定按钮
        tv_orderno_binno_boxno_edit = (TextView) findViewById(R.id.tv_orderno_binno_boxno_edit);//操作号
        query = new AQuery(this);
        //取系统缓存中的 用户名 操作人字段
        SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
        // Holds null if no operator has been saved yet, and the operator's Enter handler in onKey
        // overwrites the stored name.
        ScanBy = sp.getString("UserName", null);
        query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnFocusChangeListener(this);
        // The confirm button only moves focus to the main scan field, and that focus change runs
        // onFocusChange, which clears the confirm highlight.
        query.id(R.id.receiving_scan_device_confirm).clicked(new OnClickListener() {
            @Override
            public void onClick(View v) {
                query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
            }
        });

        //添加键盘监听事件
        query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
        query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
        query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnKeyListener(this);

        //显示操作人员信息 和 PDA设备信息
        query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
        query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));

        // Starting with focus in the main field sets the truck-number prompt through
        // onFocusChange.
        query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();//设置焦点
    }
    /**
     * 键盘的监听事件
     *
     * @param v:键盘触发事件触发的id组件
     * @param keyCode：点击的任何键盘上的键值 比如 enter还是其他
     * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only Enter is handled. The view id picks one of three paths: validate the operator,
        // validate the device, or open or close a truck.
        int id = v.getId();//获取触发键盘监听事件ID
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER://点击回车键
                // Only the ACTION_DOWN half of Enter is acted on, so one press starts one request
                // rather than two.
                if (KeyEvent.ACTION_DOWN == event.getAction()) {
                    String str = null;
                    SharedPreferences sp = null;
                    switch (id) {
                        case R.id.receiving_scan_user://操作人员回车键事件
                            String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
                            // The loading dialog is stored in mDialog, and NewUser_DeviceThread's
                            // handler dismisses it when the reply arrives.
                            mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);//提示框出现
                            sp = getSharedPreferences("User", MODE_PRIVATE);
                            // The typed operator is saved before it is validated, so it is stored
                            // even when the server rejects it.
                            sp.edit().putString("UserName", user).commit();
                            NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
                            newUser_deviceThread1.setUser(user);
                            newUser_deviceThread1.setI(0);
                            //执行操作人员信息获取验证
                            new Thread(newUser_deviceThread1).start();
                            break;
                        case R.id.receiving_scan_device://PDA设备号回车键事件
                            String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
                            // A ";" is appended to every entry, so the field collects one device
                            // per scan. The whole string is stored under "Device" and only the
                            // last entry is validated.
                            query.id(R.id.receiving_scan_device).text(device + ";");
                            device = query.id(R.id.receiving_scan_device).getText().toString().trim();
                            sp = getSharedPreferences("User", MODE_PRIVATE);
                            sp.edit().putString("Device", device).commit();
                            // String.split drops trailing empty strings. For example, "A1;B2"
                            // becomes "A1;B2;", which splits to ["A1","B2"], and "B2" is
                            // validated. An empty field becomes ";", which splits to a zero-length
                            // array.
                            String[] devices = device.split(";");
                            EditText et = (EditText) findViewById(R.id.receiving_scan_device);
                            et.setSelection(et.getText().length());
                            // When there is no last entry, no request is made and the text is
                            // selected so the next scan replaces it.
                            if (devices.length > 0 && !"".equals(devices[devices.length - 1])) {
                                mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);//提示框出现
                                NewUser_DeviceThread newUser_deviceThread2 = new NewUser_DeviceThread();
                                newUser_deviceThread2.setDevice(devices[devices.length - 1]);
                                newUser_deviceThread2.setI(1);
                                //执行PDA设别号验证
                                new Thread(newUser_deviceThread2).start();
                            } else {
                                query.id(R.id.receiving_scan_device).getEditText().selectAll();
                            }
                            break;
                        // 主操作号ID 点击回车事件
                        case R.id.orderno_binno_boxno_edit:
                            // Input is upper-cased before any check, so "d123" is handled as
                            // "D123".
                            str = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
                            // With a truck open, "operationend" (in any case) sends one more
                            // request for that truck, clears the truck and time labels, and resets
                            // TruckNo so a new truck can be scanned.
                            if(TruckNo!="" && str.toLowerCase().equals("operationend")){
                                new Thread(new GetAssignmentShippingListThread(this, TruckNo)).start();
                                query.id(R.id.orderno_oxt).text("");
                                query.id(R.id.orderno_oxttime).text("");
                                TruckNo = "";
                            }else if(TruckNo!="" && !TruckNo.equals(str)){
                                showNormalDialog("請operationend繼續掃描下一單");
                            } else if (!str.startsWith("D") && !str.startsWith("TXT")) {
                                showNormalDialog("無效的TruckNo");
                            } else {
                                // Accepting a truck stores it, shows it with a yyyy-MM-dd-HH:mm:ss
                                // timestamp, and starts the request while the field still holds
                                // the truck number.
                                TruckNo = str;
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
                                String t = format.format(new Date());
                                query.id(R.id.orderno_oxt).text(TruckNo);
                                query.id(R.id.orderno_oxttime).text(t);

                                //根据货柜号获取可执行任务
                                new Thread(new GetAssignmentShippingListThread(this, TruckNo)).start();
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
        // Always returns false, so the key event continues to the view's default handling after
        // the scan logic has run.
        return false;
    }


    /**
     * Joins the items' string forms with the separator between them. For example, ["A","B","C"]
     * with ',' gives "A,B,C", and an empty list gives "".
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

    /**********************************************************************************
     *
     * 耗时计算部分
     *
     *********************************************************************************/
    //耗时计算方法
    public long updateCostTime() {
        // Elapsed time is current time plus DeviationDate minus CreateDate. If that throws, for
        // instance because CreateDate is unset, the exception is caught and between stays 0, so
        // "00:00" is shown.
        long between = 0;
        try {
            between = System.currentTimeMillis() + DeviationDate - CreateDate.getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Splits milliseconds into whole hours and leftover minutes. For example, 5,430,000 ms
        // gives hour 1 and 90 total minutes, minus 60, which is 30, shown as "01:30".
        long hour = between / (60 * 60 * 1000);
        long min = (between / (60 * 1000) - hour * 60);
        costtime.setText(lpad(2, hour) + ":" + lpad(2, min));
        return between;
    }

    //计算每箱平均耗时，返回已扫描箱数
    public long updatescanboxpremintime(long between) {
        // Boxes not yet confirmed are the adapter rows minus the really-checked ones, and
        // TotalCtns minus that count is taken as the number of scanned boxes.
        long isnotchecknum = (adapterass.getCount() - adapterass.getIsReallyChecked().size());
        long minperscanbox = 0;
        // The guard skips division when no box counts as scanned, so the average stays 0. For
        // example, TotalCtns 10, 10 rows and 4 confirmed give 4 scanned, and 1,200,000 ms divided
        // by 4 is 300,000 ms, shown as "00:05".
        if ((TotalCtns - isnotchecknum) > 0) {
            minperscanbox = between / (TotalCtns - isnotchecknum);
        }
        long hour = (minperscanbox) / (60 * 60 * 1000);
        long min = (minperscanbox / (60 * 1000) - hour * 60);
        scanboxpremintime.setText(lpad(2, hour) + ":" + lpad(2, min));
        // Returns the scanned count, clamped at 0, and the save handler displays it as
        // "scanned/TotalCtns".
        return (TotalCtns - isnotchecknum) > 0 ? (TotalCtns - isnotchecknum) : 0;
    }

    /**
     * Clears the main field and forces focus back to it in both touch and non-touch mode, so the
     * next scan replaces any previous text.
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
     * Zero-pads with a "%0<length>d" format. lpad(2, 5) gives "05", and values wider than length
     * are not cut, so lpad(2, 123) gives "123".
     */
    private String lpad(int length, long number) {
        String f = "%0" + length + "d";
        return String.format(f, number);
    }

    /*
    * PDA界面切换操作人 设备 操作号点击操作
    * */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The confirm highlight is cleared on every focus change and set again only when the
        // device field gains focus. The prompt text and the matching label highlight follow
        // whichever field has focus.
        receiving_scan_device_confirm.setSelected(false);
        switch (v.getId()) {
            case R.id.receiving_scan_user:
                if (hasFocus) {
                    query.id(R.id.receiving_scan_tips).text("請掃描員工");
                    tv_receiving_scan_user.setSelected(true);
                    tv_receiving_scan_device.setSelected(false);
                    tv_orderno_binno_boxno_edit.setSelected(false);
                }
                break;
            case R.id.receiving_scan_device:
                if (hasFocus) {
                    query.id(R.id.receiving_scan_tips).text("請掃描設備");
                    tv_receiving_scan_user.setSelected(false);
                    tv_receiving_scan_device.setSelected(true);
                    receiving_scan_device_confirm.setSelected(true);
                    tv_orderno_binno_boxno_edit.setSelected(false);
                }
                break;
            case R.id.orderno_binno_boxno_edit:
                if (hasFocus) {
                    query.id(R.id.receiving_scan_tips).text("請掃描TruckNo");
                    tv_receiving_scan_user.setSelected(false);
                    tv_receiving_scan_device.setSelected(false);
                    tv_orderno_binno_boxno_edit.setSelected(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送信息到后台部分（保存和获取操作号信息等）
     * 1、操作人和设备信息验证
     *
     */
    @SuppressLint("HandlerLeak")
    public class NewUser_DeviceThread extends Thread {
        String user;
        String device;
        /**
         * Mode selector set by onKey before start: 0 validates the operator in user, and 1
         * validates the device in device.
         */
        int i = 0;
        /**
         * Written in run() on the worker thread and read later in handleMessage. The handler only
         * touches it after SUCCESS, which run() sends only when json is non-null.
         */
        JSONArray json = null;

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
         * No Looper is prepared here, because the handler was built when this object was
         * constructed in onKey on the UI thread and posts back to that thread.
         */
        public void run() {
            Message mes = new Message();
            switch (i) {
                //操作员
                case 0:
                    json = CommonMethods.getReceiving_User(user);
                    break;
                //PDA设备信息
                case 1:
                    json = CommonMethods.getReceiving_Device(device);
                    break;
            }

            if (json == null) {
                mes.arg1 = Common.ERROR;
            } else {
                mes.arg1 = Common.SUCCESS;
            }

            handler.sendMessage(mes);
        }

        /**
         * A Handler created without a Looper argument binds to the constructing thread's looper,
         * which for these objects is the UI thread.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    try {
                        JSONObject strObject = json.getJSONObject(0);
                        // The first row's "Rows" decides the outcome: 0 shows the server's "Msg"
                        // and returns focus to the rejected field, and 1 means accepted and
                        // changes nothing.
                        switch (strObject.getInt("Rows")) {
                            case 0:
                                switch (i) {
                                    case 0:
                                        showNormalDialog(strObject.getString("Msg"));
                                        query.id(R.id.receiving_scan_user).getEditText().requestFocus();
                                        break;
                                    case 1:
                                        showNormalDialog(strObject.getString("Msg"));
                                        query.id(R.id.receiving_scan_device).getEditText().selectAll();
                                        query.id(R.id.receiving_scan_device).getEditText().requestFocus();
                                        break;
                                }
                                break;
                            case 1:
                                switch (i) {
                                    case 0:
                                        break;
                                    case 1:
                                        break;
                                }
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Shippingyhzy.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }

                // Runs on both success and failure, so the loading dialog opened in onKey is
                // closed either way.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        };
    }

    /**
     * 保存扫描操作数据并刷新页面
     *
     */
    @SuppressLint("HandlerLeak")
    public class SaveAssignmentReceivingListThread extends Thread {

        JSONArray json = null;
        Context context;
        String BoxNos, BinNo;
        /**
         * Starts as "N". Only "Y", "X", "Z" and "PICKINGEND" change the screen, so any other value
         * sent back by the server has no visible effect.
         */
        String Flag = "N";
        String Devcie = "";

        /**
         * Also overwrites the activity's ScanBy with the stored user name at construction, and
         * run() overwrites it again with the operator field's text before saving.
         */
        public SaveAssignmentReceivingListThread(Context context, String binno) {
            this.context = context;
            BinNo = binno;
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
            Devcie = sp.getString("Devcie", null);

        }


        public void run() {
            // Prepares a looper on the worker thread, then quits it before loop() so loop()
            // returns and the thread ends. Replies still go through the handler bound at
            // construction.
            Looper.prepare();
            Message msg = new Message();
            // The adapter's checked box numbers are read before the branches, but only the save
            // branch uses them.
            List<String> Boxs = adapterass.getIsCheck();
            // A "PICKINGEND" scan (any case, surrounding spaces trimmed) needs no server call and
            // only clears the current job in the handler.
            if ("PICKINGEND".equals(BinNo.trim().toUpperCase())) {
                msg.arg1 = Common.SUCCESS;
                Flag = "PICKINGEND";
            } else {
                // A bin scan that does not match LoadingNo is not sent. Flag "Z" makes the handler
                // ask for the correct LoadingNo. For example, LoadingNo "L1" with scan "l1 "
                // matches and is saved.
                if (!LoadingNo.toUpperCase().equals(BinNo.trim().toUpperCase())) {
                    msg.arg1 = Common.SUCCESS;
                    Flag = "Z";
                } else {
                    String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
                    String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
                    ScanBy = user;
                    // The checked boxes go to the server as one comma-joined string, for example
                    // "B1,B2", together with the loading number, bin, operator and device text.
                    json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo, listToString(Boxs, ','), BinNo, ScanBy, device, SaveDateAction);
                    if (json == null) {
                        msg.arg1 = Common.ERROR;
                    } else {
                        msg.arg1 = Common.SUCCESS;
                        try {
                            // The server's first-row "Flag" replaces "N". If it is missing, the
                            // JSONException is logged and Flag stays "N".
                            Flag = json.getJSONObject(0).getString("Flag").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            handler.sendMessage(msg);
            Looper.myLooper().quit();
            Looper.loop();
        }

        Handler handler = new Handler() {
            public void handleMessage(Message msg) {

                if (msg.arg1 == Common.SUCCESS) {
                    // On "Y", the checked rows become really checked and get LoadingNo as their
                    // bin. When every row is done, the list and job fields are cleared before the
                    // list is reordered and redrawn.
                    if (Flag.equals("Y")) {//刷新页面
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
                        adapterass.AdjustTheOrder();
                        adapterass.notifyDataSetChanged();
                        myListView.setAdapter(adapterass);

                        // Recomputes the elapsed time and the average per box, then shows progress
                        // as "scanned/TotalCtns".
                        long ischecknum = updatescanboxpremintime(updateCostTime());
                        boxscanrate.setText(ischecknum + "/" + TotalCtns);
                        boxTextFocus();
                        boxno_preview.setText("");
                        preScanBoxNo = "";
                        boxTextFocus();
                    }
                    // On "X", a short message and a roughly half-second alarm tone signal the bin
                    // rejection, and the list is left unchanged.
                    if (Flag.equals("X")) {
                        Toast.makeText(context, "Invalid BinLocation or No Available BinLocation.", Toast.LENGTH_SHORT).show();
                        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                        Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
                        rt.play();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        rt.stop();
                    }
                    // On "Z", a dialog names the expected LoadingNo, and its list view is stored
                    // in listViewException.
                    if (Flag.equals("Z")) {
                        final AlertDialog Scannotcompleteddiv = new AlertDialog.Builder(Shippingyhzy.this)
                                .setTitle(LoadingNo)
                                .setMessage("Pls Scan [" + LoadingNo + "]")
                                .setPositiveButton("Confirm", null).create();
                        listViewException = Scannotcompleteddiv.getListView();
                        Scannotcompleteddiv.show();
                        boxTextFocus();


                    }
                    // On "PICKINGEND", the job is cleared unconditionally, without checking how
                    // many boxes were confirmed.
                    if (Flag.equals("PICKINGEND")) {//刷新页面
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
                } else {
                    Toast.makeText(context, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * 获取包箱列表信息
     *
     */
    @SuppressLint("HandlerLeak")
    public class GetAssignmentShippingListThread extends Thread {

        /**
         * Sends one truck request whose action depends on whether the main field still shows the
         * same truck, then reports the reply on the UI thread.
         */
        JSONArray json = null;
        Context context;
        String InputStr = "", ScanBy = "", Device = "";

        /**
         * The user name and device are read from preferences at construction, so values saved
         * later are not picked up by this request.
         */
        public GetAssignmentShippingListThread(Context context, String inputStrt) {
            this.context = context;
            InputStr = inputStrt;
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
            Device = sp.getString("Device", null);
        }


        public void run() {
            Looper.prepare();
            Message mess = new Message();
            // The field is compared with InputStr to pick the action. After a fresh truck scan the
            // field still holds that truck, giving "PDALoadingCheck1". After "operationend" it
            // holds "OPERATIONEND", giving "PDALoadingCheck".
            String Values = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();

            // 获取PDA设备的MAC地址
            String mac ="";
            // Both branches send the same request except for the action string, and both include
            // the value from Shippingzc.getMacAddr().
            if (!InputStr.equals(Values)) {
                mac = Shippingzc.getMacAddr();
                json = CommonMethods.GetBoxNoByOperationNo(InputStr, "SaveInspectionShippingList", ScanBy, Device,"PDALoadingCheck","","",mac);
                if (json == null) {
                    mess.arg1 = Common.ERROR;
                } else {
                    mess.arg1 = Common.SUCCESS;
                }
            } else {
                mac = Shippingzc.getMacAddr();
                json = CommonMethods.GetBoxNoByOperationNo(InputStr, "SaveInspectionShippingList", ScanBy, Device,"PDALoadingCheck1","","",mac);
                if (json == null) {
                    mess.arg1 = Common.ERROR;
                } else {
                    mess.arg1 = Common.SUCCESS;
                }
            }
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }

        Handler handler = new Handler() {
            public void handleMessage(Message msg) {

                String mas = "";
                String Values1 = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
                if (json != null) {
                    // The field is compared again at reply time. When it still equals InputStr,
                    // the field is only cleared and no message is shown.
                    if (InputStr.equals(Values1)) {//页面展示部分

                        query.id(R.id.orderno_binno_boxno_edit).text("");
                    } else {
                        try {

                            query.id(R.id.orderno_binno_boxno_edit).text("");

                                mas = json.getJSONObject(0).getString("Msg");
                                // Otherwise the server's first-row "Msg" is shown: as a short
                                // message with an alarm tone when "Flag" is "Y", or in the
                                // blocking dialog for any other flag.
                                if (json.getJSONObject(0).getString("Flag").equals("Y")) {
                                    Toast.makeText(Shippingyhzy.this, mas, Toast.LENGTH_SHORT).show();
                                    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                                    Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
                                    rt.play();
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    rt.stop();
                                } else {
                                    showNormalDialog(mas);
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showNormalDialog(getResources().getString(R.string.No_Internet));
                }
                // Focus returns to the main field after every reply, including network failures.
                query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
            }
        };
    }

    /**
     * 扫描箱号的时候
     */
    @SuppressLint("HandlerLeak")
    public class ScanBoxNoThread extends Thread {
        /**
         * The box number to match against the adapter rows, and it is not truncated for matching.
         */
        String BoxsNo = "";
        Context context;

        public ScanBoxNoThread(Context context, String strInput) {
            BoxsNo = strInput;
            this.context = context;
        }


        /**
         * run() only posts SUCCESS, so all the work, including the row lookup, happens in the
         * handler on the constructing thread.
         */
        public void run() {
            Message mess = new Message();
            Looper.prepare();
            mess.arg1 = Common.SUCCESS;
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }

        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                int indexBoxNo;
                // The preview shows the previous box before preScanBoxNo is replaced, so the
                // screen always lags one scan behind.
                boxno_preview.setText(preScanBoxNo);//上一个停留在扫描界面的箱号
                preScanBoxNo = BoxsNo;
                // Only the stored preview copy is cut to 25 characters, and the full BoxsNo is
                // still used for the lookup.
                if (BoxsNo.length()>25){
                    preScanBoxNo = BoxsNo.substring(0,25);
                }
                // A position of -1 means no row has this box number. Otherwise the row is checked
                // and the list scrolls to it.
                indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
                if (indexBoxNo != -1) {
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
                    boxTextFocus();
                    orderno_binno_boxno_edit.selectAll();
                    orderno_binno_boxno_edit.setFocusable(true);
                    orderno_binno_boxno_edit.setFocusableInTouchMode(true);
                    orderno_binno_boxno_edit.requestFocus();

                    // The not-found message is a long, centred toast with an image inserted at the
                    // front of the toast's default layout.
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
    }

    /**
     * Reports the chosen exception types for one box, then marks that box abnormal in the list.
     */
    @SuppressLint("HandlerLeak")
    public class DeleteExceptionBoxNoThread extends Thread {

        JSONArray json = null;
        Context context;
        String BoxsNo = "", ExceptionList = "", Flag;
        String BinNos = "";

        public DeleteExceptionBoxNoThread(Context context, String boxNo, String exceptionList) {
            this.BoxsNo = boxNo;
            this.ExceptionList = exceptionList;
            this.context = context;
            // Overwrites the activity's ScanBy with the stored user name, and that value is sent
            // with the exception report.
            ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
        }


        public void run() {
            Message mess = new Message();
            Looper.prepare();
            // The box's bin number is looked up through its adapter position before the request is
            // sent.
            BinNos = adapterass.getObject(adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
            json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo, BinNos, ExceptionList, "", ScanBy, "Assignmentshipping");
            if (json == null) {
                mess.arg1 = Common.ERROR;
            } else {
                mess.arg1 = Common.SUCCESS;
                try {
                    // The reply's lowercase "msg" key becomes the toast text. If it is missing,
                    // Flag stays null.
                    Flag = json.getJSONObject(0).getString("msg").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }

        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // Any non-null reply, regardless of its content, marks the box abnormal, scrolls
                // to it and plays a short alarm.
                int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
                if (json != null) {
                    adapterass.setIsAbnormalByBoxNo(BoxsNo);
                    adapterass.notifyDataSetChanged();
                    myListView.setAdapter(adapterass);

                    myListView.setSelection(indexBoxNo);
                    Toast.makeText(Shippingyhzy.this, Flag, Toast.LENGTH_SHORT).show();
                    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                    Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
                    rt.play();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    rt.stop();
                } else {
                    Toast.makeText(Shippingyhzy.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }

            }
        };
    }

    /**
     * 修改异常信息
     *
     */
    @SuppressLint("HandlerLeak")
    public class UpdateExceptionBoxThread extends Thread {

        /**
         * Loads the exception types for one box and lets the user pick some in a multi-choice
         * dialog. Confirming starts DeleteExceptionBoxNoThread.
         */
        JSONArray json = null;
        Context context;
        ListView listView = null;
        String BoxNo = "";
        String BinNo = "", ScanBy = "";

        public UpdateExceptionBoxThread(Context context, String boxNo, String binNo) {
            this.context = context;
            this.BoxNo = boxNo;
            this.BinNo = binNo;

            ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
        }


        public void run() {
            Looper.prepare();
            Message mess = new Message();
            // A null reply means no dialog is built, and the handler shows the no-internet
            // message.
            json = CommonMethods.GetBinNoAbnormalTypeList(BoxNo, ScanBy);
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
            public void handleMessage(Message msg) {
                if (json != null) {

                    try {
                        ArrayList<String> seleteValues = new ArrayList<String>();
                        // Each reply row gives one option: "SelectValue" is its label and
                        // "BKFields" equal to "Y" pre-checks it. Both arrays have one entry per
                        // row.
                        boolean arr[] = new boolean[json.length()];
                        for (int i = 0; i < json.length(); i++) {
                            seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());
                            arr[i] = json.getJSONObject(i).getString("BKFields").trim().equals("Y");
                        }

                        final AlertDialog builder = new AlertDialog.Builder(
                                Shippingyhzy.this).setTitle(BoxNo).
                                setMultiChoiceItems(seleteValues.toArray(new String[0]), arr, new DialogInterface.OnMultiChoiceClickListener() {
                                    // The click listener is empty because the dialog's list view
                                    // tracks the checked state, and the confirm handler reads that
                                    // state.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Checked labels are joined with a trailing comma. For
                                        // example, with A, B and C listed and A and C checked, s
                                        // is "A,C,".
                                        String s = "";
                                        for (int i = 0; i < listViewException.getCount(); i++) {
                                            if (listViewException.getCheckedItemPositions().get(i)) {
                                                s += listViewException.getAdapter().getItem(i) + ",";
                                            }
                                        }
                                        // With nothing checked, s stays empty and no report is
                                        // sent.
                                        if (s.length() != 0) {
                                            new Thread(new DeleteExceptionBoxNoThread(Shippingyhzy.this, BoxNo, s)).start();
                                        }
                                    }
                                })
                                .setNegativeButton("取消", null).create();
                        // The list view is stored in listViewException before show(), which is
                        // what lets the confirm handler read this dialog's checked items.
                        listViewException = builder.getListView();
                        builder.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Shippingyhzy.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

}
