/*
 * Runs a barcode-driven picking screen in which a handheld scanner sends Enter after each code.
 * One key listener and one focus listener serve three input fields: user, device and a main scan
 * field. The key listener sends each field's value to a worker thread, and the worker posts a
 * Message back to a Handler bound to the main thread, where views and shared fields are changed.
 * The first valid scan in the main field sets TruckNo and loads its list, and each later scan is
 * posted against that truck before the list is reloaded. Other worker classes save checked boxes,
 * mark box exceptions, open a socket and step through an equipment-collection state kept in
 * IsCollect, IsDevice and IsClose.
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
import android.util.Log;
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
import com.zentarel.newpda.R;
import com.zentarel.newpda.ShippingCHILISINPrePicking;
import com.zentarel.newpda.Shippingzc;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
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
 * Ferroxcube 揀貨
 */

public class FerroxcubePicking extends Activity implements View.OnKeyListener,
        View.OnFocusChangeListener {
    /**
     * Loading dialog shown before a user or device check starts; the NewUser_DeviceThread handler
     * dismisses it, so it must be assigned before that thread starts.
     */
    private Dialog mDialog;
    /**
     * AQuery helper bound to this activity in addwidget; most view lookups, text reads and text
     * writes go through it by resource id, so addwidget must run before any key or focus callback.
     */
    private AQuery query;
    private String GetDateAction = "GetAssignmentShippingList";
    /**
     * Action name passed as the last argument when checked boxes are saved in
     * SaveAssignmentReceivingListThread.
     */
    private String SaveDateAction = "SaveAssignmentShippingList";
    LinearLayout Split_List_Linear;
    LinearLayout Scan_List_Linear;
    LinearLayout Unscanned_List_Linear;

    private long lastClickTime;
    private String lastClickId;

    //操作單号
    private TextView operation;

    private LinearLayout ll_receiving_scan_tips;
    private LinearLayout ll_receiving_scan_user;
    private LinearLayout ll_receiving_scan_device;
    private LinearLayout ll_boxno_preview;
    private LinearLayout ll_scanboxpremin;

    /**
     * Main scan field; boxTextFocus clears it and forces focus back so the next scanner read lands
     * here.
     */
    private EditText orderno_binno_boxno_edit;
    /**
     * Shows the box number scanned before the current one; ScanBoxNoThread writes it before it
     * updates preScanBoxNo.
     */
    private EditText boxno_preview;
    /**
     * Elapsed picking time as HH:MM, written by updateCostTime.
     */
    private EditText costtime;
    /**
     * Progress text in the form checked/total, built from the return value of
     * updatescanboxpremintime and TotalCtns.
     */
    private EditText boxscanrate;
    /**
     * Average time per checked box as HH:MM, written by updatescanboxpremintime.
     */
    private EditText scanboxpremintime;
    private EditText scanboxpremin;

    private TextView tv_receiving_scan_user;
    private TextView tv_receiving_scan_device;
    private TextView receiving_scan_device_confirm;
    private TextView tv_orderno_binno_boxno_edit;
    private TextView btn_sacnqrcode;
    private EditText txt_chilsin_pakid;
    /**
     * Start time for the elapsed-time display; while it is null, updateCostTime catches the
     * failure and reports zero.
     */
    private Date CreateDate;
    private Date CurrDate;
    /**
     * Offset in milliseconds added to the device clock in updateCostTime so elapsed time is
     * measured against the start time's clock.
     */
    private long DeviationDate;

    /**
     * List of boxes; it is rebound to adapterass after each adapter change so the rows redraw.
     */
    private ListView myListView;
    LinearLayout pickingbybox_alllayout;

    // 扫描人员编号
    String TruckOrder = "";
    /**
     * Current user name from the "User" preferences; several worker constructors reload it, and
     * the save worker overwrites it with the user field's text.
     */
    String ScanBy = "";
    // 产品ID
    String PackageID = "";

    // 数量
    String TQty = "";
    String TCtns = "";

    //操作单号
    String OperationNo = "";
    String BoxNo = "";
    String BinNo = "";
    String LoadingNo = "";
    /**
     * Equipment state string set by the EquipmentCollectThread handler to "0", "1" or "2"; "1"
     * switches the TpsEquipmentCollect dialog to its collect labels and actions.
     */
    String IsCollect = "0";
    /**
     * Set to "1" when the negative button is pressed while IsCollect is "1"; after that
     * TpsEquipmentCollect shows its dialog only if IsClose is also "1".
     */
    String IsDevice = "";
    /**
     * Copied from the server's IsClose field in the mode 0 equipment reply; together with IsDevice
     * it decides whether the equipment dialog reappears.
     */
    String IsClose = "0";

    private float mPosX;
    private float mPosY;
    private float mCurPosX;
    private float mCurPosY;
    /**
     * Total carton count; it is the denominator of the progress text and, minus unchecked rows,
     * the divisor of the per-box average.
     */
    private int TotalCtns = 0;
    /**
     * Last scanned box number, cut to at most 25 characters; it becomes the preview text on the
     * next box scan and is cleared after a successful save.
     */
    private String preScanBoxNo = "";
    /**
     * List view of the most recent exception or prompt dialog; the exception dialog's confirm
     * button reads checked positions from it, so it must point at that dialog when the button is
     * pressed.
     */
    ListView listViewException = null;

    // 列表适配器
    private AssignmentAdapter adapterass;

    // 记录第一次介面是不是第一次扫入状态
    private String TruckNo = "";

    /**
     * The full-screen flag and the no-title feature are set before super.onCreate and
     * setContentView, because a window feature can only be requested before content is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.aos_picking);

        operation = (TextView) findViewById(R.id.operation);


        ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
        ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
        ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);

        orderno_binno_boxno_edit = (EditText) findViewById(R.id.orderno_binno_boxno_edit);
        boxno_preview = (EditText) findViewById(R.id.boxno_preview);
        costtime = (EditText) findViewById(R.id.costtime);
        boxscanrate = (EditText) findViewById(R.id.boxscanrate);

        TextView assignmentTitle = (TextView) findViewById(R.id.assignmentTitle);
        assignmentTitle
                .setText("Ferroxcube"+ " 揀貨");
        // Wiring needs the inflated layout, so it runs after setContentView.
        addwidget();

    }

    /**
     * Builds a dialog with a free-text input, and its buttons depend on IsCollect at build time.
     * With "1", the negative button only sets IsDevice and the positive button sends a collect
     * request (mode 2) with the typed text as device. Otherwise the negative button sends an
     * update request (mode 6) and the positive button sends a return request (mode 3), with the
     * typed text in the bin position and Device as the device. Callers set IsCollect before
     * calling, so the labels match the new state.
     */
    public void TpsEquipmentCollect(String Tilte,final String ActionType,final String OrderNo,final String Device,final String BinNo,final String Pid) {
        final EditText inputServer = new EditText(FerroxcubePicking.this);
        AlertDialog.Builder builder = new AlertDialog.Builder(FerroxcubePicking.this);
        builder.setTitle(Tilte).setView(inputServer)
                .setNegativeButton(IsCollect.equals("1")?"不使用设备":"继续使用设备", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {

                if(!IsCollect.equals("1")){
                    // Newlines are removed from the typed text in the other branches because a
                    // scanner may end its input with one; this branch sends no typed text.
                    new Thread(new EquipmentCollectThread(FerroxcubePicking.this,"UpdateEquipment",OrderNo,BinNo,"",Pid,6)).start();
                }else{
                    IsDevice = "1";
                }

            }
        });
        builder.setPositiveButton(IsCollect.equals("1")?"确认":"扫描储位", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                if(IsCollect.equals("1")){
                    new Thread(new EquipmentCollectThread(FerroxcubePicking.this,"CollectDevice",OrderNo,BinNo,inputServer.getText().toString().replace("\n",""),Pid,2)).start();
                }else {
                    new Thread(new EquipmentCollectThread(FerroxcubePicking.this,"ReturnDevice",OrderNo,inputServer.getText().toString().replace("\n",""),Device,Pid,3)).start();
                }
            }
        });
        // The two show conditions cannot both be true, because one needs IsDevice other than "1"
        // and the other needs it equal to "1". The dialog therefore appears at most once per call,
        // and never when IsDevice is "1" and IsClose is "0".
        if(!IsDevice.equals("1")){
            builder.show();
        }
        if(IsDevice.equals("1")&&IsClose.equals("1")){
            builder.show();
        }
    }

    /**
     * Shows a message with two buttons. "OK" only dismisses. "Close" plays the default ringtone
     * for about 1.5 seconds on the calling thread, stops it and shows the same builder again, so
     * the message comes back after closing.
     */
    private void showNormalDialog(String Tips) {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(FerroxcubePicking.this);
        normalDialog.setTitle("消息提示");
        normalDialog.setMessage(Tips);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // 响铃提醒后重新显示对话框
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        // The ringtone lookup uses the application context so it does not hold the
                        // activity.
                        Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), notification);
                        rt.play();
                        try{
                            Thread.sleep(1500);
                        }catch(InterruptedException e){
                            e.printStackTrace();
                        }
                        rt.stop();
                        normalDialog.show();
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * Wires the screen once the layout exists: a title tap hides the keyboard and goes back, the
     * three inputs get the shared focus and key listeners, the saved user and device are restored,
     * and focus starts on the main scan field.
     */
    public void addwidget() {

        TextView assignmentTitle = (TextView) findViewById(R.id.assignmentTitle);
        assignmentTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                FerroxcubePicking.this.onBackPressed();
            }

        });


        tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
        tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
        receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);
        tv_orderno_binno_boxno_edit = (TextView) findViewById(R.id.tv_orderno_binno_boxno_edit);


        query = new AQuery(this);

        SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
        // Returns null when no user has been saved yet.
        ScanBy = sp.getString("UserName", null);

        btn_sacnqrcode = (TextView) findViewById(R.id.btn_sacnqrcode);
        // The scan button opens another activity with a slide-in animation; this screen stays on
        // the back stack.
        btn_sacnqrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setClass(FerroxcubePicking.this,ShippingCHILISINPrePicking.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Focus changes on these three fields update the tip text and the highlighted label in
        // onFocusChange.
        query.id(R.id.receiving_scan_user).getEditText()
                .setOnFocusChangeListener(this);
        query.id(R.id.receiving_scan_device).getEditText()
                .setOnFocusChangeListener(this);
        query.id(R.id.orderno_binno_boxno_edit).getEditText()
                .setOnFocusChangeListener(this);


        // The device confirm control only moves focus on to the main scan field; the device value
        // was already saved when Enter was pressed.
        query.id(R.id.receiving_scan_device_confirm).clicked(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        query.id(R.id.orderno_binno_boxno_edit).getEditText()
                                .requestFocus();
                    }
                });

        // A scanner's Enter reaches onKey only for fields registered here.
        query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
        query.id(R.id.receiving_scan_device).getEditText()
                .setOnKeyListener(this);
        query.id(R.id.orderno_binno_boxno_edit).getEditText()
                .setOnKeyListener(this);

        // Restores the last saved user and device text, so the operator need not rescan them after
        // restarting the screen.
        query.id(R.id.receiving_scan_user).text(
                sp.getString("UserName", null));
        query.id(R.id.receiving_scan_device).text(
                sp.getString("Device", null));


        // Focus starts on the main field so the first scanner read is taken as a truck code.
        query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
    }

    /**
     * Acts only on Enter key-down and dispatches by the id of the field that sent it. It always
     * returns false, so the view's own key handling still runs after this.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int id = v.getId();

        if (KeyEvent.KEYCODE_ENTER == keyCode
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (id) {
                // The user name is saved to preferences before the server check, so it is kept
                // even if the check fails; the check runs in mode 0 with the loading dialog shown.
                case R.id.receiving_scan_user:
                    String user = query.id(R.id.receiving_scan_user).getText()
                            .toString().trim();
                    mDialog = CommonM.addDialog(FerroxcubePicking.this,R.layout.loading_process_dialog_anim);
                    SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
                    sp.edit().putString("UserName", user).commit();
                    NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
                    newUser_deviceThread1.setUser(user);
                    newUser_deviceThread1.setI(0);
                    new Thread(newUser_deviceThread1).start();
                    break;
                // Builds a semicolon-separated device list: ";" is appended to the field, the
                // whole list is saved, and only the last entry is checked. Example: the field
                // holds "D1;" and the scanner adds "D2", giving "D1;D2;" and the entries D1 and
                // D2, so only "D2" is sent in mode 1.
                case R.id.receiving_scan_device:

                    String device = query.id(R.id.receiving_scan_device)
                            .getText().toString().trim();
                    query.id(
                            R.id.receiving_scan_device)
                            .text(device + ";");

                    device = query.id(R.id.receiving_scan_device)
                            .getText().toString().trim();
                    SharedPreferences sp1 = getSharedPreferences("User", MODE_PRIVATE);
                    sp1.edit().putString("Device", device).commit();
                    String[] devices = device.split(";");
                    EditText et = (EditText) findViewById(R.id.receiving_scan_device);
                    // The cursor goes to the end so the next scan is appended after the new
                    // separator.
                    et.setSelection(et.getText().length());
                    // Input of only separators splits into no entries, so instead of a request the
                    // field text is selected for overwriting.
                    if (devices.length > 0 && !"".equals(devices[devices.length - 1])) {
                        mDialog = CommonM.addDialog(FerroxcubePicking.this,R.layout.loading_process_dialog_anim);
                        NewUser_DeviceThread newUser_deviceThread2 = new NewUser_DeviceThread();
                        newUser_deviceThread2.setDevice(devices[devices.length - 1]);
                        newUser_deviceThread2.setI(1);
                        new Thread(newUser_deviceThread2).start();
                    } else {
                        query.id(R.id.receiving_scan_device).getEditText()
                                .selectAll();
                    }
                    break;
                case R.id.orderno_binno_boxno_edit:

                    // Trimmed and upper-cased before any test, so the three-letter prefix check
                    // matches in any case.
                    String strInput = query.id(R.id.orderno_binno_boxno_edit).getText()
                            .toString().trim().toUpperCase();
                    strInput.toLowerCase();
                    // Until a truck is set, only 13-character input is accepted. A code starting
                    // with TXT becomes TruckNo and its list is fetched (mode 0); any other
                    // 13-character code is posted as an update (mode 1) while TruckNo is still
                    // empty. Example: a 12-character first scan shows the invalid-truck dialog
                    // instead.
                    if (strInput.length() == 13 && TruckNo == "") {
                        if(strInput.substring(0,3).toUpperCase().equals("TXT")) {
                            TruckNo = strInput;
                            query.id(R.id.orderno_oxt).text(TruckNo);
                            new Thread(new GetAssignmentShippingListThread(FerroxcubePicking.this, TruckNo, 0)).start();
                        }else{

                            query.id(R.id.orderno_oxt).text(strInput);
                            new Thread(new GetAssignmentShippingListThread(FerroxcubePicking.this, strInput, 1)).start();
                        }
                    } else if (TruckNo != "") {

                        query.id(R.id.orderno_oxt).text(strInput);
                        new Thread(new GetAssignmentShippingListThread(FerroxcubePicking.this, strInput, 1)).start();
                    } else {
                        showNormalDialog("無效的TruckNo");
                    }

                    break;
                default:
                    break;
            }
        }
        // Returning false lets the event go on to the view's default handling.
        return false;
    }

    /**
     * Joins the elements' string forms with the separator between them and none at the end.
     * Example: ["A","B","C"] with ',' gives "A,B,C"; an empty list gives "".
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
     * Elapsed time is the device clock plus DeviationDate minus CreateDate, in milliseconds.
     * Example: 5,400,000 ms gives hour 1 and minute 90 − 60 = 30, shown as "01:30". The raw
     * milliseconds are returned for the per-box average.
     */
    public long updateCostTime() {
        long between = 0;
        long hour = 0;
        long min = 0;
        try {
            // If CreateDate is null the exception is caught and between stays 0, so the display
            // reads "00:00".
            between = System.currentTimeMillis() + DeviationDate - CreateDate.getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Only whole hours and minutes are kept; seconds are dropped by integer division.
        hour = between / (60 * 60 * 1000);
        min = between / (1000 * 60) - 60 * hour;
        costtime.setText(lpad(2, hour) + ":" + lpad(2, min));
        return between;
    }

    /**
     * Derives the checked count as TotalCtns minus the rows not yet really checked, then divides
     * the elapsed time by it. Example: TotalCtns 20, 20 rows, 5 really checked gives 15 unchecked
     * and 5 checked; 600,000 ms / 5 = 120,000 ms, shown as "00:02", and 5 is returned.
     */
    public long updatescanboxpremintime(long between) {
        long isnotchecknum = adapterass.getCount() - adapterass.getIsReallyChecked().size();
        long minperscanbox = 0;
        // A checked count of zero or less leaves the average at 0 and avoids dividing by zero; the
        // return value is clamped to 0 in the same case.
        if (TotalCtns - isnotchecknum > 0) {
            minperscanbox = between / (TotalCtns - isnotchecknum);
        }
        long hour = minperscanbox / (60 * 60 * 1000);
        long min = minperscanbox / (1000 * 60) - 60 * hour;
        scanboxpremintime.setText(lpad(2, hour) + ":" + lpad(2, min));
        return TotalCtns - isnotchecknum > 0 ? TotalCtns - isnotchecknum : 0;
    }

    /**
     * Clears the main field and forces focus back to it; focusability is set for touch mode too so
     * the focus request is not refused when the screen was last touched.
     */
    public void boxTextFocus(){
        orderno_binno_boxno_edit.setText("");
        orderno_binno_boxno_edit.selectAll();
        orderno_binno_boxno_edit.setFocusable(true);
        orderno_binno_boxno_edit.setFocusableInTouchMode(true);
        orderno_binno_boxno_edit.requestFocus();
        orderno_binno_boxno_edit.requestFocusFromTouch();

        query.id(R.id.orderno_binno_boxno_edit).getEditText()
                .requestFocus();

    }

    /**
     * Zero-pads to at least the given width using a format such as %02d. Example: lpad(2, 7) gives
     * "07", while 123 stays "123".
     */
    private String lpad(int length, long number) {
        String f = "%0" + length + "d";
        return String.format(f, number);
    }

    /**
     * On gaining focus, sets the tip text and highlights the label of that field only. The device
     * confirm highlight is cleared on every call and set again only for the device field, so it
     * turns off when focus leaves that field.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        receiving_scan_device_confirm.setSelected(false);
        switch (view.getId()) {
            case R.id.receiving_scan_user:
                if (b) {
                    query.id(R.id.receiving_scan_tips).text("請掃描員工");
                    tv_receiving_scan_user.setSelected(true);
                    tv_receiving_scan_device.setSelected(false);
                    tv_orderno_binno_boxno_edit.setSelected(false);
                }
                break;
            case R.id.receiving_scan_device:
                if (b) {
                    query.id(R.id.receiving_scan_tips).text("請掃描設備");
                    tv_receiving_scan_user.setSelected(false);
                    tv_receiving_scan_device.setSelected(true);
                    receiving_scan_device_confirm.setSelected(true);
                    tv_orderno_binno_boxno_edit.setSelected(false);
                }
                break;
            case R.id.orderno_binno_boxno_edit:
                if (b) {
                    query.id(R.id.receiving_scan_tips).text(
                            "請掃描TruckNo");
                    tv_receiving_scan_user.setSelected(false);
                    tv_receiving_scan_device.setSelected(false);
                    tv_orderno_binno_boxno_edit.setSelected(true);
                }
                break;
        }

    }

    /**
     * Checks a scanned user (mode 0) or device (mode 1) on a worker thread. Its Handler is a field
     * built when the object is constructed in onKey on the main thread, so handleMessage runs
     * there. The object is passed as a Runnable to a new Thread.
     */
    @SuppressLint("HandlerLeak")
    public class NewUser_DeviceThread extends Thread {

        /**
         * Mode selector set through setI before the thread starts; both run and the handler read
         * it.
         */
        int i = 0;
        JSONArray json = null;
        String user;

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        String device;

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
         * Only a null reply counts as a failure; a reply without the expected fields is left for
         * the handler, where parse errors are caught.
         */
        @Override
        public void run() {
            Message mes = new Message();
            switch (i) {
                case 0:
                    json = CommonMethods.getReceiving_User(user);
                    break;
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
         * Reads "Rows" from the first reply row. 1 means accepted and changes nothing; 0 shows the
         * server's "Msg" and sends focus back to the field that failed; other values do nothing.
         * The loading dialog is dismissed after every outcome, including parse errors.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    try {
                        JSONObject strObject = json.getJSONObject(0);
                        int rowsid = strObject.getInt("Rows");

                        switch (rowsid) {
                            case 1:
                                switch (i) {
                                    case 0:

                                        break;
                                    case 1:
                                        break;
                                }
                                break;
                            // For a rejected device the text is selected as well, so the next scan
                            // replaces it instead of extending the list.
                            case 0:
                                switch (i) {
                                    case 0:
                                        // 显示异常信息
                                        showNormalDialog(
                                                strObject.getString("Msg"));
                                        query.id(
                                                R.id.receiving_scan_user).getEditText()
                                                .requestFocus();

                                        break;
                                    case 1:
                                        showNormalDialog(
                                                strObject.getString("Msg"));
                                        query.id(
                                                R.id.receiving_scan_device).getEditText()
                                                .selectAll();
                                        query.id(
                                                R.id.receiving_scan_device).getEditText()
                                                .requestFocus();
                                        break;
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(
                            FerroxcubePicking.this,
                            getResources().getString(R.string.No_Internet),
                            Toast.LENGTH_SHORT).show();
                }
                // mDialog was assigned in onKey before this thread started.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        };
    }

    /**
     * Decides a Flag and applies it on the main thread. A bin code of PICKINGEND, in any case,
     * ends picking with no server call. A bin other than LoadingNo gives "Z", a prompt to scan
     * LoadingNo. A matching bin saves the checked boxes and takes Flag from the reply. Flag starts
     * as "N", which the handler ignores.
     */
    @SuppressLint("HandlerLeak")
    public class SaveAssignmentReceivingListThread extends Thread {
        JSONArray json = null;
        Context context;
        String BinNo;
        String BoxNos;
        String Flag = "N";
        String Devcie = "";

        /**
         * The constructor reads preferences on the constructing thread and overwrites the
         * activity's ScanBy.
         */
        public SaveAssignmentReceivingListThread(Context context, String binno) {
            this.context = context;
            this.BinNo = binno;

            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
            Devcie = sp.getString("Devcie", null);
        }

        @Override
        public void run() {
            // Looper.prepare() gives this worker its own looper so Looper.loop() can run below.
            // The handler was created on the UI thread, so replies still go to the main thread.
            // The looper is quit before loop(), so the worker thread ends after it sends its
            // message.
            Looper.prepare();
            Message msg = new Message();
            List<String> Boxs = adapterass.getIsCheck();
            // The bin text is trimmed and upper-cased on both sides, so " picking end"-style case
            // or spacing differences do not matter for either test.
            if ("PICKINGEND".equals(BinNo.trim().toUpperCase())) {
                msg.arg1 = Common.SUCCESS;
                Flag = "PICKINGEND";
            } else {
                if (!LoadingNo.toUpperCase().equals(BinNo.trim().toUpperCase())) {
                    msg.arg1 = Common.SUCCESS;
                    Flag = "Z";

                } else {
                    // The user and device are read from the input fields, not from preferences,
                    // and ScanBy is replaced with the user text before the save.
                    String user = query.id(R.id.receiving_scan_user)
                            .getText().toString().trim();
                    String device = query.id(R.id.receiving_scan_device)
                            .getText().toString().trim();
                    ScanBy = user;
                    // Sends LoadingNo, the checked boxes joined with commas (for example "B1,B2"),
                    // the bin, the user, the whole device field and the save action name.
                    json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo, listToString(Boxs, ','), BinNo, ScanBy, device, SaveDateAction);

                    if (json == null) {
                        msg.arg1 = Common.ERROR;
                    } else {
                        msg.arg1 = Common.SUCCESS;
                        try {
                            JSONObject listSa = json.getJSONObject(0);
                            // If the first row lacks "Flag", the parse error is caught, Flag stays
                            // "N" and the handler does nothing but report success.
                            Flag = listSa.getString("Flag").toString();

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

        /**
         * Applies Flag. "Y" commits the checked rows with LoadingNo as their bin, clears the
         * screen if every row is now committed, and then refreshes order and statistics. "X" shows
         * a bin-location error. "Z" asks for LoadingNo to be scanned. "PICKINGEND" clears the list
         * and the statistics. A failed request shows the no-connection toast.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    if (Flag.equals("Y")) {
                        adapterass.setIsReallyChecked();
                        adapterass.updateIsReallyCheckedBinNo(LoadingNo);
                        // When every row is committed, the list and the order fields are emptied
                        // before the statistics are recomputed, so the progress text reflects the
                        // emptied adapter.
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
                        // updateCostTime refreshes the elapsed time and returns its milliseconds,
                        // which feed the per-box average; the checked count returned from that
                        // becomes the "checked/total" progress text.
                        long ischecknum = updatescanboxpremintime(updateCostTime());
                        boxscanrate.setText(ischecknum + "/" + TotalCtns);
                        boxTextFocus();
                        boxno_preview.setText("");
                        preScanBoxNo = "";

                        boxTextFocus();
                    }

                    if (Flag.equals("X")) {
                        Toast.makeText(context, "Invalid BinLocation or No Available BinLocation.",
                                Toast.LENGTH_SHORT).show();
                    }

                    // The dialog's list view is stored in listViewException, so an exception
                    // dialog opened later reads its own list only after it replaces this one.
                    if (Flag.equals("Z")) {
                        AlertDialog builder = new AlertDialog.Builder(
                                FerroxcubePicking.this)
                                .setTitle(LoadingNo)
                                .setMessage(
                                        "Pls Scan [" + LoadingNo + "]")
                                .setPositiveButton("Confirm", null).create();
                        listViewException = builder.getListView();
                        builder.show();

                        boxTextFocus();
                    }

                    // Resets the same fields as a completed load, but without a server save.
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

                } else {
                    Toast.makeText(context,
                            getResources().getString(R.string.No_Internet),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Asks the server for a host and port, opens a TCP connection to them, writes the ASCII bytes
     * of "open" and closes it. Its handler does nothing, so the message only ends the exchange.
     */
    @SuppressLint("HandlerLeak")
    public class GetSocketThread extends Thread {
        JSONArray json = null;
        Context context;
        int i;
        String InputStr = "";
        String ScanBy = "";
        String Device = "";

        public GetSocketThread(Context context) {
            this.i = i;
            this.context = context;

        }

        @Override
        public void run() {
            Looper.prepare();
            Message mess = new Message();
            Shippingzc.getMacAddr();
            // The request uses two fixed strings; a null reply skips the socket step, but the
            // empty message is still sent.
            json = CommonMethods.getSocket("PDAAbnormal", "本地放货");
            if (json != null) {
// 第一个参数：接收方的ip(如果在同一个局域网内，则可以填写局域网的ip)
// 第二个参数：接收端的端口号
                try {
                    // 创建客户端对象
                    String host = "192.168.2.103";
                    int port = 80;
                    try {
                        // Host comes from "SelectText" and port from "SortFields"; if either is
                        // missing, the defaults set above stay in use.
                        JSONObject listSa = json.getJSONObject(0);
                        host = listSa.getString("SelectText").toString();
                        port = listSa.getInt("SortFields");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The constructor connects at once; a resolve or connect failure goes to the
                    // catch blocks below and is only logged.
                    Socket socket = new Socket(host, port);

                    // The timeout limits blocking reads only; it does not affect the connect above
                    // or the write.
                    socket.setSoTimeout(10000);
                    // 构建IO
                    OutputStream os = socket.getOutputStream();
                    String open = "open";
                    os.write(open.getBytes());
                    os.flush();
                    socket.close();
                } catch (UnknownHostException e) {
                    Log.e("UnknownHost", "来自服务器的数据");
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.e("IOException", "来自服务器的数据");
                    e.printStackTrace();
                }
            }
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }

        Handler handler = new Handler() {
            public void handleMessage(Message msg) {

            }
        };
    }

    /**
     * Mode 0 fetches the picking list for the code in InputStr; mode 1 posts the scanned code
     * against the current TruckNo. Reply handling is shared, and after a mode 1 reply with RowsId
     * 0 or 100 the truck list is fetched again in mode 0, so the screen always ends showing the
     * truck's current rows.
     */
    @SuppressLint("HandlerLeak")
    public class GetAssignmentShippingListThread extends Thread {
        JSONArray json = null;
        Context context;
        int i;
        String InputStr = "";
        String ScanBy = "";
        String Device = "";

        /**
         * User and device are read from preferences when the object is built on the main thread,
         * not when it runs.
         */
        public GetAssignmentShippingListThread(Context context, String inputStrt, int i) {
            this.i = i;
            this.context = context;
            this.InputStr = inputStrt;

            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
            Device = sp.getString("Device", null);

        }

        @Override
        public void run() {
            Looper.prepare();
            Message mess = new Message();
            // The device's MAC address is sent with both kinds of request.
            String MacAddress = Shippingzc.getMacAddr();
            if (i == 0) {
                json = CommonMethods.GetFerroxcubeRcvShp("GetPickingList", InputStr, "", ScanBy, "", MacAddress);
            }

            if (i == 1) {
                json = CommonMethods.UpdateFerroxcubeTruckList(
                        TruckNo, InputStr, ScanBy, Device, MacAddress);
            }
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }

        /**
         * Decides by the first row's "RowsId": 0 shows the server message, 100 empties the list,
         * and anything else rebuilds the list from every row. A reply without "RowsId" changes
         * nothing. A null reply gives the no-connection toast; arg1 is not used here.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (json != null) {
                    try {
                        JSONObject strObject = json.getJSONObject(0);
                        String str = strObject.toString();
                        if (str.contains("RowsId")) {
                            int sss = strObject.getInt("RowsId");
                            if (sss == 0) {
                                showNormalDialog(
                                        strObject.getString("Msg"));
                                query.id(R.id.orderno_binno_boxno_edit).text("");
                                query.id(R.id.orderno_binno_boxno_edit).getEditText()
                                        .requestFocus();
                                // After a rejected update, the truck list is reloaded so the rows
                                // match the server again.
                                if (i == 1) {
                                    new Thread(new GetAssignmentShippingListThread(FerroxcubePicking.this, TruckNo, 0)).start();
                                }
                            } else if (sss == 100) {
                                // 100 empties the displayed list without a message before the
                                // reload.
                                ListView listView = (ListView) findViewById(R.id.shipping_crltruck_list);
                                listView.setAdapter(null);
                                query.id(R.id.orderno_binno_boxno_edit).text("");
                                query.id(R.id.orderno_binno_boxno_edit).getEditText()
                                        .requestFocus();
                                if (i == 1) {
                                    new Thread(new GetAssignmentShippingListThread(FerroxcubePicking.this, TruckNo, 0)).start();
                                }

                            } else {
                                // Rows are rebuilt from scratch; the old adapter is removed before
                                // the new one is set.
                                ListView listview = (ListView) findViewById(R.id.shipping_crltruck_list);
                                listview.setAdapter(null);
                                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                                for (int j = 0; j < json.length(); j++) {
                                    try {
                                        String TotalCount ;
                                        String CompleteCount ;
                                        // In mode 0 the totals come from the first row on each
                                        // pass, so the tip shows that row's counts, for example
                                        // ending in "12/40" for 12 complete of 40.
                                        if(i==0){

                                            TotalCount = json.getJSONObject(0).getString("TotalCount");
                                            CompleteCount = json.getJSONObject(0).getString("CompleteCount");

                                            query.id(R.id.receiving_scan_tips).text(TruckNo + "已箱数/总箱数:" + CompleteCount + "/" + TotalCount);

                                        }

                                        // The CPO value is stored under the ShipToCode key of the
                                        // row map.
                                        String ShipToCode = json.getJSONObject(j).getString("CPO");
                                        String ProjectNos = json.getJSONObject(j).getString("ProjectNos");
                                        String BinNo = json.getJSONObject(j).getString("BinNo");
                                        String IsAll = json.getJSONObject(j).getString("IsAll");
                                        String CPKID = json.getJSONObject(j).getString("CPKID");
                                        String TPSNo = json.getJSONObject(j).getString("TPSNo");

                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("ProjectNos", ProjectNos);
                                        map.put("CPKID", CPKID);
                                        map.put("ShipToCode", ShipToCode);
                                        map.put("BinNo", BinNo);
                                        map.put("IsAll", IsAll);
                                        map.put("TPSNo", TPSNo);
                                        list.add(map);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                MyAdapterAosPicking adapter = new MyAdapterAosPicking(FerroxcubePicking.this, list);
                                listview.setAdapter(adapter);

                                // The field is cleared and refocused so the next scan starts
                                // empty.
                                query.id(R.id.orderno_binno_boxno_edit).text("");
                                query.id(R.id.orderno_binno_boxno_edit).getEditText()
                                        .requestFocus();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(
                            FerroxcubePicking.this,
                            getResources().getString(R.string.No_Internet),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    // 扫描箱号入到客户端
    @SuppressLint("HandlerLeak")
    public class ScanBoxNoThread extends Thread {
        /**
         * Does no work off the main thread; run only posts a message, so all the box-matching runs
         * on the main thread in the handler. BoxsNo is the scanned code.
         */
        String BoxsNo = "";
        Context context;

        public ScanBoxNoThread(Context context, String strInput) {
            this.BoxsNo = strInput;
            this.context = context;
        }

        @Override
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
                // The preview shows the previous box before preScanBoxNo is replaced, so it lags
                // one scan behind.
                boxno_preview.setText(preScanBoxNo);
                preScanBoxNo = BoxsNo;
                // Stored box numbers are cut to 25 characters. Example: a 30-character code keeps
                // its first 25; the lookup below still uses the full code.
                if (BoxsNo.length() > 25) {
                    preScanBoxNo = BoxsNo.substring(0, 25);
                }

                // The lookup returns -1 when no row matches; a match checks that row and scrolls
                // to it, and no match shows a centred toast with an image.
                int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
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
                    // The image is inserted at index 0 of the toast's own layout, above the text;
                    // this needs the default toast view to be a LinearLayout.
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
     * Reports exception reasons for one box. The worker looks up the box's bin from the adapter
     * row, sends it with OperationNo, the box, the reason list, ScanBy and a fixed source tag, and
     * keeps the reply's "msg". On the main thread the row is marked abnormal, scrolled into view
     * and the message shown as a toast.
     */
    @SuppressLint("HandlerLeak")
    public class DeleteExceptionBoxNoThread extends Thread {
        String BoxsNo = "";
        Context context;
        String Flag;
        String ExceptionList = "";
        JSONArray json = null;
        String BinNos = "";

        public DeleteExceptionBoxNoThread(Context context, String boxNo, String exceptionList) {
            this.BoxsNo = boxNo;
            this.ExceptionList = exceptionList;
            this.context = context;
            // Reloads the activity's ScanBy from preferences as the object is built.
            ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
        }

        @Override
        public void run() {
            Message mess = new Message();
            Looper.prepare();
            // The bin is taken from the adapter row that matches the box, read on the worker
            // thread.
            BinNos = adapterass.getObject(adapterass
                    .getPositionByBoxNo(BoxsNo))
                    .getBinNo();
            json = CommonMethods.ShippingBinNoAbnormal(OperationNo,
                    BoxsNo, BinNos,
                    ExceptionList, "", ScanBy, "Assignmentshipping");
            if (json == null) {
                mess.arg1 = Common.ERROR;
            } else {
                mess.arg1 = Common.SUCCESS;
                try {
                    JSONObject listSa = json.getJSONObject(0);
                    // If "msg" is missing, Flag stays null and the toast has no text, but the row
                    // is still marked abnormal because the test below is only on json.
                    Flag = listSa.getString("msg").toString();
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
                int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
                if (json != null) {
                    adapterass.setIsAbnormalByBoxNo(BoxsNo);
                    adapterass.notifyDataSetChanged();
                    myListView.setAdapter(adapterass);
                    myListView.setSelection(indexBoxNo);
                    Toast.makeText(FerroxcubePicking.this,
                            Flag, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(
                            FerroxcubePicking.this,
                            getResources().getString(R.string.No_Internet),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Fetches the selectable exception reasons for a box, then shows them in a multi-choice
     * dialog. Confirming with at least one reason checked starts DeleteExceptionBoxNoThread with
     * those reasons.
     */
    @SuppressLint("HandlerLeak")
    public class UpdateExceptionBoxThread extends Thread {
        Context context;
        String BoxNo = "";
        String BinNo = "";
        JSONArray json = null;
        ListView listView = null;
        String ScanBy = "";

        /**
         * The bin number is stored but not sent; only the box and user go to the reason lookup.
         */
        public UpdateExceptionBoxThread(Context context, String boxNo, String binNo) {
            this.context = context;
            this.BoxNo = boxNo;
            this.BinNo = binNo;
            this.ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
        }

        @Override
        public void run() {
            Looper.prepare();
            Message mess = new Message();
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
                        // One flag per reply row; a reason whose "BKFields" is "Y" starts checked.
                        boolean[] arr = new boolean[json.length()];

                        for (int i = 0; i < json.length(); i++) {
                            seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());
                            arr[i] = json.getJSONObject(i).getString("BKFields").trim().equals("Y");
                        }
                        // The item listener does nothing; the checked state is read from the
                        // dialog's list view when the confirm button is pressed.
                        AlertDialog builder = new AlertDialog.Builder(FerroxcubePicking.this).setTitle(BoxNo)
                                .setMultiChoiceItems(seleteValues.toArray(new String[0]), arr, new DialogInterface.OnMultiChoiceClickListener() {
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    // Joins each checked reason followed by a comma, for example
                                    // "A,B,"; the trailing comma is kept in the text sent.
                                    public void onClick(DialogInterface dialog, int which) {
                                        String s = "";
                                        for (int i = 0; i < listViewException.getCount(); i++) {
                                            if (listViewException.getCheckedItemPositions().get(i)) {
                                                s += listViewException.getAdapter().getItem(i) + ",";
                                            }
                                        }
                                        // With nothing checked, no request is sent and the dialog
                                        // just closes.
                                        if (s.length() != 0) {
                                            new Thread(new DeleteExceptionBoxNoThread(FerroxcubePicking.this, BoxNo, s)).start();
                                        }
                                    }
                                })
                                .setNegativeButton("取消", null).create();
                        // The list view exists only after create, and is stored before show so the
                        // confirm button reads this dialog's checked items.
                        listViewException = builder.getListView();
                        builder.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(
                            FerroxcubePicking.this,
                            getResources().getString(R.string.No_Internet),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Runs one equipment request by mode: 0 check, 2 collect, 3 return, 6 update. The reply
     * updates IsCollect, and sometimes IsClose, then may reopen the TpsEquipmentCollect dialog.
     * run picks fixed action strings by mode and does not use _ActionType. The handler binds to
     * the constructing thread's looper.
     */
    @SuppressLint("HandlerLeak")
    public class EquipmentCollectThread extends Thread {
        Context context;
        String _ActionType;
        String _OrderNo;
        String _Device;
        String _BinNo;
        /**
         * Read from the "User" preferences when the object is constructed, not when it runs.
         */
        String _ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
        String _Pid;
        int i = 0;
        JSONArray json = null;

        public EquipmentCollectThread(Context context, String ActionType, String OrderNo, String Binno, String Device, String Pid, int i) {
            this.context = context;
            this._ActionType = ActionType;
            this._OrderNo = OrderNo;
            this._BinNo = Binno;
            this._Device = Device;
            this._Pid = Pid;
            this.i = i;
        }

        /**
         * A mode outside 0, 2, 3 and 6 leaves json null and arg1 at 0, and the message is still
         * sent.
         */
        public void run() {
            Message mes = new Message();
            switch (i) {
                case 0:
                    json = CommonMethods.getEquipmentCollect("PDAChilisinJh", "PDAChilisinJh", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
                    if (json == null) {
                        mes.arg1 = Common.ERROR;
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;
                case 2:
                    json = CommonMethods.getEquipmentCollect("PDAChilisinJh", "CollectDevice", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
                    if (json == null) {
                        mes.arg1 = Common.ERROR;
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;
                case 3:
                    json = CommonMethods.getEquipmentCollect("PDAChilisinJh", "ReturnDevice", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
                    if (json == null) {
                        mes.arg1 = Common.ERROR;
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;
                case 6:
                    json = CommonMethods.getEquipmentCollect("UpdateEquipment", "UpdateEquipment", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
                    if (json == null) {
                        mes.arg1 = Common.ERROR;
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;
            }
            // The message is sent after json is written, so the handler sees the reply.
            handler.sendMessage(mes);
        }

        /**
         * Each branch sets IsCollect before calling TpsEquipmentCollect, so the new dialog's
         * labels and actions follow the new state. A failed request shows the no-connection
         * message dialog and leaves the state unchanged.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    try {
                        JSONObject strObject;
                        switch (i) {
                            // IsStill 1 wins over RowsID: the state becomes "2" and the server's
                            // message is shown. RowsID 1 takes IsClose from the reply, sets "1"
                            // and shows the reminder. RowsID 4 sets "2" with no dialog; any other
                            // value sets "0".
                            case 0:
                                strObject = json.getJSONObject(0);
                                if (strObject.getInt("IsStill") == 1) {
                                    IsCollect = "2";
                                    TpsEquipmentCollect(strObject.getString("Mag"), "PDAChilisinJh", _OrderNo, strObject.getString("EquipmentName"), "", _Pid);
                                } else if (strObject.getInt("RowsID") == 1) {
                                    IsClose = strObject.getString("IsClose");
                                    IsCollect = "1";
                                    TpsEquipmentCollect("设备使用提醒", "PDAChilisinJh", _OrderNo, strObject.getString("EquipmentName"), "", _Pid);
                                } else {
                                    if (strObject.getInt("RowsID") == 4) {
                                        IsCollect = "2";
                                    } else {
                                        IsCollect = "0";
                                    }
                                }
                                break;
                            // Example: a collect reply with RowsID 1 keeps IsCollect at "1" and
                            // reopens the dialog with the collect labels; RowsID 0 moves to "2"
                            // with no dialog.
                            case 2:
                                strObject = json.getJSONObject(0);
                                if (strObject.getInt("RowsID") > 0) {
                                    IsCollect = "1";
                                    TpsEquipmentCollect(strObject.getString("Mag"), "PDAChilisinJh", _OrderNo, strObject.getString("EquipmentName"), "", _Pid);
                                } else {
                                    IsCollect = "2";
                                }
                                break;
                            // A positive RowsID sets "2" and reopens the dialog with return and
                            // update buttons; otherwise the state resets to "0" with no dialog.
                            case 3:
                                strObject = json.getJSONObject(0);
                                if (strObject.getInt("RowsID") > 0) {
                                    IsCollect = "2";
                                    TpsEquipmentCollect(strObject.getString("Mag"), "PDAChilisinJh", _OrderNo, strObject.getString("EquipmentName"), "", _Pid);
                                } else {
                                    IsCollect = "0";
                                }
                                break;
                            // Any successful update reply sets "2" without reading its content.
                            case 6:
                                IsCollect = "2";
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showNormalDialog(getResources().getString(R.string.No_Internet));
                }
            }
        };

    }
}
