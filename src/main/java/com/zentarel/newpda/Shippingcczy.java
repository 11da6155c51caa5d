/*
 * Runs a handheld-scanner screen where the operator scans a user, one or more devices, and then a
 * PackageID that locks one order, typed into `TruckNo`, until `operationend` is scanned. Each
 * Enter key press reaches `onKey`, which starts a worker thread that calls a `CommonMethods` web
 * method and posts a `Message` to a `Handler`. That handler was created on the UI thread, so it
 * updates views and the activity's shared fields. Locking an order starts an equipment check whose
 * replies set `IsCollect`, `IsClose` and `IsDevice`. Those three values decide whether and how
 * `TpsEquipmentCollect` shows its collect or return dialog. Other workers mark, reorder or clear
 * rows in `adapterass` and refresh the scan counters.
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
 * The activity itself is registered in `addwidget` as the key and focus listener of the user,
 * device and package fields, so `onKey` and `onFocusChange` tell the fields apart by view id.
 */
public class Shippingcczy extends Activity implements View.OnKeyListener,
        View.OnFocusChangeListener {
    /**
     * Loading dialog that `onKey` shows before starting a `NewUser_DeviceThread`; that thread's
     * handler dismisses it when the reply arrives.
     */
    private Dialog mDialog;

    private LinearLayout ll_receiving_scan_tips;
    private LinearLayout ll_receiving_scan_user;
    private LinearLayout ll_receiving_scan_device;
    private TextView receiving_scan_device_confirm;
    private TextView tv_receiving_scan_user;
    private TextView tv_receiving_scan_device;
    private TextView tv_orderno_binno_boxno_edit;
    private EditText orderno_binno_boxno_edit, boxno_preview;
    private TextView operation;
    private EditText scanboxpremintime,
            costtime, boxscanrate;
    LinearLayout pickingbybox_alllayout;
    private EditText scanboxpremin;
    private LinearLayout ll_scanboxpremin;
    private LinearLayout ll_boxno_preview;
    /**
     * Start time for `updateCostTime`, which subtracts it from the corrected device clock.
     */
    private Date CreateDate;
    private ListView myListView;
    private AQuery query;
    private float mPosX, mPosY, mCurPosX, mCurPosY;
    private String lastClickId;
    private long lastClickTime;
    private AssignmentAdapter adapterass;
    private Date CurrDate;
    /**
     * Millisecond offset added to `System.currentTimeMillis()` in `updateCostTime` before
     * `CreateDate` is subtracted.
     */
    private long DeviationDate;
    private String GetDateAction = "GetAssignmentShippingList";
    /**
     * Passed as the action name to `SaveBoxNoByOperationNo` when a bin scan is saved.
     */
    private String SaveDateAction = "SaveAssignmentShippingList";
    String TruckOrder = "";
    String ScanBy = "";
    String PackageID = "";
    String TQty = "";
    String TCtns = "";
    String OperationNo = "";
    String BoxNo = "";
    String BinNo = "";
    String LoadingNo = "";
    /**
     * Carton total, used as the denominator of the `boxscanrate` text "scanned/total" and to
     * derive the scanned count in `updatescanboxpremintime`.
     */
    private int TotalCtns = 0;
    /**
     * Last scanned box number, at most 25 characters. `ScanBoxNoThread` moves it into
     * `boxno_preview` before storing the new one.
     */
    private String preScanBoxNo = "";
    /**
     * Equipment state written by the `EquipmentCollectThread` handler to "0", "1" or "2". "1"
     * makes `TpsEquipmentCollect` offer collecting a device; any other value makes it offer
     * returning one.
     */
    private String IsCollect = "";
    /**
     * Set to "1" when the operator declines the collect dialog. From then on `TpsEquipmentCollect`
     * shows its dialog only while `IsClose` is "1".
     */
    private String IsDevice = "0";
    /**
     * Copied from the server's `IsClose` value when the equipment check returns `RowsID` 1.
     */
    private String IsClose = "0";
    /**
     * List view of the most recently built dialog. The exception dialog's confirm button reads its
     * checked positions, and the "Z" prompt in the save worker also overwrites it.
     */
    ListView listViewException = null;
    /**
     * An empty value means no order is locked. The shipping-list handler sets it on a first scan,
     * and `onKey` clears it after `operationend`.
     */
    private String TruckNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full screen and no title must be requested before `setContentView`, because window
        // features cannot be changed once content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_shipping_cczy);
        operation = (TextView) findViewById(R.id.operation);
        ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
        ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
        ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);
        orderno_binno_boxno_edit = (EditText) findViewById(R.id.orderno_binno_boxno_edit);
        boxno_preview = (EditText) findViewById(R.id.boxno_preview);
        costtime = (EditText) findViewById(R.id.costtime);
        boxscanrate = (EditText) findViewById(R.id.boxscanrate);
        TextView title = (TextView) findViewById(R.id.assignmentTitle);
        title.setText("鏟車支援");
        // Wires listeners, restores the saved user and device, and puts focus on the package
        // field.
        addwidget();
    }

    /**
     * Builds a dialog with one text input whose buttons depend on `IsCollect`. When it is "1", the
     * negative button sets `IsDevice` to "1", and the positive button sends the typed value as the
     * device in a `CollectDevice` request (mode 2). Otherwise the negative button sends
     * `UpdateEquipment` (mode 6), and the positive button sends `ReturnDevice` (mode 3) with the
     * typed value in the bin argument and `Device` as the device. `ActionType` and `BinNo` are
     * used only as listed.
     */
    public void TpsEquipmentCollect(String Tilte, final String ActionType,
                                    final String OrderNo, String Device, final String BinNo, final String Pid) {
        // Input for the scanned device or bin; line breaks are stripped from its text before it is
        // sent.
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Tilte).setView(inputServer)
                .setNegativeButton(IsCollect.equals("1") ? "不使用设备" : "继续使用设备", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (!IsCollect.equals("1")) {
                            // Mode 6 leads the worker's handler to set `IsCollect` to "2".
                            new Thread(new EquipmentCollectThread(Shippingcczy.this,
                                    "UpdateEquipment", OrderNo, BinNo, "", Pid, 6)).start();
                        } else {
                            IsDevice = "1";
                        }
                    }
                });

        builder.setPositiveButton(IsCollect.equals("1") ? "确认" : "扫描储位", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (IsCollect.equals("1")) {
                    // Constructor order is (context, action, order, bin, device, pid, mode), so
                    // here the typed value goes into the device slot.
                    new Thread(new EquipmentCollectThread(Shippingcczy.this,
                            "CollectDevice", OrderNo, BinNo, inputServer.getText().toString().replace("\n", ""), Pid, 2)).start();
                } else {
                    // Here the typed value goes into the bin slot and the caller's `Device` into
                    // the device slot.
                    new Thread(new EquipmentCollectThread(Shippingcczy.this,
                            "ReturnDevice", OrderNo, inputServer.getText().toString().replace("\n", ""), Device, Pid, 3)).start();
                }
            }
        });
        // The two conditions exclude each other, so the dialog is shown at most once per call. For
        // example, `IsDevice` "1" with `IsClose` "0" shows nothing, while `IsDevice` "0" always
        // shows it.
        if (!IsDevice.equals("1"))
            builder.show();

        if (IsDevice.equals("1") && IsClose.equals("1"))
            builder.show();
    }

    /**
     * Shows a message dialog. "OK" just closes it. "Close" plays the default ringtone, blocks the
     * UI thread for 1.5 seconds, stops it, and shows the same builder again, so the message keeps
     * coming back until "OK" is chosen.
     */
    private void showNormalDialog(String Tips) {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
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
                        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
                        rt.play();
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        rt.stop();
                        // Shows the same builder again, which rebuilds the dialog with the same
                        // message and buttons.
                        normalDialog.show();
                    }
                });
        // 显示
        normalDialog.show();
    }

    // 组件初始化及设置
    public void addwidget() {
        // Tapping the title works as the back action.
        final TextView title = (TextView) findViewById(R.id.assignmentTitle);
        title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before leaving the screen.
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                Shippingcczy.this.onBackPressed();
            }
        });

        tv_receiving_scan_user = (TextView) this.findViewById(R.id.tv_receiving_scan_user);
        tv_receiving_scan_device = (TextView) this.findViewById(R.id.tv_receiving_scan_device);
        receiving_scan_device_confirm = (TextView) this.findViewById(R.id.receiving_scan_device_confirm);
        tv_orderno_binno_boxno_edit = (TextView) this.findViewById(R.id.tv_orderno_binno_boxno_edit);
        query = new AQuery(this);
        // The "User" preferences hold `UserName` and `Device`; the worker threads read them again
        // in their constructors.
        SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
        ScanBy = sp.getString("UserName", null);

        // Focus changes drive `onFocusChange`, which swaps the tip text and highlights the
        // matching label.
        query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnFocusChangeListener(this);
        // The confirm label only moves focus to the package field and sends nothing.
        query.id(R.id.receiving_scan_device_confirm).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
            }
        });
        final EditText edtReceiving_User = query.id(R.id.receiving_scan_user).getEditText();
        edtReceiving_User.setOnKeyListener(this);

        final EditText edtReceiving_Device = query.id(R.id.receiving_scan_device).getEditText();
        edtReceiving_Device.setOnKeyListener(this);

        final EditText edtBoxNo = query.id(R.id.orderno_binno_boxno_edit).getEditText();
        edtBoxNo.setOnKeyListener(this);
        // Restores the last saved user and device; a missing key yields null.
        query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
        query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));

        edtBoxNo.requestFocus();
    }

    // 键盘事件监听
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int id = v.getId();
        if (KeyEvent.KEYCODE_ENTER == keyCode) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (id) {
                    case R.id.receiving_scan_user:
                        // 获取用户名
                        String user = query.id(R.id.receiving_scan_user).getText()
                                .toString().trim();
                        // Shown before the worker starts; the worker's handler dismisses it.
                        mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
                        SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
                        // The user is stored before the server validates it, so a rejected name is
                        // still kept in preferences.
                        sp.edit().putString("UserName", user).commit();
                        NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
                        newUser_deviceThread1.setUser(user);
                        // Mode 0 makes the worker call `getReceiving_User`; mode 1 calls
                        // `getReceiving_Device`.
                        newUser_deviceThread1.setI(0);
                        new Thread(newUser_deviceThread1).start();
                        break;
                    case R.id.receiving_scan_device:
                        // 获取设备号
                        String device = query.id(R.id.receiving_scan_device).getText()
                                .toString().trim();

                        // Devices build up as a ";"-separated list. A ";" is appended and the text
                        // re-read, and only the last entry is validated. For example, "A;B"
                        // becomes "A;B;", which splits into [A, B] and validates "B".
                        query.id(R.id.receiving_scan_device).text(device+";");
                        device = query.id(R.id.receiving_scan_device).getText()
                                .toString().trim();

                        SharedPreferences sp1 = getSharedPreferences("User", MODE_PRIVATE);
                        sp1.edit().putString("Device", device).commit();
                        // `split` drops trailing empty strings, so an empty field turns into ";"
                        // and splits into a zero-length array; that case reaches the `selectAll`
                        // branch.
                        String[] devices = device.split(";");
                        EditText et = (EditText) findViewById(R.id. receiving_scan_device);
                        // Puts the cursor at the end so the next scan appends after the last ";".
                        et.setSelection(et.getText().length());
                        if (devices.length > 0 && !"".equals(devices[devices.length - 1])) {
                            mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
                            NewUser_DeviceThread newUser_deviceThread2 = new NewUser_DeviceThread();
                            newUser_deviceThread2.setDevice(devices[devices.length - 1]);
                            newUser_deviceThread2.setI(1);
                            new Thread(newUser_deviceThread2).start();
                        }else {
                            query.id(R.id.receiving_scan_device).getEditText().selectAll();
                        }
                        break;
                    case R.id.orderno_binno_boxno_edit:
                        // Input is upper-cased, so the keyword checks compare the lower-cased
                        // copy.
                        String strInput = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
                        // Ends the locked order. The worker gets `TruckNo` while the field still
                        // reads "OPERATIONEND", so the two differ. The worker therefore sends
                        // "PDAForkliftSupport", and the handler takes its message branch instead
                        // of locking again.
                        if (TruckNo != "" && strInput.toLowerCase().equals("operationend") ) {
                            new GetAssignmentShippingListThread(this, TruckNo).start();
                            query.id(R.id.orderno_oxt).text("");
                            query.id(R.id.orderno_oxttime).text("");
                            TruckNo = "";
                        } else if (TruckNo != "" && !TruckNo.equals(strInput)) {
                            showNormalDialog("請operationend繼續掃描下一單");
                        } else if (strInput.length() > 13 || strInput.toLowerCase().equals("nopackageid")) {
                            new GetAssignmentShippingListThread(this, strInput).start();
                        } else {
                            showNormalDialog("無效的PackageID");
                        }
                        break;
                }
            }
        }
        return false;
    }

    /**
     * Joins the elements with the separator and no trailing separator. For example, [A, B] with
     * ',' gives "A,B", and an empty list gives "".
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
     * Elapsed milliseconds since `CreateDate` on the offset clock, shown as HH:MM. For example,
     * 5,400,000 ms gives hour 1 and min 90-60=30, so "01:30". If the subtraction throws, for
     * instance because `CreateDate` is null, the result stays 0 and "00:00" is shown.
     */
    public long updateCostTime() {
        long between = 0;
        try {
            between = System.currentTimeMillis() + DeviationDate - CreateDate.getTime();//得到两者的毫秒数
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        long hour = between / (1000 * 60 * 60);
        long min = between / (1000 * 60) - 60 * hour;
        costtime.setText(lpad(2, hour) + ":" + lpad(2, min));
        return between;
    }

    /**
     * The scanned count is `TotalCtns` minus the unchecked rows (row count minus really-checked
     * rows). For example, 10 cartons and 10 rows with 4 checked gives 6 unchecked and 4 scanned.
     * With 2,400,000 ms elapsed that is 600,000 ms per box, shown as "00:10".
     */
    public long updatescanboxpremintime(long between) {
        long isnotchecknum = (adapterass.getCount() - adapterass.getIsReallyChecked().size());
        long minperscanbox = 0;
        // Guards the division: with zero or a negative count the per-box time stays 0 and 0 is
        // returned.
        if ((TotalCtns - isnotchecknum) > 0)
            minperscanbox = between / (TotalCtns - isnotchecknum);
        long hour = minperscanbox / (1000 * 60 * 60);
        long min = minperscanbox / (1000 * 60) - 60 * hour;
        scanboxpremintime.setText(lpad(2, hour) + ":" + lpad(2, min));
        return (TotalCtns - isnotchecknum) > 0 ? (TotalCtns - isnotchecknum) : 0;
    }

    /**
     * Clears the scan field and forces focus back to it so the next scan lands there.
     */
    public void boxTextFocus() {
        orderno_binno_boxno_edit.setText("");
        orderno_binno_boxno_edit.selectAll();
        orderno_binno_boxno_edit.setFocusable(true);
        orderno_binno_boxno_edit.setFocusableInTouchMode(true);
        orderno_binno_boxno_edit.requestFocus();
        orderno_binno_boxno_edit.requestFocusFromTouch();
        //查找框
        query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
    }

    /**
     * Zero-pads to the given width. For example, 5 with width 2 gives "05", while 123 stays "123"
     * because padding never truncates.
     */
    private String lpad(int length, long number) {
        String f = "%0" + length + "d";
        return String.format(f, number);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // The confirm label is deselected on every focus change and reselected only when the
        // device field gains focus. Losing focus does nothing else.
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
                    query.id(R.id.receiving_scan_tips).text("請掃描PackageID");
                    tv_receiving_scan_user.setSelected(false);
                    tv_receiving_scan_device.setSelected(false);
                    tv_orderno_binno_boxno_edit.setSelected(true);
                }
                break;
        }
    }

    /******************************************** 多线程 ********************************************/
    @SuppressLint("HandlerLeak")
    public class NewUser_DeviceThread extends Thread {
        String user;
        String device;
        int i = 0;
        JSONArray json = null;
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    try {
                        final JSONObject strObject = json.getJSONObject(0);
                        // `Rows` 0 means the server rejected the value: its `Msg` is shown and
                        // focus returns to the field. `Rows` 1, and any other value, leaves the
                        // screen unchanged.
                        switch (strObject.getInt("Rows")) {
                            case 0:
                                // 失败
                                switch (i) {
                                    case 0:
                                        Toast.makeText(Shippingcczy.this,
                                                strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
                                        query.id(R.id.receiving_scan_user).getEditText().requestFocus();
                                        break;
                                    case 1:
                                        Toast.makeText(Shippingcczy.this,
                                                strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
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
                    Toast.makeText(Shippingcczy.this,
                            getResources().getString(R.string.No_Internet),
                            Toast.LENGTH_SHORT).show();
                }
                // `onKey` assigns `mDialog` before starting this worker, so the dialog is
                // dismissed on success, rejection and network failure alike.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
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
            Message mes = new Message();
            switch (i) {
                case 0:
                    json = CommonMethods.getReceiving_User(user);
                    break;
                case 1:
                    json = CommonMethods.getReceiving_Device(device);
                    break;
            }
            // A null reply is treated as no connection, and the handler shows the `No_Internet`
            // string.
            if (json == null) {
                mes.arg1 = Common.ERROR;
            } else {
                mes.arg1 = Common.SUCCESS;
            }
            handler.sendMessage(mes);
        }
    }

    @SuppressLint("HandlerLeak")
    public class SaveAssignmentReceivingListThread extends Thread {
        String BoxNos;
        JSONArray json = null;
        String Flag = "N";
        String Devcie = "";
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    // "Y": the checked rows become really checked and the bin is updated. If every
                    // row is done, the list and counters are cleared. Finally the rows are
                    // reordered and the rate is shown, for example "4/10".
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
                        adapterass.AdjustTheOrder();
                        adapterass.notifyDataSetChanged();
                        myListView.setAdapter(adapterass);
                        // `updateCostTime` returns the elapsed milliseconds, which feed the
                        // per-box time; the returned scanned count becomes the numerator of the
                        // rate.
                        long ischecknum = updatescanboxpremintime(updateCostTime());
                        boxscanrate.setText(ischecknum + "/" + TotalCtns);
                        boxTextFocus();
                        boxno_preview.setText("");
                        preScanBoxNo = "";
                        boxTextFocus();
                    }
                    if (Flag.equals("X")) {
                        Toast.makeText(context, "Invalid BinLocation or No Available BinLocation.", Toast.LENGTH_SHORT).show();
                    }
                    // "Z": the scanned bin did not match, so a prompt names the expected
                    // `LoadingNo`.
                    if (Flag.equals("Z")) {
                        AlertDialog alertDialog1 = null;
                        alertDialog1 = new AlertDialog.Builder(Shippingcczy.this).setTitle(LoadingNo).setMessage("Pls Scan [" + LoadingNo + "]").setPositiveButton("Confirm", null).create();
                        listViewException = alertDialog1.getListView();
                        alertDialog1.show();
                        boxTextFocus();
                    }
                    // "PICKINGEND" drops all rows and clears the order, bin and every counter
                    // field.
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
                    showNormalDialog(getResources().getString(R.string.No_Internet));
                }

            }
        };
        Context context;
        String BinNo;

        public SaveAssignmentReceivingListThread(Context context, String binno) {
            this.context = context;
            this.BinNo = binno;
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            // Overwrites the activity's `ScanBy` with the saved user name; `run` overwrites it
            // again with the text of the user field.
            ScanBy = sp.getString("UserName", null);
            Devcie = sp.getString("Devcie", null);
        }

        @Override
        public void run() {
            // Same looper pattern as the shipping-list worker: the looper is quit before `loop()`,
            // so the thread ends after sending. The handler still runs on the UI thread that built
            // this object.
            Looper.prepare();
            Message msg = new Message();
            List boxs = adapterass.getIsCheck();
            // The keyword is matched after trimming and upper-casing, so " pickingend " counts.
            if ("PICKINGEND".equals(BinNo.trim().toUpperCase())) {
                msg.arg1 = Common.SUCCESS;
                Flag = "PICKINGEND";
            } else {
                // For example, `LoadingNo` "b01" and scan " B01 " both normalise to "B01" and
                // match, so the save goes ahead.
                if (!(LoadingNo.toUpperCase().equals(BinNo.trim().toUpperCase()))) {
                    msg.arg1 = Common.SUCCESS;
                    Flag = "Z";
                } else {
                    String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
                    String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
                    ScanBy = user;
                    // The checked boxes are sent as one comma-joined string, and user and device
                    // are read from the screen fields rather than from preferences.
                    json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo, listToString(boxs, ','), BinNo, ScanBy, device, SaveDateAction);
                    if (json == null) {
                        msg.arg1 = Common.ERROR;
                    } else {
                        msg.arg1 = Common.SUCCESS;
                        try {
                            // If the reply lacks `Flag`, the value stays "N" and the handler shows
                            // nothing.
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

    }

    @SuppressLint("HandlerLeak")
    public class GetAssignmentShippingListThread extends Thread {
        JSONArray json = null;
        Context context = null;
        String InputStr = "";
        String ScanBy = "", Device = "";
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String Values1 = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
                if (json != null) {
                    // The field still holds this PackageID, so this is a first scan: the order is
                    // locked, the ID and a timestamp are shown, and the equipment check starts in
                    // mode 0.
                    if (InputStr.equals(Values1)) {
                        TruckNo = Values1;
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
                        String t = format.format(new Date());
                        query.id(R.id.orderno_oxt).text(TruckNo);
                        query.id(R.id.orderno_oxttime).text(t);
                        query.id(R.id.orderno_binno_boxno_edit).text("");
                        // Mode 0 asks the server whether equipment is still held or can be
                        // collected; that worker's handler sets `IsCollect`.
                        new EquipmentCollectThread(Shippingcczy.this, "PDAShippingCCZY", InputStr, "", "", "", 0).start();
                    } else {
                        try {
                            query.id(R.id.orderno_binno_boxno_edit).text("");
                            query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
                            String mas = json.getJSONObject(0).getString("Msg");
                            // On `Flag` "Y" the server message is toasted, and if `IsCollect` is
                            // "2" the return-device dialog follows. Any other flag shows the
                            // message in the repeating dialog.
                            if (json.getJSONObject(0).getString("Flag").equals("Y")) {
                                Toast.makeText(Shippingcczy.this, mas, Toast.LENGTH_SHORT).show();
                                if (IsCollect.equals("2")) {
                                    IsCollect = "2";
                                    TpsEquipmentCollect("归还设备提醒", "PDAShippingZc", InputStr, "", "", "");
                                }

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
                // Every outcome, including the `No_Internet` case, ends with focus in the scan
                // field.
                query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
                return;
            }
        };

        public GetAssignmentShippingListThread(Context context, String inputStrt) {
            this.context = context;
            this.InputStr = inputStrt;
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
            Device = sp.getString("Device", null);
        }

        @Override
        public void run() {
            // This worker's looper is quit before Looper.loop(), so the worker ends once the
            // message is sent. The result is still
            // handled by the handler, which is bound to the looper of the thread that built this
            // object. Here that is the UI thread, because the object is created from onKey or a
            // handler callback.
            Looper.prepare();
            Message mess = new Message();
            // The field is read again here. If it still equals `InputStr`, the request uses
            // "PDAForkliftSupport1"; if it has changed, for example to "OPERATIONEND", it uses
            // "PDAForkliftSupport".
            String Values = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
            if (!InputStr.equals(Values)) {
                // The value returned by `Shippingzc.getMacAddr` is sent as the last argument.
                String mac = Shippingzc.getMacAddr();
                json = CommonMethods.GetBoxNoByOperationNo(InputStr,
                        "SavePDAShippingcczyList",
                        ScanBy,
                        Device,
                        "PDAForkliftSupport",
                        "",
                        "",
                        mac);

                if (json == null) {
                    mess.arg1 = Common.ERROR;
                } else {
                    mess.arg1 = Common.SUCCESS;
                }
            } else {
                String mac = Shippingzc.getMacAddr();
                json = CommonMethods.GetBoxNoByOperationNo(InputStr,
                        "SavePDAShippingcczyList",
                        ScanBy,
                        Device,
                        "PDAForkliftSupport1",
                        "",
                        "",
                        mac);

                if (json == null) {
                    mess.arg1 = Common.ERROR;
                } else {
                    mess.arg1 = Common.SUCCESS;
                }
                // The handler branches on `json`, not on `arg1`, so a null reply still reaches the
                // `No_Internet` dialog.
                mess.arg1 = Common.SUCCESS;
            }

            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    @SuppressLint("HandlerLeak")
    public class EquipmentCollectThread extends Thread {
        int i = 0;
        JSONArray json = null;
        Context context = null;
        String _ActionType;
        String _OrderNo;
        String _BinNo;
        String _Device;
        String _Pid;
        String _ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                if (msg.arg1 == Common.SUCCESS) {
                    try {
                        switch (i) {
                            case 0:
                                final JSONObject strObject = json.getJSONObject(0);
                                // `IsStill` 1 means equipment is still held, so `IsCollect`
                                // becomes "2" and the return dialog opens with the server's `Mag`
                                // text. Otherwise `RowsID` 1 opens the collect dialog and copies
                                // `IsClose`, `RowsID` 4 sets "2" without a dialog, and any other
                                // value sets "0".
                                if (strObject.getInt("IsStill") == 1) {
                                    IsCollect = "2";
                                    TpsEquipmentCollect(strObject.getString("Mag"), "PDAShippingCczy", _OrderNo, strObject.getString("EquipmentName"), "", _Pid);
                                } else {
                                    if (strObject.getInt("RowsID") == 1) {
                                        IsClose = strObject.getString("IsClose");
                                        IsCollect = "1";
                                        TpsEquipmentCollect("设备使用提醒", "PDAShippingCczy", _OrderNo, strObject.getString("EquipmentName"), "", _Pid);
                                    } else if (strObject.getInt("RowsID") == 4) {
                                        IsCollect = "2";
                                    } else {
                                        IsCollect = "0";
                                    }
                                }
                                break;

                            case 1:
                                break;
                            case 2:
                                final JSONObject strObject2 = json.getJSONObject(0);
                                // After a collect request, a positive `RowsID` keeps `IsCollect`
                                // at "1" and reopens the dialog with the server text; zero or
                                // below switches to "2".
                                if (strObject2.getInt("RowsID") > 0) {
                                    IsCollect = "1";
                                    TpsEquipmentCollect(strObject2.getString("Mag"), "PDAShippingCczy", _OrderNo, strObject2.getString("EquipmentName"), "", _Pid);
                                } else {
                                    IsCollect = "2";
                                }
                                break;
                            case 3:
                                final JSONObject strObject3 = json.getJSONObject(0);
                                // After a return request the same rule applies: a positive
                                // `RowsID` sets "1" and reopens the dialog, otherwise "2".
                                if (strObject3.getInt("RowsID") > 0) {
                                    IsCollect = "1";
                                    TpsEquipmentCollect(strObject3.getString("Mag"), "PDAShippingCczy", _OrderNo, strObject3.getString("EquipmentName"), "", _Pid);
                                } else {
                                    IsCollect = "2";
                                }
                                break;
                            case 6:
                                // Once the update is acknowledged, `IsCollect` becomes "2" without
                                // reading the reply.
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

        //构造函数
        public EquipmentCollectThread(Context context, String ActionType, String OrderNo, String Binno,
                                      String Device, String Pid, int i) {
            this.context = context;
            this._ActionType = ActionType;
            this._OrderNo = OrderNo;
            this._BinNo = Binno;
            this._Device = Device;
            this._Pid = Pid;
            this.i = i;
        }

        @Override
        public void run() {
            Message mes = new Message();
            // Modes 0, 2 and 3 share the module name "PDAShippingCczy" and differ only in the
            // action string. Mode 6 uses "UpdateEquipment" for both. Mode 1 makes no request and
            // sends the message with `json` still null.
            switch (i) {
                case 0:
                    json = CommonMethods.getEquipmentCollect(
                            "PDAShippingCczy",
                            "PDAShippingCczy",
                            _OrderNo,
                            _Device,
                            _BinNo,
                            _ScanBy,
                            _Pid);
                    if (json == null) {
                        mes.arg1 = Common.ERROR;
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;

                case 2:
                    json = CommonMethods.getEquipmentCollect(
                            "PDAShippingCczy",
                            "CollectDevice",
                            _OrderNo,
                            _Device,
                            _BinNo,
                            _ScanBy,
                            _Pid);
                    if (json == null) {
                        mes.arg1 = Common.ERROR;
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;

                case 3:
                    json = CommonMethods.getEquipmentCollect(
                            "PDAShippingCczy",
                            "ReturnDevice",
                            _OrderNo,
                            _Device,
                            _BinNo,
                            _ScanBy,
                            _Pid);

                    if (json == null) {
                        mes.arg1 = Common.ERROR;
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;
                case 6:
                    json = CommonMethods.getEquipmentCollect(
                            "UpdateEquipment",
                            "UpdateEquipment",
                            _OrderNo,
                            _Device,
                            _BinNo,
                            _ScanBy,
                            _Pid);

                    if (json == null) {
                        mes.arg1 = Common.ERROR;
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;
            }
            handler.sendMessage(mes);
        }
    }

    @SuppressLint("HandlerLeak")
    public class ScanBoxNoThread extends Thread {
        String BoxsNo = "";
        Context context = null;
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The preview shows the previous box before the new one is stored. A 30-character
                // box number is kept as its first 25 characters.
                boxno_preview.setText(preScanBoxNo);
                preScanBoxNo = BoxsNo;
                if (BoxsNo.length() > 25) {
                    preScanBoxNo = BoxsNo.substring(0, 25);
                }
                //设定当前行为选定行
                int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
                // -1 from `getPositionByBoxNo` means the box is not in the current list. Otherwise
                // its row is checked, scrolled to and the field refocused; if not found, a centred
                // toast with an image placed before its text is shown.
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

        //构造函数
        public ScanBoxNoThread(Context context, String strInput) {
            super();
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
    }

    @SuppressLint("HandlerLeak")
    public class DeleteExceptionBoxNoThread extends Thread {
        String BoxsNo = "";
        String ExceptionList = "";
        String Flag;
        JSONArray json = null;
        Context context = null;
        String BinNos = "";
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
                if (json != null) {
                    adapterass.setIsAbnormalByBoxNo(BoxsNo);
                    adapterass.notifyDataSetChanged();
                    myListView.setAdapter(adapterass);
                    myListView.setSelection(indexBoxNo);
                    Toast.makeText(Shippingcczy.this, Flag, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Shippingcczy.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }
            }
        };

        //构造函数
        public DeleteExceptionBoxNoThread(Context context, String boxNo, String exceptionList) {
            super();
            this.BoxsNo = boxNo;
            this.ExceptionList = exceptionList;
            this.context = context;
            ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
        }

        @Override
        public void run() {
            Message mess = new Message();
            Looper.prepare();
            // The box is located again through the adapter, and that row's bin number goes with
            // the request.
            BinNos = adapterass.getObject(adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
            json = CommonMethods.ShippingBinNoAbnormal(OperationNo,
                    BoxsNo,
                    BinNos,
                    ExceptionList,
                    "",
                    ScanBy,
                    "Assignmentshipping");
            if (json == null) {
                mess.arg1 = Common.ERROR;
            } else {
                mess.arg1 = Common.SUCCESS;
                try {
                    // This reply is read with the lower-case key "msg"; on a parse error `Flag`
                    // stays null.
                    Flag = json.getJSONObject(0).getString("msg").toString();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    @SuppressLint("HandlerLeak")
    public class UpdateExceptionBoxThread extends Thread {
        JSONArray json = null;
        Context context = null;
        ListView listView = null;
        String BoxNo = "";
        String BinNo = "";
        String ScanBy = "";
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (json != null) {
                    try {
                        AlertDialog alertDialog1 = null;
                        ArrayList<String> seleteValues = new ArrayList<String>();
                        // One flag per reply row, so labels and preselection stay aligned by
                        // index.
                        boolean arr[] = new boolean[json.length()];
                        for (int i = 0; i < json.length(); i++) {
                            seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());
                            arr[i] = json.getJSONObject(i).getString("BKFields").trim().equals("Y");
                        }
                        alertDialog1 = new AlertDialog.Builder(Shippingcczy.this).setTitle(BoxNo).setMultiChoiceItems(seleteValues.toArray(new String[]{}), arr, new DialogInterface.OnMultiChoiceClickListener() {
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String s = "";
                                // Builds a comma-terminated list from the checked rows. For
                                // example, choosing "A" and "C" gives "A,C,", and choosing nothing
                                // sends no request.
                                for (int i = 0; i < listViewException.getCount(); i++) {
                                    if (listViewException.getCheckedItemPositions().get(i)) {
                                        s += listViewException.getAdapter().getItem(i) + ",";
                                    }
                                }
                                if (s.length() != 0)
                                    new DeleteExceptionBoxNoThread(Shippingcczy.this, BoxNo, s).start();
                            }
                        }).setNegativeButton("取消", null).create();
                        // Stored after `create()` so the confirm click can read this dialog's
                        // checked positions.
                        listViewException = alertDialog1.getListView();
                        alertDialog1.show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Toast.makeText(Shippingcczy.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }
            }
        };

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
            // Requests the exception type list for this box and user; a null reply shows the
            // `No_Internet` toast.
            json = CommonMethods.GetBinNoAbnormalTypeList
                    (BoxNo, ScanBy);
            if (json == null) {
                mess.arg1 = Common.ERROR;
            } else {
                mess.arg1 = Common.SUCCESS;
            }

            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

}
