/*
 * A handheld scanning screen for shipping picks. A worker enters a truck order number, or the
 * "TruckOrder" intent extra supplies one, and the order's boxes are loaded into a list. The worker
 * then scans a box ID and a bin location, and the scan is checked and recorded on the server. Each
 * server call goes through CommonMethods inside a nested Runnable started on a new Thread, and the
 * reply is handed as a Message to a Handler owned by that Runnable. When the Runnable is built on
 * the UI thread, that Handler runs there, so screen updates happen on the UI thread. The classes
 * share activity fields (TruckNo, LoadingNo, packageIds, IsCollect, IsDevice, IsClose) and the
 * "User" preferences keys UserName and Device.
 */
package com.zentarel.newpda;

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
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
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
import com.zentarel.Entity.AssignmentEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * Implements OnKeyListener so that Enter from a scanner drives each step, and
 * OnFocusChangeListener so that the tip text and label highlights follow the focused input field.
 */
public class Shippingjh extends Activity implements View.OnKeyListener, View.OnFocusChangeListener {

    /**
     * Created in addwidget(), so every query.id(...) call has to run after addwidget(); onCreate
     * keeps that order before it pre-fills the order field.
     */
    private AQuery query;
    private EditText boxscanrate;//箱扫描率
    private EditText costtime;//操作用时
    private String GetDateAction = "GetAssignmentShippingList";
    /**
     * Action name passed to CommonMethods.SaveBoxNoByOperationNo when
     * SaveAssignmentReceivingListThread saves the selected boxes to a bin.
     */
    private String SaveDateAction = "SaveAssignmentShippingList";
    private AssignmentAdapter adapterass;
    private Date CreateDate;
    private Date CurrDate;
    /**
     * Offset added to the device clock in updateCostTime(): elapsed = now + DeviationDate −
     * CreateDate, in milliseconds.
     */
    private long DeviationDate;//偏差时间
    private EditText orderno_binno_boxno_edit;
    private EditText orderno_pakid;
    private EditText orderno_newbinno;
    private EditText boxno_preview;
    String TruckOrder = "";//订单号
    String ScanBy = "";//扫描人
    String PackageID = "";//货箱ID
    String TQty = "";
    String TCtns = "";
    String OperationNo = "";//操作工单号
    String BoxNo = "";//货箱编号
    String BinNo = "";//存放的库位
    String LoadingNo = "";//发货门
    /**
     * Equipment dialog state. "1" makes TpsEquipmentCollect offer collecting a device, and "2" or
     * "0" make it offer continuing or returning one. EquipmentCollectThread's handler sets it from
     * each server reply.
     */
    String IsCollect = "0";
    /**
     * Set to "1" when the worker declines a device; after that the equipment dialog appears only
     * when IsClose is "1".
     */
    String IsDevice = "";
    /**
     * Copied from the server's "IsClose" field when EquipmentCollectThread mode 0 gets RowsID 1.
     */
    String IsClose = "0";
    private TextView operation;
    private Dialog mDialog;
    private String TruckNo = "";
    LinearLayout Split_List_Linear;
    LinearLayout Unscanned_List_Linear;//未扫描信息
    LinearLayout Scan_List_Linear;//已扫描信息
    LinearLayout pickingbybox_alllayout;
    /**
     * Total carton count used as the denominator in the scan rate text, for example "4/10", and in
     * the per-box time.
     */
    private int TotalCtns = 0;
    /**
     * Last scanned box number, at most 25 characters. ScanBoxNoThread moves it into boxno_preview
     * before replacing it with the new scan.
     */
    private String preScanBoxNo = "";
    ListView listViewException = null;
    private long lastClickTime;
    private String lastClickId;
    private String TruckOrderD = "";
    private float mPosX;//触摸点X
    private float mPosY;//触摸点Y
    private float mCurPosX;//滑动后X
    private float mCurPosY;//滑动后Y
    /**
     * Box number and bin pairs, trimmed and upper-cased. Rows from each successful order load
     * (mode 0 reply) are appended here, and CheckBinThread searches this list for the bin a box
     * belongs to.
     */
    private List<AssignmentEntity> packageIds = new ArrayList<AssignmentEntity>();

