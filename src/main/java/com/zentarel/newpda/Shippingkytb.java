/*
 * Runs a handheld scanning screen for air labels: the operator confirms a user and a device, then
 * scans a truck number that starts with D or TXT, and later scans "operationend" to close that
 * truck. The two Enter-key paths for user and device check the scanned value on a worker thread
 * through CommonMethods. The truck-number path posts the scan to the backend the same way. Each
 * worker hands its result back through a Handler, which updates views, toasts and focus. The other
 * inner thread classes check boxes, save bins and mark exception boxes. They all work on the
 * shared adapter and the activity's fields, and the "User" shared preferences carry the user name
 * and device between the fields and the request threads.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
 * Listens for keys and focus changes on three scan fields (user, device, truck/box input); the
 * inner thread classes read and write this activity's fields directly, so the order in which their
 * handlers run decides what those fields hold.
 */
public class Shippingkytb extends Activity implements OnKeyListener ,OnFocusChangeListener {

    /* Title */
    private TextView operation;

    private ListView myListView;
    /**
     * Holds the box rows with their checked, really-checked and abnormal states; after each change
     * it is set on myListView again so the list redraws from the adapter's current data.
     */
    private AssignmentAdapter adapterass;
    private String lastClickId;
    LinearLayout pickingbybox_alllayout,
            Scan_List_Linear, Split_List_Linear, Unscanned_List_Linear;
    // variables for some edit text.
    private EditText orderno_binno_boxno_edit, boxno_preview,scanboxpremin;

    // variable for costtime cost of current box time, scanboxpeer peer box scan
    // box time, costbox cost of current order box.
    private EditText costtime, boxscanrate,scanboxpremintime;

    // variables for some date time issue.
    private Date CreateDate, CurrDate;
    /**
     * Offset in milliseconds that updateCostTime adds to System.currentTimeMillis() before it
     * subtracts CreateDate, so elapsed time is measured on the shifted clock.
     */
    private long DeviationDate;

    private long lastClickTime;
    /**
     * Loading dialog shown before a user or device lookup starts; only NewUser_DeviceThread's
     * handler dismisses it, and a new Enter press replaces the reference with a fresh dialog.
     */
    private Dialog mDialog;

    // action to get the picking list.
     private String GetDateAction = "GetAssignmentShippingList";
    /**
     * Passed as the last argument of SaveBoxNoByOperationNo when a bin save is posted.
     */
    private String SaveDateAction = "SaveAssignmentShippingList";

    /**
     * LoadingNo must equal the scanned bin for a save to be posted, and OperationNo is sent with
     * exception reports; both are reset to "" when every box is really checked or PICKINGEND
     * arrives. ScanBy is overwritten from preferences by several thread constructors.
     */
    String TruckOrder = "", ScanBy = "", PackageID = "", TQty = "",
            TCtns = "", OperationNo = "", BoxNo = "", BinNo = "", LoadingNo = "";

    /**
     * Carton total used as the denominator of the "scanned/total" rate and as the base for the
     * average time per box.
     */
    private int TotalCtns = 0;
    /**
     * Box number from the previous scan, cut to at most 25 characters; the next scan shows it in
     * boxno_preview before replacing it.
     */
    private String preScanBoxNo = "";
    /**
     * Points at the list view of the most recently built alert dialog; the exception dialog's
     * confirm button reads its checked items at click time.
     */
    ListView listViewException = null;
    /**
     * Truck number currently being worked on; "" means none is held, and while one is held only
     * the same number or "operationend" is accepted.
     */
    private String TruckNo = "";
    // 插入user,device,
    private LinearLayout ll_receiving_scan_tips, ll_receiving_scan_user,
            ll_receiving_scan_device,
            ll_boxno_preview, ll_scanboxpremin;
    private TextView tv_receiving_scan_user, tv_receiving_scan_device,
            receiving_scan_device_confirm, tv_orderno_binno_boxno_edit;
    /**
     * Looks up views by id through AQuery; each query.id(...) call retargets this single object,
     * so the calls that follow act on that view.
     */
    private AQuery query;

    private float mPosX;
    private float mPosY;
    private float mCurPosX;
    private float mCurPosY;

