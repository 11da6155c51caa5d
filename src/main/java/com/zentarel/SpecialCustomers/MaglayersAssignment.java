/*
 * Runs a warehouse put-away screen that loads an operation number, collects scanned package IDs
 * and sends them to a bin location through server calls. Pressing Enter in an input field reaches
 * onKey, which starts a GetChilisinMoveThread in the mode matching that field. The thread's
 * handler then updates the views and the shared state ReceivingNo, list_pakgid and list_type on
 * the UI thread. Calls must come in order: mode 0 loads an operation and sets ReceivingNo, mode 1
 * checks each package against that ReceivingNo and collects it, and mode 2 sends every collected
 * package with one bin. NewUser_DeviceThread checks the user and device separately, and the two
 * exception-box threads fetch and report anomaly types for a box through adapterass.
 */
package com.zentarel.SpecialCustomers;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.AssignmentAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Shippingzc;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * The activity is the key and focus listener for all five input fields, so onKey tells the fields
 * apart only by view id.
 */
public class MaglayersAssignment extends Activity implements View.OnKeyListener, View.OnFocusChangeListener {

    LinearLayout
            Unscanned_List_Linear, Scan_List_Linear;
    LinearLayout Split_List_Linear;
    LinearLayout pickingbybox_alllayout;
    private long lastClickTime;
    private String lastClickId;
    /**
     * Loading dialog for a user or device check; onKey assigns it before starting
     * NewUser_DeviceThread because that thread's handler always dismisses it.
     */
    private Dialog mDialog;

    //	一些变量
    private String GetDateAction = "GetAssignmentShippingList";
    private String SaveDateAction = "SaveAssignmentShippingList";

    String TruckOrder = "";
    /**
     * User name read from the "User" preferences in addwidget; the DeleteExceptionBoxNoThread
     * constructor also overwrites this field.
     */
    String ScanBy = "";
    /**
     * Package entered last; mode 1 success sets it again from the thread's input.
     */
    String PackageID = "";
    String TQty = "";
    String TCtns = "";
    String OperationNo = "";
    String BoxNo = "";
    String BinNo = "";
    String LoadingNo = "";
    /**
     * Operation number used by package checks and bin updates; set from the typed value on Enter,
     * then replaced with the server's AosNo after each successful mode 0, 2 or 3 reply.
     */
    String ReceivingNo = "";
    private int TotalCtns = 0;
    private String preScanBoxNo = "";
    private String TruckOrderD = "";

    ListView listViewException = null;
    private String TruckNo = "";
    private LinearLayout ll_receiving_scan_tips, ll_receiving_scan_user, ll_receiving_scan_device, ll_boxno_preview,
            ll_scanboxpremin;
    private TextView tv_receiving_scan_user, tv_receiving_scan_device, receiving_scan_device_confirm, tv_aos_rxt,
            tv_aos_pkgid, tv_aos_binno;
    private TextView operation;
    private EditText aos_rxt, aos_pkgid, aos_bin, aos_frombin;
    private Button aos_num;

    /**
     * AQuery helper created in addwidget; all query.id(...) view access depends on it.
     */
    private AQuery query;
    /**
     * Pallet list lines in the form "PalletId (CTN:counts)", rebuilt from each successful reply
     * and shown in aos_list.
     */
    private ArrayList list_type = new ArrayList();

