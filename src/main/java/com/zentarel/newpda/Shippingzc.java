/*
 * Runs a full-screen scan screen where the operator scans a user, one or more devices and then a
 * truck number that starts with D or TXT. Each scan is checked or sent through CommonMethods calls
 * on background threads. Each request runs in an inner Thread subclass whose Handler is created
 * while the object is built on the UI thread, so results come back through handleMessage on the
 * main looper. There, dialogs, toasts and the box list adapter are updated. The activity's string
 * fields, such as TruckNo, IsCollect, IsDevice, IsClose and ScanBy, are state shared by these
 * handlers. After a truck lookup, EquipmentCollectThread and TpsEquipmentCollect call each other
 * to collect or return equipment, and IsCollect picks the dialog's buttons and actions.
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

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * Listens for Enter on the three scan fields and for their focus changes, so the same activity
 * instance is registered as the key and focus listener for each of them.
 */
public class Shippingzc extends Activity implements OnKeyListener,
        OnFocusChangeListener {
    private EditText orderno_binno_boxno_edit;
    private AssignmentAdapter adapterass;
    private EditText boxno_preview;
    private EditText costtime;
    private EditText boxscanrate;
    private EditText scanboxpremin;
    private EditText scanboxpremintime;
    /**
     * Start time of the current operation; updateCostTime measures elapsed time from it.
     */
    private Date CreateDate;
    private Date CurrDate;
    /**
     * Offset in milliseconds added to the device clock before subtracting CreateDate, so elapsed
     * time follows the other clock rather than the handheld's.
     */
    private long DeviationDate;
    private float mPosX, mPosY, mCurPosX, mCurPosY;
    private LinearLayout ll_scanboxpremin;
    private ListView myListView;

    private String GetDateAction = "GetAssignmentShippingList";
    /**
     * Action name passed to CommonMethods.SaveBoxNoByOperationNo when the checked boxes are saved.
     */
    private String SaveDateAction = "SaveAssignmentShippingList";

    String TruckOrder = "";
    /**
     * User name from the "User" preferences; several thread constructors overwrite it with the
     * stored value before a request is sent.
     */
    String ScanBy = "";
    String PackageID = "";
    String TQty = "";
    String TCtns = "";
    String OperationNo = "";
    String BoxNo = "";
    String BinNo = "";
    /**
     * Location code that a scanned bin must match in SaveAssignmentReceivingListThread; an empty
     * value makes any non-PICKINGEND input take the mismatch path.
     */
    String LoadingNo = "";
    /**
     * Equipment state code ("0", "1" or "2") set by EquipmentCollectThread's handler; "1" switches
     * TpsEquipmentCollect's buttons to the collect labels and actions, and any other value gives
     * the return labels and actions.
     */
    String IsCollect = "0";
    /**
     * Becomes "1" when the operator takes the negative button while IsCollect is "1"; after that
     * TpsEquipmentCollect shows its dialog only if IsClose is also "1".
     */
    String IsDevice = "";
    /**
     * Copied from the IsClose field of a mode 0 equipment response; "1" lets the equipment dialog
     * reappear even after IsDevice was set.
     */
    String IsClose = "0";
    private String lastClickId;
    private TextView operation;
    private long lastClickTime;
    /**
     * Truck number being worked on; empty means no truck is active. A valid scan sets it, and the
     * "operationend" input clears it.
     */
    private String TruckNo = "";
    /**
     * Total carton count that the scan rate and per-box time are measured against.
     */
    private int TotalCtns = 0;
    /**
     * Box number scanned most recently, cut to 25 characters; the next box scan moves it into the
     * preview field.
     */
    private String preScanBoxNo = "";
    private LinearLayout ll_receiving_scan_device,
            ll_receiving_scan_tips, ll_receiving_scan_user,
            ll_boxno_preview;
    private TextView tv_receiving_scan_user,
            tv_receiving_scan_device, tv_orderno_binno_boxno_edit,
            receiving_scan_device_confirm;
    private AQuery query;
    /**
     * Loading dialog shown while a user or device is checked; NewUser_DeviceThread's handler
     * dismisses whichever dialog this field holds when the reply arrives.
     */
    private Dialog mDialog;

    /**
     * List view of the most recent dialog that stored it; the exception dialog's confirm button
     * reads its checked positions.
     */
    ListView listViewException = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and requestWindowFeature come before setContentView, because a window
        // feature can only be requested before content is added.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_shipping_zc);
        operation = (TextView) findViewById(R.id.operation);
        ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
        ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
        ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);
        orderno_binno_boxno_edit = (EditText) findViewById(R.id.orderno_binno_boxno_edit);
        boxno_preview = (EditText) findViewById(R.id.boxno_preview);
        costtime = (EditText) findViewById(R.id.costtime);
        boxscanrate = (EditText) findViewById(R.id.boxscanrate);
        ((TextView) findViewById(R.id.assignmentTitle)).setText("裝車");
        // Listeners and preference values are wired only after the layout exists, since addwidget
        // looks views up by id.
        addwidget();
    }

    /**
     * Wires click, key and focus listeners for the header, the user and device fields and the scan
     * field, and fills the user and device fields from the "User" preferences. The last step
     * focuses the scan field, which also makes onFocusChange highlight its label.
     */
    public void addwidget() {
        ((TextView) findViewById(R.id.assignmentTitle))
                .setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // Hides the soft keyboard before leaving, so it does not stay open over
                        // the previous screen.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        onBackPressed();

                    }
                });

        tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
        tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
        receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);
        tv_orderno_binno_boxno_edit = (TextView) findViewById(R.id.tv_orderno_binno_boxno_edit);
        query = new AQuery(this);
        SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
        ScanBy = sp.getString("UserName", null);
        // All three fields share this activity's onFocusChange, which switches the tip text and
        // the highlighted label by view id.
        query.id(R.id.receiving_scan_user).getEditText()
                .setOnFocusChangeListener(this);
        query.id(R.id.receiving_scan_device).getEditText()
                .setOnFocusChangeListener(this);
        query.id(R.id.orderno_binno_boxno_edit).getEditText()
                .setOnFocusChangeListener(this);
        // The confirm label only moves focus to the scan field; no device check runs here.
        query.id(R.id.receiving_scan_device_confirm).clicked(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                query.id(R.id.orderno_binno_boxno_edit).getEditText()
                        .requestFocus();
            }
        });
        // Enter on any of these fields goes to onKey, which branches on the view id.
        query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
        query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(
                this);
        query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnKeyListener(
                this);
        // Last stored user and device strings are shown again, so a restart keeps the previous
        // scans.
        query.id(R.id.receiving_scan_user).text(
                sp.getString("UserName", null));
        query.id(R.id.receiving_scan_device).text(
                sp.getString("Device", null));
        query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
    }

    // MAC address of wlan0, or a fixed placeholder when it cannot be read
    public static String getMacAddr() {
        try {
            // Only the interface named wlan0, in any letter case, is read; if none exists the loop
            // ends and the fixed fallback below is returned.
            List<NetworkInterface> all = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] macBytes = nif.getHardwareAddress();
                // An interface without a hardware address yields an empty string rather than the
                // fallback.
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two upper-case hex digits plus a colon, so bytes 0x0A and
                    // 0x1B give "0A:1B:" before the trailing colon is removed.
                    res1.append(String.format("%02X:", b));
                }
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        // Reached when wlan0 is missing or reading the interfaces throws, since the exception is
        // swallowed.
        return "02:00:00:00:00:00";
    }

    /**
     * Builds the equipment dialog with a text field for a scanned value; the button labels and
     * actions depend on IsCollect. Whether it is shown depends on IsDevice and IsClose. The labels
     * are fixed when the dialog is built, but each click handler reads IsCollect again when
     * pressed.
     */
    public void TpsEquipmentCollect(String Tilte, String ActionType,
                                    String OrderNo, String Device, String BinNo, String Pid) {
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setTitle(Tilte).setView(inputServer)
                .setNegativeButton(
                        IsCollect.equals("1") ? "不使用设备" : "继续使用设备",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // When not in the collect state, the negative choice sends an
                                // UpdateEquipment request (mode 6) for the order and bin, and that
                                // handler sets IsCollect to "2".
                                if (!IsCollect.equals("1")) {
                                    new Thread(new EquipmentCollectThread(
                                            Shippingzc.this,
                                            "UpdateEquipment", OrderNo, BinNo, "",
                                            Pid, 6)).start();
                                } else {
                                    // In the collect state, the negative choice sends no request;
                                    // it only sets IsDevice, which hides later equipment dialogs
                                    // unless IsClose is "1".
                                    IsDevice = "1";
                                }
                            }
                        });
        builder.setPositiveButton(IsCollect.equals("1") ? "确认" : "扫描储位",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Collect sends the typed value as the device (mode 2); return sends it in
                        // the bin position and the given device name as the device (mode 3).
                        // Newlines are stripped in both cases, since a scanner may end its input
                        // with one.
                        if (IsCollect.equals("1")) {
                            new Thread(new EquipmentCollectThread(
                                    Shippingzc.this, "CollectDevice",
                                    OrderNo, BinNo, inputServer.getText().toString()
                                    .replace("\n", ""), Pid, 2))
                                    .start();
                        } else {
                            new Thread(new EquipmentCollectThread(
                                    Shippingzc.this, "ReturnDevice",
                                    OrderNo, inputServer.getText().toString()
                                    .replace("\n", ""), Device, Pid, 3))
                                    .start();
                        }
                    }
                });
        // The dialog shows when IsDevice is not "1", or when IsDevice is "1" and IsClose is "1";
        // in every other case it is built but not shown.
        if (!IsDevice.equals("1")) {
            builder.show();
        }
        if (IsDevice.equals("1") && IsClose.equals("1")) {
            builder.show();
        }
    }

    /**
     * Shows a message dialog whose confirm button only closes it.
     */
    private void showNormalDialog(String Tips) {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("消息提示");
        normalDialog.setMessage(Tips);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // The close button plays the default ringtone for about 1.5 seconds. It then calls show
        // again on the same builder, which creates a new dialog, so the message comes back until
        // confirm is pressed.
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = RingtoneManager
                                .getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        Ringtone rt = RingtoneManager.getRingtone(
                                getApplicationContext(), uri);
                        rt.play();
                        try {
                            // The sleep runs inside the click callback, so the tone plays for its
                            // full length before rt.stop is called.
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

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int id = v.getId();
        if (keyCode == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (id) {
                case R.id.receiving_scan_user:
                    String user = query.id(R.id.receiving_scan_user).getText()
                            .toString().trim();
                    // The loading dialog is stored in mDialog before the thread starts, because
                    // the thread's handler dismisses mDialog when the reply arrives.
                    mDialog = CommonM
                            .addDialog(this, R.layout.loading_process_dialog_anim);
                    SharedPreferences sp = getSharedPreferences("User",
                            MODE_PRIVATE);
                    // The user is saved to preferences before it is checked, so even a rejected
                    // name is reloaded next time.
                    sp.edit().putString("UserName", user).commit();
                    NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
                    newUser_deviceThread1.setUser(user);
                    // Mode 0 makes NewUser_DeviceThread validate a user name; mode 1 validates a
                    // device.
                    newUser_deviceThread1.setI(0);
                    new Thread(newUser_deviceThread1).start();

                    break;
                case R.id.receiving_scan_device:
                    String device = query.id(R.id.receiving_scan_device)
                            .getText().toString().trim();
                    // A separator is appended after each scan, so the field builds up a list. For
                    // example, "A;B" plus Enter becomes "A;B;" and is saved to preferences in that
                    // form.
                    query.id(R.id.receiving_scan_device).text(device + ";");
                    device = query.id(R.id.receiving_scan_device).getText()
                            .toString().trim();
                    SharedPreferences sp2 = getSharedPreferences("User",
                            MODE_PRIVATE);
                    sp2.edit().putString("Device", device).commit();
                    // split drops trailing empty strings, so the last element is the most recent
                    // device: "A;B;" gives A and B, and B is checked. A field holding only ";"
                    // gives no elements and takes the else branch.
                    String[] devices = device.split(";");
                    EditText et = (EditText)findViewById(R.id.receiving_scan_device);
                    // The cursor is moved to the end so the next scan is appended after the
                    // separator.
                    et.setSelection(et.getText().length());
                    if (devices.length > 0 && !"".equals(devices[devices.length - 1])) {
                        mDialog = CommonM
                                .addDialog(this,
                                        R.layout.loading_process_dialog_anim);
                        NewUser_DeviceThread newUser_deviceThread2 = new NewUser_DeviceThread();
                        newUser_deviceThread2.setDevice(devices[devices.length - 1]);
                        newUser_deviceThread2.setI(1);
                        new Thread(newUser_deviceThread2).start();
                    } else {
                        query.id(R.id.receiving_scan_device).getEditText().selectAll();
                    }

                    break;
                case R.id.orderno_binno_boxno_edit:
                    // Input is trimmed and upper-cased, so the "operationend" test below matches
                    // any letter case.
                    String strInput = query.id(R.id.orderno_binno_boxno_edit)
                            .getText().toString().trim().toUpperCase();
                    // While a truck is active, typing "operationend" sends one more request for
                    // that truck and then clears the header and TruckNo.
                    if (TruckNo != "" && strInput.toLowerCase().equals("operationend")) {
                        // At this point the field still holds "OPERATIONEND", so the thread's text
                        // comparison differs from TruckNo and it sends the PDALoading action for
                        // the truck.
                        new Thread(new GetAssignmentShippingListThread(this,
                                TruckNo)).start();
                        query.id(R.id.orderno_oxt).text("");
                        query.id(R.id.orderno_oxttime).text("");
                        TruckNo = "";
                    } else if (TruckNo != "" && !TruckNo.equals(strInput)) {
                        showNormalDialog("請operationend繼續掃描下一單");
                    } else if (!strInput.startsWith("D")
                            && !strInput.startsWith("TXT")) {
                        showNormalDialog("無效的TruckNo");
                    } else {
                        // A new truck is stored, and its number and the scan time, formatted like
                        // 2024-01-05-14:30:00, go into the header before the lookup starts.
                        TruckNo = strInput;
                        SimpleDateFormat format = new SimpleDateFormat(
                                "yyyy-MM-dd-HH:mm:ss");
                        String t = format.format(new Date());
                        query.id(R.id.orderno_oxt).text(TruckNo);
                        query.id(R.id.orderno_oxttime).text(t);
                        // The field still holds the scan when the thread is created, so the thread
                        // normally finds its input equal to the field text and takes the
                        // PDALoading1 path.
                        new Thread(new GetAssignmentShippingListThread(this,
                                TruckNo)).start();
                    }

                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Joins the items' string forms with the separator between them: A, B, C with ',' give
     * "A,B,C", and an empty list gives "".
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
     * Returns the milliseconds elapsed since CreateDate and shows them as hours and minutes. For
     * 5,400,000 ms, hour is 1 and min is 90 minus 60, which is 30, so the display is "01:30". If
     * the subtraction throws, between stays 0 and "00:00" is shown.
     */
    public long updateCostTime() {
        long between = 0;
        try {
            between = System.currentTimeMillis() + DeviationDate
                    - CreateDate.getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        long hour = between / (60 * 60 * 1000);
        // The whole hours are taken off the total minutes, so min stays in the range 0 to 59 for
        // non-negative input.
        long min = between / (60 * 1000) - 60 * hour;
        costtime.setText(lpad(2, hour) + ":" + lpad(2, min));
        return between;
    }

    /**
     * Divides the elapsed time by the number of boxes done, which is TotalCtns minus the adapter
     * rows not yet really checked. Example: 10 cartons, 10 rows, 4 really checked gives 6 pending
     * and 4 done, and 1,200,000 ms gives 300,000 ms per box, shown as "00:05". The method returns
     * the done count, or 0.
     */
    public long updatescanboxpremintime(long between) {
        long isnotchecknum = adapterass.getCount()
                - adapterass.getIsReallyChecked().size();
        long minperscanbox = 0;
        // When no box is done yet, the division is skipped and the time per box stays 0, which
        // avoids dividing by zero.
        if (TotalCtns - isnotchecknum > 0) {
            minperscanbox = between / (TotalCtns - isnotchecknum);
        }
        long hour = minperscanbox / (60 * 60 * 1000);
        long min = minperscanbox / (60 * 1000) - 60 * hour;
        scanboxpremintime.setText(lpad(2, hour) + ":" + lpad(2, min));
        return (TotalCtns - isnotchecknum > 0) ? (TotalCtns - isnotchecknum)
                : 0;
    }

    /**
     * Clears the scan field and forces it to be focusable and focused again, both directly and
     * through AQuery, so the next scan lands in it.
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

    @SuppressLint("HandlerLeak")
    public class SaveAssignmentReceivingListThread extends Thread {
        JSONArray json = null;
        Context context;
        String BoxNos;
        String Flag = "N";
        String Devcie = "";
        /**
         * The Handler is created in a field initializer, so it binds to the looper of the thread
         * that constructs the object, here the UI thread, and handleMessage can touch views.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    // Flag "Y" marks the checked boxes as really checked with the current
                    // LoadingNo. Once every row is done, it clears the list and the progress
                    // fields, then refreshes the rate and time per box and refocuses the scan
                    // field.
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
                        // The elapsed time is computed first and fed into the per-box calculation,
                        // whose done count fills the "done/total" rate text.
                        long ischecknum = updatescanboxpremintime(updateCostTime());
                        boxscanrate.setText(String.valueOf(ischecknum) + "/"
                                + String.valueOf(TotalCtns));
                        boxTextFocus();
                        boxno_preview.setText("");
                        preScanBoxNo = "";
                        boxTextFocus();

                    }
                    if (Flag.equals("X")) {
                        Toast.makeText(context,
                                "Invalid BinLocation or No Available BinLocation.",
                                Toast.LENGTH_SHORT).show();
                    }
                    // Flag "Z" means the scanned bin did not match LoadingNo, so the operator is
                    // told which location to scan.
                    if (Flag.equals("Z")) {
                        AlertDialog builder = new AlertDialog.Builder(
                                Shippingzc.this).setTitle(LoadingNo)
                                .setMessage("Pls Scan [" + LoadingNo + "]")
                                .setPositiveButton("Confirm", null).create();
                        listViewException = builder.getListView();
                        builder.show();
                        boxTextFocus();
                    }
                    // PICKINGEND clears the list and the progress fields without any server call.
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
                    Toast.makeText(
                            context,
                            getResources().getString(R.string.No_Internet),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
        String BinNo;

        public SaveAssignmentReceivingListThread(Context context, String binno) {
            this.context = context;
            BinNo = binno;
            // Reads the "Devcie" key, which differs from the "Device" key that onKey writes, so
            // Devcie holds whatever is stored under that key or null.
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
            Devcie = sp.getString("Devcie", null);
        }

        @Override
        public void run() {
            Looper.prepare();
            Message msg = new Message();
            List<String> Boxs = adapterass.getIsCheck();
            // Checked in order: the PICKINGEND keyword first, then a location mismatch. Only a bin
            // equal to LoadingNo, ignoring case and surrounding spaces, reaches the server.
            if ("PICKINGEND".equals(BinNo.trim().toUpperCase())) {
                msg.arg1 = Common.SUCCESS;
                Flag = "PICKINGEND";
            } else if (!LoadingNo.toUpperCase().equals(
                    BinNo.trim().toUpperCase())) {
                msg.arg1 = Common.SUCCESS;
                Flag = "Z";
            } else {
                // The user and device are read from the fields at send time, so edits made after
                // construction are included.
                String user = query.id(R.id.receiving_scan_user)
                        .getText().toString().trim();
                String device = query.id(R.id.receiving_scan_device)
                        .getText().toString().trim();
                ScanBy = user;
                // Checked boxes are sent as one comma-joined string, for example "B1,B2".
                json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo,
                        listToString(Boxs, ','), BinNo, ScanBy, device,
                        SaveDateAction);
                if (json == null) {
                    msg.arg1 = Common.ERROR;
                } else {
                    msg.arg1 = Common.SUCCESS;
                    try {
                        // Only the first row's Flag is used; if it cannot be read, Flag keeps its
                        // last value, "N" for a new thread, which matches no branch in the
                        // handler.
                        Flag = json.getJSONObject(0).getString("Flag")
                                .toString();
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

    @SuppressLint("HandlerLeak")
    public class GetAssignmentShippingListThread extends Thread {
        JSONArray json = null;
        Context context;
        String InputStr = "";
        /**
         * ScanBy and Device here are separate from the activity's fields; the constructor fills
         * these copies from preferences.
         */
        String ScanBy = "";
        String Device = "";
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String Values1 = query
                        .id(R.id.orderno_binno_boxno_edit).getText().toString()
                        .trim().toUpperCase();
                if (json != null) {
                    // When the field still equals the truck number, the lookup was a new truck
                    // scan. The field is cleared and a mode 0 equipment check starts for that
                    // truck.
                    if (InputStr.equals(Values1)) {
                        query.id(R.id.orderno_binno_boxno_edit)
                                .text("");
                        new Thread(new EquipmentCollectThread(Shippingzc.this,
                                "PDAShippingZc", InputStr, "", "", "", 0))
                                .start();
                    } else {
                        try {
                            // On the other path, such as operationend, Msg is shown as a toast
                            // when Flag is "Y" and as a message dialog otherwise.
                            String mas = json.getJSONObject(0).getString("Msg");
                            if (json.getJSONObject(0).getString("Flag")
                                    .equals("Y")) {
                                Toast.makeText(Shippingzc.this, mas,
                                        Toast.LENGTH_SHORT).show();
                                // When IsCollect is "2", closing a truck also opens the
                                // return-device reminder for that order.
                                if (IsCollect.equals("2")) {
                                    IsCollect = "2";
                                    TpsEquipmentCollect("归还设备提醒",
                                            "PDAShippingZc", InputStr, "", "",
                                            "");
                                }
                            } else {
                                showNormalDialog(mas);
                            }
                            query.id(R.id.orderno_binno_boxno_edit)
                                    .text("");
                            query.id(R.id.orderno_binno_boxno_edit)
                                    .getEditText().requestFocus();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showNormalDialog(getResources().getString(
                            (R.string.No_Internet)));
                }
                query.id(R.id.orderno_binno_boxno_edit).getEditText()
                        .requestFocus();
            }
        };

        public GetAssignmentShippingListThread(Context context,
                                               String inputStrt) {
            this.context = context;
            InputStr = inputStrt;
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
            Device = sp.getString("Device", null);
        }

        @Override
        public void run() {
            Looper.prepare();
            Message mess = new Message();
            String Values = query
                    .id(R.id.orderno_binno_boxno_edit).getText().toString()
                    .trim().toUpperCase();
            // The field text decides the action: different from the input (the operationend case)
            // sends PDALoading, equal (a fresh truck scan) sends PDALoading1. Both also send the
            // wlan0 MAC address.
            if (!InputStr.equals(Values)) {
                String mac = getMacAddr();
                json = CommonMethods.GetBoxNoByOperationNo(InputStr,
                        "SaveShippingPDAZCList", ScanBy, Device, "PDALoading",
                        "", "", mac);
                if (json == null) {
                    mess.arg1 = Common.ERROR;
                } else {
                    mess.arg1 = Common.SUCCESS;
                }
            } else {
                String mac = getMacAddr();
                json = CommonMethods.GetBoxNoByOperationNo(InputStr,
                        "SaveShippingPDAZCList", ScanBy, Device, "PDALoading1",
                        "", "", mac);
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
    }

    @SuppressLint("HandlerLeak")
    public class ScanBoxNoThread extends Thread {
        String BoxsNo = "";
        Context context;
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The preview shows the box scanned before this one, then this box becomes the
                // previous one. After scanning A and then B, the preview shows A.
                boxno_preview.setText(preScanBoxNo);
                preScanBoxNo = BoxsNo;
                // Box numbers longer than 25 characters are stored shortened; a 30-character
                // number keeps only its first 25.
                if (BoxsNo.length() > 25)
                    preScanBoxNo = BoxsNo.substring(0, 25);

                int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
                // getPositionByBoxNo returns -1 when the box is not in the list; that case shows a
                // long centered toast instead of checking a row.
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
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "此箱号不属于当前操作单号！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    // The image is added at index 0 of the toast's own layout, so it appears
                    // before the message text.
                    LinearLayout toastView = (LinearLayout) toast.getView();
                    ImageView imageCodeProject = new ImageView(
                            getApplicationContext());
                    imageCodeProject.setImageResource(R.drawable.cry);
                    toastView.addView(imageCodeProject, 0);
                    toast.show();
                }
            }
        };

        public ScanBoxNoThread(Context context, String strInput) {
            BoxsNo = strInput;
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
        JSONArray json = null;
        Context context;
        String BinNos = "";
        String Flag;
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
                if (json != null) {
                    adapterass.setIsAbnormalByBoxNo(BoxsNo);
                    adapterass.notifyDataSetChanged();
                    myListView.setAdapter(adapterass);
                    myListView.setSelection(indexBoxNo);
                    Toast.makeText(Shippingzc.this, Flag, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    showNormalDialog(getResources().getString((R.string.No_Internet)));
                }
            }
        };

        public DeleteExceptionBoxNoThread(Context context, String boxNo,
                                          String exceptionList) {
            this.BoxsNo = boxNo;
            this.ExceptionList = exceptionList;
            this.context = context;
            // This class has no ScanBy field of its own, so this writes the activity's ScanBy,
            // which the request then sends.
            ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
        }

        @Override
        public void run() {
            Message mess = new Message();
            Looper.prepare();
            // The bin number comes from the box's row in the adapter, so the box must be in the
            // list when run executes.
            BinNos = adapterass.getObject(
                    adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
            json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo,
                    BinNos, ExceptionList, "", ScanBy, "Assignmentshipping");
            if (json == null) {
                mess.arg1 = Common.ERROR;
            } else {
                mess.arg1 = Common.SUCCESS;
                try {
                    // The reply's "msg" text is kept in Flag and shown as the toast after a
                    // successful call.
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

    @SuppressLint("HandlerLeak")
    public class UpdateExceptionBoxThread extends Thread {
        JSONArray json = null;
        ListView listView = null;
        String BoxNo = "";
        String BinNo = "";
        Context context;
        String ScanBy = "";
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (json != null) {
                    try {
                        ArrayList<String> seleteValues = new ArrayList<String>();
                        boolean[] arr = new boolean[json.length()];
                        for (int i = 0; i < json.length(); i++) {
                            seleteValues.add(json.getJSONObject(i)
                                    .getString("SelectValue").trim());
                            // A row is pre-checked only when its BKFields value is exactly "Y"
                            // after trimming.
                            arr[i] = (json.getJSONObject(i)
                                    .getString("BKFields").trim().equals("Y") ? true
                                    : false);
                        }

                        AlertDialog builder = new AlertDialog.Builder(
                                Shippingzc.this)
                                .setTitle(BoxNo)
                                .setMultiChoiceItems(
                                        seleteValues.toArray(new String[0]),
                                        arr,
                                        new DialogInterface.OnMultiChoiceClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which, boolean isChecked) {
                                            }
                                        })
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                String s = "";
                                                // The checked items are read from listViewException,
                                                // which is set to this dialog's list view just
                                                // before show. Checking X and Z among X, Y, Z gives
                                                // "X,Z," with a trailing comma.
                                                for (int i = 0; i < listViewException
                                                        .getCount(); i++) {
                                                    if (listViewException
                                                            .getCheckedItemPositions()
                                                            .get(i)) {
                                                        s = s
                                                                + listViewException
                                                                .getAdapter()
                                                                .getItem(i)
                                                                + ",";
                                                    }
                                                }
                                                // When nothing is checked, no request is sent and
                                                // the dialog just closes.
                                                if (s.length() != 0) {

                                                    new Thread(
                                                            new DeleteExceptionBoxNoThread(
                                                                    Shippingzc.this,
                                                                    BoxNo,
                                                                    s))
                                                            .start();
                                                }
                                            }
                                        }).setNegativeButton("取消", null)
                                .create();
                        listViewException = builder.getListView();
                        builder.show();
                    }

                    catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showNormalDialog(getResources().getString(
                            (R.string.No_Internet)));
                }
            }

        };

        public UpdateExceptionBoxThread(Context context, String boxNo,
                                        String binNo) {
            this.context = context;
            this.BoxNo = boxNo;
            this.BinNo = binNo;
            ScanBy = getSharedPreferences("User",
                    MODE_PRIVATE).getString("UserName", null);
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
    }

    /**
     * Left-pads a number with zeros: lpad(2, 5) gives "05". Wider numbers are not cut, so lpad(2,
     * 123) gives "123".
     */
    private String lpad(int length, long number) {
        String f = "%0" + length + "d";
        return String.format(f, number);
    }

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

    @SuppressLint("HandlerLeak")
    public class NewUser_DeviceThread extends Thread {
        String user, device;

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

        int i = 0;

        public int getI() {
            return i;
        }

        public void setI(int i) {
            this.i = i;
        }

        JSONArray json = null;
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    try {
                        JSONObject strObject = json.getJSONObject(0);
                        // Rows 0 means rejected; Rows 1 and any other value do nothing apart from
                        // closing the loading dialog.
                        switch (strObject.getInt("Rows")) {
                            case 0:
                                switch (i) {
                                    case 0:
                                        showNormalDialog(strObject.getString("Msg"));
                                        query.id(R.id.receiving_scan_user).getEditText().requestFocus();
                                        break;
                                    case 1:
                                        showNormalDialog(strObject.getString("Msg"));
                                        // A rejected device leaves its text selected, so the next
                                        // scan can replace it.
                                        query.id(R.id.receiving_scan_device).getEditText().selectAll();
                                        query.id(R.id.receiving_scan_device).getEditText().requestFocus();
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 1:
                                switch (i) {
                                    default:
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
                    showNormalDialog(getResources().getString(
                            (R.string.No_Internet)));
                }
                // This runs after either outcome, so a failed request also closes the loading
                // dialog that onKey opened.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        };

        @Override
        public void run() {
            Message mes = new Message();
            // A mode other than 0 or 1 leaves json null, which is reported as an error.
            switch (i) {
                case 0:
                    json = CommonMethods.getReceiving_User(user);
                    break;
                case 1:
                    json = CommonMethods.getReceiving_Device(device);
                    break;
                default:
                    break;
            }
            if (json == null) {
                mes.arg1 = Common.ERROR;
            } else {
                mes.arg1 = Common.SUCCESS;
            }
            handler.sendMessage(mes);
        }
    }

    @SuppressLint("HandlerLeak")
    public class EquipmentCollectThread extends Thread {
        String _ActionType;
        String _OrderNo;
        String _BinNo;
        String _Device;
        String _ScanBy;
        String _Pid;
        Context context;
        int i = 0;
        JSONArray json = null;
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    try {
                        JSONObject strObject = null;
                        switch (i) {
                            case 0:
                                strObject = json.getJSONObject(0);
                                // IsStill takes priority. If it is 1, the return dialog opens with
                                // the server's Mag text as its title, before RowsID is looked at.
                                if (strObject.getInt("IsStill") == 1) {
                                    IsCollect = "2";
                                    TpsEquipmentCollect(
                                            strObject.getString("Mag"),
                                            "PDAShippingZc", _OrderNo,
                                            strObject.getString("EquipmentName"),
                                            "", _Pid);
                                } else if (strObject.getInt("RowsID") == 1) {
                                    // RowsID 1 stores IsClose and opens the collect dialog. RowsID
                                    // 4 sets the code to "2" without a dialog, and any other value
                                    // resets it to "0".
                                    IsClose = strObject.getString("IsClose");
                                    IsCollect = "1";
                                    TpsEquipmentCollect(
                                            "设备使用提醒",
                                            "PDAShippingZc", _OrderNo,
                                            strObject.getString("EquipmentName"),
                                            "", _Pid);
                                } else if (strObject.getInt("RowsID") == 4) {
                                    IsCollect = "2";
                                } else {
                                    IsCollect = "0";
                                }
                                break;
                            case 2:
                                strObject = json.getJSONObject(0);
                                // A positive RowsID after a collect keeps the collect state and
                                // shows the dialog again; 0 or less switches to "2".
                                if (strObject.getInt("RowsID") > 0) {
                                    IsCollect = "1";
                                    TpsEquipmentCollect(
                                            strObject.getString("Mag"),
                                            "PDAShippingZc", _OrderNo,
                                            strObject.getString("EquipmentName"),
                                            "", _Pid);
                                } else {
                                    IsCollect = "2";
                                }
                                break;
                            case 3:
                                strObject = json.getJSONObject(0);
                                // A positive RowsID after a return keeps "2" and shows the dialog
                                // again; 0 or less resets to "0".
                                if (strObject.getInt("RowsID") > 0) {
                                    IsCollect = "2";
                                    TpsEquipmentCollect(
                                            strObject.getString("Mag"),
                                            "PDAShippingZc", _OrderNo,
                                            strObject.getString("EquipmentName"),
                                            "", _Pid);
                                } else {
                                    IsCollect = "0";
                                }
                                break;
                            case 6:
                                // Mode 6 only switches the code to "2"; it then falls into the
                                // default branch and does nothing else.
                                IsCollect = "2";
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showNormalDialog(getResources().getString(
                            (R.string.No_Internet)));
                }
            }
        };

        public EquipmentCollectThread(Context context, String ActionType,
                                      String OrderNo, String Binno, String Device, String Pid, int i) {
            this.context = context;
            this._ActionType = ActionType;
            this._OrderNo = OrderNo;
            this._BinNo = Binno;
            this._Device = Device;
            this._Pid = Pid;
            this.i = i;
            // The user name is read when the object is built, on the thread that calls the
            // constructor, not when run executes.
            _ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName",null);
        }

        @Override
        public void run() {
            Message mes = new Message();
            // All modes call getEquipmentCollect; they differ only in the first two action names,
            // and mode 0 uses "PDAShippingZc" for both.
            switch (i) {
                case 0:
                    json = CommonMethods.getEquipmentCollect("PDAShippingZc",
                            "PDAShippingZc", _OrderNo, _Device, _BinNo,
                            _ScanBy, _Pid);
                    if (json == null) {
                        mes.arg1 = Common.ERROR;
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;
                case 2:
                    json = CommonMethods.getEquipmentCollect("PDAShippingZc",
                            "CollectDevice", _OrderNo, _Device, _BinNo, _ScanBy,
                            _Pid);
                    if (json == null) {
                        mes.arg1 = Common.ERROR;
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;
                case 3:
                    json = CommonMethods.getEquipmentCollect("PDAShippingZc",
                            "ReturnDevice", _OrderNo, _Device, _BinNo, _ScanBy,
                            _Pid);
                    if (json == null) {
                        mes.arg1 = Common.ERROR;
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;
                case 6:
                    json = CommonMethods.getEquipmentCollect("UpdateEquipment",
                            "UpdateEquipment", _OrderNo, _Device, _BinNo,
                            _ScanBy, _Pid);
                    if (json == null) {
                        mes.arg1 = Common.ERROR;
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                // Mode 6 has no break, so it falls into the default branch, which also ends the
                // switch.
                default:
                    break;
            }
            handler.sendMessage(mes);
        }
    }
}
