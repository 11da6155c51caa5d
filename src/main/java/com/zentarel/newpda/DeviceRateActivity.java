/*
 * Runs a full-screen scanning screen for recording equipment being taken out and returned: the
 * operator scans a user, a device list, an equipment code and an area, and each scan is sent by
 * the Enter key. onKey reads the field that sent the key and starts a worker thread that calls a
 * CommonMethods lookup. Each worker's Handler is built when the worker object is created on the UI
 * thread, so handleMessage runs on the main thread and updates views and focus from the JSON the
 * worker stored. The scanned user and device list are kept in the "User" SharedPreferences, and
 * workers read them again when they are constructed. Further worker classes follow the same
 * pattern for box scanning, exception marking and saving, and share the adapter and fields such as
 * OperationNo and LoadingNo.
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

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * Implements both listeners itself, so one onKey and one onFocusChange serve every scan field
 * registered in addwidget, and each tells the fields apart by view id.
 */
public class DeviceRateActivity extends Activity implements View.OnKeyListener, View.OnFocusChangeListener {
    private Dialog mDialog;
    private AssignmentAdapter adapterass;
    private ListView myListView;
    private String GetDateAction = "GetAssignmentShippingList";
    /**
     * Action name passed as the last argument of SaveBoxNoByOperationNo in the save worker.
     */
    private String SaveDateAction = "SaveAssignmentShippingList";
    String TruckOrder = "";
    /**
     * User name of the scanner. addwidget fills it from preferences, and the exception-marking and
     * save workers overwrite this activity field.
     */
    String ScanBy = "";
    String PackageID = "";
    String TQty = "";
    String TCtns = "";
    /**
     * Operation number sent with exception marking; cleared when a finished list is reset.
     */
    String OperationNo = "";
    String BoxNo = "";
    String BinNo = "";
    /**
     * Bin the save worker compares the scanned bin against; cleared together with the list.
     */
    String LoadingNo = "";
    /**
     * Total carton count, used as the denominator of the scan rate and of the per-box time.
     */
    private int TotalCtns = 0;
    /**
     * Previously scanned box number, shown in the preview on the next box scan and cut to at most
     * 25 characters.
     */
    private String preScanBoxNo = "";
    private EditText orderno_binno_boxno_edit, orderno_area, boxno_preview,
            costtime, boxscanrate, scanboxpremintime, scanboxpremin;
    private AQuery query;
    private LinearLayout ll_scanboxpremin, ll_boxno_preview, ll_receiving_scan_tips, ll_receiving_scan_user,
            ll_receiving_scan_device;
    private TextView operation, btn_siren, tv_receiving_scan_user, tv_receiving_scan_device,
            receiving_scan_device_confirm, tv_orderno_binno_boxno_edit, tv_orderno_area;
    private String lastClickId;
    /**
     * Start time for the elapsed-time display; updateCostTime subtracts it from the shifted
     * current time.
     */
    private Date CreateDate;
    private Date CurrDate;
    /**
     * Offset in milliseconds added to the device clock before elapsed time is measured.
     */
    private long DeviationDate;
    private long lastClickTime;
    private float mPosX;
    private float mPosY;
    private float mCurPosX;
    private float mCurPosY;
    LinearLayout Split_List_Linear, Scan_List_Linear, Unscanned_List_Linear,
            pickingbybox_alllayout;
    /**
     * List view of the most recently built exception dialog; that dialog's confirm handler reads
     * the checked positions from it.
     */
    ListView listViewException = null;
    private String TruckNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉Activity上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window flags and requestWindowFeature come before setContentView, because Android
        // rejects requestWindowFeature once content has been set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_devicerate);
        operation = (TextView) findViewById(R.id.operation);
        ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
        ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
        ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);
        orderno_binno_boxno_edit = (EditText) findViewById(R.id.orderno_binno_boxno_edit);
        orderno_area = (EditText) findViewById(R.id.orderno_area);
        boxno_preview = (EditText) findViewById(R.id.boxno_preview);
        costtime = (EditText) findViewById(R.id.costtime);
        boxscanrate = (EditText) findViewById(R.id.boxscanrate);
        // The title text means equipment collection and return; addwidget also makes this view act
        // as the back button.
        TextView assignmentTitle = (TextView) findViewById(R.id.assignmentTitle);
        assignmentTitle.setText("设备领用归还");
        // Listeners are wired only after setContentView, since every lookup below finds views in
        // this layout.
        addwidget();
    }

    /**
     * Shows a message with two buttons. Confirm only dismisses it. Close plays the default
     * ringtone and then shows the same message again, so the prompt keeps returning until Confirm
     * is pressed.
     */
    private void showNormalDialog(String Tips) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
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
                        Uri uri = RingtoneManager
                                .getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        Ringtone rt = RingtoneManager.getRingtone(
                                getApplicationContext(), uri);
                        rt.play();
                        try {
                            // The click runs on the main thread, so this sleep holds the screen
                            // for 1.5 seconds while the tone sounds; stop() then cuts the tone
                            // off.
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        rt.stop();
                        // show() on the builder creates a new dialog with the same title, message
                        // and buttons.
                        normalDialog.show();
                    }
                });
        normalDialog.show();
    }

    /**
     * Finds the labels and scan fields, restores the last user and device from preferences,
     * registers this activity as key and focus listener, and sets the starting focus; onCreate
     * calls it once.
     */
    public void addwidget() {
        TextView assignmentTitle = (TextView) findViewById(R.id.assignmentTitle);
        assignmentTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 收缩键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(DeviceRateActivity.this.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                DeviceRateActivity.this.onBackPressed();
            }
        });

        tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
        tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
        receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);
        tv_orderno_binno_boxno_edit = (TextView) findViewById(R.id.tv_orderno_binno_boxno_edit);
        tv_orderno_area = (TextView) findViewById(R.id.tv_orderno_area);
        query = new AQuery(this);
        SharedPreferences UserSave = getSharedPreferences("User",
                MODE_PRIVATE);
        // Null when no user has been saved yet, because getString returns the default passed in.
        ScanBy = UserSave.getString("UserName", null);
        // The same listener object is used for all four fields, and onFocusChange and onKey switch
        // on the view id.
        query.id(R.id.receiving_scan_user).getEditText()
                .setOnFocusChangeListener(this);
        query.id(R.id.receiving_scan_device).getEditText()
                .setOnFocusChangeListener(this);
        query.id(R.id.orderno_binno_boxno_edit).getEditText()
                .setOnFocusChangeListener(this);
        query.id(R.id.orderno_area).getEditText()
                .setOnFocusChangeListener(this);
        // Confirm only moves focus to the equipment field; the resulting focus change updates the
        // highlighted labels and tip text.
        query.id(R.id.receiving_scan_device_confirm).clicked(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        query.id(R.id.orderno_binno_boxno_edit).getEditText()
                                .requestFocus();

                    }
                });
        query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
        query.id(R.id.receiving_scan_device).getEditText()
                .setOnKeyListener(this);
        query.id(R.id.orderno_binno_boxno_edit).getEditText()
                .setOnKeyListener(this);
        query.id(R.id.orderno_area).getEditText().setOnKeyListener(this);

        // Prefills the fields with the saved values; Device holds the whole ';'-separated list
        // that onKey stores.
        query.id(R.id.receiving_scan_user).text(
                UserSave.getString("UserName", null));
        query.id(R.id.receiving_scan_device).text(
                UserSave.getString("Device", null));
        // The equipment field takes focus last, so scanning starts there even when user and device
        // are already filled.
        query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();


        btn_siren = (TextView) findViewById(R.id.btn_siren);

        btn_siren.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DeviceRateActivity.this, DeviceRelationActivity.class);
                startActivity(intent);

                // overridePendingTransition is called right after startActivity so that this
                // transition uses the slide animation.
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        });
    }

    /**
     * Acts only on Enter key-down and always returns false, so the key event still reaches the
     * EditText's default handling.
     */
    @Override
    public boolean onKey(View v, int KeyCode, KeyEvent Events) {
        int id = v.getId();
        if (KeyEvent.KEYCODE_ENTER == KeyCode && Events.getAction() == KeyEvent.ACTION_DOWN) {
            switch (id) {
                case R.id.receiving_scan_user:
                    String user = query.id(R.id.receiving_scan_user).getText()
                            .toString().trim();
                    // The loading dialog is stored in mDialog before the worker starts, because
                    // the worker's handler dismisses whatever mDialog holds when the reply
                    // arrives.
                    mDialog = CommonM.addDialog(DeviceRateActivity.this,
                            R.layout.loading_process_dialog_anim);
                    SharedPreferences UserSave = getSharedPreferences("User",
                            MODE_PRIVATE);
                    // Saved before validation, so a rejected user stays in preferences until
                    // another user is scanned.
                    UserSave.edit().putString("UserName", user).commit();
                    NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
                    newUser_deviceThread1.setUser(user);
                    newUser_deviceThread1.setI(0);
                    new Thread(newUser_deviceThread1).start();
                    break;
                case R.id.receiving_scan_device:
                    String device = query.id(R.id.receiving_scan_device)
                            .getText().toString().trim();
                    // Appends ';' to end this entry. String.split drops trailing empty strings, so
                    // "D1;D2" becomes "D1;D2;", splits to [D1, D2], and only the last device, D2,
                    // is checked.
                    query.id(R.id.receiving_scan_device).text(device + ";");
                   device = query.id(R.id.receiving_scan_device)
                            .getText().toString().trim();
                   SharedPreferences userSave = getSharedPreferences("User",
                            MODE_PRIVATE);
                    // The whole list is saved; the equipment lookup worker later reads it as
                    // Device.
                    userSave.edit().putString("Device", device).commit();
                    String[] devices = device.split(";");
                    EditText ed_device = ((EditText) findViewById(R.id.receiving_scan_device));
                    Editable ea = ed_device.getText();
                    // Moves the cursor to the end so the next scanned device is appended after the
                    // ';'.
                    ed_device.setSelection(ea.length());
                    // An empty field becomes ";", which splits into an empty array, so nothing is
                    // sent and the text is selected instead.
                    if ((devices.length > 0)
                            && (!"".equals(devices[devices.length - 1]))) {
                        mDialog = CommonM.addDialog(
                                DeviceRateActivity.this,
                                R.layout.loading_process_dialog_anim);
                        NewUser_DeviceThread newUser_deviceThread2 = new NewUser_DeviceThread();
                        newUser_deviceThread2
                                .setDevice(devices[devices.length - 1]);
                        newUser_deviceThread2.setI(1);
                        new Thread(newUser_deviceThread2).start();
                        break;
                    } else {
                        query.id(R.id.receiving_scan_device).getEditText()
                                .selectAll();
                    }
                    break;
                case R.id.orderno_binno_boxno_edit:
                    String EquipmentCode = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
                    // Codes of 5 characters or fewer get the same message as an empty field. For
                    // example, "AB12" shows the dialog, while "AB1234" starts a lookup in mode 0
                    // with an empty area.
                    if (EquipmentCode.length() > 5) {
                        // The worker is itself a Thread but is used here as a Runnable inside a
                        // new Thread; its Handler is created at this point, on the UI thread.
                        Thread thread = new GetAssignmentShippingListThread(DeviceRateActivity.this, EquipmentCode,"", 0);
                        new Thread(thread).start();
                    } else {
                        showNormalDialog("設備號不允許爲空");
                    }
                    break;
                case R.id.orderno_area:
                    String EquipmentCode2 = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
                    String Area = query.id(R.id.orderno_area).getText().toString().trim().toUpperCase();
                    // Both fields are read again: the code needs at least 6 characters and the
                    // area at least 4, and mode 1 sends the two together.
                    if (EquipmentCode2.length() > 5 && Area.length() > 3) {
                        Thread thread2 = new GetAssignmentShippingListThread(DeviceRateActivity.this, EquipmentCode2, Area, 1);
                        new Thread(thread2).start();
                    } else {
                        showNormalDialog("設備號或區域不正確");
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Joins the items with the separator and adds none at the end: [A, B, C] with ',' gives
     * "A,B,C", and an empty list gives an empty string.
     */
    public String listToString(List stringList, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < stringList.size(); i++) {
            sb.append(stringList.get(i));
            if (i < stringList.size() - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * Measures milliseconds since CreateDate on the device clock shifted by DeviationDate, writes
     * them to costtime as HH:MM, and returns them for the per-box average.
     */
    public long updateCostTime() {
        long between = 0;
        try {
        	// If CreateDate is null, the exception is caught and between stays 0, so "00:00" is
        	// shown.
        	between = System.currentTimeMillis() + DeviationDate
                    - CreateDate.getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Example: 5,400,000 ms gives hour 1 and min 90 - 60 = 30, shown as "01:30". Seconds are
        // truncated and hours are not capped at 24.
        long hour = between / 3600000;
        long min = between / 60000 - 60 * hour;
        costtime.setText(lpad(2, hour) + ":" + lpad(2, min));
        return between;
    }

    /**
     * Counts confirmed boxes as TotalCtns minus the adapter rows not yet really checked, shows
     * elapsed time divided by that count as HH:MM, and returns the count, or 0.
     */
    public long updatescanboxpremintime(long between) {
        long isnotchecknum = adapterass.getCount()
                - adapterass.getIsReallyChecked().size();
        long minperscanbox = 0;
        // Guards the division. Example: TotalCtns 10 with 10 rows and 4 really checked gives 6
        // unchecked and 4 done, and 1,200,000 ms / 4 = 300,000 ms is shown as "00:05".
        if ((TotalCtns - isnotchecknum) > 0) {
            minperscanbox = between / (TotalCtns - isnotchecknum);
        }
        long hour = minperscanbox / 3600000;
        long min = minperscanbox / 60000 - 60 * hour;
        scanboxpremintime.setText(lpad(2, hour) + ":" + lpad(2, min));
        return ((TotalCtns - isnotchecknum) > 0) ? (TotalCtns - isnotchecknum)
                : 0;
    }

    /**
     * Clears the equipment field and forces focus onto it, also in touch mode, so the next scan
     * lands there; the AQuery call requests focus on the same view once more.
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
     * Zero-pads with the format "%0Nd": width 2 turns 7 into "07", and wider numbers are not cut,
     * so 123 stays "123".
     */
    private String lpad(int length, long number) {
        String f = "%0" + length + "d";
        return String.format(f, number);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // The confirm label is unselected on every focus change and selected again only when the
        // device field gains focus.
        receiving_scan_device_confirm.setSelected(false);
        // The area field has no case here, so focus there only clears the confirm label.
        switch (view.getId()) {
            case R.id.receiving_scan_user:
                // Only gaining focus changes the tips, since the field that gains focus gets its
                // own call.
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
                    query.id(R.id.receiving_scan_tips).text("請掃描设备号");
                    tv_receiving_scan_user.setSelected(false);
                    tv_receiving_scan_device.setSelected(false);
                    tv_orderno_binno_boxno_edit.setSelected(true);
                }
                break;
        }

    }

    /**
     * Checks a scanned user (mode 0) or device (mode 1) with the server; onKey sets the value and
     * the mode through the setters before starting it. Results go to a Handler bound to the thread
     * that created this object.
     */
    @SuppressLint("HandlerLeak")
    public class NewUser_DeviceThread extends Thread {

        public NewUser_DeviceThread() {
        }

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

        /**
         * Mode: 0 looks up the user and 1 the device; any other value skips the lookup, leaves
         * json null and ends in the error branch.
         */
        int i = 0;

        public int getI() {
            return i;
        }

        public void setI(int i) {
            this.i = i;
        }

        /**
         * Written by run on the worker and read by the handler after the message arrives.
         */
        JSONArray json = null;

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

        /**
         * Handler() with no Looper argument binds to the current thread's Looper when this object
         * is built; onKey builds it on the main thread, so handleMessage may touch views.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    try {
                        // Only the first row is read. "Rows" 0 means rejected: the server "Msg" is
                        // shown and the field is refocused. Rows 1 and other values change
                        // nothing, and an empty array throws JSONException, which is caught below.
                        JSONObject strObject = json.getJSONObject(0);
                        switch (strObject.getInt("Rows")) {
                            case 0:
                                switch (i) {
                                    case 0:
                                        showNormalDialog(strObject.getString(
                                                "Msg"));
                                        query.id(R.id.receiving_scan_user)
                                                .getEditText().requestFocus();
                                        break;
                                    case 1:
                                        showNormalDialog(strObject.getString(
                                                "Msg"));
                                        // Selecting all lets the next scan replace the whole
                                        // device list.
                                        query.id(R.id.receiving_scan_device)
                                                .getEditText().selectAll();
                                        query.id(R.id.receiving_scan_device)
                                                .getEditText().requestFocus();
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
                    Toast.makeText(
                            DeviceRateActivity.this,
                            getResources().getString(R.string.No_Internet),
                            Toast.LENGTH_SHORT).show();
                }
                // Runs after success, error and JSON failure alike, so the loading dialog is
                // closed in every case; a later lookup replaces mDialog, so this closes the most
                // recent dialog.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        };

    }

    /**
     * Gets a host and port from the server, opens a TCP connection, writes the bytes of "open" and
     * closes the connection. The handler does nothing with the message.
     */
    @SuppressLint("HandlerLeak")
    public class GetSocketThread extends Thread {
        int i;
        Context context;
        JSONArray json = null;

        public GetSocketThread(Context context) {
            this.i = i;
            this.context = context;
        }

        String InputStr = "";
        String ScanBy = "";
        String Device = "";

        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
            }
        };

        @Override
        public void run() {
            // The worker prepares its own Looper before sending and quits it before loop(), so this
            // thread ends after the work is done.
            Looper.prepare();
            Message mess = new Message();
            com.zentarel.newpda.Shippingzc.getMacAddr();
            // The socket is opened only when this lookup returns data.
            json = CommonMethods.getSocket("PDAAbnormal", "本地放货");
            if (json != null) {
                try {
                    String host = "192.168.2.103";
                    int port = 80;
                    String open = "open";
                    // Host comes from SelectText and port from SortFields of the first row. If
                    // reading fails, any value read before the failure is kept and the rest keep
                    // their built-in values.
                    try {
                        host = json.getJSONObject(0).getString("SelectText")
                                .toString();
                        port = json.getJSONObject(0).getInt("SortFields");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // 创建Socket
                    Socket socket = new Socket(host, port);
                    socket.setSoTimeout(10000);

                    // 发送数据
                    OutputStream outputStream = socket.getOutputStream();

                    outputStream.write(open.getBytes());
                    outputStream.flush();
                    // Closes right after flush; no reply is read.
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
    }

    /**
     * Records an equipment scan. Mode 0 sends the equipment code alone and mode 1 sends the code
     * with an area; the server reply decides which field is cleared and focused next.
     */
    @SuppressLint("HandlerLeak")
    public class GetAssignmentShippingListThread extends Thread {
        int i;
        Context context;
        JSONArray json = null;

        public GetAssignmentShippingListThread(Context context,
                                               String InputStr, String Area, int i) {

            this.i = i;
            this.context = context;
            EquipmentCode = InputStr;
            this.Area = Area;
            // User and device list are read at construction, so they are the values saved by the
            // latest user and device scans.
            SharedPreferences UserSave = getSharedPreferences("User",
                    MODE_PRIVATE);
            ScanBy = UserSave.getString("UserName", null);
            Device = UserSave.getString("Device", null);
        }

        String EquipmentCode = "";
        String Area = "";
        String ScanBy = "";
        String Device = "";


        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (json != null) {
                    try {
                        JSONObject strObject = json.getJSONObject(0);
                        // A reply whose first object's text lacks "RowsId" leaves the screen
                        // unchanged.
                        if (strObject.toString().contains("RowsId")) {
                            int sss = strObject.getInt("RowsId");
                            // The default label comes first, but case 0 still matches 0; any other
                            // RowsId counts as accepted.
                            switch (sss) {
                                default:
                                    showNormalDialog(json.getJSONObject(0)
                                            .getString("Msg"));
                                    // Start and end dates from the reply fill the two date fields.
                                    String StartDate = json.getJSONObject(0)
                                            .getString("StartDate");
                                    String EndDate = json.getJSONObject(0)
                                            .getString("EndDate");
                                    query.id(R.id.orderno_equipmentstartdate).text(StartDate);
                                    query.id(R.id.orderno_equipmentenddate).text(EndDate);
                                    // After a code-only scan the area field is next. After an area
                                    // scan both fields are cleared and the code field takes focus
                                    // for the next piece of equipment.
                                    if (i == 0) {
                                        query.id(R.id.orderno_area).getEditText()
                                                .requestFocus();
                                    }
                                    if (i == 1) {
                                        query.id(R.id.orderno_area).text("");
                                        query.id(R.id.orderno_binno_boxno_edit).text("");
                                        query.id(R.id.orderno_binno_boxno_edit).getEditText()
                                                .requestFocus();
                                    }
                                    break;
                                case 0:
                                    // RowsId 0 rejects the scan: the field just scanned is cleared
                                    // and refocused, the code in mode 0 and the area in mode 1.
                                    showNormalDialog(strObject.getString("Msg"));
                                    if (i == 0) {
                                        query.id(R.id.orderno_binno_boxno_edit).text("");
                                        query.id(R.id.orderno_binno_boxno_edit)
                                                .getEditText().requestFocus();
                                    } else {
                                        query.id(R.id.orderno_area).text("");
                                        query.id(R.id.orderno_area)
                                                .getEditText().requestFocus();
                                    }
                                    break;

                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(
                            DeviceRateActivity.this,
                            getResources().getString(R.string.No_Internet),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };

        @Override
        public void run() {
            // The worker's Looper is quit before loop(), so loop() returns at once and the thread ends.
            Looper.prepare();
            Message mess = new Message();
            String mac = com.zentarel.newpda.Shippingzc.getMacAddr();
            // The address from getMacAddr is sent with every record, together with the user and
            // device list.
            json = CommonMethods.GetEquipmentLog(EquipmentCode, Area, ScanBy, Device, mac);
            // The message carries no data; the handler reads the json field instead.
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    /**
     * Does no background work: run only posts to the UI handler, which checks the scanned box
     * against the adapter list.
     */
    @SuppressLint("HandlerLeak")
    public class ScanBoxNoThread extends Thread {
        Context context;
        String BoxsNo = "";

        public ScanBoxNoThread(Context context, String Boxs) {
            this.BoxsNo = Boxs;
            this.context = context;
        }

        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // The preview shows the box scanned before this one. The current box is kept for
                // the next call, cut to 25 characters, so a 30-character number is stored as its
                // first 25.
                boxno_preview.setText(preScanBoxNo);
                preScanBoxNo = BoxsNo;
                if (BoxsNo.length() > 25) {
                    preScanBoxNo = BoxsNo.substring(0, 25);
                }
                // -1 means the box is not in the current list.
                int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
                if (indexBoxNo != -1) {
                    // Marks the row checked, sets the adapter again to redraw the list, and
                    // scrolls to that row.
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

                    // Unknown box: shows a centered long toast with an image.
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "此箱号不属于当前操作单号！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    LinearLayout toastView = (LinearLayout) toast.getView();
                    ImageView imageCodeProject = new ImageView(
                            getApplicationContext());
                    imageCodeProject.setImageResource(R.drawable.cry);
                    // Inserting the image at index 0 places it before the message text.
                    toastView.addView(imageCodeProject, 0);
                    toast.show();
                }
            }

            ;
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

    /**
     * Sends the chosen exception types for one box to the server. On any reply it marks that box
     * abnormal in the adapter and shows the reply's "msg".
     */
    @SuppressLint("HandlerLeak")
    public class DeleteExceptionBoxNoThread extends Thread {
        Context context;
        String BoxsNo = "";
        String ExceptionList = "";
        JSONArray json = null;
        String Flag;

        public DeleteExceptionBoxNoThread(Context context, String Boxs,
                                          String ExceptionList) {
            this.BoxsNo = Boxs;
            this.ExceptionList = ExceptionList;
            this.context = context;
            SharedPreferences UserSave = getSharedPreferences("User",
                    MODE_PRIVATE);
            // This class has no ScanBy field, so this writes the activity's ScanBy, which run then
            // sends.
            ScanBy = UserSave.getString("UserName", null);
        }

        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
                // Decides by json rather than msg.arg1, so a reply whose "msg" cannot be read
                // still marks the box, with Flag left unset.
                if (json != null) {
                    adapterass.setIsAbnormalByBoxNo(BoxsNo);
                    adapterass.notifyDataSetChanged();
                    myListView.setAdapter(adapterass);
                    myListView.setSelection(indexBoxNo);
                    Toast.makeText(DeviceRateActivity.this, Flag,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(
                            DeviceRateActivity.this,
                            getResources().getString(R.string.No_Internet),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
        String BinNos = "";

        @Override
        public void run() {
            Message mess = new Message();
            Looper.prepare();
            // The bin number comes from the adapter row that holds this box.
            BinNos = adapterass.getObject(
                    adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
            // ExceptionList is the comma-joined text built by the exception dialog, trailing comma
            // included.
            json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo,
                    BinNos, ExceptionList, "", ScanBy, "Assignmentshipping");
            if (json == null) {
                mess.arg1 = Common.ERROR;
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

    /**
     * Fetches the exception types for a box and shows them as a multi-choice dialog. Confirming
     * with at least one item checked starts DeleteExceptionBoxNoThread with the choices.
     */
    @SuppressLint("HandlerLeak")
    public class UpdateExceptionBoxThread extends Thread {
        Context context;
        JSONArray json = null;
        ListView listView = null;

        public UpdateExceptionBoxThread(Context context, String boxNo,
                                        String binNo) {
            this.context = context;
            this.BoxNo = boxNo;
            this.BinNo = binNo;
            SharedPreferences UserSave = getSharedPreferences("User",
                    MODE_PRIVATE);
            // This class's own ScanBy field shadows the activity's, so only the thread's copy is
            // set.
            ScanBy = UserSave.getString("UserName", null);
        }

        Handler handler = new Handler() {
            public void handleMessage(Message msg) {

                if (json != null) {
                    try {
                        final ArrayList<String> seleteValues = new ArrayList<String>();
                        boolean[] arr = new boolean[json.length()];
                        for (int i = 0; i < json.length(); i++) {
                            seleteValues.add(json.getJSONObject(i).getString(
                                    "SelectValue").trim());
                            // Items whose BKFields is "Y" start checked.
                            arr[i] = json.getJSONObject(i).getString("BKFields")
                                    .trim().equals("Y") ? true : false;
                        }
                        AlertDialog builder = new AlertDialog.Builder(DeviceRateActivity.this)
                                .setTitle(BoxNo)
                                .setMultiChoiceItems(
                                        seleteValues.toArray(new String[0]),
                                        arr,
                                        new DialogInterface.OnMultiChoiceClickListener() {

                                            // Left empty; the dialog's ListView keeps the check
                                            // state itself, and confirm reads it from there.
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which, boolean Checked) {

                                            }
                                        })
                                .setPositiveButton(
                                        "确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {
                                                String s = "";
                                                // Walks the checked positions and adds each item
                                                // followed by a comma, so items A and C checked give
                                                // "A,C,".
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
                                                // With nothing checked, no request is sent.
                                                if (s.length() != 0) {
                                                    new Thread(
                                                            new DeleteExceptionBoxNoThread(
                                                                    DeviceRateActivity.this,
                                                                    BoxNo, s))
                                                            .start();
                                                }
                                            }
                                        }).setNegativeButton("取消", null)
                                .create();
                        // Stored in the activity field before show so the confirm handler can read
                        // the checked positions; a later dialog replaces it.
                        listViewException = builder.getListView();
                        builder.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(
                            DeviceRateActivity.this,
                            getResources().getString(R.string.No_Internet),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
        String BoxNo = "";
        String BinNo = "";
        String ScanBy = "";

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
     * Confirms the checked boxes to a bin. The scanned bin must be PICKINGEND or equal LoadingNo,
     * and only the matching case calls the server. run sets Flag, and the handler acts on Y, X, Z
     * or PICKINGEND.
     */
    @SuppressLint("HandlerLeak")
    public class SaveAssignmentReceivingListThread extends Thread {
        Context context;
        String BoxNos;
        JSONArray json = null;
        /**
         * Starts as "N", so a failed Flag read matches no branch in the handler.
         */
        String Flag = "N";
        String Devcie = "";

        public SaveAssignmentReceivingListThread(Context context, String BinNo) {
            this.context = context;
            this.BinNo = BinNo;
            SharedPreferences UserSave = getSharedPreferences("User",
                    MODE_PRIVATE);
            ScanBy = UserSave.getString("UserName", null);
            Devcie = UserSave.getString("Devcie", null);
        }

        String BinNo;

        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // ERROR is set only when the save returns null.
                if (msg.arg1 == Common.SUCCESS) {
                    if (Flag.equals("Y")) {
                        // Y: checked boxes become really checked and the bin of LoadingNo is
                        // updated. When every row is really checked, the list, numbers and
                        // counters are reset.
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
                        // Elapsed time feeds the per-box average, whose returned count forms the
                        // rate "done/total", for example "4/10".
                        long ischecknum = updatescanboxpremintime(updateCostTime());
                        boxscanrate.setText(ischecknum + "/" + TotalCtns);
                        boxTextFocus();
                        boxno_preview.setText("");
                        preScanBoxNo = "";
                        boxTextFocus();
                    }
                    // X: the server did not accept the bin.
                    if (Flag.equals("X")) {
                        Toast.makeText(
                                SaveAssignmentReceivingListThread.this.context,
                                "Invalid BinLocation or No Available BinLocation.",
                                Toast.LENGTH_SHORT).show();
                    }
                    // Z: the scanned bin differs from LoadingNo, so no save was made and the
                    // dialog asks for the right bin.
                    if (Flag.equals("Z")) {
                        AlertDialog builder = new AlertDialog.Builder(
                                DeviceRateActivity.this).setTitle(LoadingNo).setMessage("Pls Scan ["+LoadingNo+"]")
                                .setPositiveButton("Confirm", null).create();
                        listViewException = builder.getListView();
                        builder.show();
                        boxTextFocus();
                    }
                    // PICKINGEND clears the list and fields without calling the server.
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
                            SaveAssignmentReceivingListThread.this.context,
                            getResources().getString(R.string.No_Internet),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };

        @Override
        public void run() {
            Looper.prepare();
            Message mess = new Message();
            // The checked boxes are captured at the start of run and sent as one comma-joined
            // string.
            List<String> Boxs = adapterass.getIsCheck();

            // The comparison is case-insensitive after trimming, so "pickingend " also matches.
            if ("PICKINGEND".equals(BinNo.trim().toUpperCase())) {
                mess.arg1 = Common.SUCCESS;
                Flag = "PICKINGEND";
            } else {
                // LoadingNo is upper-cased but not trimmed, while BinNo is both.
                if (!LoadingNo.toUpperCase().equals(
                        BinNo.trim().toUpperCase())) {
                    mess.arg1 = Common.SUCCESS;
                    Flag = "Z";
                } else {
                    // User and device are read from the scan fields at save time, not from
                    // preferences, and the user is copied into the activity's ScanBy.
                    String user = query.id(R.id.receiving_scan_user).getText()
                            .toString().trim();
                    String device = query.id(R.id.receiving_scan_device)
                            .getText().toString().trim();
                    ScanBy = user;
                    json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo,
                            listToString(Boxs, ','), BinNo, ScanBy,
                            device, SaveDateAction);
                    if (json == null) {
                        mess.arg1 = Common.ERROR;
                    } else {
                        mess.arg1 = Common.SUCCESS;
                        try {
                            Flag = json.getJSONObject(0).getString("Flag")
                                    .toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }
}