    /**
     * The fullscreen flag and the no-title request come before setContentView, because Android
     * rejects window feature requests once content has been set.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle icicle) {
        // 取消标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        this.setContentView(R.layout.new_shipping_kytb);

        operation = (TextView) this.findViewById(R.id.operation);
        ll_receiving_scan_tips = (LinearLayout) this
                .findViewById(R.id.ll_receiving_scan_tips);
        ll_receiving_scan_user = (LinearLayout) this
                .findViewById(R.id.ll_receiving_scan_user);
        ll_receiving_scan_device = (LinearLayout) this
                .findViewById(R.id.ll_receiving_scan_device);

        orderno_binno_boxno_edit = (EditText) this
                .findViewById(R.id.orderno_binno_boxno_edit);
        boxno_preview = (EditText) this.findViewById(R.id.boxno_preview);
        costtime = (EditText) this.findViewById(R.id.costtime);
        boxscanrate = (EditText) this.findViewById(R.id.boxscanrate);
        TextView assignmentTitle = (TextView) this.findViewById(R.id.assignmentTitle) ;
        // Sets the screen heading; addwidget also makes this same view act as a back button.
        assignmentTitle.setText("空運標籤");
        this.addwidget();

    }

    /**
     * Wires the widgets after the layout is inflated: the title acts as a back button, the three
     * scan fields share this activity's focus and key listeners, and the saved user and device are
     * filled back in. Focus ends on the truck/box field, so a scan typed right away goes to that
     * path.
     */
    public void addwidget() {
        {
            TextView assTitle = (TextView) this.findViewById(R.id.assignmentTitle);
            // Hides the soft keyboard before leaving so it does not stay open over the previous
            // screen.
            assTitle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    onBackPressed();
                }
            });
        }
        tv_receiving_scan_user = (TextView) this
                .findViewById(R.id.tv_receiving_scan_user);
        tv_receiving_scan_device = (TextView) this
                .findViewById(R.id.tv_receiving_scan_device);
        receiving_scan_device_confirm = (TextView) this
                .findViewById(R.id.receiving_scan_device_confirm);
        tv_orderno_binno_boxno_edit = (TextView) this
                .findViewById(R.id.tv_orderno_binno_boxno_edit);

        query = new AQuery(Shippingkytb.this);

        // 取Sherede preferences user 給scanner 好插入user
        /* create object of SharedPreferences */
        SharedPreferences sp = this.getSharedPreferences("User",
                Context.MODE_PRIVATE);
        // Seeds ScanBy from the saved user name; it is null if no name has been saved yet.
        ScanBy = sp.getString("UserName", null);

        // 三個edittext通用的 OnFocusChangeListener
        query.id(R.id.receiving_scan_user).getEditText()
                .setOnFocusChangeListener(this);
        query.id(R.id.receiving_scan_device).getEditText()
                .setOnFocusChangeListener(this);
        query.id(R.id.orderno_binno_boxno_edit).getEditText()
                .setOnFocusChangeListener(this);

        // 設備確認的按鈕
        query.id(R.id.receiving_scan_device_confirm).clicked(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm button only moves focus on to the truck/box field; the
                        // device itself is checked by the Enter handler in onKey.
                        query.id(R.id.orderno_binno_boxno_edit).getEditText()
                                .requestFocus();
                    }
                });

        // 三個edittext通用的 OnKeyListener
        query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
        query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
        query.id(R.id.orderno_binno_boxno_edit).getEditText()
                .setOnKeyListener(this);

        // Restores the last user and device from preferences so the operator does not have to
        // rescan them after reopening the screen.
        query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
        query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));
        query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();

    }

    // Handles Enter on the user, device and truck number fields.
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only Enter with ACTION_DOWN acts, so the matching key-up does not send a second request.
        // Returning false leaves the event unconsumed, so the field's normal key handling still
        // runs.
        switch (v.getId()) {
            case R.id.receiving_scan_user:

                if (KeyEvent.KEYCODE_ENTER == keyCode
                        && event.getAction() == KeyEvent.ACTION_DOWN) {

                    // The trimmed user is stored in preferences before the check finishes, so an
                    // invalid user is still saved; the handler only puts focus back on the field.
                    String user = query.id(R.id.receiving_scan_user)
                            .getText().toString().trim();

                    // create process dialog
                    mDialog = CommonM.addDialog(this,
                            R.layout.loading_process_dialog_anim);
                    SharedPreferences sp = this.getSharedPreferences("User",
                            Context.MODE_PRIVATE);
                    Editor editor = sp.edit();// 获取编辑器
                    editor.putString("UserName", user).commit();

                    NewUser_DeviceThread newUser_deviceThread = new NewUser_DeviceThread();
                    newUser_deviceThread.setUser(user);
                    newUser_deviceThread.setI(0);// 標識  NewUser_DeviceThread 執行不同方法
                    // The thread object is run as a Runnable inside a new Thread. Its Handler was
                    // built here on the main thread, so the result is handled on the UI thread.
                    new Thread(newUser_deviceThread).start();
                    break;
                } else
                    break;
            case R.id.receiving_scan_device:

                if (KeyEvent.KEYCODE_ENTER == keyCode
                        && event.getAction() == KeyEvent.ACTION_DOWN) {

                    String device = query.id(R.id.receiving_scan_device)
                            .getText().toString().trim();
                    // Adds a ";" after each scan so several devices build up in one field. For
                    // example "A;B" becomes "A;B;", and the whole text is saved to preferences.
                    query.id(R.id.receiving_scan_device).text(device + ";");  //刷新內容

                    device = query.id(R.id.receiving_scan_device).getText()
                            .toString().trim();
                    SharedPreferences sp = this.getSharedPreferences("User",
                            Context.MODE_PRIVATE);
                    Editor editor = sp.edit();// 获取编辑器
                    editor.putString("Device", device).commit();
                    // String.split drops trailing empty strings, so "A;B;" gives ["A","B"] and
                    // only "B", the latest scan, is sent. An empty field becomes ";", which splits
                    // to an empty array.
                    String[] devices = device.split(";");
                    // 把光標定位到文字末尾
                    EditText edittext = (EditText) this
                            .findViewById(R.id.receiving_scan_device);
                    edittext.setSelection(edittext.getText().length());

                    // No usable device was scanned (for example the field held only separators),
                    // so the text is selected and the next scan replaces it.
                    if (devices.length <= 0
                            || "".equals(devices[devices.length - 1])) {
                        // 全選內容，重新掃描
                        query.id(R.id.receiving_scan_device).getEditText()
                                .selectAll();
                        break;
                    } else {
                        // create process dialog
                        mDialog = CommonM.addDialog(this,
                                R.layout.loading_process_dialog_anim);

                        NewUser_DeviceThread newUser_deviceThread = new NewUser_DeviceThread();
                        // Only the latest device is checked; mode 1 makes the thread call
                        // getReceiving_Device instead of the user lookup.
                        newUser_deviceThread.setDevice(devices[devices.length - 1]);
                        newUser_deviceThread.setI(1);
                        new Thread(newUser_deviceThread).start();
                        break;
                    }
                } else
                    break;
            case R.id.orderno_binno_boxno_edit:
                // Any key other than Enter-down returns false at once, so typing into the field is
                // not handled here.
                if (!(KeyEvent.KEYCODE_ENTER == keyCode
                        && event.getAction() == KeyEvent.ACTION_DOWN)) return false;

                // Upper-casing makes "d123" and "D123" the same truck number; the "operationend"
                // test lower-cases again, so any letter case ends the truck.
                String strInput = query.id(R.id.orderno_binno_boxno_edit).getText()
                        .toString().trim().toUpperCase();
                // Ending a truck posts the held TruckNo while the field now holds OPERATIONEND, so
                // the request thread sees different text and takes its "PDAAirLabel" path. The
                // truck labels are then cleared and the field is free for a new truck number.
                if (TruckNo != "" && strInput.toLowerCase().equals("operationend")) {
                    new Thread(new GetAssignmentShippingListThread(this, TruckNo)).start();
                    query.id(R.id.orderno_oxt).text("");
                    query.id(R.id.orderno_oxttime).text("");
                    TruckNo = "";
                    return false;
                }
                // While a truck is held, any other input is refused. The same truck number passes
                // this check and, since it starts with D or TXT, is posted again with a new start
                // time.
                if (TruckNo != "" && !TruckNo.equals(strInput)) {
                    Toast.makeText(this, "請operationend繼續掃描下一單", Toast.LENGTH_SHORT)
                            .show();
                    return false;
                }
                // Only inputs starting with "D" or "TXT" count as truck numbers; for example
                // "TXT001" is held and posted, while "X001" gets the invalid toast.
                if (strInput.startsWith("D")
                        || strInput.startsWith("TXT")) {
                    TruckNo = strInput;
                    // Shows the scan start time as, for example, 2-digit fields joined like
                    // "yyyy-MM-dd-HH:mm:ss", for example 24-hour clock with dashes before the
                    // time.
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
                    String t = f.format(new Date());
                    query.id(R.id.orderno_oxt).text(TruckNo);
                    query.id(R.id.orderno_oxttime).text(t);

                    new Thread(new GetAssignmentShippingListThread(this, TruckNo)).start();
                    return false;
                } else {
                    // Invalid input leaves TruckNo unchanged, and the text stays in the field for
                    // the operator to correct.
                    Toast.makeText(this, "無效的TruckNo", Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            default:
                break;
        }
        return false;
    }
    // 轉list<string> to string.
    public String listToString(List stringList, char separator) {
        // Joins the items' string forms with the separator between them but not after the last:
        // ["B1","B2"] with ',' gives "B1,B2"; an empty list gives "".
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
     * get the cost time spent.
     *
     * @return calculated millisecond.
     */
    public long updateCostTime() {
        long between = 0;
        try {
            // Elapsed milliseconds since CreateDate on the shifted clock. If the subtraction
            // throws (for example CreateDate is null), the exception is printed and between stays
            // 0, so "00:00" is shown.
            between = (System.currentTimeMillis() + this.DeviationDate)
                    - this.CreateDate.getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Splits elapsed milliseconds into hours and the minutes left over. For example 3,780,000
        // ms gives hour 1 and min 63 - 60 = 3, shown as "01:03". Seconds are dropped.
        long hour = between / 3600000;
        long min = between / 60000 - 60 * hour;
        costtime.setText(lpad(2, hour) + ":" + lpad(2, min));

        return between;
    }

    /**
     * calculate the average time spent per scanned box.
     *
     * @param spendtime
     *            millisecond time spent.
     * @return the number of scanned boxes.
     */
    public long updatescanboxpremintime(long spendtime) {
        // Boxes not yet really checked are the adapter rows minus the really-checked set, and
        // scanned boxes are TotalCtns minus that. For example TotalCtns 10, 10 rows and 4 really
        // checked gives 6 unchecked and 4 scanned.
        long isnotchecknum = adapterass.getCount()
                - adapterass.getIsReallyChecked().size();
        long minperscanbox = 0;
        // Division happens only when at least one box is counted as scanned; otherwise the average
        // stays 0 and "00:00" is shown. Continuing the example, 1,200,000 ms / 4 = 300,000 ms,
        // shown as "00:05".
        if (TotalCtns - isnotchecknum > 0)
            minperscanbox = spendtime / (TotalCtns - isnotchecknum);
        long hour = minperscanbox / 3600000;
        long min = minperscanbox / 60000 - 60 * hour;
        scanboxpremintime.setText(lpad(2, hour) + ":" + lpad(2, min));

        // Returns the scanned count, clamped at 0, which callers show as "scanned/total".
        return TotalCtns - isnotchecknum > 0 ? TotalCtns - isnotchecknum : 0;
    }

    /**
     * focus to this input box. Select all.
     */
    public void boxTextFocus() {
        // Clears the truck/box field and forces it focusable and focused, both by touch and
        // through AQuery, so the next barcode scan lands there.
        orderno_binno_boxno_edit.setText("");
        orderno_binno_boxno_edit.selectAll();
        orderno_binno_boxno_edit.setFocusable(true);
        orderno_binno_boxno_edit.setFocusableInTouchMode(true);
        orderno_binno_boxno_edit.requestFocus();
        orderno_binno_boxno_edit.requestFocusFromTouch();
        query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();

    }

    // left-pad the number with zeros.
    private String lpad(int width, long num) {
        // Builds a format such as "%02d", so 5 gives "05". Numbers wider than the width are not
        // cut: 123 stays "123".
        String f = "%0" + width + "d";
        return String.format(f, num);
    }
    /**
     * Checks a scanned user (mode i = 0) or device (mode i = 1) against the backend on a worker
     * thread. setI must be called before the thread starts; the mode also selects how the handler
     * refocuses afterwards.
     */
    public class NewUser_DeviceThread extends Thread {
        int i = 0;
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
         * Written by run on the worker thread and read by the handler on the UI thread after the
         * message is delivered.
         */
        JSONArray json = null;

        /**
         * A mode other than 0 or 1 makes no call and leaves json null, which is then reported as
         * an error.
         */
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
            // A null reply is treated as no network; any reply at all counts as success, whatever
            // it contains.
            if (json == null)
                mes.arg1 = Common.ERROR;
            else
                mes.arg1 = Common.SUCCESS;
            handler.sendMessage(mes);
        }

        /**
         * Created when the thread object is constructed, so it is bound to that thread's looper;
         * onKey builds these objects on the main thread, so this code may touch views.
         */
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    JSONObject strObject;
                    try {
                        strObject = json.getJSONObject(0);

                        // Only the first object's "Rows" is read. 0 means rejected: its "Msg" is
                        // shown and the operator rescans. Any other value leaves the fields as
                        // they are.
                        switch (strObject.getInt("Rows")) {
                            case 0:

                                switch (i) {

                                    case 0:

                                        Toast.makeText(Shippingkytb.this, strObject.getString("Msg"),
                                                Toast.LENGTH_SHORT).show();
                                        query.id(R.id.receiving_scan_user)
                                                .getEditText().requestFocus();
                                        break;
                                    case 1:
                                        Toast.makeText(Shippingkytb.this, strObject.getString("Msg"),
                                                Toast.LENGTH_SHORT).show();
                                        query.id(R.id.receiving_scan_device)
                                                .getEditText().selectAll();

                                        query.id(R.id.receiving_scan_device)
                                                .getEditText().requestFocus();
                                        break;

                                }

                                break;
                            // An accepted user or device (Rows 1) needs no UI change here.
                            case 1:

                                switch (i) {
                                }

                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    // Shown when the worker got no reply at all.
                    Toast.makeText(Shippingkytb.this,
                            getResources().getString(R.string.No_Internet),
                            Toast.LENGTH_SHORT).show();
                }
                // Runs after every outcome, JSON errors included, so the loading dialog from onKey
                // is always closed.
                if (mDialog.isShowing())
                    mDialog.dismiss();
            }
        };
    }
    /**
     * Saves the checked boxes to a scanned bin, or closes picking. run only sets Flag from the
     * outcome, and the handler acts on Flag: "Y" saved, "X" bad bin, "Z" wrong bin, "PICKINGEND"
     * done. Flag starts as "N", which no branch handles, so a JSON error leaves the screen
     * unchanged.
     */
    @SuppressLint("HandlerLeak")
    public class SaveAssignmentReceivingListThread extends Thread {

        JSONArray json = null;
        String Flag = "N";
        String Devcie = "";
        String BoxNos, BinNo;
        Context context;

        public SaveAssignmentReceivingListThread(Context context,
                                                 String BinNo) {
            this.context = context;
            this.BinNo = BinNo;
            // Writes the saved user name into the activity's ScanBy, since this class declares no
            // ScanBy of its own; run later replaces it with the user field's text.
            SharedPreferences sp = Shippingkytb.this.getSharedPreferences("User",
                    Context.MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
            Devcie = sp.getString("Devcie", null);
        }

        public void run() {
            Looper.prepare();
            Message msg = new Message();

            // Only boxes the adapter marks as checked are joined into the comma list that is sent.
            List<String> Boxs = adapterass.getIsCheck();

            // Scanning PICKINGEND in any case, with surrounding spaces, closes the session without
            // any backend call.
            if ("PICKINGEND".equals(BinNo.trim().toUpperCase())) {
                msg.arg1 = Common.SUCCESS;//成功
                Flag = "PICKINGEND";

            } else if (!LoadingNo.toUpperCase().equals(BinNo.trim().toUpperCase())) {
                // A bin other than LoadingNo (compared in upper case) is refused locally with Flag
                // "Z", and nothing is posted.
                msg.arg1 = Common.SUCCESS;//成功
                Flag = "Z";
            } else {
                // User and device are taken from the on-screen fields at save time, not from
                // preferences, so edits not yet confirmed are sent too.
                String user = query.id(R.id.receiving_scan_user).getText()
                        .toString().trim();
                String device = query.id(R.id.receiving_scan_device).getText()
                        .toString().trim();

                ScanBy = user;
                // Posts the loading number, the checked boxes as "B1,B2", the bin, the user and
                // the device; the reply's first object carries the "Flag" string the handler acts
                // on.
                json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo,
                        listToString(Boxs, ','),
                        BinNo,
                        ScanBy, device,
                        SaveDateAction);
                if (json == null) {
                    msg.arg1 = Common.ERROR;
                } else {

                    msg.arg1 = Common.SUCCESS;//成功

                    // A missing "Flag" key leaves Flag at its last value, and the handler still
                    // runs.
                    try {
                        // get the received flag and display it.
                        Flag = json.getJSONObject(0).getString("Flag")
                                .toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The handler is bound to the looper of the thread that constructed this object, so
            // the reply is handled there rather than on this worker.
            handler.sendMessage(msg);
            Looper.myLooper().quit();
            Looper.loop();
        }

        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    // Saved: the checked boxes become really checked and take LoadingNo as their
                    // bin.
                    if (Flag.equals("Y")) {
                        adapterass.setIsReallyChecked();
                        adapterass.updateIsReallyCheckedBinNo(LoadingNo);
                        // When every row is really checked, the list is emptied and the order,
                        // counters and preview fields are reset for the next loading number.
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
                        // Reorders the rows, then sets the adapter on the list again so the new
                        // order and states are drawn.
                        adapterass.AdjustTheOrder();
                        adapterass.notifyDataSetChanged();
                        myListView.setAdapter(adapterass);
                        // Refreshes elapsed time and the average per box, then shows the scanned
                        // count as, for example, "4/10".
                        long ischecknum = updatescanboxpremintime(updateCostTime());
                        boxscanrate.setText(ischecknum + "/" + TotalCtns);

                        boxTextFocus();
                        boxno_preview.setText("");
                        preScanBoxNo = "";

                        boxTextFocus();

                    }
                    // invalid bin no or no available bin no.
                    if (Flag.equals("X")) {
                        Toast.makeText(context,
                                "Invalid BinLocation or No Available BinLocation.", Toast.LENGTH_SHORT).show();
                    }
                    // scanned bin does not match the LoadingNo.
                    if (Flag.equals("Z")) {
                        // The dialog title and message name the expected LoadingNo, so the
                        // operator knows which bin to scan.
                        AlertDialog m_AlertDlg;
                        m_AlertDlg = new AlertDialog.Builder(Shippingkytb.this)
                                .setTitle(LoadingNo)
                                .setMessage("Pls Scan ["+LoadingNo+"]")
                                .setPositiveButton(
                                        "Confirm", null).create();
                        // This alert's list view replaces the shared listViewException reference.
                        listViewException = m_AlertDlg.getListView();
                        m_AlertDlg.show();
                        boxTextFocus();
                    }
                    // Same reset as the all-checked case, but done without marking any boxes.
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

                    // Only a null save reply lands here; the local PICKINGEND and wrong-bin cases
                    // always report success.
                    Toast.makeText(
                            context,
                            getResources().getString(
                                    R.string.No_Internet),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
    /**
     * Posts a truck number to the backend. Which variant is sent depends on whether the scan field
     * still shows that number when run reads it; the handler then clears the field and, in the
     * closing case, shows the server's message.
     */
    @SuppressLint("HandlerLeak")
    public class GetAssignmentShippingListThread extends Thread {

        JSONArray json = null;
        String InputStr = "";
        /**
         * Shadows the activity's ScanBy, so this request uses the preferences value from
         * construction and leaves the activity field unchanged.
         */
        String ScanBy = "";
        String Device = "";
        Context context;

        public GetAssignmentShippingListThread(Context context,
                                               String inputStrt) {

            this.context = context;
            this.InputStr = inputStrt;
            SharedPreferences sp = Shippingkytb.this.getSharedPreferences("User",
                    Context.MODE_PRIVATE);

            ScanBy = sp.getString("UserName", null);
            Device = sp.getString("Device", null);
        }

        /**
         * Reads the scan field from this worker thread to decide which variant to send.
         */
        public void run() {
            Looper.prepare();

            Message mess = new Message();

            // Compared with InputStr in the same trimmed, upper-cased form in which onKey built
            // it.
            String Values = query.id(R.id.orderno_binno_boxno_edit)
                    .getText()
                    .toString()
                    .trim().toUpperCase();

            // Text differs from the posted number, as when "operationend" is still in the field,
            // so the request is sent with "PDAAirLabel"; a null reply is an error.
            if (!InputStr.equals(Values)) {
                String mac = Shippingzc.getMacAddr();
                json = CommonMethods.GetBoxNoByOperationNo(InputStr,
                        "SavePDAAirLabelList",
                        ScanBy,
                        Device, "PDAAirLabel", "", "",mac
                );

                if (json == null) {
                    mess.arg1 = Common.ERROR;
                } else {
                    mess.arg1 = Common.SUCCESS;
                }
            } else {
                // Text still equals the new truck number just scanned, so the "PDAAirLabel1"
                // variant is sent.
                String mac = Shippingzc.getMacAddr();
                json = CommonMethods.GetBoxNoByOperationNo(InputStr,
                        "SavePDAAirLabelList"
                        ,
                        ScanBy,
                        Device, "PDAAirLabel1", "", "",mac
                );
                if (json == null) {
                    mess.arg1 = Common.ERROR;
                } else {
                    mess.arg1 = Common.SUCCESS;
                }

                // Whatever the reply, this path reports success; the handler goes by json being
                // null, not by arg1.
                mess.arg1 = Common.SUCCESS;
            }
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }

        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // The field is read again on the handler's thread, and the same equality picks
                // between a silent clear (start of truck) and showing the reply's "Msg" (end of
                // truck).
                String Values1 = query.id(R.id.orderno_binno_boxno_edit)
                        .getText().toString().trim().toUpperCase();
                if (json != null) {
                    // Start of a truck: the field is only cleared, and no server message is shown.
                    if (InputStr.equals(Values1)) {
                        query.id(R.id.orderno_binno_boxno_edit).text("");
                    } else {

                        try {
                            query.id(R.id.orderno_binno_boxno_edit).text("");
                            query.id(R.id.orderno_binno_boxno_edit).getEditText()
                                    .requestFocus();


                            // show the returned message.
                            String mas = json.getJSONObject(0).getString("Msg");
                            // End of a truck: the reply's first object's "Msg" is shown to the
                            // operator.
                            Toast.makeText(Shippingkytb.this, mas, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {

                    Toast.makeText(Shippingkytb.this,
                            getResources().getString(R.string.No_Internet),
                            Toast.LENGTH_SHORT).show();
                }
                // must get the focus back via query obj.
                query.id(R.id.orderno_binno_boxno_edit).getEditText()
                        .requestFocus();
            }
        };
    }
    /**
     * Marks a scanned box as checked in the list. No network work is done: run only posts a
     * success message, so all the logic runs in the handler on the looper bound when this object
     * is built.
     */
    @SuppressLint("HandlerLeak")
    public class ScanBoxNoThread extends Thread {

        String BoxsNo = "";
        Context context;

        public ScanBoxNoThread(Context context, String strInput) {
            this.BoxsNo = strInput;
            this.context = context;
        }

        /**
         * Sends a fixed success code; the box lookup itself happens in the handler.
         */
        public void run() {
            Message mess = new Message();
            Looper.prepare();
            mess.arg1 = Common.SUCCESS;
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }

        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // The preview shows the box scanned before this one, then this box becomes the
                // stored previous scan.
                boxno_preview.setText(preScanBoxNo);
                preScanBoxNo = BoxsNo;
                // Keeps at most 25 characters for the preview: a 30-character box number is stored
                // as its first 25. The full number is still used for the lookup.
                if (BoxsNo.length() > 25)
                    preScanBoxNo = BoxsNo.substring(0, 25);


                // Locate and check the Box No.
                int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
                // -1 from getPositionByBoxNo means the box is not in the current list; otherwise
                // the row is checked, redrawn and scrolled into view.
                if (indexBoxNo != -1) {
                    adapterass.checkByPosition(indexBoxNo);
                    adapterass.notifyDataSetChanged();
                    myListView.setAdapter(adapterass);
                    myListView.setSelection(indexBoxNo);
                    // scan next box no.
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

                    // Unknown box: the field is cleared and refocused for the next scan, and a
                    // long centered toast says the box does not belong to this operation.
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "此箱号不属于当前操作单号！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    LinearLayout toastView = (LinearLayout) toast.getView();
                    ImageView imageCodeProject = new ImageView(
                            getApplicationContext());
                    imageCodeProject.setImageResource(R.drawable.cry);
                    // Adds the image at index 0 of the toast's layout so it appears before the
                    // message text.
                    toastView.addView(imageCodeProject, 0);
                    toast.show();
                }

            }
        };
    }
// delete the exception box no.
    @SuppressLint("HandlerLeak")
    public class DeleteExceptionBoxNoThread extends Thread {

        /**
         * Flag holds the server's "msg" text, shown as a toast on success; BinNos is filled from
         * the box's row in run.
         */
        String BoxsNo = "";
        String ExceptionList = "";
        String Flag;
        JSONArray json = null;
        Context context;
        String BinNos = "";

        public DeleteExceptionBoxNoThread(Context context, String boxNo, String exceptionList  ) {
            this.BoxsNo = boxNo;
            this.ExceptionList = exceptionList;
            this.context = context;
            // Writes the saved user name into the activity's ScanBy field, which run then sends
            // with the report.
            SharedPreferences sp = getSharedPreferences("User",
                    Context.MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
        }

        public void run() {
            Message mess = new Message();
            Looper.prepare();

            // The box's bin is read from its adapter row, so the box must still be in the list
            // when this runs.
            int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);

            BinNos = adapterass.getObject(indexBoxNo).getBinNo();
            // Reports the box as abnormal under the current OperationNo with the chosen types, for
            // example "A,B,", with a trailing comma.
            json = CommonMethods.ShippingBinNoAbnormal(OperationNo,
                    BoxsNo,
                    BinNos, ExceptionList,"", ScanBy, "Assignmentshipping");

            if (json == null) {
                mess.arg1 = Common.ERROR;
            } else {
                mess.arg1 = Common.SUCCESS;
                try {
                    // This reply's text key is lower-case "msg", unlike the "Msg" read by the
                    // other threads.
                    Flag = json.getJSONObject(0).getString("msg")
                            .toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }

        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // On any non-null reply the box is marked abnormal locally and the server message
                // is toasted, whatever that message says.
                int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
                if (json != null) {
                    // set corresponding box as abnormal.
                    adapterass.setIsAbnormalByBoxNo(BoxsNo);
                    adapterass.notifyDataSetChanged();
                    myListView.setAdapter(adapterass);
                    myListView.setSelection(indexBoxNo);
                    Toast.makeText(Shippingkytb.this, Flag, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Shippingkytb.this,
                            getResources().getString(R.string.No_Internet),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * 更新例外箱號
     *
     */
    @SuppressLint("HandlerLeak")
    public class UpdateExceptionBoxThread extends Thread {

        /**
         * Fetches the abnormal types for one box and shows them as a multi-choice dialog;
         * confirming with at least one type ticked starts DeleteExceptionBoxNoThread to report
         * them.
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
            SharedPreferences sp = getSharedPreferences("User",
                    Context.MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
        }

        /**
         * Only fetches the type list; nothing is marked abnormal until the operator confirms in
         * the dialog.
         */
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

        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            // Builds the dialog from the reply; any error while reading it, JSON or otherwise, is
            // printed and no dialog is shown.
            public void handleMessage(Message msg) {
                if (json != null) {
                    try {
                        // The AlertDialog for selecting exception.
                        ArrayList<String> seleteValues = new ArrayList<String>();
                        // Each item's "SelectValue" is its label, and it starts ticked when its
                        // "BKFields" is "Y".
                        boolean[] arr = new boolean[json.length()];
                        for (int i = 0; i < json.length(); i++) {
                            seleteValues.add(json.getJSONObject(i)
                                    .getString("SelectValue").trim());
                            arr[i] = json.getJSONObject(i)
                                    .getString("BKFields").trim().equals("Y");
                        }
                        // Changes to ticks are tracked by the dialog's list view, not by this
                        // array, which is why the confirm button reads the list's checked
                        // positions.
                        boolean[] selected = arr;

                        AlertDialog m_AlertDlg;
                        m_AlertDlg = new AlertDialog.Builder(Shippingkytb.this)
                                .setTitle(BoxNo)
                                .setMultiChoiceItems(
                                        seleteValues.toArray(new String[0]),
                                        selected,
                                        new DialogInterface.OnMultiChoiceClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which, boolean isChecked) {
                                            }
                                        })
                                .setPositiveButton(
                                        "确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialogInterface,
                                                    int i) {

                                                // Collects the ticked labels as "v1,v2," with a
                                                // trailing comma. When nothing is ticked the string
                                                // stays empty and no report is sent.
                                                String s = "";
                                                for (int i2 = 0; i2 < listViewException
                                                        .getCount(); i2++) {
                                                    if (listViewException
                                                            .getCheckedItemPositions()
                                                            .get(i2)) {
                                                        s = s
                                                                + listViewException
                                                                .getAdapter()
                                                                .getItem(i2)
                                                                + ",";

                                                    }
                                                }

                                                // Save exceptions specified.
                                                if (s.length() != 0) {
                                                    // Starts the report on a worker thread; its handler
                                                    // runs on the looper of the thread that builds it
                                                    // here, which is the UI thread inside this click.
                                                    new Thread(
                                                            new DeleteExceptionBoxNoThread(
                                                                    Shippingkytb.this,
                                                                    BoxNo, s
                                                            )).start();
                                                }
                                            }
                                        }).setNegativeButton("取消", null).create();
                        // Stored before show() so the confirm button can read this dialog's
                        // checked items through the shared field.
                        listViewException = m_AlertDlg.getListView();
                        m_AlertDlg.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    Toast.makeText(Shippingkytb.this,
                            getResources().getString(R.string.No_Internet),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Highlights the label of whichever scan field gains focus and changes the tip text to match;
     * losing focus only clears the confirm button's highlight.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Cleared first on every focus change, so the confirm button is highlighted only while the
        // device field has focus.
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

}
