/*
 * Runs a handheld stock-check screen. After the operator and device scans are validated, scanning
 * a bin number loads that bin's package IDs into a list. Each later package scan is confirmed with
 * the server and removed from the list, while elapsed time, time per package and progress are
 * shown. Enter keys in three input fields drive control: onKey starts worker threads that call
 * CommonMethods requests off the main thread and post to Handlers bound to the main thread, which
 * update the list and counters. Shared state is BinNo (the active bin), adapterass (rows still to
 * check), and TotalCtns with CreateDate, which feed the time and rate displays.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.zentarel.Entity.AssignmentEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class CheckOperationActivity extends Activity implements View.OnKeyListener,View.OnFocusChangeListener{

    private Dialog mDialog;
    private AssignmentAdapter adapterass;
    private AQuery query;

    String TruckOrder = "";
    String ScanBy = "";
    String PackageID = "";
    String TQty = "";
    String BoxNo = "";
    /**
     * Bin currently being checked. The first scan while no bin is active is sent as a bin and
     * stored here. It is cleared on BINEND, on rescanning the same bin, or when the bin list fails
     * to load. While it is empty, the scan field treats input as a bin number.
     */
    String BinNo = "";
    /**
     * Number of packages expected in the bin. It is taken from the loaded list length and grows by
     * one for each extra package the server accepts that was not in the list. It is the
     * denominator of the progress text.
     */
    private int TotalCtns = 0;
    /**
     * Moment the bin list was loaded; updateCostTime measures elapsed time from it.
     */
    private Date CreateDate;
    /**
     * Previous scan, shown in the preview field when the next scan's result arrives.
     */
    private String preScanBoxNo = "";
    /**
     * List view of the most recently created alert dialog; the exception dialog's OK handler reads
     * checked positions from it.
     */
    ListView listViewException = null;
    private ListView myListView;
    LinearLayout Split_List_Linear;
    LinearLayout Scan_List_Linear;
    LinearLayout Unscanned_List_Linear;

    private EditText orderno_binno_boxno_edit;
    private EditText boxno_preview;
    private EditText costtime;
    private EditText boxscanrate;
    private EditText scanboxpremintime;
    private EditText scanboxpremin;
    private TextView tv_orderno_binno_boxno_edit;
    private LinearLayout ll_receiving_scan_tips;
    private LinearLayout ll_receiving_scan_user;
    private LinearLayout ll_receiving_scan_device;
    private LinearLayout ll_boxno_preview;
    private LinearLayout ll_scanboxpremin;
    private TextView tv_receiving_scan_user;
    private TextView tv_receiving_scan_device;
    private TextView receiving_scan_device_confirm;
    private TextView operation;
    /**
     * Touch coordinates recorded on ACTION_DOWN and ACTION_MOVE over the list, compared on
     * ACTION_UP to detect a vertical swipe.
     */
    private float mPosX;
    private float mPosY;
    private float mCurPosX;
    private float mCurPosY;
    /*隐藏显示table*/
    private synchronized void setView(int visibility){
        // The argument is a View constant: 8 is GONE and 0 is VISIBLE. The label text doubles as
        // state: 隐藏 (hide) means the panels are shown, so hiding happens only from that state and
        // showing only from 显示. A repeated call with the same value therefore does nothing.
        if (visibility==8 && "隐藏".equals(operation.getText().toString())) {
            operation.setText("显示");
            ll_receiving_scan_tips.setVisibility(View.GONE);
            ll_receiving_scan_user.setVisibility(View.GONE);
            ll_receiving_scan_device.setVisibility(View.GONE);
            ll_boxno_preview.setVisibility(View.GONE);
            ll_scanboxpremin.setVisibility(View.GONE);
        }else if(visibility==0 && "显示".equals(operation.getText().toString())) {
            operation.setText("隐藏");
            ll_receiving_scan_tips.setVisibility(View.VISIBLE);
            ll_receiving_scan_user.setVisibility(View.VISIBLE);
            ll_receiving_scan_device.setVisibility(View.VISIBLE);
            ll_boxno_preview.setVisibility(View.VISIBLE);
            ll_scanboxpremin.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Sets up the full-screen stock-check screen, wires the panel toggle, list swipe and row tap,
     * fills operator and device from the User preferences, and focuses the scan field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //This is used for hide the device status bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, or Android throws, which is why
        // these calls come first.
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_assignment_receiving);

        /*disappear table*/
        operation = (TextView) findViewById(R.id.operation);
        ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
        ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
        ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);
        ll_boxno_preview = (LinearLayout) findViewById(R.id.ll_boxno_preview);
        ll_scanboxpremin = (LinearLayout) findViewById(R.id.ll_scanboxpremin);
        // Tapping the label toggles the panels: it shows them when the label reads 显示 and hides
        // them otherwise.
        operation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if("显示".equals(operation.getText().toString())) {
                    setView(View.VISIBLE);
                }else{
                    setView(View.GONE);
                }
            }
        });
        myListView = (ListView) findViewById(R.id.receivingbox_Scan_list);
        /*listview disappear*/
        myListView.setOnTouchListener(new View.OnTouchListener() {
            // A vertical drag of more than 5 pixels in either direction hides the panels, leaving
            // the list more room. Example: down at y=100 and last move at y=140 gives 40 > 5, so
            // the panels hide. Returning false lets the list still scroll and handle clicks.
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosX = event.getX();
                        mPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurPosX = event.getX();
                        mCurPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mCurPosY - mPosY > 0.0F && (Math.abs(mCurPosY - mPosY) > 5.0F)) {
                            setView(View.GONE);
                        } else if (mCurPosY - mPosY < 0.0F&& (Math.abs(mCurPosY - mPosY) > 5.0F)) {
                            setView(View.GONE);
                        }
                        break;
                }
                return false;
            }
        });

        orderno_binno_boxno_edit = (EditText) findViewById(R.id.orderno_binno_boxno_edit);
        boxno_preview = (EditText) findViewById(R.id.boxno_preview);
        costtime = (EditText) findViewById(R.id.costtime);
        boxscanrate = (EditText) findViewById(R.id.boxscanrate);
        scanboxpremintime = (EditText) findViewById(R.id.scanboxpremintime);
        scanboxpremin = (EditText) findViewById(R.id.scanboxpremin);
        TextView assignmentTitle = (TextView) findViewById(R.id.assignmentTitle);
        // The title reads 盤點作業 (stock-check operation).
        assignmentTitle.setText("盤點作業");
        // addwidget must run before the query calls below, because it creates query.
        addwidget();//添加点击事件
        // Operator and device last saved by onKey are restored into their fields.
        SharedPreferences sp = getSharedPreferences("User",
                MODE_PRIVATE);// 首选参数设置
        query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
        query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));
        query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();

        // Tapping a row fetches the exception types for that package and opens a multi-select
        // dialog, so the user can report the package against the current bin.
        myListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AssignmentEntity boxEntity = adapterass.getObject(position);
                String BoxsNo = boxEntity.getBoxNo();
                new Thread(new UpdateExceptionBoxThread(CheckOperationActivity.this, BoxsNo, BinNo)).start();
            }
        });
    }
    /**
     * Shows a message dialog. OK only closes it. Close plays the default ringtone, blocks the
     * calling main thread for 1.5 s, stops the sound, and then shows a new dialog from the same
     * builder, so the message reappears after Close.
     */
    private void showNormalDialog(String Tips){ //alert dialog
        final  AlertDialog.Builder normalDialog =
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
                        Uri uri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);// 获得手机的默认铃声的路径
                        Ringtone rt= RingtoneManager.getRingtone(getApplicationContext(),uri);// 用Ringtonemanager类的getRingtone()方法获得手机默认铃声的Ringtone对象：
                        rt.play();  // 播放声音

                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        rt.stop();  //停止播放
                        normalDialog.show();
                    }
                });
        // 显示
        normalDialog.show();
    }
    /**
     * Creates query, which onCreate and the workers use afterwards. Registers the title back
     * action, focus and Enter-key listeners on the three scan fields, and the confirm button.
     */
    public void addwidget() {
        // 添加点击事件
        TextView assignmentTitle = (TextView) findViewById(R.id.assignmentTitle);
        assignmentTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before leaving, so it does not stay open over the
                // previous screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                onBackPressed();
            }
        });

        tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
        tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
        receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);
        tv_orderno_binno_boxno_edit = (TextView) findViewById(R.id.tv_orderno_binno_boxno_edit);
        query = new AQuery(this);
        SharedPreferences sp = getSharedPreferences("User",
                MODE_PRIVATE);// 首选参数设置
        // ScanBy starts from the saved operator name; the workers later overwrite it with the
        // field text.
        ScanBy = sp.getString("UserName", null);
        scanboxpremin.setText("");
        query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnFocusChangeListener(this);

        // Confirm moves focus on to the package scan field once the device is entered.
        query.id(R.id.receiving_scan_device_confirm).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
            }
        });
        query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
        query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
        query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnKeyListener(this);
    }
    /**
     * Handles Enter from the scanner in each field. Only ACTION_DOWN is acted on, so one press
     * triggers one request. Returning false leaves the key to the field's default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int id = v.getId();
        String strInput = "";
        switch (id) {
            case R.id.receiving_scan_user:
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The operator is saved before validation, so the preference holds it even if
                    // the server rejects it.
                    String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
                    SharedPreferences sp = getSharedPreferences("User",
                            MODE_PRIVATE);// 首选参数设置 存数据
                    sp.edit().putString("UserName", user).commit();
                    // The loading dialog stays up until the worker's handler dismisses it.
                    mDialog = CommonM.addDialog(CheckOperationActivity.this, R.layout.loading_process_dialog_anim);
                    NewUser_DeviceThread newUser_deviceThread0 = new NewUser_DeviceThread();
                    newUser_deviceThread0.setUser(user);
                    newUser_deviceThread0.setI(0);
                    new Thread(newUser_deviceThread0).start();
                }
                break;
            case R.id.receiving_scan_device:
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Each device scan is appended with a ; separator, and the whole list is
                    // saved; only the newest entry is checked. Example: field D1;D2 becomes
                    // D1;D2;, split gives [D1, D2], and D2 is sent.
                    String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
                    query.id(R.id.receiving_scan_device).text(device + ";");
                    device = query.id(R.id.receiving_scan_device).getText().toString().trim();

                    SharedPreferences sp1 = getSharedPreferences("User",
                            MODE_PRIVATE);// 首选参数设置 存数据
                    sp1.edit().putString("Device", device).commit();

                    String[] devices = device.split(";");
                    EditText editText = (EditText) findViewById(R.id.receiving_scan_device);
                    editText.setSelection(editText.getText().length());//设置光标始终在最后
                    // String.split drops trailing empty parts, so a blank scan leaves no entry to
                    // check, and the text is selected for rescanning instead.
                    if (devices.length > 0 && !"".equals(devices[devices.length - 1])) {
                        mDialog = CommonM.addDialog(CheckOperationActivity.this, R.layout.loading_process_dialog_anim);
                        NewUser_DeviceThread newUser_deviceThread0 = new NewUser_DeviceThread();
                        newUser_deviceThread0.setDevice(devices[devices.length - 1]);
                        newUser_deviceThread0.setI(1);
                        new Thread(newUser_deviceThread0).start();
                    } else {
                        query.id(R.id.receiving_scan_device).getEditText().selectAll();
                    }
                }
                break;
            case R.id.orderno_binno_boxno_edit:
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Input is trimmed and upper-cased so it matches the upper-cased package IDs
                    // in the list.
                    strInput = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
                    // While no bin is active, the scan is a bin number: its package list is loaded
                    // and it becomes BinNo. Once a bin is set, scans go to ScanBoxNoThread as
                    // packages, or as BINEND or the bin again to close it.
                    if (BinNo == "") {
                        new Thread(new GetCheckOperationListThread(CheckOperationActivity.this, strInput)).start();
                        BinNo = strInput;
                    } else {
                        new Thread(new ScanBoxNoThread(CheckOperationActivity.this, strInput)).start();
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Shows hours:minutes since CreateDate in costtime and returns the elapsed milliseconds. If
     * CreateDate is still null, the exception is caught and 0 is used. Example: 3,725,000 ms gives
     * hour 1 and min 62 - 60 = 2, shown as 01:02.
     */
    public long updateCostTime() {
        long min = 0;
        long hour = 0;
        long timeBetween = 0;
        try {
            Date date01 = new Date();
            timeBetween = (date01.getTime() - CreateDate.getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        hour = timeBetween / (60 * 60 * 1000);
        min = timeBetween / (60 * 1000) - hour * 60;
        costtime.setText(lpad(2, hour) + ":" + lpad(2, min));
        return timeBetween;
    }
    /**
     * Divides elapsed time by the packages checked so far (TotalCtns minus rows still listed) to
     * show average time per package. It returns that checked count, never below 0, and shows 00:00
     * while nothing is checked. Example: TotalCtns 10 with 4 rows left means 6 checked; 1,800,000
     * ms elapsed gives 300,000 ms each, shown as 00:05, and 6 is returned.
     */
    public long updatescanboxpremintime(long timebetween) {
        long min = 0;
        long hour = 0;
        long tempscanbox = adapterass.getCount();
        if (this.TotalCtns - tempscanbox > 0) {
            timebetween = timebetween / (this.TotalCtns - tempscanbox);
        } else {
            timebetween = 0;
        }

        hour = timebetween / (60 * 60 * 1000);
        min = timebetween / (60 * 1000) - hour * 60;
        scanboxpremintime.setText(lpad(2, hour) + ":" + lpad(2, min));
        return this.TotalCtns - tempscanbox > 0 ? this.TotalCtns - tempscanbox : 0;
    }


    /**
     * Clears the scan field and pulls focus back to it so the next scan lands there; called after
     * handled scan results.
     */
    public void boxTextFocus() {
        this.orderno_binno_boxno_edit.setText("");
        this.orderno_binno_boxno_edit.selectAll();
        this.orderno_binno_boxno_edit.setFocusable(true);
        this.orderno_binno_boxno_edit.setFocusableInTouchMode(true);
        this.orderno_binno_boxno_edit.requestFocus();
        this.orderno_binno_boxno_edit.requestFocusFromTouch();

        query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
    }
    /**
     * Zero-pads number to length digits; longer numbers are not cut. Example: lpad(2, 5) gives 05,
     * and lpad(2, 123) gives 123.
     */
    private String lpad(int length, long number) {
        String f = "%0" + length + "d";
        return String.format(f, number);
    }
    /**
     * Returns true only when there is an active network reported as CONNECTED. A missing service,
     * no active network or any exception gives false. Workers use it to skip their request, which
     * leaves json null and leads to the no-internet dialog.
     */
    public boolean isConnect(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                // 获取网络连接管理的对象
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    // 判断当前网络是否已连接
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
    /**
     * Marks which step the operator is on. The focused field's label is selected, the other labels
     * are cleared, and the tip line shows the prompt: scan employee, scan device, or scan PKGID.
     * The confirm button is cleared first and reselected only for the device field.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        int i = view.getId();

        receiving_scan_device_confirm.setSelected(false);
        switch (i){
            case R.id.receiving_scan_user:
                if(b){
                    query.id(R.id.receiving_scan_tips).text("請掃描員工");
                    tv_receiving_scan_user.setSelected(true);
                    tv_receiving_scan_device.setSelected(false);
                    tv_orderno_binno_boxno_edit.setSelected(false);
                }
                break;
            case R.id.receiving_scan_device:
                if(b){
                    query.id(R.id.receiving_scan_tips).text("請掃描設備");
                    tv_receiving_scan_user.setSelected(false);
                    tv_receiving_scan_device.setSelected(true);
                    receiving_scan_device_confirm.setSelected(true);
                    tv_orderno_binno_boxno_edit.setSelected(false);
                }
                break;
            case R.id.orderno_binno_boxno_edit:
                if(b){

                    query.id(R.id.receiving_scan_tips).text("請掃描PKGID");
                    tv_receiving_scan_user.setSelected(false);
                    tv_receiving_scan_device.setSelected(false);
                    tv_orderno_binno_boxno_edit.setSelected(true);
                }
                break;
        }
    }
    /**
     * Validates the scanned operator (i = 0) or the latest device (i = 1) with the server. The
     * handler is created when onKey builds this object on the main thread, so handleMessage runs
     * there. A null reply shows the no-internet dialog. When the first row has Rows 0, its Msg is
     * shown and focus returns to the field; Rows 1 needs no action.
     */
    @SuppressLint("HandlerLeak")
    public class NewUser_DeviceThread extends Thread {

        String user;
        String device;
        int i = 0;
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

        @Override
        public void run() {
            // The json field is written on the worker and read by the handler; sendMessage hands
            // the result over after it is set.
            Message mess = new Message();
            switch (i) {
                case 0:
                    json = CommonMethods.getReceiving_User(user);
                    break;
                case 1:
                    json = CommonMethods.getReceiving_Device(device);
                    break;
            }
            if (json == null) {
                mess.arg1 = Common.ERROR;
            } else {
                mess.arg1 = Common.SUCCESS;
            }
            handler.sendMessage(mess);
        }

        Handler handler = new Handler() {

            @Override
            public void handleMessage(android.os.Message msg) {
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
                    showNormalDialog(getResources().getString(R.string.No_Internet));
                }
                // mDialog is the loading dialog opened in onKey just before this worker started.
                // JSONException is caught above, so this dismissal still runs.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

        };
    }
    /**
     * Loads the packages of a bin. onKey builds it on the main thread; its constructor sets the
     * outer BinNo, and its handler binds to the main looper. The worker calls GetPkgIDByBinNo with
     * the bin, operator and device text. The handler then fills the list and starts the timer, or
     * clears BinNo on failure so the next scan is taken as a bin again.
     */
    @SuppressLint("HandlerLeak")
    public class GetCheckOperationListThread extends Thread {
        JSONArray json = null;
        Context context;
        /**
         * Shadows the outer ScanBy; only this request uses it.
         */
        String ScanBy = "";

        public GetCheckOperationListThread(Context context, String BooxNos) {
            this.context = context;
            BinNo = BooxNos;
            SharedPreferences sp = getSharedPreferences("User",
                    MODE_PRIVATE);// 首选参数设置
            ScanBy = sp.getString("UserName", null);
        }

        public void run() {
            // Prepares a looper on the worker thread; the handler already belongs to the main
            // thread because it was created with this object.
            Looper.prepare();
            Message mess = new Message();
            // Without a connection, json stays null and the handler reports no internet.
            if (isConnect(context)) {
                String scanby = query.id(R.id.receiving_scan_user).getText().toString().trim();
                String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
                ScanBy = scanby;
                json = CommonMethods.GetPkgIDByBinNo(BinNo, ScanBy, device);
            }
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
            public void handleMessage(android.os.Message msg) {
                if (json != null) {
                    List<AssignmentEntity> listboxno = new ArrayList<AssignmentEntity>();
                    try {
                        // An empty bin still gets an empty adapter, so later scans have a list to
                        // search and add to. TotalCtns and CreateDate are left unchanged.
                        if (json.length() == 0) {
                            Toast.makeText(CheckOperationActivity.this, "此储位下无数据！", Toast.LENGTH_SHORT).show();
                            adapterass = new AssignmentAdapter(CheckOperationActivity.this, listboxno);
                            myListView.setAdapter(adapterass);
                            boxTextFocus();
                            scanboxpremin.setText("");
                            scanboxpremin.setText(BinNo);
                        } else {
                            AssignmentEntity ass;
                            // The timer and expected total start from this load. Each PackageID is
                            // trimmed and upper-cased to match scanned input.
                            scanboxpremin.setText(BinNo);
                            long spendtime = System.currentTimeMillis();
                            CreateDate = new Date();
                            TotalCtns = json.length();
                            for (int i = 0; i < json.length(); i++) {
                                ass = new AssignmentEntity();
                                ass.setBoxNo(json.getJSONObject(i).getString("PackageID").trim().toUpperCase());
                                listboxno.add(ass);
                            }
                            myListView.setAdapter(null);
                            adapterass = new AssignmentAdapter(CheckOperationActivity.this, listboxno);
                            myListView.setAdapter(adapterass);
                            // Right after loading, every row is still listed, so the checked count
                            // is 0 and the rate reads 0/TotalCtns, e.g. 0/12.
                            long ischecknum = updatescanboxpremintime(updateCostTime());
                            boxscanrate.setText(ischecknum + "/" + TotalCtns);
                            boxTextFocus();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    BinNo = "";
                    showNormalDialog(getResources().getString(R.string.No_Internet));
                }
            }
        };
    }
    /**
     * Processes one scan while a bin is active. Only IDs that start with X but not XT, and are not
     * BINEND, are sent to UpdateInvBinNoByPkgID; anything else skips the request and is handled by
     * the handler as a bin command. The server's RowID becomes Flag: 1 is confirmed, 0 is rejected
     * with msg, and a 1 for a package absent from the list is turned into 3 so it gets added.
     */
    @SuppressLint("HandlerLeak")
    public class ScanBoxNoThread extends Thread {
        Context context;
        String BoxNos = "";
        JSONArray json = null;
        String Flag = "0";
        String Msg = "";

        public ScanBoxNoThread(Context context, String BooxNos) {
            this.context = context;
            this.BoxNos = BooxNos;
            SharedPreferences sp = getSharedPreferences("User",
                    MODE_PRIVATE);// 首选参数设置
            // Writes the outer ScanBy, since this class declares no ScanBy of its own.
            ScanBy = sp.getString("UserName", null);
        }

        public void run() {
            Looper.prepare();
            Message mess = new Message();
            // Starts as success, so scans that skip the request still reach the bin checks in the
            // handler.
            mess.arg1 = Common.SUCCESS;
            // 只有以X开头(XT除外)的箱号才提交到服务器
            if (!this.BoxNos.equals("BINEND") && this.BoxNos.toUpperCase().startsWith("X")
                    && !this.BoxNos.toUpperCase().startsWith("XT")) {
                if (isConnect(context)) {
                    String scanby = query.id(R.id.receiving_scan_user).getText().toString().trim();
                    String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
                    ScanBy = scanby;
                    String mac = Shippingzc.getMacAddr();
                    // The request carries the package, active bin, the Check string, operator,
                    // device, and the value from Shippingzc.getMacAddr().
                    json = CommonMethods.UpdateInvBinNoByPkgID(BoxNos, BinNo, "Check", ScanBy, device, mac);
                }
                if (json == null) {
                    mess.arg1 = Common.ERROR;
                } else {
                    mess.arg1 = Common.SUCCESS;
                    try {
                        this.Flag = json.getJSONObject(0).getString("RowID").toString();
                        this.Msg = json.getJSONObject(0).getString("msg").toString();
                        // getPositionByBoxNo returning -1 means the package is not among the bin's
                        // rows.
                        if (adapterass.getPositionByBoxNo(BoxNos) == -1 && this.Flag.equals("1")) {
                            this.Flag = "3";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }

        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                // The preview shows the previous scan, then the current scan is remembered for the
                // next result.
                boxno_preview.setText(preScanBoxNo);
                preScanBoxNo = BoxNos;
                // Handles non-package scans. BINEND or the active bin's number closes the bin: the
                // list, timer fields and BinNo are cleared, so the next scan starts a new bin. Any
                // other value shows a prompt to scan the current bin.
                if (BoxNos.equals("BINEND") || !BoxNos.toUpperCase().startsWith("X") || BoxNos.toUpperCase().startsWith("XT")) {
                    if (BoxNos.equals("BINEND") || BoxNos.equals(BinNo)) {
                        adapterass.deleteAll();
                        adapterass.notifyDataSetChanged();
                        myListView.setAdapter(adapterass);
                        costtime.setText("");
                        boxno_preview.setText(BoxNos);
                        scanboxpremintime.setText("");
                        scanboxpremin.setText("");
                        boxscanrate.setText("");
                        boxTextFocus();
                        BinNo = "";
                        Toast.makeText(context, BoxNos, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CheckOperationActivity.this);
                        AlertDialog builderShow = builder.setTitle(BinNo).setMessage("請掃描當前操作BinNo: " + BinNo).setPositiveButton("确定", null).create();
                        listViewException = builderShow.getListView();
                        builderShow.show();
                        boxTextFocus();
                    }
                }
                if (msg.arg1 == Common.SUCCESS) {
                    // A confirmed package has its row removed, which raises the checked count.
                    // Example: TotalCtns 10 with 7 rows left becomes 6 rows, shown as 4/10.
                    if (Flag.equals("1")) {
                        adapterass.deleteByBoxNo(BoxNos);
                        adapterass.notifyDataSetChanged();
                        myListView.setAdapter(adapterass);
                        long ischecknum = updatescanboxpremintime(updateCostTime());
                        boxscanrate.setText(ischecknum + "/" + TotalCtns);
                        boxTextFocus();
                    }
                    if (Flag.equals("0")) {
                        Toast.makeText(context, Msg, Toast.LENGTH_SHORT).show();
                    }
                    // An extra package gets a row added, and the checked count is computed before
                    // TotalCtns grows. Example: TotalCtns 10 with 7 rows becomes 8 rows, giving 2;
                    // TotalCtns then becomes 11, shown as 2/11.
                    if (Flag.equals("3")) {
                        adapterass.addObject(BoxNos);
                        adapterass.notifyDataSetChanged();
                        myListView.setAdapter(adapterass);
                        long ischecknum = updatescanboxpremintime(updateCostTime());
                        TotalCtns++;
                        boxscanrate.setText(ischecknum + "/" + TotalCtns);
                        boxTextFocus();
                    }
                } else {
                    boxTextFocus();
                    showNormalDialog(getResources().getString(R.string.No_Internet));
                }
            }
        };
    }
    /**
     * Reports the selected exception types for one package against the bin active at construction.
     * On RowID 1, the package's row is removed and the server message is toasted; a null reply
     * shows the no-internet dialog.
     */
    @SuppressLint("HandlerLeak")
    public class DeleteExceptionBoxNoThread extends Thread {
        Context context;
        String BoxsNo = "";
        String ExceptionList = "";
        JSONArray json = null;
        String BinNos = "";
        String Msg = "";
        String Flag = "";

        public DeleteExceptionBoxNoThread(Context context, String BooxNos, String CheckedList) {
            this.BoxsNo = BooxNos;
            // Captures the outer BinNo now, so a bin change after the dialog closes does not alter
            // this request.
            BinNos = BinNo;
            this.ExceptionList = CheckedList;
            this.context = context;
            SharedPreferences sp = getSharedPreferences("User",
                    MODE_PRIVATE);// 首选参数设置
            ScanBy = sp.getString("UserName", null);
        }

        public void run() {
            Message mess = new Message();
            Looper.prepare();
            if (isConnect(context)) {
                String scanby = query.id(R.id.receiving_scan_user).getText().toString().trim();
                String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
                ScanBy = scanby;
                // ExceptionList is the comma-joined selection with a trailing comma, e.g. A,B,,
                // sent with the package, bin, operator, device and the Check string.
                json = CommonMethods.ShippingBinNoAbnormal("", BoxsNo, BinNos, ExceptionList, "", ScanBy, device, "Check");
            }
            if (json == null) {
                mess.arg1 = Common.ERROR;
            } else {
                mess.arg1 = Common.SUCCESS;
                try {
                    Msg = json.getJSONObject(0).getString("msg").toString();
                    Flag = json.getJSONObject(0).getString("RowID").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }

        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (json != null) {
                    if (Flag.equals("1")) {
                        adapterass.deleteByBoxNo(BoxsNo);
                        adapterass.notifyDataSetChanged();
                        myListView.setAdapter(adapterass);
                        Toast.makeText(CheckOperationActivity.this, Msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showNormalDialog(getResources().getString(R.string.No_Internet));
                }
            }
        };
    }

    /**
     * Fetches the exception types for a tapped package and opens a multi-choice dialog. Each
     * returned row's SelectValue is a choice, pre-checked when BKFields is Y. OK joins the checked
     * labels and, if any are ticked, starts DeleteExceptionBoxNoThread for the package.
     */
    @SuppressLint("HandlerLeak")
    public class UpdateExceptionBoxThread extends Thread
    {
        Context context;
        JSONArray json = null;
        ListView listView = null;
        String BoxNo = "";
        /**
         * These fields shadow the outer fields of the same names for this request.
         */
        String BinNo = "";
        String ScanBy = "";
        public UpdateExceptionBoxThread(Context myContext, String BoxNo, String BinNo){
            this.context = myContext;
            this.BoxNo = BoxNo;
            this.BinNo = BinNo;
            SharedPreferences sp = getSharedPreferences("User",
                    MODE_PRIVATE);// 首选参数设置
            ScanBy= sp.getString("UserName", null);
        }
        public void run()
        {
            Looper.prepare();
            Message mess = new Message();
            if(isConnect(context))
            {
                String scanby = query.id(R.id.receiving_scan_user).getText().toString().trim();
                String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
                ScanBy = scanby;
                json = CommonMethods.GetBinNoAbnormalTypeList(BoxNo,ScanBy,device);
            }
            if(json == null)
            {
                mess.arg1 = Common.ERROR;
            }
            else
            {
                mess.arg1 = Common.SUCCESS;
            }
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }
        Handler handler = new Handler(){
            public void handleMessage(android.os.Message msg)
            {
                if(json != null)
                {
                    try
                    {
                        ArrayList<String> listRequestType=new ArrayList<String>();
                        // checkedItems only sets the initial ticks; the dialog's list view keeps
                        // the live state, which is read back on OK.
                        boolean[] checkedItems = new boolean[json.length()];
                        for (int i=0;i<json.length();i++){
                            listRequestType.add(json.getJSONObject(i).getString("SelectValue").trim());
                            checkedItems[i]=json.getJSONObject(i).getString("BKFields").trim().equals("Y");
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(CheckOperationActivity.this);
                        AlertDialog builderShow = builder.setTitle(BoxNo).setMultiChoiceItems(listRequestType.toArray(new String[0]), checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                                }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                    // Each checked position's label is appended with a comma.
                                    // Example: ticks on rows 0 and 2, labelled A and C, give A,C,.
                                    // When nothing is ticked, no request is sent.
                                    String selectedValues = "";
                                    for (int i =0; i<listViewException.getCount();i++)
                                    {
                                        if (listViewException.getCheckedItemPositions().get(i))
                                        {
                                            selectedValues+= listViewException.getAdapter().getItem(i)+",";
                                        }
                                    }
                                    if (selectedValues.length()!=0)
                                    {
                                        new Thread(new DeleteExceptionBoxNoThread(CheckOperationActivity.this,BoxNo,selectedValues)).start();
                                    }
                                }
                        }).setNegativeButton("取消", null).create();
                        // Stored after create() so the OK handler can read this dialog's checked
                        // positions.
                        listViewException = builderShow.getListView();
                        builderShow.show();
                        }catch (Exception e){
                        e.printStackTrace();
                    }
                }else
                {
                    showNormalDialog(getResources().getString(R.string.No_Internet));
                }
            }
        };

    }




}