    /**
     * Reads the optional order number before any view is set up. A null extra leaves the screen
     * waiting for a manual scan.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TruckOrderD = getIntent().getStringExtra("TruckOrder");
        // requestWindowFeature must come before setContentView, which is why the window flags are
        // set ahead of super.onCreate and the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_shipping_jhnew);
        operation = (TextView) findViewById(R.id.operation);
        //扫描操作界面
        ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
        ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
        ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);
        //输入框
        orderno_binno_boxno_edit = (EditText) findViewById(R.id.orderno_binno_boxno_edit);//批
        orderno_pakid = (EditText) findViewById(R.id.orderno_pakid);
        orderno_newbinno = (EditText) findViewById(R.id.orderno_newbino);
        boxno_preview = (EditText) findViewById(R.id.boxno_preview);
        costtime = (EditText) findViewById(R.id.costtime);
        boxscanrate = (EditText) findViewById(R.id.boxscanrate);
        //头部标题
        TextView textTitle = (TextView) findViewById(R.id.assignmentTitle);
        textTitle.setText("拣货New");
        addwidget();
        // With an order number from the intent, the field is pre-filled and the same mode 0 load
        // runs as when the worker scans an order and presses Enter.
        if (TruckOrderD != null) {
            query.id(R.id.orderno_binno_boxno_edit).text(TruckOrderD);
            TruckNo = TruckOrderD;
            new Thread(new GetAssignmentShippingListThread(Shippingjh.this, TruckNo, 0)).start();
        }
    }

    //标题栏返回事件
    public void addwidget() {
        ((TextView) findViewById(R.id.assignmentTitle)).setOnClickListener(new View.OnClickListener() {
            // Tapping the title hides the soft keyboard before leaving, so it does not stay open
            // over the previous screen.
            public void onClick(View v) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                onBackPressed();
            }
        });
        tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);//已 1
        tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);//未 2
        receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);//确 3
        tv_orderno_binno_boxno_edit = (TextView) findViewById(R.id.tv_orderno_binno_boxno_edit);//批 4
        tv_orderno_pakid = (TextView) findViewById(R.id.tv_orderno_pakid);//箱 5
        tv_orderno_newbinno = (TextView) findViewById(R.id.tv_orderno_newbino);//储位 6
        // query is created here, after the plain findViewById lookups, because every line below it
        // uses query.
        query = new AQuery(this);
        SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
        // ScanBy is null until a user name has been saved under "UserName", which happens on Enter
        // in the user field.
        ScanBy = sp.getString("UserName", null);
        btn_sacnqrcode = (TextView) findViewById(R.id.btn_sacnqrcode);//扫描二维码
        btn_sacnqrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(Shippingjh.this, BinNoQrCodeOpenClose.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // Focus callbacks are registered on three fields only: user, device and order. The box and
        // bin fields change no tip or highlight when they gain focus.
        query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);//已
        query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnFocusChangeListener(this);//批
        //箱号和储位的
        query.id(R.id.orderno_pakid).getEditText().setOnKeyListener(this);
        query.id(R.id.orderno_newbino).getEditText().setOnKeyListener(this);
        // Moving focus to the order field fires onFocusChange, which switches the tip to the
        // TruckNo prompt and the highlight to the order label.
        query.id(R.id.receiving_scan_device_confirm).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取子控件来获取焦点
                query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
            }
        });
        query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
        query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
        query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnKeyListener(this);
        query.id(R.id.orderno_pakid).getEditText().setOnKeyListener(this);
        query.id(R.id.orderno_newbino).getEditText().setOnKeyListener(this);
        // Restores the last saved user and device strings; a missing key gives null, which
        // AQuery's text() is handed unchanged.
        query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
        query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));
        query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
    }

    //设备绑定输入弹框
    public void TpsEquipmentCollect(String Tilte, String ActionType, String OrderNo, String Device, String BinNo, String Pid) {
        // Builds the equipment prompt. With IsCollect "1", Cancel sets IsDevice "1" and OK sends
        // CollectDevice (mode 2) with the typed text as the device. Otherwise, Cancel sends
        // UpdateEquipment (mode 6) and OK sends ReturnDevice (mode 3). The Device and BinNo
        // parameters are forwarded into those requests.
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Button labels are fixed when the builder is made, but IsCollect is read again inside
        // each click. A change to IsCollect between showing and tapping changes the action, not
        // the label.
        builder.setTitle(Tilte).setView(inputServer).setNegativeButton(IsCollect.equals("1") ? "不使用设备" : "继续使用设备", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (IsCollect.equals("1")) {
                    IsDevice = "1";
                } else {
                    new Thread(new EquipmentCollectThread(Shippingjh.this, "UpdateEquipment", OrderNo, BinNo, "", Pid, 6)).start();
                }
            }
        });
        builder.setPositiveButton(IsCollect.equals("1") ? "确认" : "扫描储位", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (IsCollect.equals("1")) {//领用设备
                    // Newlines from the scanner are stripped from the typed device name before it
                    // is sent.
                    new Thread(new EquipmentCollectThread(Shippingjh.this, "CollectDevice", OrderNo, BinNo, inputServer.getText().toString().replace("\n", ""), Pid, 2)).start();
                } else {
                    // The constructor order is (OrderNo, Binno, Device, Pid, i), so here the typed
                    // text goes into the Binno slot and the Device argument into the device slot.
                    new Thread(new EquipmentCollectThread(Shippingjh.this, "ReturnDevice", OrderNo, inputServer.getText().toString().replace("\n", ""), Device, Pid, 3)).start();
                }
            }
        });
        // Show rule: IsDevice "" → shown; IsDevice "1" with IsClose "1" → shown; IsDevice "1" with
        // IsClose "0" → not shown.
        if (!IsDevice.equals("1")) {
            builder.show();
        }
        if (IsDevice.equals("1")) {
            if (IsClose.equals("1")) {
                builder.show();
            }
        }
    }

    //声音提示框
    private void showNormalDialog(final String Tips) {
        // Plays the default ringtone and sleeps the calling thread for 1000 ms before stopping it,
        // so the sound ends before the message dialog appears.
        Uri uri1 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        final Ringtone rt1 = RingtoneManager.getRingtone(getApplicationContext(), uri1);
        rt1.play();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        rt1.stop();
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(Shippingjh.this);
        normalDialog.setTitle("消息提示");
        normalDialog.setMessage(Tips);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only these two exact message texts move focus: the first selects and
                        // focuses the bin field, the second the box field. Any other message
                        // leaves focus where it is.
                        if (Tips.equals("无效的储位")) {
                            query.id(R.id.orderno_newbino).getEditText().selectAll();
                            query.id(R.id.orderno_newbino).getEditText().requestFocus();
                        }
                        if (Tips.equals("无效的箱号")) {
                            query.id(R.id.orderno_pakid).getEditText().selectAll();
                            query.id(R.id.orderno_pakid).getEditText().requestFocus();
                        }
                    }
                });
        // Close plays the ringtone for 1500 ms, then builds and shows a new dialog from the same
        // builder. Pressing Close therefore brings the prompt back instead of ending it.
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        final Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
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
        normalDialog.show();
    }

    /**
     * Reacts only to Enter on key-down, which is how the scanner submits a field. It returns false
     * on every path, so the key event is also passed on to the default handling.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int id = v.getId();
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {//扫描走这边，
            switch (id) {
                // Saves the user name first, so that later constructors reading "UserName" see it,
                // then validates it on the server. The loading dialog stored in mDialog is
                // dismissed by NewUser_DeviceThread's handler.
                case R.id.receiving_scan_user:
                    String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
                    mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
                    SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
                    sp.edit().putString("UserName", user).commit();
                    NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
                    newUser_deviceThread1.setUser(user);
                    newUser_deviceThread1.setI(0);
                    new Thread(newUser_deviceThread1).start();
                    break;
                case R.id.receiving_scan_device:
                    // Appends ";" and re-reads the field, so each Enter closes one entry. For
                    // example "A;B" becomes "A;B;", split gives ["A","B"], and only "B" is
                    // validated. An empty field becomes ";", which splits to an empty array, so
                    // the text is just selected.
                    String Device = query.id(R.id.receiving_scan_device).getText().toString().trim();
                    query.id(R.id.receiving_scan_device).text(Device + ";");
                    Device = query.id(R.id.receiving_scan_device).getText().toString().trim();
                    //登录设备
                    sp = getSharedPreferences("User", MODE_PRIVATE);
                    sp.edit().putString("Device", Device).commit();
                    String[] devices = Device.split(";");
                    EditText et = (EditText) findViewById(R.id.receiving_scan_device);
                    Editable etb = et.getText();
                    // Moves the cursor to the end after the ";" was appended, so the next scan is
                    // added after it.
                    int len = etb.length();
                    et.setSelection(len);
                    if (devices.length > 0 && !"".equals(devices[devices.length - 1])) {
                        mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
                        NewUser_DeviceThread newUser_deviceThread2 = new NewUser_DeviceThread();
                        newUser_deviceThread2.setDevice(devices[devices.length - 1]);
                        newUser_deviceThread2.setI(1);
                        new Thread(newUser_deviceThread2).start();
                    } else {
                        query.id(R.id.receiving_scan_device).getEditText().selectAll();
                    }
                    break;
                // The order text is trimmed and upper-cased. "d123" becomes "D123" and is
                // accepted, and "TXT9" is accepted. Anything not starting with "D" or "TXT" only
                // shows the error dialog.
                case R.id.orderno_binno_boxno_edit://批号
                    String strInput = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
                    if (strInput.startsWith("D") || strInput.startsWith("TXT")) {
                        //查询列表方法
                        TruckNo = strInput;
                        new Thread(new GetAssignmentShippingListThread(Shippingjh.this, TruckNo, 0)).start();
                    } else {
                        showNormalDialog("無效的TruckNo");
                    }
                    break;
                // A box ID of 12 characters or fewer does nothing on Enter; longer IDs start the
                // mode 1 request.
                case R.id.orderno_pakid://箱号----找到箱号对应的储位
                    String strPid = query.id(R.id.orderno_pakid).getText().toString().trim().toUpperCase();
                    if (strPid.length() > 12) {
                        new Thread(new GetAssignmentShippingListThread(Shippingjh.this, strPid, 1)).start();
                    }
                    break;
                // The box field is tested for exactly "" before trimming, so a field holding only
                // spaces passes this check. CheckBinThread then gets the trimmed box and bin.
                case R.id.orderno_newbino:
                    if (query.id(R.id.orderno_pakid).getText().toString().equals("")) {
                        showNormalDialog("請掃箱號！");
                        query.id(R.id.orderno_pakid).getEditText().requestFocus();
                        return false;
                    }
                    String strPid1 = query.id(R.id.orderno_pakid).getText().toString().trim().toUpperCase();
                    String strbinno = query.id(R.id.orderno_newbino).getText().toString().trim().toUpperCase();
                    new Thread(new CheckBinThread(Shippingjh.this, strPid1, strbinno)).start();
                    break;
            }
        }
        return false;
    }

    //列表转字符串加(,)
    public String listToString(List list, char separator) {
        // Joins items with the separator between them only. ["A","B"] with ',' gives "A,B", and an
        // empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i < list.size() - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    //操作用时
    public long updateCostTime() {
        // Converts elapsed milliseconds to hh:mm. For 5,400,000 ms, hour = 1 and min = 90 − 60 =
        // 30, giving "01:30". If CreateDate is null, getTime throws, the exception is caught and
        // between stays 0, giving "00:00".
        long between = 0;
        try {
            between = (System.currentTimeMillis() + DeviationDate) - CreateDate.getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        long hour = between / (60 * 60 * 1000);
        long min = between / (60 * 1000) - (60 * hour);
        costtime.setText(lpad(2, hour) + ":" + lpad(2, min));
        return between;
    }

    //单箱拣货用时
    public long updatescanboxpremintime(long between) {
        // scanned = TotalCtns − (list count − checked count). With TotalCtns 10, 10 rows and 4
        // checked, scanned = 4, and 2,400,000 ms / 4 = 600,000 ms per box, shown as "00:10". The
        // division runs only when scanned > 0. The return value is scanned, or 0 when scanned is
        // not positive.
        long isnotchecknum = adapterass.getCount() - adapterass.getIsReallyChecked().size();//所有箱子-已扫描箱子个数=未扫描箱子个数
        long minperscanbox = 0;
        if (TotalCtns - isnotchecknum > 0) {
            minperscanbox = between / (TotalCtns - isnotchecknum);//操作用时/量
        }
        long hour = minperscanbox / (60 * 60 * 1000);
        long min = minperscanbox / (60 * 1000) - (60 * hour);
        scanboxpremintime.setText(lpad(2, hour) + ":" + lpad(2, min));
        return TotalCtns - isnotchecknum > 0 ? TotalCtns - isnotchecknum : 0;
    }


    //箱扫描率获取焦点清空
    public void boxTextFocus() {
        // Clears the order field and forces focus into it. Gaining focus runs onFocusChange's
        // order case, which resets the tip text.
        orderno_binno_boxno_edit.setText("");
        orderno_binno_boxno_edit.selectAll();
        orderno_binno_boxno_edit.setFocusable(true);
        orderno_binno_boxno_edit.setFocusableInTouchMode(true);
        orderno_binno_boxno_edit.requestFocus();
        orderno_binno_boxno_edit.requestFocusFromTouch();
        query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
    }

    /**
     * Zero-pads to at least length digits: lpad(2, 5) gives "05". Longer values are not cut, so
     * lpad(2, 123) gives "123".
     */
    private String lpad(int length, long number) {
        String f = "%0" + length + "d";
        return String.format(f, number);
    }