    /**
     * Packages confirmed since the last operation load or successful bin update, kept without
     * duplicates; it is replaced with a new list in modes 0 and 2, not cleared in place, so an
     * adapter bound earlier keeps the old list object.
     */
    private ArrayList list_pakgid = new ArrayList();
    private ListView myListView;
    private Date CurrDate, CreateDate;
    private long DeviationDate;
    private AssignmentAdapter adapterass;
    private float mPosX, mPosY, mCurPosX, mCurPosY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.getIntent();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, or Android throws, so this call
        // stays ahead of the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aos_assignment);

        ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);//提示
        ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);//用户
        ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);//设备

        aos_rxt = (EditText) findViewById(R.id.aos_rxt);
        aos_pkgid = (EditText) findViewById(R.id.aos_pkgid);
        aos_bin = (EditText) findViewById(R.id.aos_bin);
        aos_frombin = (EditText) findViewById(R.id.aos_frombino);
        aos_num = (Button) findViewById(R.id.aos_num);
        // addwidget creates query, registers the listeners and puts the first focus on the
        // operation field.
        addwidget();
        ((TextView) findViewById(R.id.assignmentTitle)).setText("Maglayers上架");
        aos_num.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles between the pallet list and the scanned-package checklist; the button
                // shows the scan count, e.g. "已掃3條", while the pallet list is visible and "切換"
                // while the checklist is visible.
                if (findViewById(R.id.aos_list).getVisibility() == View.GONE) {
                    findViewById(R.id.aos_list).setVisibility(View.VISIBLE);
                    findViewById(R.id.aos_checklist).setVisibility(View.GONE);
                    query.id(R.id.aos_num).text("已掃" + list_pakgid.size() + "條");
                }else{
                    query.id(R.id.aos_num).text("切換");
                    findViewById(R.id.aos_list).setVisibility(View.GONE);
                    findViewById(R.id.aos_checklist).setVisibility(View.VISIBLE);

                }

                // The checklist adapter is rebuilt on every press because list_pakgid may now be a
                // different list object than the one bound before.
                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(MaglayersAssignment.this, android.R.layout.simple_list_item_1, list_pakgid);
                ListView listView1 = (ListView) findViewById(R.id.aos_checklist);
                listView1.setAdapter(adapter2);
            }
        });

    }

    /**
     * Shows a message with two buttons; "确定" puts focus back on the bin field only for the
     * invalid-operation, invalid-bin and place-in-bin messages, and leaves focus alone for any
     * other message.
     */
    private void showNormalDialog(String Tips) {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("消息提示");
        normalDialog.setMessage(Tips);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (Tips.equals("無效的作業單號")) {

                            query.id(R.id.aos_bin).getEditText().requestFocus();

                        } else if (Tips.equals("無效的BinNo")) {
                            query.id(R.id.aos_bin).getEditText().requestFocus();

                        } else if (Tips.contains("请将此箱放置储位")){
                            query.id(R.id.aos_bin).getEditText().requestFocus();
                        }

                    }
                });
        // "关闭" plays the default ringtone for about 1.5 s and then shows a new dialog from the
        // same builder, so the same message comes back; only "确定" leaves it closed.
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), notification);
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
     * Asks, in a dialog that cannot be cancelled, for the bin of the package now in aos_pkgid;
     * Enter starts mode 3 with the typed bin, which sends only that one package rather than
     * list_pakgid.
     */
    private void ShowTps() {
        final EditText inputServer = new EditText(this);
        inputServer.setSingleLine(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String pid =  query.id(R.id.aos_pkgid).getText().toString().trim().toUpperCase();
        builder.setTitle("请输入:" + pid + " 上架储位").setView(inputServer)
                .setCancelable(false);
        final AlertDialog dialog = builder.show();
        inputServer.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode) {
                    new Thread(new GetChilisinMoveThread(MaglayersAssignment.this, inputServer.getText()
                            .toString(), 3)).start();
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }

            }
        });

    }

    /**
     * Binds the helper views, loads the saved user and device, and attaches this activity as key
     * and focus listener to the scan fields.
     */
    public void addwidget() {

        ((TextView) findViewById(R.id.assignmentTitle)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The title works as a back button, and the soft keyboard is hidden first so it
                // does not stay open over the previous screen.
                MaglayersAssignment.this.onBackPressed();
            }
        });
        tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);//用戶
        tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);//設備
        receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);

        tv_aos_rxt = (TextView) findViewById(R.id.tv_aos_rxt);
        tv_aos_pkgid = (TextView) findViewById(R.id.tv_aos_pkgid);
        tv_aos_binno = (TextView) findViewById(R.id.tv_aos_binno);


        query = new AQuery(this);

        // The "User" preferences hold UserName and Device; onKey writes both back when those
        // fields are confirmed.
        SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
        //UserName
        ScanBy = sp.getString("UserName", null);


        query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);

        query.id(R.id.aos_rxt).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.aos_pkgid).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.aos_bin).getEditText().setOnFocusChangeListener(this);

        // Confirming the device moves the cursor on to the operation-number step.
        query.id(R.id.receiving_scan_device_confirm).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                query.id(R.id.tv_aos_rxt).getEditText().requestFocus();
            }
        });

        // Only these five fields reach onKey; any other view never triggers a request.
        query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
        query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);

        query.id(R.id.aos_rxt).getEditText().setOnKeyListener(this);
        query.id(R.id.aos_pkgid).getEditText().setOnKeyListener(this);
        query.id(R.id.aos_bin).getEditText().setOnKeyListener(this);

        // Prefills the last saved values; each shows null text if it was never saved.
        query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
        query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));

        // Starts on the operation number because package and bin calls both depend on the
        // ReceivingNo it produces.
        query.id(R.id.aos_rxt).getEditText().requestFocus();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * Acts only on Enter key-down, so the key-up of the same press does not repeat a request; it
     * always returns false, so the EditText still handles the key itself.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int id = v.getId();
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (id) {
                case R.id.receiving_scan_user:
                    // The name is saved to preferences before the server check, so a name that is
                    // then rejected still stays stored and is read by later threads.
                    String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
                    mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
                    SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
                    sp.edit().putString("UserName", user).commit();

                    NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
                    newUser_deviceThread1.setUser(user);
                    newUser_deviceThread1.setI(0);
                    new Thread(newUser_deviceThread1).start();
                    break;

                case R.id.receiving_scan_device:
                    // 設備
                    String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
                    // A ";" is appended before splitting, so the last entry is the one just typed:
                    // "D1" becomes "D1;" and checks D1, and "D1;D2" becomes "D1;D2;" and checks
                    // D2.
                    query.id(R.id.receiving_scan_device).text(device + ";");
                    device = query.id(R.id.receiving_scan_device).getText().toString().trim();
                    getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("Device", device)
                            .commit();

                    String[] devices = device.split(";");
                    EditText et = (EditText) findViewById(R.id.receiving_scan_device);
                    et.setSelection(et.getText().length());
                    // A blank field becomes ";", which String.split turns into an empty array, so
                    // no request is made and the text is selected for retyping.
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
                case R.id.aos_rxt:

                    // Mode 0: the typed operation number is stored at once and sent to load its
                    // assignment list.
                    String strInput = query.id(R.id.aos_rxt).getText().toString().trim().toUpperCase();
                    ReceivingNo = strInput;
                    new Thread(new GetChilisinMoveThread(this, ReceivingNo, 0)).start();
                    break;
                case R.id.aos_pkgid:
                    // Mode 1: asks the server whether this package belongs to the current
                    // ReceivingNo.
                    String values = query.id(R.id.aos_pkgid).getText().toString().trim().toUpperCase();
                    PackageID = values;
                    new Thread(new GetChilisinMoveThread(this, PackageID, 1)).start();
                    break;
                case R.id.aos_bin:
                    String binno1 = query.id(R.id.aos_bin).getText().toString().trim().toUpperCase();
                    String pid =  query.id(R.id.aos_frombino).getText().toString().trim().toUpperCase();
                    // Bins shorter than five characters are rejected on the device with no
                    // request, e.g. "A12" fails and "A1203" is sent; mode 2 sends every package in
                    // list_pakgid as it stands when the thread is built.
                    if (binno1.length() < 5) {
                        showNormalDialog("無效的BinNo");
                        query.id(R.id.aos_bin).getEditText().requestFocus();
                    } else {
                        new Thread(new GetChilisinMoveThread(this, binno1, 2)).start();
                    }
                    break;

            }
        }

        return false;

    }

    /**
     * Joins the items with the separator and adds none after the last one: [P1, P2, P3] with ','
     * gives "P1,P2,P3", and an empty list gives "".
     */
    public String listToString(List list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i < list.size() - 1)
                sb.append(separator);
        }
        return sb.toString();
    }

    //流水號補零
    private String lpad(int length, long number) {
        // Builds a zero-padded format from the width, e.g. lpad(6, 42) uses "%06d" and gives
        // "000042"; wider numbers are not cut, so lpad(2, 123) gives "123".
        String f = "%0" + length + "d";
        return String.format(f, number);
    }

    /**
     * Checks a user (i = 0) or a device (i = 1) on a worker thread; its Handler is created when
     * the object is built in onKey on the UI thread, so handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    public class NewUser_DeviceThread extends Thread {

        String user;
        String device;
        int i = 0;
        JSONArray json = null;
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Success means the call returned any array; Rows 0 shows the server's Msg and
                // puts focus back on the rejected field, while Rows 1 or any other value does
                // nothing.
                if (msg.arg1 == Common.SUCCESS) { // 成功

                    try {
                        JSONObject strObject = json.getJSONObject(0);
                        switch (strObject.getInt("Rows")) {
                            case 0: // 不合法

                                switch (i) {
                                    case 0: // User
                                        showNormalDialog(strObject.getString("Msg"));
                                        query.id(R.id.receiving_scan_user).getEditText().requestFocus();

                                        break;

                                    case 1: // Device
                                        showNormalDialog(strObject.getString("Msg"));
                                        query.id(R.id.receiving_scan_device).getEditText().selectAll();
                                        query.id(R.id.receiving_scan_device).getEditText().requestFocus();
                                        break;
                                }
                                break;

                            case 1: // 合法
                                break;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(MaglayersAssignment.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }

                // Reached on success, on network failure and after a caught JSONException alike,
                // so the loading dialog never stays open.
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
            // Any other i makes no call, so json stays null and the result is reported as a
            // network error.
            switch (i) {
                case 0:
                    json = CommonMethods.getReceiving_User(user);
                    break;
                case 1:
                    json = CommonMethods.getReceiving_Device(device);
                    break;

            }

            // arg1 carries the outcome to the handler: null means ERROR and any array means
            // SUCCESS.
            if (json == null) {
                mes.arg1 = Common.ERROR;
            } else {
                mes.arg1 = Common.SUCCESS;
            }
            handler.sendMessage(mes);
        }
    }


    // 上架作業
    @SuppressLint("HandlerLeak")
    public class GetChilisinMoveThread extends Thread {

        /**
         * Server reply saved by run; the handler decides success only by whether this is null,
         * since run never sets msg.arg1.
         */
        JSONArray json = null;
        /**
         * Operation number in mode 0, package ID in mode 1, bin in modes 2 and 3.
         */
        String InputStr = "";
        String ScanBy = "";
        String Device = "";
        /**
         * Mode: 0 loads an operation, 1 checks a package, 2 assigns a bin to the scanned list, 3
         * assigns a bin to the single package in aos_pkgid.
         */
        int i;
        /**
         * Copy of list_pakgid made at construction, so mode 2 sends and later removes exactly the
         * packages present when the bin was scanned.
         */
        ArrayList sentPkgs;
        Context context;

        /**
         * Built during construction on the UI thread, so every view update below runs on the UI
         * thread.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (json != null) {
                    try {
                        JSONObject strObject = json.getJSONObject(0);
                        // A reply without RowsID is ignored with no message and no field change.
                        if (strObject.toString().contains("RowsID")) {
                            int sss = strObject.getInt("RowsID");
                            if (sss == 1) {
                                // Only these modes return progress and the server's operation
                                // number; mode 1 replies leave them unchanged.
                                if (i == 0 || i == 2 || i == 3) {
                                    query.id(R.id.aos_frombino).text(json.getJSONObject(0).getString("CompleteCount") + "/" + json.getJSONObject(0).getString("TotalCount"));
                                    query.id(R.id.aos_rxt).text(json.getJSONObject(0).getString("AosNo"));
                                    ReceivingNo=json.getJSONObject(0).getString("AosNo");
                                }

                                // Loading an operation starts with an empty scan list.
                                if(i == 0){
                                    list_pakgid = new ArrayList();
                                }
                                if (i == 3) {
                                    list_type = new ArrayList();
                                    // This loop's i hides the mode field i, so inside it i is the
                                    // row index; a row {PalletId:"P9", counts:"4"} becomes "P9
                                    // (CTN:4 )".
                                    for (int i = 0; i < json.length(); i++) {
                                        try {
                                            list_type.add(json.getJSONObject(i).getString("PalletId") + "       (CTN:" + json.getJSONObject(i).getString("counts") + " )");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(MaglayersAssignment.this, android.R.layout.simple_list_item_1, list_type);
                                    ListView listView = (ListView) findViewById(R.id.aos_list);
                                    listView.setAdapter(adapter);
                                    query.id(R.id.aos_pkgid).getEditText().requestFocus();


                                } else if (i == 1) {
                                    // A confirmed package is added only once; scanning P1 twice
                                    // keeps the size at 1 and the label at "已掃1條".
                                    PackageID = InputStr;
                                    if (!list_pakgid.contains(PackageID)) {
                                        list_pakgid.add(PackageID);
                                    }
                                    query.id(R.id.aos_bin).text("");
                                    query.id(R.id.aos_num).text("已掃" + list_pakgid.size() + "條");
                                    query.id(R.id.aos_pkgid).getEditText().requestFocus();
                                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(MaglayersAssignment.this, android.R.layout.simple_list_item_1, list_pakgid);
                                    ListView listView1 = (ListView) findViewById(R.id.aos_checklist);
                                    listView1.setAdapter(adapter2);
                                } else {
                                    // Runs for modes 0 and 2, since modes 1 and 3 are handled
                                    // above.
                                    if (i == 2) {
                                        // After a successful bin assignment, the sent packages are
                                        // removed and any scanned since are kept. Mode 3
                                        // keeps it.
                                        list_pakgid = new ArrayList(list_pakgid);
                                        // For example, list_pakgid [P1, P2] makes sentPkgs [P1,
                                        // P2]; if P3 is confirmed before the reply, the list is
                                        // [P1, P2, P3], and success leaves [P3] with "已掃1條".
                                        list_pakgid.removeAll(sentPkgs);
                                    }
                                    // Same pallet lines as mode 3, but with no space before ")".
                                    list_type = new ArrayList();
                                    for (int i = 0; i < json.length(); i++) {
                                        try {
                                            list_type.add(json.getJSONObject(i).getString("PalletId") + "       (CTN:" + json.getJSONObject(i).getString("counts") + ")");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(MaglayersAssignment.this, android.R.layout.simple_list_item_1, list_type);
                                    ListView listView = (ListView) findViewById(R.id.aos_list);
                                    listView.setAdapter(adapter);

                                    // Clears package and bin so the next scan starts a new round.
                                    query.id(R.id.aos_pkgid).text("");
                                    query.id(R.id.aos_num).text("已掃" + list_pakgid.size() + "條");
                                    query.id(R.id.aos_bin).text("");
                                    query.id(R.id.aos_pkgid).getEditText().requestFocus();
                                }

                            } else if (sss == 100) {
                                // RowsID 100 marks the operation as fully put away; both lists are
                                // unbound, but list_pakgid and ReceivingNo keep their values.
                                query.id(R.id.aos_frombino).text(json.getJSONObject(0).getString("CompleteCount") + "/" + json.getJSONObject(0).getString("TotalCount"));
                                Toast.makeText(MaglayersAssignment.this, "此单已上架完成", Toast.LENGTH_SHORT).show();

                                ListView listView = (ListView) findViewById(R.id.aos_list);
                                listView.setAdapter(null);
                                ListView listView1 = (ListView) findViewById(R.id.aos_checklist);
                                listView1.setAdapter(null);

                            } else {
                                if (i == 3) {
                                    // A rejected mode 3 bin opens the prompt again for the same
                                    // package, so the user is asked until a bin is accepted.
                                    ShowTps();
                                    // The default ringtone plays for about 500 ms and then stops,
                                    // as an audible alert.
                                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                                    Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), notification);
                                    rt.play();
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    rt.stop();

                                } else if(i == 0) {
                                    // A rejected operation clears all fields and sends focus back
                                    // to the operation number; list_pakgid is left as it was.
                                    showNormalDialog(strObject.getString("Msg"));
                                    query.id(R.id.aos_rxt).text("");
                                    query.id(R.id.aos_pkgid).text("");
                                    query.id(R.id.aos_num).text("已掃"+list_pakgid.size()+"條");
                                    query.id(R.id.aos_bin).text("");
                                    query.id(R.id.aos_rxt).getEditText().requestFocus();
                                } else if(i == 1) {
                                    showNormalDialog(strObject.getString("Msg"));
                                    query.id(R.id.aos_pkgid).text("");
                                    query.id(R.id.aos_num).text("已掃"+list_pakgid.size()+"條");
                                    query.id(R.id.aos_bin).text("");
                                    query.id(R.id.aos_pkgid).getEditText().requestFocus();
                                } else {
                                    // A rejected bin in mode 2 only clears the bin field, so
                                    // list_pakgid stays whole and the same packages can go with
                                    // another bin.
                                    showNormalDialog(strObject.getString("Msg"));
                                    query.id(R.id.aos_bin).text("");
                                    query.id(R.id.aos_bin).getEditText().requestFocus();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 無網路
                    Toast.makeText(MaglayersAssignment.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }

            }

        };

        /**
         * Runs on the calling UI thread, so the sentPkgs copy and the Handler are both taken
         * there, before run starts.
         */
        public GetChilisinMoveThread(Context context, String inputStrt, int i) {
            this.i = i;
            this.context = context;
            this.InputStr = inputStrt;
            // The snapshot is taken before any package confirmed later can change list_pakgid.
            this.sentPkgs = new ArrayList(list_pakgid);

            SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
            this.ScanBy = sp.getString("UserName", null);
            this.Device = sp.getString("Device", null);

        }

        @Override
        public void run() {
            Looper.prepare();

            // 提交後臺
            Message mess = new Message();

            // The device's MAC string goes as the last argument of each server call.
            String mac = Shippingzc.getMacAddr();

            // Mode 0 sends the typed value as the operation number; the later modes use
            // ReceivingNo instead.
            if (i == 0) {
                json = CommonMethods.GetSpecialRcvShp("GetAssignmentList", InputStr, "", ScanBy,
                        "", mac);
            } else if ( i == 1) {
                // The package is checked against whatever ReceivingNo holds when run executes.
                json = CommonMethods.GetSpecialRcvShp("CheckPkg", ReceivingNo, InputStr, ScanBy,
                        "", mac);
            } else if (i == 2) {
                // ReceivingNo is read here on the worker thread while the UI thread may change it;
                // the packages are the copy taken at construction.
                json = CommonMethods.GetSpecialRcvShp("UpdateAssignmentBinNo", ReceivingNo, listToString(sentPkgs, ','), ScanBy,
                        InputStr, mac);

            } else if (i == 3) {
                // Mode 3 reads the package from the field when run executes, not from list_pakgid
                // or sentPkgs.
                json = CommonMethods.GetSpecialRcvShp("UpdateAssignmentBinNo", ReceivingNo, query.id(R.id.aos_pkgid).getText().toString().trim().toUpperCase(), ScanBy,
                        InputStr, mac);
            }

            // The message itself carries no data; the handler reads json.
            handler.sendMessage(mess);
            Looper.myLooper().quitSafely();
            Looper.loop();

        }
    }


    // 刪除異常箱號
    @SuppressLint("HandlerLeak")
    public class DeleteExceptionBoxNoThread extends Thread {

        /**
         * Box whose anomaly is reported; it also picks the adapter row to mark and its bin.
         */
        String BoxsNo = "";
        /**
         * Anomaly labels joined with commas, as built by UpdateExceptionBoxThread.
         */
        String ExceptionList = "";
        JSONArray json = null;
        Context context;
        String Flag;
        String BinNos = "";

        /**
         * Built in the constructor on the calling thread, where handleMessage also runs.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The row index is looked up before the result is checked, and the list scrolls
                // back to it after rebinding.
                int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
                if (json != null) {
                    adapterass.setIsAbnormalByBoxNo(BoxsNo);
                    adapterass.notifyDataSetChanged();

                    myListView.setAdapter(adapterass);
                    myListView.setSelection(indexBoxNo);
                    // Shows the server's "msg" text read in run.
                    Toast.makeText(MaglayersAssignment.this, Flag, Toast.LENGTH_SHORT).show();
                    // Alarm tone for about 500 ms to confirm the report.
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                    Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), notification);
                    rt.play();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    rt.stop();

                } else {
                    // 無網路
                    Toast.makeText(MaglayersAssignment.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }
            }

        };

        //BoxNO ,ExceptionList
        public DeleteExceptionBoxNoThread(Context context, String boxNo, String exceptionList) {

            this.BoxsNo = boxNo;
            this.ExceptionList = exceptionList;
            this.context = context;
            SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
            // This class has no ScanBy field, so this writes the activity's ScanBy.
            ScanBy = sp.getString("UserName", null);

        }

        @Override
        public void run() {
            Message mess = new Message();
            Looper.prepare();
            // The box's bin is read from the adapter when run executes.
            BinNos = adapterass.getObject(adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
            // Sends the activity's OperationNo with the box, its bin, the chosen anomalies and the
            // fixed "Assignmentshipping" tag.
            json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo, BinNos, ExceptionList, "", ScanBy, "Assignmentshipping");

            if (json == null) {
                mess.arg1 = Common.ERROR;
            } else {
                mess.arg1 = Common.SUCCESS;
                try {
                    // If the reply has no "msg", the JSONException is caught and Flag keeps its
                    // last value.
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

    //更新異常箱号
    @SuppressLint("HandlerLeak")
    public class UpdateExceptionBoxThread extends Thread {

        /**
         * Reply listing the anomaly types offered for BoxNo.
         */
        JSONArray json = null;
        ListView listView = null;
        String BoxNo = "";
        String BinNo = "";
        String ScanBy = "";
        Context context;

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (json != null) {
                    try {
                        ArrayList<String> seleteValues = new ArrayList<String>();
                        boolean[] arr = new boolean[json.length()];
                        for (int i = 0; i < json.length(); i++) {
                            // Each row gives one label from SelectValue and starts it checked when
                            // BKFields is "Y", e.g. {SelectValue:"Wet", BKFields:"Y"} shows "Wet"
                            // already ticked.
                            seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());
                            // 使用default
                            arr[i] = json.getJSONObject(i).getString("BKFields").trim().equals("Y");

                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(MaglayersAssignment.this);


                        AlertDialog alertDialog = builder.setTitle(BoxNo)
                                .setMultiChoiceItems(seleteValues.toArray(new String[0]), arr,
                                        new DialogInterface.OnMultiChoiceClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                            }
                                        })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Joins the checked labels with a comma after each one:
                                        // checking rows 0 and 2 of [Damaged, Wet, Missing] gives
                                        // "Damaged,Missing,".
                                        String s = "";
                                        for (int i = 0; i < listViewException.getCount(); i++) {
                                            if (listViewException.getCheckedItemPositions().get(i))
                                                s += listViewException.getAdapter().getItem(i) + ",";
                                        }
                                        // Nothing checked means no request is sent.
                                        if (s.length() != 0) {
                                            new Thread(new DeleteExceptionBoxNoThread(MaglayersAssignment.this, BoxNo, s)).start();
                                        }
                                    }
                                }).setNegativeButton("取消", null)
                                .create();
                        // Assigned after create() but before any click, so the confirm listener
                        // finds this dialog's list when it runs.
                        listViewException = alertDialog.getListView();
                        alertDialog.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 无网络
                    Toast.makeText(MaglayersAssignment.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }
            }
        };

        public UpdateExceptionBoxThread(Context context, String boxNo, String binNo) {
            this.context = context;
            BoxNo = boxNo;
            // The bin is stored here, but run sends only BoxNo and ScanBy.
            BinNo = binNo;

            SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
        }

        @Override
        public void run() {
            Looper.prepare();
            Message mess = new Message();

            // Fetches the anomaly types for the box under the current user; a null result shows
            // the no-network toast.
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

}
