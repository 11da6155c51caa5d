/*
 * Runs a pre-picking relocation screen on a handheld scanner: the user scans an operation number,
 * then a picking bin, then package IDs, then a moving bin, and the scanned packages are saved to
 * that bin through CommonMethods calls. Each server call runs in a worker thread whose Handler was
 * built on the UI thread, so results come back on the UI thread. The activity fields OperationNo,
 * jsonarry, PidRedList and the input views are the state that onKey, BindBinFloor and the thread
 * handlers share. A floor list loaded at start feeds a spinner that filters the displayed rows.
 */
package com.zentarel.Picking;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.AssignmentAdapter;
import com.zentarel.Common.CommonMethods;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Shippingzc;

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
 * Activity that acts as the key and focus listener for its own scan fields, so one onKey method
 * routes every Enter press by view id.
 */
public class PrePicking extends Activity implements View.OnKeyListener, View.OnFocusChangeListener{
	private TextView operation;
    private Dialog mDialog;
    private String lastClickId ;
    private long DeviationDate;
    private long lastClickTime;
    private LinearLayout ll_receiving_scan_tips, ll_receiving_scan_user, ll_receiving_scan_device;
    private TextView tv_receiving_scan_user, tv_receiving_scan_device, tv_pre_pid, tv_pre_movingbinno,tv_pre_pickingbinno;
    private EditText pre_pid, pre_movingbinno,pre_pickingbinno;
    private TextView receiving_scan_device_confirm;
    private AQuery query;
    private Spinner dropprefloor;
    private AssignmentAdapter adapterass;
    private ListView myListView;
    LinearLayout  pickingbybox_alllayout;
    LinearLayout Unscanned_List_Linear,Scan_List_Linear,Split_List_Linear;
    String TruckOrder="";
    String ScanBy = "";
    String PackageID="";
    String TQty="";
    String  TCtns="";
    String  OperationNo="";
    String BoxNo="",BinNo="",LoadingNo="",InvoiceNo="";
    JSONArray jsonarry=null;
    JSONArray jsonData=null;
    private Date CreateDate;
    private Date CurrDate;
    private String TruckNo = "";
    private String TruckOrderD = "";
    private ArrayList list_type = new ArrayList();
    private ArrayList list_pakgid = new ArrayList();
    private int TotalCtns = 0;
    /**
     * Window flags and the no-title feature are applied before setContentView, because
     * requestWindowFeature must be called before content is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_pickinglist);
        ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
        ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
        ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);
        pre_pid = (EditText) findViewById(R.id.pre_pid);
        pre_movingbinno = (EditText) findViewById(R.id.pre_movingbinno);
        pre_pickingbinno=(EditText) findViewById(R.id.pre_pickingbinno);
        // addwidget also creates the AQuery helper and starts the floor-list load, so it has to
        // run after setContentView has inflated the views it looks up.
        addwidget();
        TextView textView=(TextView)findViewById(R.id.assignmentTitle);
        textView.setText("预拣货移位");
    }

    private String preScanBoxNo="";
    /**
     * Fills the floor spinner from jsonData, so it only runs once the TepsThread handler has
     * stored a non-null floor list.
     */
    private void Bind() {
        dropprefloor=(Spinner)findViewById(R.id.dropprefloor);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(PrePicking.this, android.R.layout.simple_spinner_item, getData());
        dropprefloor.setAdapter(adapter);
        dropprefloor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView textView=(TextView)findViewById(R.id.prefloor);
                textView.setText(adapterView.getItemAtPosition(i).toString());
                // The chosen floor name goes into the prefloor TextView, which BindBinFloor reads
                // as its filter, and the list is only rebuilt once an operation is loaded.
                if(!OperationNo.equals("")){
                    BindBinFloor();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * Builds the spinner entries: one empty entry, then each distinct BinFloorName in the order it
     * first appears, so [F1, F2, F1] gives ["", F1, F2].
     */
    private List<String> getData() {
        List<String> list = new ArrayList<String>();
        // The leading empty entry means "no floor filter", because BindBinFloor skips filtering
        // when prefloor is empty.
        list.add("");
        for (int j = 0; j < jsonData.length(); j++) {
            try {
                String TypeName=jsonData.getJSONObject(j).getString("BinFloorName");
                // The list.contains check removes duplicate floor names, and a row that has no
                // BinFloorName is logged and skipped.
                if(!list.contains(TypeName)){
                    list.add(jsonData.getJSONObject(j).getString("BinFloorName"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Shows a message box whose positive button moves focus to the aos_bin field, but only for
     * three particular messages.
     */
    private void showNormalDialog(final String Tips){
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(PrePicking.this);
        normalDialog.setTitle("消息提示");
        normalDialog.setMessage(Tips);
        normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Tips.equals("無效的作業單號")){
                    query.id(R.id.aos_bin).getEditText().requestFocus();
                }
                else if (Tips.equals("無效的BinNo")){
                    query.id(R.id.aos_bin).getEditText().requestFocus();
                }else if(Tips.contains("请将此箱放置储位")){
                    query.id(R.id.aos_bin).getEditText().requestFocus();
                }
            }
        });
        // The negative button plays the default ringtone for 1.5 s on the calling (UI) thread and
        // then shows the builder again, so "close" brings the same message back and only the
        // positive button ends it.
        normalDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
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
                normalDialog.show();
            }
        });
        normalDialog.show();
    }

    /**
     * Wires the title as a back button, registers this activity as focus and key listener on the
     * five scan fields, starts the floor-list load and fills the user and device fields from the
     * "User" preferences.
     */
    public void addwidget() {
        ((TextView) findViewById(R.id.assignmentTitle))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Hides the soft keyboard before leaving so it does not stay open over the
                        // previous screen.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        onBackPressed();
                    }
                });

        tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
        tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
        receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);
        tv_pre_pid = (TextView) findViewById(R.id.tv_pre_pid);
        tv_pre_movingbinno = (TextView) findViewById(R.id.tv_pre_movingbinno);
        tv_pre_pickingbinno=(TextView) findViewById(R.id.tv_pre_pickingbinno);
        query = new AQuery(this);
        SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
        ScanBy = sp.getString("UserName", null);

        // onFocusChange has an empty body, so these registrations have no effect beyond attaching
        // the listener.
        query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.pre_pid).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.pre_movingbinno).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.pre_pickingbinno).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.receiving_scan_device_confirm).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                query.id(R.id.tv_aos_rxt).getEditText().requestFocus();

            }
        });

        // Registering onKey on each field is what sends scanner Enter presses into the routing
        // switch below.
        query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
        query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
        query.id(R.id.pre_pid).getEditText().setOnKeyListener(this);
        query.id(R.id.pre_movingbinno).getEditText().setOnKeyListener(this);
        query.id(R.id.pre_pickingbinno).getEditText().setOnKeyListener(this);
        query = new AQuery(PrePicking.this);

        // TepsThread is used here as a plain Runnable inside a new Thread. Its Handler is created
        // now, on the UI thread, so the floor result is bound on the UI thread.
        Thread td = new Thread(new TepsThread(PrePicking.this));
        td.start();

        // These calls go through the second AQuery instance, and focus ends on the package-ID
        // field, which is where a scan starts.
        query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
        query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));
        query.id(R.id.pre_pid).getEditText().requestFocus();
    }


    /**
     * Acts only on an Enter key-down and always returns false, so the key event still reaches the
     * default EditText handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int id = v.getId();
        // Fields are read trimmed and upper-cased, so a scan of " pxt1 " is handled as "PXT1".
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (id) {
                case R.id.pre_pid: { //扫描PXT,PKG
                    String strInput = query.id(R.id.pre_pid).getText().toString().trim().toUpperCase();
                    String pickingbinno = query.id(R.id.pre_pickingbinno).getText().toString().trim().toUpperCase();
                    // Once an operation is loaded, a picking bin is required before any package
                    // scan is accepted.
                    if(!OperationNo.equals("")&&pickingbinno.equals("")){
                        query.id(R.id.pre_pickingbinno).getEditText().requestFocus();
                        showNormalDialog( "請先掃描撿貨BinNo");
                        return false;
                    }
                    // With an operation loaded, input without "PXT" counts as a package ID and is
                    // checked against the loaded rows. Input that contains "PXT", or any input
                    // when no operation is loaded, falls through and starts a new operation.
                    if(!OperationNo.equals("")&&!strInput.contains("PXT")) {
                        String CheckFlage=BindBinFloor();
                        // BindBinFloor returns "N" for a repeat scan, "" when the ID matched no
                        // row on the current floor, and "X" when no unscanned row is left in the
                        // picking bin. Any other value ("Y") means a new match.
                        if(CheckFlage.equals("N")){
                            showNormalDialog("箱已掃過不能重複掃描");
                            query.id(R.id.pre_pid).text("");
                            query.id(R.id.pre_pid).getEditText().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    query.id(R.id.pre_pid).getEditText().requestFocus();
                                }
                            }, 500);
                        }else if(CheckFlage.equals("")){
                            showNormalDialog("箱已掃過不存在");
                            query.id(R.id.pre_pid).text("");
                            query.id(R.id.pre_pid).getEditText().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    query.id(R.id.pre_pid).getEditText().requestFocus();
                                }
                            }, 500);
                        }else if(CheckFlage.equals("X")){
                            // Action 5 logs the package, and on success its handler moves focus to
                            // the moving-bin field, because the picking bin has no unscanned rows
                            // left.
                            Thread td = new Thread(new GetShippingThread(PrePicking.this, strInput, 5));
                            td.start();
                        }else{
                            // Action 6 logs the package, and on success its handler clears the ID
                            // field so the next box in the same picking bin can be scanned.
                            Thread td = new Thread(new GetShippingThread(PrePicking.this, strInput, 6));
                            td.start();
                        }
                        return  false;
                    }
                    // Starting a new operation drops the scanned IDs and the old rows first.
                    // OperationNo is set right away, but the action-0 handler clears it again
                    // unless the load succeeds.
                    PidRedList.clear();
                    jsonarry=null;
                    OperationNo=strInput;
                    Thread td = new Thread(new GetShippingThread(PrePicking.this, OperationNo, 0));
                    td.start();


                    break;
                }
                case R.id.pre_pickingbinno: {
                    String pre_pickingbinno = query.id(R.id.pre_pickingbinno).getText().toString().trim().toUpperCase();
                    // A picking bin is only accepted after an operation has loaded, because
                    // BindBinFloor needs its rows in jsonarry.
                    if(OperationNo.equals("")){
                        showNormalDialog( "請先掃描撿貨單號PXT");
                        query.id(R.id.pre_pid).getEditText().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                query.id(R.id.pre_pid).getEditText().requestFocus();
                            }
                        }, 500);
                        return false;
                    }
                    if(pre_pickingbinno.equals("")){
                        showNormalDialog( "請先掃描撿貨BinNo");
                        query.id(R.id.pre_pickingbinno).getEditText().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                query.id(R.id.pre_pickingbinno).getEditText().requestFocus();
                            }
                        }, 500);
                        return false;
                    }
                    // The ID field is cleared before BindBinFloor so that changing the bin only
                    // re-colours rows and records no package ID.
                    query.id(R.id.pre_pid).text("");
                    BindBinFloor();
                    query.id(R.id.pre_pid).getEditText().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            query.id(R.id.pre_pid).getEditText().requestFocus();
                        }
                    }, 500);
                    break;
                }
                case R.id.pre_movingbinno: {
                    String MovingBinNo = query.id(R.id.pre_movingbinno).getText().toString().trim().toUpperCase();
                    if(OperationNo.equals("")){
                        showNormalDialog( "請先掃描PXT");
                        return false;
                    }
                    // Saving to a moving bin needs at least one scanned package, because
                    // PidRedList becomes the package list sent with SavePrePicking.
                    if(PidRedList.size()==0){
                        showNormalDialog( "請先掃描揀貨箱號");
                        return false;
                    }
                    // Action 1 saves the scanned packages into the entered moving bin, and on
                    // success reloads the operation.
                    Thread td = new Thread(new GetShippingThread(PrePicking.this, MovingBinNo, 1));
                    td.start();
                    break;
                }
                default:

                    break;
            }
        }
        return false;
    }

    /**
     * Rebuilds the row list from jsonarry using the current field texts. Rows on another floor are
     * dropped, and the rest are grouped as scanned (IsComplete "S"), in the picking bin ("Y") or
     * untouched (the server OperationFlag), then shown in that order. If the ID field holds a
     * loaded package ID, that ID is added to PidRedList as a side effect.
     */
    public String BindBinFloor(){
        ListView listview = (ListView) findViewById(R.id.pre_list);
        listview.setAdapter(null);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> listRed = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> listBlue = new ArrayList<Map<String, Object>>();
        String pickingbinno = query.id(R.id.pre_pickingbinno).getText().toString().trim().toUpperCase();
        String pre_pid = query.id(R.id.pre_pid).getText().toString().trim().toUpperCase();
        String prefloor = query.id(R.id.prefloor).getText().toString().trim().toUpperCase();
        // Stays "" unless the ID field matches a row on the current floor. Because of the check
        // further down it can end up "X" regardless of a match.
        String CheckFlag="";
        for (int j = 0; j < jsonarry.length(); j++) {
            try {
                String PackageID=jsonarry.getJSONObject(j).getString("PackageID");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("InvNo",PackageID);
                String BinNo=jsonarry.getJSONObject(j).getString("BinNo");
                map.put("Qty",BinNo);
                map.put("CtnNum","");
                String IsComplete=jsonarry.getJSONObject(j).getString("OperationFlag");
                String Describe=jsonarry.getJSONObject(j).getString("Describe");
                // Skip rows that are not on the selected floor
                if(!prefloor.equals("")&&!Describe.equals(prefloor)){
                    continue;
                }
                // The first match adds the ID and gives "Y", and a later scan of the same ID gives
                // "N". For example, scanning P1 twice gives "Y" and then "N".
                if(pre_pid.equals(PackageID)){
                    if(!PidRedList.contains(PackageID)){
                        PidRedList.add(PackageID);
                        CheckFlag="Y";
                    }else{
                        CheckFlag="N";
                    }
                }
                // A scanned package is shown as scanned even if its BinNo equals the picking bin,
                // so it never counts toward listBlue.
                if(PidRedList.contains(PackageID)){
                    map.put("IsComplete","S");
                    listRed.add(map);
                }else{
                    // Rows whose BinNo matches the scanned picking bin, ignoring case and
                    // surrounding spaces, are grouped together.
                    if(BinNo.trim().toUpperCase().equals(pickingbinno)){
                        map.put("IsComplete","Y");
                        listBlue.add(map);
                    }else{
                        map.put("IsComplete",IsComplete);
                        list.add(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The final order is scanned rows, then rows in the picking bin, then all others.
        listRed.addAll(listBlue);
        listRed.addAll(list);
        // "X" overrides any earlier flag. With rows P1 and P2 in bin B1, scanning P1 leaves P2 in
        // listBlue and gives "Y", and then scanning P2 leaves listBlue empty and gives "X".
        if(listBlue.size()==0){
            CheckFlag="X";
        }
        MyPreAdapterList adapter = new MyPreAdapterList(PrePicking.this, listRed);
        listview.setAdapter(adapter);
        return  CheckFlag;
    }



    /**
     * Does nothing, and is only present to satisfy View.OnFocusChangeListener.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * Loads the bin floor list, and its handler stores the result in jsonData for the spinner.
     */
    @SuppressLint("HandlerLeak")
    public class TepsThread extends Thread {
        Context context;
        JSONArray json = null;
        String ScanBy = ""; // 获取用户工号
        String Device = "";

        /**
         * User name and device come from the "User" preferences when the object is built, not when
         * run starts.
         */
        public TepsThread(Context context) {
            this.context = context;
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
            Device = sp.getString("Device", null);
        }

        @Override
        public void run() {
            // The worker Looper is prepared and then quit before loop(), so loop() returns at
            // once. Replies go through the Handler field, which is bound to the thread that built
            // this object.
            Looper.prepare();
            Message mess = new Message();
            // GetBinFloorList is passed only user and device, with the other arguments left empty.
            json = CommonMethods.GetPdaPickingSP("GetBinFloorList", "GetBinFloorList", "", "", "", "", ScanBy, Device, "");


            if (json == null) {
                mess.arg1 = Common.ERROR;
            } else {
                mess.arg1 = Common.SUCCESS;
            }
            // arg1 is set, but handleMessage reads the json field directly. The message only hands
            // control back to the UI thread after json is written.
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }
        /**
         * Created when the enclosing object is built, which happens on the UI thread here, so
         * handleMessage can touch views.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // jsonData is set even when the request returned null. In that case Bind is
                // skipped.
                jsonData=json;
                if(jsonData!=null){
                    Bind();
                }
            }
        };
    }

    /**
     * Package IDs scanned for the current operation. It decides which rows show as scanned, and it
     * is sent comma-joined on save. It is cleared on a new operation and after a successful save.
     */
    private List<String> PidRedList = new ArrayList<String>();

    /**
     * One server request chosen by action code: 0 loads the operation's rows, 5 and 6 log a
     * scanned package (the same call, with different follow-up) and 1 saves the scanned packages
     * to a moving bin.
     */
    @SuppressLint("HandlerLeak")
    public class GetShippingThread extends Thread {
        Context context;
        JSONArray json = null;
        String InputStr = "";
        String ScanBy = ""; // 获取用户工号
        String Device = "";
        /**
         * Only the codes 0, 1, 5 and 6 trigger a request. With any other value json stays null and
         * the handler shows the no-internet toast.
         */
        int action = 0; // 执行操作类型(0:查詢，1:更新)

        public GetShippingThread(Context context, String inputstr, int actions) {
            this.action = actions;
            this.context = context;
            InputStr = inputstr;
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
            Device = sp.getString("Device", null);
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void run() {
            // The same quit-then-loop sequence as TepsThread: loop() returns right away, and the
            // result is handed back through the UI-bound handler.
            Looper.prepare();
            Message mess = new Message();// 传参数的
            // The device MAC is sent with every request this class makes.
            String mac=Shippingzc.getMacAddr();
            if(action==0){
                json =  CommonMethods.GetPdaPickingSP("GetPrePickingList", "GetPrePickingList", OperationNo, "", "", "", ScanBy, Device,mac);
            }

            // Actions 5 and 6 send the package ID in the fifth argument, alongside the current
            // operation number.
            if(action==5){
                json =  CommonMethods.GetPdaPickingSP("GetPackageLog", "GetPackageLog", OperationNo, "", InputStr, "", ScanBy, Device,mac);
            }
            if(action==6){
                json =  CommonMethods.GetPdaPickingSP("GetPackageLog", "GetPackageLog", OperationNo, "", InputStr, "", ScanBy, Device,mac);
            }
            // The picking bin is read from the view at run time, so its value is whatever the
            // field holds when the thread runs.
            if(action==1){
                String pickingbinno = query.id(R.id.pre_pickingbinno).getText().toString().trim().toUpperCase();
                // Each ID is added with a leading comma, so [P1, P2] becomes ",P1,P2".
                String Pids="";
                for(String pid:PidRedList){
                    Pids=Pids+","+pid;
                }
                // The save sends the operation, the picking bin, the package list and the moving
                // bin taken from InputStr.
                json = CommonMethods.GetPdaPickingSP("SavePrePicking", "SavePrePicking", OperationNo, pickingbinno, Pids, InputStr, ScanBy, Device,mac);
            }

            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }

        /**
         * Runs on the UI thread. It reacts to the first JSON object's RowsID: "N" shows the server
         * Msg and clears the relevant field, and any other value runs the follow-up for the
         * action.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // During a load, OperationNo stays empty unless the reply succeeds, so a failed or
                // empty reply leaves no operation active.
                if(action==0){
                    OperationNo="";
                }
                if (json != null) {
                    JSONObject strObject;
                    try {
                        // An empty array throws here, and the exception is caught below, so
                        // nothing is updated.
                        strObject = json.getJSONObject(0);
                        // A first object that has no RowsID key is ignored without any message.
                        if (strObject.toString().contains("RowsID")) {
                            // For a failed load the operation field is reset. For any other failed
                            // action the moving-bin field is cleared, even for actions 5 and 6.
                            if(strObject.getString("RowsID").equals("N")){
                                showNormalDialog(strObject.getString("Msg"));
                                if(action==0){
                                    OperationNo="";
                                    query.id(R.id.pre_pid).text("");
                                    query.id(R.id.pre_pid).getEditText().requestFocus();
                                }else{
                                    query.id(R.id.pre_movingbinno).text("");
                                    query.id(R.id.pre_movingbinno).getEditText().requestFocus();
                                }
                            }else{
                                // Logging succeeded and the picking bin has no unscanned rows, so
                                // the next step is scanning a moving bin.
                                if(action==5){
                                    query.id(R.id.pre_movingbinno).text("");
                                    query.id(R.id.pre_movingbinno).getEditText().requestFocus();
                                    return ;
                                }
                                // Logging succeeded and more boxes remain in the picking bin, so
                                // the ID field is made ready for the next box.
                                if(action==6){
                                    query.id(R.id.pre_pid).text("");
                                    query.id(R.id.pre_pid).getEditText().requestFocus();
                                    return ;
                                }
                                // A successful load keeps the rows for BindBinFloor and restores
                                // OperationNo. This first display ignores the floor filter and
                                // scanned state and shows the server OperationFlag for each row.
                                if(action==0){
                                    jsonarry=json;
                                    OperationNo=InputStr;
                                    ListView listview = (ListView) findViewById(R.id.pre_list);
                                    listview.setAdapter(null);
                                    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                                    // Rows that are missing a field are logged and left out of the
                                    // display, but they stay in jsonarry.
                                    for (int j = 0; j < json.length(); j++) {
                                        try {
                                             String PackageID=json.getJSONObject(j).getString("PackageID");
                                             Map<String, Object> map = new HashMap<String, Object>();
                                             map.put("InvNo",PackageID);
                                             String BinNo=json.getJSONObject(j).getString("BinNo");
                                             map.put("Qty",BinNo);
                                             map.put("CtnNum","");
                                             String IsComplete=json.getJSONObject(j).getString("OperationFlag");
                                             map.put("IsComplete",IsComplete);
                                             list.add(map);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    MyPreAdapterList adapter = new MyPreAdapterList(PrePicking.this, list);
                                    listview.setAdapter(adapter);
                                    // After a load the picking bin is cleared and focused, because
                                    // it must be scanned before any package.
                                    query.id(R.id.pre_pickingbinno).text("");
                                    query.id(R.id.pre_pickingbinno).getEditText().requestFocus();
                                }

                                // After a save, all inputs and the scanned IDs are cleared and the
                                // same operation is loaded again to show its new state.
                                if(action==1){
                                     query.id(R.id.pre_pid).text("");
                                     query.id(R.id.pre_movingbinno).text("");
                                     query.id(R.id.pre_pickingbinno).text("");
                                     PidRedList.clear();
                                     query.id(R.id.pre_pid).getEditText().requestFocus();
                                     // OperationNo still holds the saved operation here, so the
                                     // reload uses it, and the action-0 handler clears and
                                     // restores it.
                                     Thread td = new Thread(new GetShippingThread(PrePicking.this, OperationNo, 0));
                                     td.start();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Shown when the request returned null or the action code was not recognised.
                    Toast.makeText(PrePicking.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * The list inside the exception-type dialog. It is set when the dialog is created and read in
     * its OK handler to collect the checked types.
     */
    ListView listViewException = null;

    /**
     * Sends the chosen abnormal types for one box and then marks that box abnormal in adapterass,
     * scrolls to it and plays an alarm.
     */
    @SuppressLint("HandlerLeak")
    public class DeleteExceptionBoxNoThread extends Thread {
        Context context;
        String Flag;
        String BoxsNo = ""; // 箱号
        String ExceptionList = "";
        JSONArray json = null;
        String BinNos = "";

        /**
         * With no ScanBy field of its own, this writes the activity's ScanBy, which run then
         * sends.
         */
        public DeleteExceptionBoxNoThread(Context context, String boxNo, String exceptionList) {
            this.BoxsNo = boxNo;
            this.ExceptionList = exceptionList;
            this.context = context;
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
        }

        @Override
        public void run() {
            Message mess = new Message();
            Looper.prepare();
            // The bin is looked up from the adapter row that matches the box number before the
            // request is made.
            BinNos=adapterass.getObject(adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
            // The exception list is the comma-terminated string built by the dialog's OK handler,
            // for example "A,B,".
            json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo,BinNos, ExceptionList, "", ScanBy, "Assignmentshipping");
            if (json == null) {
                mess.arg1 = Common.ERROR;
            } else {
                mess.arg1 = Common.SUCCESS;
                try {
                    // The server's "msg" from the first object becomes the toast text, and it
                    // stays null if the key is missing.
                    Flag = json.getJSONObject(0).getString("msg").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }

        /**
         * Plays the default alarm for 0.5 s on the UI thread after the list is updated and the
         * toast is shown.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
                if (json != null) {
                    adapterass.setIsAbnormalByBoxNo(BoxsNo);
                    adapterass.notifyDataSetChanged();
                    myListView.setAdapter(adapterass);
                    myListView.setSelection(indexBoxNo);
                    Toast.makeText(PrePicking.this, Flag, Toast.LENGTH_SHORT).show();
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
                    Toast.makeText(PrePicking.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Fetches the abnormal types for a box and shows them as a multi-choice dialog. Confirming it
     * with at least one choice starts DeleteExceptionBoxNoThread.
     */
    @SuppressLint("HandlerLeak")
    public class UpdateExceptionBoxThread extends Thread {
        Context context;
        JSONArray json = null;
        ListView listView = null;
        String BoxNo = "";
        String BinNo = "";
        String ScanBy = ""; // 获取用户工号

        public UpdateExceptionBoxThread(Context context, String boxno, String binno) {
            this.context = context;
            this.BoxNo = boxno;
            this.BinNo = binno;
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
        }

        @Override
        public void run() {
            Looper.prepare();
            Message mess = new Message();
            // Only the box number and user are sent. The bin passed to the constructor is stored
            // but not used in the request.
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

        /**
         * Each JSON row gives a label (SelectValue) and a default check state (BKFields equal to
         * "Y").
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (json != null) {
                    try {
                        ArrayList<String> seleteValues = new ArrayList<String>();
                        // Arraylist 设置是否默认选中
                        boolean[] arr = new boolean[json.length()];
                        // Labels and check flags are filled at the same index, so item i and
                        // arr[i] refer to the same row.
                        for (int i = 0; i < json.length(); i++) {
                            seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());

                            arr[i] = json.getJSONObject(i).getString("BKFields").trim().equals("Y") ? true : false;
                        }
                        // 会话框创建
                        AlertDialog builder = new AlertDialog.Builder(PrePicking.this).setTitle(BoxNo)
                                // 显示集合中内容
                                .setMultiChoiceItems(seleteValues.toArray(new String[0]), arr,
                                        // 监听
                                        new DialogInterface.OnMultiChoiceClickListener() {
                                            // Nothing is tracked here, because the checked items
                                            // are read from the dialog's ListView when OK is
                                            // pressed.
                                            public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
                                            }
                                        })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Joins the checked labels, each with a trailing comma, so
                                        // checking A and B gives "A,B,".
                                        String s = "";
                                        for (int i = 0; i < listViewException.getCount(); i++) {
                                            if (listViewException.getCheckedItemPositions().get(i)) {
                                                s += listViewException.getAdapter().getItem(i) + ",";
                                            }
                                        }
                                        // When nothing is checked, OK only closes the dialog and
                                        // sends no request.
                                        if (s.length() != 0) {
                                            Thread td = new Thread(new DeleteExceptionBoxNoThread(PrePicking.this, BoxNo, s));
                                            td.start();
                                        }
                                    }
                                }).setNegativeButton("取消", null).create();
                        // The ListView is saved before show so the OK handler can read its checked
                        // positions.
                        listViewException = builder.getListView();
                        builder.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(PrePicking.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
}