    private LinearLayout ll_receiving_scan_tips;
    private LinearLayout ll_receiving_scan_user;
    private LinearLayout ll_receiving_scan_device;
    private LinearLayout ll_scanboxpremin;
    private LinearLayout ll_boxno_preview;
    private TextView tv_receiving_scan_user;
    private TextView tv_receiving_scan_device;
    private TextView receiving_scan_device_confirm;
    private TextView tv_orderno_binno_boxno_edit;
    private TextView tv_orderno_pakid;
    private TextView tv_orderno_newbinno;
    private TextView btn_sacnqrcode;
    private EditText scanboxpremintime;
    private EditText scanboxpremin;
    private ListView myListView;
    /**
     * The confirm label is cleared on every focus change, gained or lost. The tip and highlight
     * are set only when a field gains focus, and only the device case turns the confirm label back
     * on.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        receiving_scan_device_confirm.setSelected(false);//确
        switch (view.getId()) {
            case R.id.receiving_scan_user:
                if (b) {
                    query.id(R.id.receiving_scan_tips).text("請掃描員工");
                    tv_receiving_scan_user.setSelected(true);//已
                    tv_receiving_scan_device.setSelected(false);//未
                    tv_orderno_binno_boxno_edit.setSelected(false);//批
                }
                break;
            case R.id.receiving_scan_device:
                if (b) {
                    query.id(R.id.receiving_scan_tips).text("請掃描設備");
                    tv_receiving_scan_user.setSelected(false);//已
                    tv_receiving_scan_device.setSelected(true);//未
                    receiving_scan_device_confirm.setSelected(true);//确
                    tv_orderno_binno_boxno_edit.setSelected(false);//批
                }
                break;
            case R.id.orderno_binno_boxno_edit:
                if (b) {
                    query.id(R.id.receiving_scan_tips).text("請掃描TruckNo");
                    tv_receiving_scan_user.setSelected(false);//已
                    tv_receiving_scan_device.setSelected(false);//未
                    tv_orderno_binno_boxno_edit.setSelected(true);//批
                }
                break;
            default:
                break;
        }
    }

    //分割线-------------------------------------------------------------------------------------------------
    //校验ID
    @SuppressLint("HandlerLeak")
    public class NewUser_DeviceThread extends Thread {
        /**
         * Validates a scanned user (i = 0) or device (i = 1) on the server. The Handler is made
         * when this object is created; the creation in onKey runs on the UI thread, so replies are
         * handled there.
         */
        String user;
        String device;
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
         * Chooses which request run() makes and how the reply is handled. The caller sets it
         * before starting the thread.
         */
        int i = 0;
        JSONArray json = null;
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            // Reads only the first reply object. Rows 0 shows the server's Msg and refocuses the
            // field for that mode; Rows 1 needs no action. The loading dialog is dismissed on
            // every path, including network errors.
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    try {
                        JSONObject strObject = json.getJSONObject(0);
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
                                    default:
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
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showNormalDialog(getResources().getString(R.string.No_Internet));
                }
                if (mDialog.isShowing())
                    mDialog.dismiss();
            }
        };

        @Override
        public void run() {
            Message mes = new Message();
            // Case 1 has no break, but it falls into default, which only breaks, so the device
            // request is still the only call made.
            switch (i) {
                case 0:
                    json = CommonMethods.getReceiving_User(user);
                    break;
                case 1:
                    json = CommonMethods.getReceiving_Device(device);
                default:
                    break;
            }
            // A null reply from the request is treated as a network error, and the handler then
            // shows the No_Internet message.
            if (json == null) {
                mes.arg1 = Common.ERROR;/*1001表示网络连接错误*/
            } else {
                mes.arg1 = Common.SUCCESS;
            }
            handler.sendMessage(mes);
        }

    }

//储位保存

    @SuppressLint("HandlerLeak")
    public class SaveAssignmentReceivingListThread extends Thread {
        JSONArray json = null;
        /**
         * Starts as "N", which matches no branch in the handler; it stays "N" if the reply's first
         * object has no "Flag" field.
         */
        String Flag = "N";
        Context context;
        String BinNo;
        String BoxNos;
        String Devcie = "";
        /**
         * Refreshes the activity's ScanBy from preferences at construction time; run() overwrites
         * it again from the user field.
         */
        public SaveAssignmentReceivingListThread(Context context, String binno) {
            this.context = context;
            this.BinNo = binno;
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
            Devcie = sp.getString("Devcie", null);
        }

        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    // On a confirmed save, the checked boxes are marked as really checked and
                    // given LoadingNo as their bin. When every row is done, the list and counters
                    // are cleared. Time and rate are then recomputed, for example "4/10".
                    if (Flag.equals("Y")) {
                        adapterass.setIsReallyChecked();
                        adapterass.updateIsReallyCheckedBinNo(LoadingNo);
                        if (adapterass.IsAllReallyChecked()) {
                            adapterass.deleteAll();
                            OperationNo = "";
                            LoadingNo = "";//发货门为空
                            boxno_preview.setText("");
                            costtime.setText("");
                            boxscanrate.setText("");
                            scanboxpremintime.setText("");
                            scanboxpremin.setText("");
                        }
                        adapterass.AdjustTheOrder();
                        adapterass.notifyDataSetChanged();
                        myListView.setAdapter(adapterass);
                        long diff = updateCostTime();//执行时间
                        long ischecknum = updatescanboxpremintime(diff);
                        boxscanrate.setText(ischecknum + "/" + TotalCtns);
                        boxTextFocus();
                        boxno_preview.setText("");
                        preScanBoxNo = "";
                        boxTextFocus();//再次获得焦点
                    }
                    if (Flag.equals("X")) {
                        Toast.makeText(context, "Invalid BinLocation or No Available BinLocation.", Toast.LENGTH_SHORT).show();
                    }
                    if (Flag.equals("Z")) {
                        // The dialog asks the worker to scan LoadingNo, and listViewException is
                        // pointed at this dialog's list.
                        AlertDialog builder = new AlertDialog.Builder(Shippingjh.this).setTitle(LoadingNo).setMessage("Pls Scan [" + LoadingNo + "]").setPositiveButton("Confirm", null).create();
                        listViewException = builder.getListView();
                        builder.show();
                        boxTextFocus();//再次获得焦点
                    }
                    if (Flag.equals("PICKINGEND")) {
                        //拣货完成
                        adapterass.deleteAll();
                        OperationNo = "";
                        LoadingNo = "";//发货门为空
                        boxno_preview.setText("");
                        costtime.setText("");
                        boxscanrate.setText("");
                        scanboxpremintime.setText("");
                        scanboxpremin.setText("");
                        boxTextFocus();//再次获得焦点
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }
            }
        };

        @Override
        public void run() {
            // The reply is posted to a handler created with the thread object, which is on the UI
            // thread at the call sites. The looper is quit before Looper.loop(), so this worker ends after it.
            Looper.prepare();
            Message msg = new Message();
            // The selected box numbers are sent as one comma-joined string, for example "B1,B2".
            List<String> Boxs = adapterass.getIsCheck();    //返回被选中的箱号集合
            // "PICKINGEND" is checked before the LoadingNo comparison, so that keyword finishes
            // the pick without a server call. The bin text is trimmed and upper-cased for both
            // tests, and LoadingNo is only upper-cased.
            if ("PICKINGEND".equals(BinNo.trim().toUpperCase())) {
                msg.arg1 = Common.SUCCESS;
                Flag = "PICKINGEND";
            } else if (!LoadingNo.toUpperCase().equals(BinNo.trim().toUpperCase())) {
                msg.arg1 = Common.SUCCESS;
                Flag = "Z";
            } else {
                // The user and device are read from the input fields at run time, not from
                // preferences, and the user also overwrites the activity's ScanBy.
                String user = query.id(R.id.receiving_scan_user).getText().toString().trim();//已
                String device = query.id(R.id.receiving_scan_device).getText().toString().trim();//未
                ScanBy = user;
                json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo, listToString(Boxs, ','), BinNo, ScanBy, device, SaveDateAction);//保存 判断
                if (json == null) {
                    msg.arg1 = Common.ERROR;
                } else {
                    msg.arg1 = Common.SUCCESS;
                    try {
                        Flag = json.getJSONObject(0).getString("Flag").toString();  //返回储存结果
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

    //获取拣货单方法---------------------------------------------------------------------------------------------------------------------

    @SuppressLint("HandlerLeak")
    public class GetAssignmentShippingListThread extends Thread {
        /**
         * Mode 0 (flage) loads an order's boxes; mode 1 records a box scan with its bin. This
         * class's own ScanBy and Device fields, filled from preferences in the constructor, hide
         * the activity's ScanBy inside it.
         */
        JSONArray json = null;
        Context context;
        String InputStr = "";
        String ScanBy = "";
        String Device = "";
        Integer flage = 0;
        public GetAssignmentShippingListThread(Context context, String inputStrt, Integer ii) {
            this.context = context;
            this.InputStr = inputStrt;
            this.flage = ii;
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            this.ScanBy = sp.getString("UserName", null);
            this.Device = sp.getString("Device", null);
        }

        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            // Tests json rather than msg.arg1; run() sets SUCCESS exactly when json is non-null,
            // so the two agree.
            public void handleMessage(Message msg) {
                if (json != null) {
                    try {
                        JSONObject strObject = json.getJSONObject(0);
                        String str = strObject.toString();
                        // Acts only when the first reply object's text contains "Rows"; any other
                        // reply changes nothing on screen.
                        if (str.contains("Rows")) {
                            int sss = strObject.getInt("Rows");
                            if (flage == 0) {
                                // No rows for the order: the server's message is shown, the order
                                // and box fields and the list are cleared, and focus returns to
                                // the order field.
                                if (sss == 0) {//单据没查到数据
                                    showNormalDialog(strObject.getString("Msg"));
                                    query.id(R.id.orderno_binno_boxno_edit).text("");
                                    query.id(R.id.orderno_pakid).text("");
                                    ((ListView) findViewById(R.id.shipping_jhnew_list)).setAdapter(null);
                                    query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();//查询一次未查到数据后返回
                                } else {
                                    //单据查到数据
                                    ArrayList<String> list_type = new ArrayList<String>();
                                    // Each row gives one entity with a trimmed, upper-cased
                                    // PackageID and BinNo for bin checks, and one display line
                                    // "PackageID   Ctns   BinNo" with the raw values. A row with a
                                    // missing field is skipped, and the loop continues.
                                    for (int i = 0; i < json.length(); i++) {
                                        try {
                                            AssignmentEntity ass = new AssignmentEntity();
                                            ass.setBoxNo(json.getJSONObject(i).getString("PackageID").trim().toUpperCase());
                                            ass.setBinNo(json.getJSONObject(i).getString("BinNo").trim().toUpperCase());
                                            packageIds.add(ass);
                                            list_type.add(json.getJSONObject(i).getString("PackageID") + "   " + json.getJSONObject(i).getString("Ctns") + "   " + json.getJSONObject(i).getString("BinNo"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Shippingjh.this, android.R.layout.simple_list_item_1, list_type);
                                    ListView listView = (ListView) findViewById(R.id.shipping_jhnew_list);
                                    listView.setAdapter(adapter);
                                    query.id(R.id.orderno_pakid).getEditText().requestFocus();
                                    if (IsCollect.equals("2") && json.length() == 0) {
                                        IsCollect = "2";
                                        TpsEquipmentCollect("归还设备提醒", "PDAShippingJh", InputStr, "", "", "");
                                    } else {
                                        // After loading, the equipment check (mode 0) runs for
                                        // this order, and its handler decides whether to show the
                                        // device prompt.
                                        new Thread(new EquipmentCollectThread(Shippingjh.this, "PDAShippingJh", InputStr, "", "", "", 0)).start();
                                    }
                                }
                            } else {
                                // Mode 1 reply. Rows 0 shows the message and clears the box field
                                // for a rescan. Otherwise the order list is reloaded using the
                                // activity's TruckNo, and an alarm sounds for 500 ms as
                                // confirmation.
                                if (sss == 0) {
                                    showNormalDialog(strObject.getString("Msg"));
                                    query.id(R.id.orderno_pakid).text("");
                                    query.id(R.id.orderno_pakid).getEditText().requestFocus();//清空然后获取焦点
                                } else {
                                    new Thread(new GetAssignmentShippingListThread(Shippingjh.this, TruckNo, 0)).start();
                                    query.id(R.id.orderno_pakid).getEditText().requestFocus();
                                    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                                    final Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
                                    rt.play();
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    rt.stop();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showNormalDialog(getResources().getString(R.string.No_Internet));
                }
            }
        };

        @Override
        public void run() {
            // Prepares a Looper on this worker; it is quit before loop() is entered, so loop()
            // returns at once and the worker can end.
            Looper.prepare();
            Message mess = new Message();
            query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
            String mac = Shippingzc.getMacAddr();
            if (flage == 0) {
                // Mode 0 sends the order number as InputStr with an empty bin and box, along with
                // the value from Shippingzc.getMacAddr() and the saved user and device.
                json = CommonMethods.getShipping_ActionType("ScanPIDNew", "", InputStr, "", mac, ScanBy, Device);//查验证截货单查对应货箱
            }
            if (flage == 1) {
                //输入箱子就更改操作人与设备
                String pakid = query.id(R.id.orderno_pakid).getText().toString().trim().toUpperCase();
                // Mode 1 ignores the constructor's InputStr and reads the order, box and bin
                // fields again at run time. A call from CheckBinThread that passes a box ID
                // therefore still sends the order number here.
                InputStr = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();//获取单据用于线程拣货单判断
                String BinNo = query.id(R.id.orderno_newbino).getText().toString().trim().toUpperCase();//获取对应箱号的储位
                json = CommonMethods.getShipping_ActionType("UpdateScanPIDNew", BinNo, InputStr, pakid, mac, ScanBy, Device);
            }
            if (json == null) {
                mess.arg1 = Common.ERROR;/*1001表示网络连接错误*/
            } else {
                mess.arg1 = Common.SUCCESS;
            }
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    //逻辑分割线---------------------------------------------------------------------------------------------------------------------
    @SuppressLint("HandlerLeak")
    public class ScanBoxNoThread extends Thread {
        /**
         * Marks a scanned box in the assignment list. run() only posts a message, so all the work
         * happens later in the handler.
         */
        String BoxsNo = "";
        Context context;

        public ScanBoxNoThread(Context context, String strInput) {
            this.BoxsNo = strInput;
            this.context = context;
        }

        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            // Moves the previous scan into the preview and keeps the new one, cut to its first 25
            // characters; a 30-character ID keeps 25. Then it checks and scrolls to the box's row,
            // or refocuses the order field and shows a toast with an image placed before its text.
            public void handleMessage(Message msg) {
                    boxno_preview.setText(preScanBoxNo);
                    preScanBoxNo = BoxsNo;
                    if (BoxsNo.length() > 25) {
                        preScanBoxNo = BoxsNo.substring(0, 25);
                    }
                    int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
                    if (indexBoxNo != -1) {
                        adapterass.checkByPosition(indexBoxNo);   //设置箱列表勾选
                        adapterass.notifyDataSetChanged();
                        myListView.setAdapter(adapterass);     //刷新下面列表数据
                        myListView.setSelection(indexBoxNo);//mList列表项的索引值,也就是箱对应的npdata行索引
                        boxTextFocus();//获取焦点清空数据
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
                        Toast toast = Toast.makeText(
                                getApplicationContext(), "此箱号不属于当前操作单号！", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        LinearLayout toastView = (LinearLayout) toast.getView();
                        ImageView imageCodeProject = new ImageView(getApplicationContext());
                        imageCodeProject.setImageResource(R.drawable.cry);
                        toastView.addView(imageCodeProject, 0);
                        toast.show();
                    }
            }
        };

        @Override
        public void run() {
            Message mess = new Message();
            Looper.prepare();
            mess.arg1 = Common.SUCCESS;
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    //逻辑分割线---------------------------------------------------------------------------------------------------------------------
    @SuppressLint("HandlerLeak")
    public class DeleteExceptionBoxNoThread extends Thread {
        /**
         * Reports the chosen problem types for one box. On a reply, the box is marked abnormal in
         * the list and the server's "msg" text is shown as a toast.
         */
        String BoxsNo = "";
        /**
         * The selected problem texts, each followed by a comma, for example "A,B,", built by
         * UpdateExceptionBoxThread's confirm button.
         */
        String ExceptionList = "";
        String Flag;
        JSONArray json = null;
        Context context;
        String BinNos = "";

        public DeleteExceptionBoxNoThread(Context context, String boxNo, String exceptionList) {
            this.BoxsNo = boxNo;
            this.ExceptionList = exceptionList;
            this.context = context;
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
        }

        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
                if (json != null) {
                    adapterass.setIsAbnormalByBoxNo(BoxsNo);
                    adapterass.notifyDataSetChanged();
                    myListView.setAdapter(adapterass);     //刷新下面列表数据
                    myListView.setSelection(indexBoxNo);//mList列表项的索引值,也就是箱对应的npdata行索引
                    Toast.makeText(Shippingjh.this, Flag, Toast.LENGTH_SHORT).show();
                } else {
                    showNormalDialog(getResources().getString(R.string.No_Internet));
                }
            }
        };

        @Override
        public void run() {
            Message mess = new Message();
            Looper.prepare();
            //设备标注异常
            BinNos = adapterass.getObject(adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
            json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo, BinNos, ExceptionList, "", ScanBy, "Assignmentshipping");
            if (json == null) {
                mess.arg1 = Common.ERROR;/*1001表示网络连接错误*/
            } else {
                mess.arg1 = Common.SUCCESS;
                try {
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

    //逻辑分割线---------------------------------------------------------------------------------------------------------------------
    //扫描失败弹出框
    @SuppressLint("HandlerLeak")
    public class UpdateExceptionBoxThread extends Thread {
        /**
         * Fetches the problem types for a box and shows them as a multi-choice dialog. Items whose
         * "BKFields" is "Y" start checked.
         */
        JSONArray json = null;
        Context context;
        ListView listView = null;
        String BoxNo = "";
        String BinNo = "";
        String ScanBy = "";

        public UpdateExceptionBoxThread(Context context, String boxNo, String binNo) {
            this.context = context;
            this.BoxNo = boxNo;
            this.BinNo = binNo;
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
        }

        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (json != null) {
                    try {
                        ArrayList<String> seleteValues = new ArrayList<String>();
                        boolean[] arr = new boolean[json.length()];
                        for (int i = 0; i < json.length(); i++) {
                            seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());
                            arr[i] = json.getJSONObject(i).getString("BKFields").trim().equals("Y");
                        }
                        // Item texts and the initial checks come from the same rows, so arr[i]
                        // belongs to seleteValues[i].
                        AlertDialog builder = new AlertDialog.Builder(Shippingjh.this).setTitle(BoxNo).setMultiChoiceItems(seleteValues.toArray(new String[0]),
                                arr, new DialogInterface.OnMultiChoiceClickListener() {
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        //do nothing
                                    }
                                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //记录选中项
                                String s = "";
                                for (int i = 0; i < listViewException.getCount(); i++) {
                                    if (listViewException.getCheckedItemPositions().get(i)) {
                                        s += listViewException.getAdapter().getItem(i) + ",";
                                    }
                                }
                                if (s.length() != 0) {
                                    new Thread(new DeleteExceptionBoxNoThread(Shippingjh.this, BoxNo, s)).start();
                                }
                            }
                        }).setNegativeButton("取消", null).create();
                        listViewException = builder.getListView();
                        builder.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showNormalDialog(getResources().getString(R.string.No_Internet));
                }
            }
        };

        @Override
        public void run() {
            Looper.prepare();
            Message mess = new Message();
            json = CommonMethods.GetBinNoAbnormalTypeList(BoxNo, ScanBy);
            /*弹出异常提示框调用接口*/
            if (json == null) {
                mess.arg1 = Common.ERROR;/*1001表示网络连接错误*/
            } else {
                mess.arg1 = Common.SUCCESS;
            }
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }


    //逻辑分割线---------------------------------------------------------------------------------------------------------------------
/*提示语音*/
    @SuppressLint("HandlerLeak")
    public class SirenThread extends Thread {
        /**
         * Sends a wrong-bin alert to the server with the scanned box and bin. handleMessage has an
         * empty body, so the reply changes nothing on screen.
         */
        JSONArray json = null;
        Context context;
        String InputStr = "";
        String ScanBy = "";
        String Device = "";
        String Meg = "";

        public SirenThread(Context context, String inputStrt, String meg) {
            this.context = context;
            this.InputStr = inputStrt;
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            this.ScanBy = sp.getString("UserName", null);
            this.Device = sp.getString("Device", null);
            this.Meg = meg;
        }

        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {

            }
        };

        @Override
        public void run() {
            Looper.prepare();
            Message mess = new Message();
            String mac = Shippingzc.getMacAddr();
            // TruckNo is read from the activity when run() executes, so it is the order that was
            // last loaded or scanned.
            json = CommonMethods.getSirenActrion("PDAAssignmentShippingIP", TruckNo, InputStr, ScanBy, mac, Meg, "PDAPicking");
            if (json == null) {
                mess.arg1 = Common.ERROR;/*1001表示网络连接错误*/
            } else {
                mess.arg1 = Common.SUCCESS;
            }
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    //判断储位正确----------
    @SuppressLint("HandlerLeak")
    public class CheckBinThread extends Thread {
        /**
         * Checks a scanned bin for a box. InputStr holds the box ID and Meg holds the scanned bin.
         */
        JSONArray json = null;
        Context context;
        String InputStr = "";
        String ScanBy = "";
        String Device = "";
        String Meg = "";

        public CheckBinThread(Context context, String inputStrt, String meg) {
            this.context = context;
            this.InputStr = inputStrt;
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            this.ScanBy = sp.getString("UserName", null);
            this.Device = sp.getString("Device", null);
            this.Meg = meg;
        }

        /**
         * Index in packageIds of the matching box and bin, or −1 when there is none. It is sent to
         * the server as a string.
         */
        int flagebin = -1;

        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            // RowsID "1" records the scan through mode 1. "2" opens DeviceRateActivity. Any other
            // value sends the wrong-bin alert, shows the error and refocuses the bin field. A null
            // reply shows nothing.
            public void handleMessage(Message msg) {
                if (json != null) {
                    try {
                        JSONObject strObject = json.getJSONObject(0);
                        if (strObject.getString("RowsID").equals("1")) {
                            new Thread(new GetAssignmentShippingListThread(Shippingjh.this, InputStr, 1)).start();
                        }
                        else {
                            if(strObject.getString("RowsID").equals("2"))
                            {
                                Intent intent = new Intent();
                                intent.setClass(Shippingjh.this, DeviceRateActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }else
                            {
                                new Thread(new SirenThread(Shippingjh.this, InputStr, Meg)).start();//存储位错误
                                showNormalDialog("储位不正确！");
                                query.id(R.id.orderno_newbino).getEditText().requestFocus();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        @Override
        public void run() {
            Looper.prepare();
            Message mess = new Message();
            String mac = Shippingzc.getMacAddr();
            // 查找该箱号在列表中对应储位的下标，未找到为-1
            for (int i = 0; i < packageIds.size(); i++) {
                // Stops at the first row whose box matches and whose bin matches, so with
                // duplicate box rows the earliest match wins.
                if (packageIds.get(i).getBoxNo().equals(InputStr)) {
                    // Partial match: a non-empty scan inside a stored bin longer than 5
                    // characters, such as "0102" in "A0102B". The test below accepts an exact
                    // match for shorter bins, such as "A01" equal to "A01".
                    if (!Meg.isEmpty() && packageIds.get(i).getBinNo().length() > 5 && packageIds.get(i).getBinNo().contains(Meg)) {
                        flagebin = i;
                        break;
                    }
                    if (packageIds.get(i).getBinNo().equals(Meg)) {
                        flagebin = i;
                        break;
                    }
                }
            }
            // The check is sent against LoadingNo, the scanned box and bin, and the local index,
            // together with the user from preferences.
            json = CommonMethods.CheckBinNo("CheckBinNo", LoadingNo, InputStr, ScanBy, mac, Meg, flagebin + "", "PDAPicking");
            if (json == null) {
                mess.arg1 = Common.ERROR;/*1001表示网络连接错误*/
            } else {
                mess.arg1 = Common.SUCCESS;
            }
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    //逻辑分割线---------------------------------------------------------------------------------------------------------------------
    /*判断设备使用Thread*/
    @SuppressLint("HandlerLeak")
    public class EquipmentCollectThread extends Thread {
        String _ActionType = "";//CollectDevice：获取设备；ReturnDevice：归还设备；UpdateEquipment：更新设备状态；
        String _OrderNo = "";
        String _Device = "";
        String _BinNo = "";
        /**
         * The user name is read from preferences when the object is built, not when run()
         * executes.
         */
        String _ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
        String _Pid = "";
        Context context;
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

        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            // Mode 0: IsStill 1 sets IsCollect "2" and shows a return/continue prompt. Otherwise
            // RowsID 1 stores IsClose, sets IsCollect "1" and shows the use-device prompt, RowsID
            // 4 sets "2", and any other value sets "0". Modes 2 and 3 show the prompt again when
            // RowsID > 0. Mode 6 sets "2".
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    try {
                        switch (i) {
                            case 0:
                                JSONObject strObject = json.getJSONObject(0);
                                if (strObject.getInt("IsStill") == 1) {
                                    IsCollect = "2";
                                    TpsEquipmentCollect(strObject.getString("Mag"), "PDAShippingJh", _OrderNo, strObject.getString("EquipmentName"), "", _Pid);
                                }  else {
                                    if (strObject.getInt("RowsID") == 1) {
                                        IsClose = strObject.getString("IsClose");
                                        IsCollect = "1";
                                        TpsEquipmentCollect("设备使用提醒", "PDAShippingJh", _OrderNo, strObject.getString("EquipmentName"), "", _Pid);
                                    } else {
                                        if (strObject.getInt("RowsID") == 4) {
                                            IsCollect = "2";
                                        } else {
                                            IsCollect = "0";
                                        }
                                    }
                                }
                                break;
                            case 1:
                                break;
                            case 2:
                                // After a collect request, a positive RowsID keeps IsCollect at
                                // "1" and shows the prompt again with the server's Mag text.
                                // Otherwise IsCollect "2" makes the next prompt offer continue or
                                // return.
                                JSONObject strObject1 = json.getJSONObject(0);
                                if (strObject1.getInt("RowsID") > 0) {
                                    IsCollect = "1";
                                    TpsEquipmentCollect(strObject1.getString("Mag"), "PDAShippingJh", _OrderNo, strObject1.getString("EquipmentName"), "", _Pid);
                                } else {
                                    IsCollect = "2";//供继续使用设备
                                }
                                break;
                            case 3:
                                JSONObject strObject2 = json.getJSONObject(0);
                                if (strObject2.getInt("RowsID") > 0) {
                                    IsCollect = "2";
                                    TpsEquipmentCollect(strObject2.getString("Mag"), "PDAShippingJh", _OrderNo, strObject2.getString("EquipmentName"), "", _Pid);
                                } else {
                                    IsCollect = "0";
                                }
                                break;
                            case 6:/*更新设备*/
                                IsCollect = "2";
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    showNormalDialog(getResources().getString(R.string.No_Internet));
                }
            }
        };

        /**
         * Unlike the other workers, run() prepares no Looper; the reply goes through the Handler
         * made with this object, and every creation of it in this class is on the UI thread.
         */
        @Override
        public void run() {
            Message mes = new Message();
            switch (i) {
                case 0:
                    // Mode 0 asks whether the worker may or must use a device for this order and
                    // box. The module name "PDAShippingJh" is sent in both of the first two slots.
                    json = CommonMethods.getEquipmentCollect("PDAShippingJh", "PDAShippingJh", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
                    if (json == null) {
                        mes.arg1 = Common.ERROR;/*1001表示网络连接错误*/
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;
                case 1:
                    break;
                case 2:
                    json = CommonMethods.getEquipmentCollect("PDAShippingJh", "CollectDevice", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
                    if (json == null) {
                        mes.arg1 = Common.ERROR;/*1001表示网络连接错误*/
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;
                case 3:
                    json = CommonMethods.getEquipmentCollect("PDAShippingJh", "ReturnDevice", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
                    if (json == null) {
                        mes.arg1 = Common.ERROR;/*1001表示网络连接错误*/
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;
                case 6:/*更新设备*/
                    // Mode 6 sends "UpdateEquipment" in both of the first two slots, with an empty
                    // device, as the inline note says only releasing the device.
                    json = CommonMethods.getEquipmentCollect("UpdateEquipment", "UpdateEquipment", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);//只释放设备
                    if (json == null) {
                        mes.arg1 = Common.ERROR;/*1001表示网络连接错误*/
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;
                default:
                    break;
            }
            handler.sendMessage(mes);
        }
    }


}
