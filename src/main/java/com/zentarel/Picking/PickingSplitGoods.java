/*
 * Runs a handheld scanning screen for split-carton picking: scanning a pick-list number loads its
 * package rows, scanning a bin highlights rows stored there, and scanning a package checks it
 * against the loaded rows before saving. Network calls run on worker threads that hand a JSONArray
 * to a Handler built on the UI thread, which updates the list, counters and focus. OperationNo and
 * jsonarry are shared state set by a mode-0 GetPickingListThread response, so a pick list must
 * load before bin or package scans work. Each successful save reloads the list.
 */
package com.zentarel.Picking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonMethods;
import com.zentarel.newpda.DeviceRateActivity;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Shippingzc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * Registers itself as the key listener of both scan fields, so all Enter handling for package and
 * bin input goes through onKey.
 */
public class PickingSplitGoods extends Activity implements View.OnKeyListener, View.OnFocusChangeListener {
    /**
     * AQuery helper used throughout to look up views by id and read or set their text.
     */
    private AQuery query;
    private TextView btn_siren, btn_sacnqrcode;
    private EditText txt_pkg_edit, txt_boxno_edit;
    /**
     * Stays empty until a mode-0 list response supplies it from the first row; onKey uses its
     * emptiness to decide whether a scan is a pick-list number or a package.
     */
    String OperationNo = "";
    /**
     * Rows of the last loaded pick list, read by the package and bin branches of onKey; it is null
     * until the first mode-0 response arrives.
     */
    JSONArray jsonarry = null;

    /**
     * Window flags and the no-title feature are set before setContentView, because
     * requestWindowFeature must run before content is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.query = new AQuery(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.box_picking);
        txt_pkg_edit = (EditText) findViewById(R.id.txt_pkg_edit);
        // Both scan fields route their key events to onKey, where the view id selects the branch.
        query.id(R.id.txt_pkg_edit).getEditText().setOnKeyListener(this);
        txt_boxno_edit = (EditText) findViewById(R.id.txt_boxno_edit);
        query.id(R.id.txt_boxno_edit).getEditText().setOnKeyListener(this);
        TextView mTv = (TextView) findViewById(R.id.assignmentTitle);
        mTv.setText("揀分箱貨");
        addWidget();

    }

    /**
     * Wires the title to act as a back button and the siren button to open the bin prompt for
     * closing a pallet.
     */
    public void addWidget() {
        TextView leftBtn = (TextView) findViewById(R.id.assignmentTitle);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
        btn_siren = (TextView) findViewById(R.id.btn_siren);
        btn_siren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt is offered only once a pick list has been loaded and OperationNo
                // filled in.
                if (OperationNo != "") {
                    SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
                    // The operation number is passed both as the order number and as the id
                    // forwarded to PickingPlateThread, so the pallet request carries OperationNo
                    // in both slots.
                    showNormalDialogTips(OperationNo, OperationNo, sp.getString("UserName", null), "PDAPickingSplitCarton");

                }


            }
        });


    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * Handles only Enter key-down events from the two scan fields; all other keys and key-up
     * events fall straight through to the false return.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int id = v.getId();
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (id) {
                case R.id.txt_pkg_edit:
                    // Input is trimmed and upper-cased so later matches against PackageID and
                    // BinNo ignore case and stray spaces.
                    String strInput = query.id(R.id.txt_pkg_edit).getText().toString().trim().toUpperCase();

                    // A long scan may hold several comma-separated values; keep only the SXT/TXT part
                    if (strInput.contains("SXT")) {
                        // Only inputs over 20 characters are split; for example
                        // "A1,SXT0001234567890,B2" (23 characters) splits on commas and keeps the
                        // first piece containing SXT, "SXT0001234567890".
                        if (strInput.length() > 20) {
                            for (int j = 0; j < strInput.split(",").length; j++) {
                                if (strInput.split(",")[j].contains("SXT")) {
                                    strInput = strInput.split(",")[j];
                                    break;
                                }

                            }
                        }
                    }
                    // Runs on the possibly already reduced string, so a TXT piece is extracted the
                    // same way when the scan holds one.
                    if (strInput.contains("TXT")) {
                        if (strInput.length() > 20) {
                            for (int j = 0; j < strInput.split(",").length; j++) {
                                if (strInput.split(",")[j].contains("TXT")) {
                                    strInput = strInput.split(",")[j];
                                    break;
                                }

                            }
                        }
                    }
                    // With no operation loaded, the scan is treated as a pick-list number and
                    // fetched in mode 0 with "1" passed as the IsPXT value.
                    if (OperationNo == "") {
                        new Thread(new GetPickingListThread(this, strInput, "1", 0))
                                .start();
                    } else {

                        // A bin must already be in the bin field before a package can be checked;
                        // both locals hold the same trimmed upper-cased bin text.
                        String binno1 = query.id(R.id.txt_boxno_edit).getText().toString().trim()
                                .toUpperCase();
                        String strboxnotext = query.id(R.id.txt_boxno_edit).getText().toString().trim()
                                .toUpperCase();
                        if (!strboxnotext.equals("")) {
                            String CheckPkg = "";
                            String IsBinNo = "";
                            // Inputs shorter than 15 characters are rejected as not belonging to
                            // the current operation without searching the rows.
                            if (strInput.length() >= 15) {
                                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                                List<Map<String, Object>> listRed = new ArrayList<Map<String, Object>>();
                                // Rebuilds the visible list while checking the package, so the
                                // list reflects the current bin even when the check fails.
                                for (int j = 0; j < jsonarry.length(); j++) {
                                    try {

                                        // Only rows still flagged N count as unpicked; a match
                                        // sets CheckPkg, and IsBinNo is set when that row's BinNo
                                        // does not contain the scanned bin.
                                        if (jsonarry.getJSONObject(j).getString("OperationFlag").equals("N")) {
                                            if (jsonarry.getJSONObject(j).getString("PackageID").toUpperCase()
                                                    .equals(strInput.toUpperCase())) {
                                                CheckPkg = "1";
                                                if (!jsonarry.getJSONObject(j).getString("BinNo").toUpperCase()
                                                        .contains(query.id(R.id.txt_boxno_edit).getText().toString().trim()
                                                                .toUpperCase())) {
                                                    IsBinNo = "True";
                                                }

                                            }
                                        }
                                        String OperationFlag = jsonarry.getJSONObject(j).getString("OperationFlag");
                                        // Unpicked rows in the scanned bin are shown as S, which
                                        // places them in the first group of the list.
                                        if (jsonarry.getJSONObject(j).getString("BinNo").toUpperCase()
                                                .contains(binno1.toUpperCase())) {
                                            if (OperationFlag.equals("N")) {
                                                OperationFlag = "S";

                                            }
                                        }
                                        String PackageID = jsonarry.getJSONObject(j).getString("PackageID");
                                        String BinNo = jsonarry.getJSONObject(j).getString("BinNo");
                                        String ScanedBy = jsonarry.getJSONObject(j).getString("ScanedBy");
                                        String Abnormal = jsonarry.getJSONObject(j).getString("Abnormal");

                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("Pid", PackageID);
                                        map.put("BinNo", BinNo);
                                        map.put("UserName", ScanedBy);
                                        map.put("Abnormal", Abnormal);
                                        map.put("OperationFlag", OperationFlag);
                                        // Rows with any flag other than S or N are left out of the
                                        // displayed list.
                                        if (OperationFlag.equals("S")) {
                                            listRed.add(map);
                                        } else if (OperationFlag.equals("N")) {
                                            list.add(map);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // No unpicked row has this package id, so the warning is shown and
                                // the package field is cleared for a rescan.
                                if (CheckPkg == "") {
                                    showNormalDialog("未揀貨不存在此箱號（This PXT doesn't include this CID. ）：" + strInput);
                                    query.id(R.id.txt_pkg_edit).text("");
                                    query.id(R.id.txt_pkg_edit).getEditText().requestFocus();
                                } else {
                                    ListView listview = (ListView) findViewById(R.id.pkg_list);
                                    listview.setAdapter(null);
                                    // S rows come first, then N rows, giving the highlighted rows
                                    // of the scanned bin the top of the list.
                                    listRed.addAll(list);

                                    MyAdapterPicking adapter = new MyAdapterPicking(PickingSplitGoods.this, listRed);

                                    listview.setAdapter(adapter);
                                    // A package found outside the scanned bin opens the bin prompt
                                    // in mismatch mode instead of saving.
                                    if (IsBinNo.equals("True")) {
                                        showNormalDialogTips(OperationNo, strInput, "", "PickingSplitGoodsBinNO");
                                    } else {
                                        // A bin text longer than one character triggers the save;
                                        // in mode 3 the bin goes in as InputStr and the package id
                                        // as IsPXT.
                                        if (query.id(R.id.txt_boxno_edit).getText().toString().trim()
                                                .toUpperCase().length() > 1 && IsBinNo.equals("")) {

                                            new Thread(new GetPickingListThread(this, query.id(R.id.txt_boxno_edit).getText().toString().trim().toUpperCase(),
                                                    strInput, 3))
                                                    .start();


                                        } else {
                                            // Otherwise the bin field is cleared and refocused;
                                            // the focus request is posted with a 500 ms delay, so
                                            // it runs after this key event has finished.
                                            query.id(R.id.txt_boxno_edit).text("");
                                            query.id(R.id.txt_boxno_edit).getEditText().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    query.id(R.id.txt_boxno_edit).getEditText().requestFocus();
                                                }
                                            }, 500);


                                        }


                                    }
                                }


                            } else {
                                showNormalDialog("此箱号不属于当前操作单号（This CID doesn't belong to this PXT. ）！");
                            }

                        } else {
                            // Package scans without a bin show a short toast and send the user
                            // back to the bin field.
                            Toast.makeText(this, "請先掃Bin（pls scan BIN）！", Toast.LENGTH_SHORT).show();
                            query.id(R.id.txt_boxno_edit).text("");
                            query.id(R.id.txt_boxno_edit).getEditText().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    query.id(R.id.txt_boxno_edit).getEditText().requestFocus();
                                }
                            }, 500);

                        }

                    }
                    break;
                case R.id.txt_boxno_edit:

                    // Bin scans re-mark the loaded rows without any network call.
                    String binno = query.id(R.id.txt_boxno_edit).getText().toString().trim()
                            .toUpperCase();
                    // Accepted only once an OperationNo of at least 10 characters has been loaded;
                    // otherwise the user is told to scan the pick list first.
                    if (OperationNo.length() >= 10) {
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        List<Map<String, Object>> listRed = new ArrayList<Map<String, Object>>();
                        for (int j = 0; j < jsonarry.length(); j++) {
                            try {
                                String OperationFlag = jsonarry.getJSONObject(j).getString("OperationFlag");
                                // Matching is a substring test, so an empty bin text matches every
                                // row, since contains("") is always true, and marks every unpicked
                                // row S.
                                if (jsonarry.getJSONObject(j).getString("BinNo").toUpperCase()
                                        .contains(binno.toUpperCase())) {
                                    if (OperationFlag.equals("N")) {
                                        OperationFlag = "S";

                                    }
                                }
                                String PackageID = jsonarry.getJSONObject(j).getString("PackageID");
                                String BinNo = jsonarry.getJSONObject(j).getString("BinNo");
                                String ScanedBy = jsonarry.getJSONObject(j).getString("ScanedBy");
                                String Abnormal = jsonarry.getJSONObject(j).getString("Abnormal");

                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("Pid", PackageID);
                                map.put("BinNo", BinNo);
                                map.put("UserName", ScanedBy);
                                map.put("Abnormal", Abnormal);
                                map.put("OperationFlag", OperationFlag);
                                if (OperationFlag.equals("S")) {
                                    listRed.add(map);
                                } else if (OperationFlag.equals("N")) {
                                    list.add(map);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The list is rebuilt with the bin's rows first, and focus moves to the
                        // package field after 500 ms for the next scan.
                        ListView listview = (ListView) findViewById(R.id.pkg_list);
                        listview.setAdapter(null);
                        listRed.addAll(list);
                        MyAdapterPicking adapter = new MyAdapterPicking(PickingSplitGoods.this, listRed);
                        listview.setAdapter(adapter);
                        query.id(R.id.txt_pkg_edit).getEditText().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                query.id(R.id.txt_pkg_edit).getEditText().requestFocus();
                            }
                        }, 500);
                    } else {
                        showNormalDialog("請先掃揀貨單號（Pls scan pxt）！");

                    }

                    break;
            }
        }
        // Returning false lets the framework continue its default handling of every key, including
        // the Enter just processed.
        return false;
    }

    /**
     * Plays the default ringtone for one second, blocking the calling thread, then shows an alert
     * whose buttons react to the message text.
     */
    private void showNormalDialog(final String Tips) {

        Uri uri_warn = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        final Ringtone rt_warn = RingtoneManager.getRingtone(getApplicationContext(), uri_warn);
        rt_warn.play();
        try {
            // The sleep sets how long the alert sound plays before stop is called.
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        rt_warn.stop();
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("消息提示");
        normalDialog.setMessage(Tips);
        normalDialog.setPositiveButton("确定（Confirm）",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // Each check matches the start of a message shown elsewhere in this class,
                        // such as the wrong-bin text from CheckBinThread, and selects and focuses
                        // the field the user must rescan.
                        if (Tips.contains("储位不正确")) {
                            query.id(R.id.txt_boxno_edit).getEditText().selectAll();
                            query.id(R.id.txt_boxno_edit).getEditText().requestFocus();
                        }
                        if (Tips.contains("此箱号不属于当前操作单号")) {
                            query.id(R.id.txt_pkg_edit).getEditText().selectAll();
                            query.id(R.id.txt_pkg_edit).getEditText().requestFocus();

                        }
                        if (Tips.contains("未揀貨不存在此箱號")) {
                            query.id(R.id.txt_pkg_edit).getEditText().selectAll();
                            query.id(R.id.txt_pkg_edit).getEditText().requestFocus();

                        }
                    }
                });
        // Close replays the ringtone for 1.5 seconds and shows the same builder again, so only
        // Confirm leaves the message dismissed.
        normalDialog.setNegativeButton("关闭（Close）",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Uri uri_notifiaction =
                                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        final Ringtone rt =
                                RingtoneManager.getRingtone(getApplicationContext(), uri_notifiaction);
                        rt.play();
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                        rt.stop();
                        normalDialog.show();
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * Prompts for a bin in a non-cancelable dialog; ActionType picks between saving a mismatched
     * package and closing a pallet through PickingPlateThread.
     */
    private void showNormalDialogTips(final String TxtNo, final String OrderId, final String Creator, final String ActionType) {
        AlertDialog.Builder normalDialog1 =
                new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.userdialogview, null);
        // The mismatch title is used only for PickingSplitGoodsBinNO; every other action gets the
        // plain scan-bin title.
        normalDialog1.setTitle(ActionType.equals("PickingSplitGoodsBinNO") ? "箱號與Bin不符，請掃描Bin位（CID & BIN mismatched, pls scan BIN）" : "請掃描儲位（pls scan BIN）");


        normalDialog1.setView(dialogView);

        normalDialog1.setPositiveButton("確認（Confirm）", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                EditText edit_text = (EditText) dialogView.findViewById(R.id.edit_text);

                String pbinno = edit_text.getText().toString();

                // Entries under 5 characters are refused with a toast, and the dialog is reopened
                // with the same arguments until a longer bin is entered.
                if (pbinno.length() < 5) {
                    Toast.makeText(PickingSplitGoods.this, "储位錯誤（Wrong BIN# ）！", Toast.LENGTH_SHORT).show();
                    showNormalDialogTips(TxtNo, OrderId, Creator, ActionType);

                } else {

                    // In mismatch mode the entered bin replaces the scanned one: the save runs in
                    // mode 3 with OrderId as the package id, and the bin field is updated to
                    // match.
                    if (ActionType.equals("PickingSplitGoodsBinNO")) {
                        new Thread(new GetPickingListThread(PickingSplitGoods.this, pbinno, OrderId, 3))
                                .start();

                        query.id(R.id.txt_boxno_edit).text(pbinno);

                    } else {
                        // Argument order follows the constructor (txtno, binno, sxtno), so OrderId
                        // becomes P_SxtNo.
                        new Thread(new PickingPlateThread(PickingSplitGoods.this, TxtNo, pbinno, OrderId)).start();

                    }
                }


            }
        });
        // Disabling cancel means the dialog can only be closed through its Confirm button.
        normalDialog1.setCancelable(false);
        normalDialog1.show();

    }

    /**
     * Each worker thread makes its own Looper. Its Handler is created while the thread object is
     * being built, so handleMessage runs on the constructing thread's looper, which is the UI
     * thread when the thread is built from UI code. Here run() quits that Looper before
     * Looper.loop(), so this worker thread ends after its request.
     */
    @SuppressLint("HandlerLeak")
    public class PickingPlateThread extends Thread {

        /**
         * Written by run on the worker thread before the message is sent, then read by
         * handleMessage.
         */
        JSONArray json = null;


        String P_TxtNo = "";
        String P_SxtNo = "";
        String P_BinNo = "";
        String ScanBy = "";
        String Device = "";
        String Meg = "";
        Context context;

        /**
         * Reads UserName and Device from the User preferences while being built, so they are fixed
         * when the thread is created.
         */
        public PickingPlateThread(Context context, String _txtno, String _binno, String _sxtno) {
            this.context = context;

            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
            Device = sp.getString("Device", null);
            this.P_TxtNo = _txtno;
            this.P_SxtNo = _sxtno;
            this.P_BinNo = _binno;
        }

        @Override
        public void run() {
            Looper.prepare();
            Message mess = new Message();
            String mac = Shippingzc.getMacAddr();


            // Sends the pallet-end request; a null result is reported as ERROR, any non-null array
            // as SUCCESS.
            json = CommonMethods.PDAPickingPlate("PalletEnd", P_TxtNo, "", ScanBy, mac, P_SxtNo, P_BinNo, "", "PDAPickingSplitCarton");

            if (json == null) {
                mess.arg1 = Common.ERROR;
            } else {
                mess.arg1 = Common.SUCCESS;
            }
            // The message is sent only after json is assigned, so the handler sees the finished
            // response.
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();

        }

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only the first row of the response is read; RowsID "1" shows the Mag text as a
                // short pallet toast, while any other value shows it in the alert dialog.
                switch (msg.arg1) {
                    case Common.SUCCESS:
                        if (json != null) {
                            JSONObject strObject;
                            try {
                                strObject = json.getJSONObject(0);

                                if (strObject.getString("RowsID").equals("1")) {

                                    Toast.makeText(PickingSplitGoods.this, "板号：" + strObject.getString("Mag"), Toast.LENGTH_SHORT).show();
                                } else {

                                    showNormalDialog(strObject.getString("Mag"));

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case Common.ERROR:
                        // A null response is shown as the No_Internet string resource.
                        showNormalDialog(getResources().getString(R.string.No_Internet));
                        break;

                }
            }


        };
    }

    /**
     * Reports a scan event through getSirenActrion with the current OperationNo; its handler
     * ignores the reply, so the request has no effect on the screen.
     */
    @SuppressLint("HandlerLeak")
    public class SirenThread extends Thread {

        JSONArray json = null;


        String InputStr = "";
        String ScanBy = "";
        String Device = "";
        String Meg = "";
        Context context;

        public SirenThread(Context context, String inputStrt, String meg) {
            this.context = context;
            InputStr = inputStrt;
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
            Device = sp.getString("Device", null);
            Meg = meg;
        }

        @Override
        public void run() {
            Looper.prepare();
            Message mess = new Message();
            String mac = Shippingzc.getMacAddr();

            // OperationNo is read when run executes on the worker thread, not when the thread
            // object is built.
            json = CommonMethods.getSirenActrion("PDAAssignmentShippingIP", OperationNo, InputStr, ScanBy, mac, Meg, "PDAPickingSplitCarton");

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
            @Override
            public void handleMessage(Message msg) {

            }
        };
    }

    /**
     * Checks a bin against the current operation with CheckBinNo and reacts to the RowsID of the
     * first returned row.
     */
    @SuppressLint("HandlerLeak")
    public class CheckBinThread extends Thread {

        JSONArray json = null;


        String InputStr = "";
        String ScanBy = "";
        String Device = "";
        String Meg = "";
        Context context;

        /**
         * The binno argument is kept in Meg and forwarded both to CheckBinNo and to the
         * SirenThread started on a wrong bin.
         */
        public CheckBinThread(Context context, String inputstr, String binno) {
            this.context = context;
            InputStr = inputstr;
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
            Device = sp.getString("Device", null);
            this.Meg = binno;
        }

        @Override
        public void run() {
            Looper.prepare();
            Message mess = new Message();
            String mac = Shippingzc.getMacAddr();


            json = CommonMethods.CheckBinNo("CheckBinNo", OperationNo, InputStr, ScanBy, mac, Meg, "", "PDAPickingSplitCarton");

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
            @Override
            public void handleMessage(Message msg) {
                switch (msg.arg1) {
                    case Common.SUCCESS:
                        if (json != null) {
                            JSONObject strObject;
                            try {
                                strObject = json.getJSONObject(0);

                                // RowsID "1" means the bin is accepted and nothing changes on
                                // screen.
                                if (strObject.getString("RowsID").equals("1")) {
                                    // bin is correct, nothing to do
                                } else if (strObject.getString("RowsID").equals("2")) {

                                    // RowsID "2" opens DeviceRateActivity with a right-to-left
                                    // slide transition.
                                    Intent intent = new Intent();
                                    intent.setClass(PickingSplitGoods.this, DeviceRateActivity.class);
                                    startActivity(intent);
                                    PickingSplitGoods.this.
                                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                                } else {
                                    // Any other RowsID reports the scan through SirenThread and
                                    // shows the wrong-bin alert, whose Confirm reselects the bin
                                    // field.
                                    new Thread(new SirenThread(PickingSplitGoods.this, InputStr, Meg))
                                            .start();

                                    showNormalDialog("储位不正确（Wrong BIN# ）！");

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // A null response is ignored here, with no message to the user.
                    case Common.ERROR:

                        break;

                }
            }


        };
    }

    /**
     * Loads (mode 0) or saves (mode 3) split-carton picks; any other mode leaves json null, which
     * the handler reports as the No_Internet message.
     */
    @SuppressLint("HandlerLeak")
    public class GetPickingListThread extends Thread {

        JSONArray json = null;


        String InputStr = "";
        String ScanBy = "";
        String Device = "";
        String IsPXT = "";
        String CheckPkg = "";
        String Flag = "";

        /**
         * Selects the request: 0 fetches the list for InputStr, 3 saves a pick; in mode 3 InputStr
         * holds the bin and IsPXT the package id.
         */
        int i = 0;
        Context context;
        JSONObject jsonobj = null;

        public GetPickingListThread(Context context, String inputStrt, String isPXT, int flag) {
            this.context = context;
            InputStr = inputStrt;
            this.IsPXT = isPXT;
            i = flag;
            // Starts as "N", so when the Flag field cannot be read from a save response the
            // handler falls through to a plain reload.
            Flag = "N";
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
            Device = sp.getString("Device", null);
        }

        @Override
        public void run() {
            Looper.prepare();
            Message mess = new Message();
            String mac = Shippingzc.getMacAddr();
            // Mode 0 passes InputStr as the pick-list number and IsPXT through unchanged, "1" for
            // a fresh scan and "" for a reload.
            if (i == 0) {
                json = CommonMethods.GetPickingIntactCarton(InputStr, "GetPickingSplitCarton", ScanBy, IsPXT);

            } else if (i == 3) {
                // Mode 3 sends OperationNo, the package id and the bin, plus the user, device and
                // MAC address.
                json = CommonMethods.SavePickingIntactCarton(OperationNo, IsPXT, InputStr, ScanBy, Device, "SavePickingSplitCarton", mac, "PDAPickingSplitCarton");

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
            @Override
            public void handleMessage(Message msg) {

                // A null json means the request failed or the mode was not 0 or 3; either case
                // shows the No_Internet dialog.
                if (json != null) {
                    if (i == 3) {
                        try {
                            // Only the Flag of the first row decides how a save response is
                            // handled.
                            Flag = json.getJSONObject(0).getString("Flag").toString();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Flag "X" shows the invalid-bin message, then clears and refocuses the
                        // bin field without reloading the list.
                        if (Flag.equals("X")) {
                            showNormalDialog("Invalid BinLocation or No Available BinLocation.");
                            query.id(R.id.txt_boxno_edit).text("");
                            query.id(R.id.txt_boxno_edit).getEditText().requestFocus();

                        } else if (Flag.equals("Y")) {

                            // Flag "Y" shows the BFB value in a toast, opens the pallet bin prompt
                            // for the current operation, and reloads the list.
                            try {
                                Toast.makeText(context, "儲位正確率：" + json.getJSONObject(0).getString("BFB").toString(), Toast.LENGTH_SHORT).show();
                                showNormalDialogTips(OperationNo, OperationNo, ScanBy, "PDAPickingSplitCarton");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            new Thread(new GetPickingListThread(PickingSplitGoods.this, OperationNo, "", 0))
                                    .start();
                        } else {
                            // Every other flag just reloads the list for the current operation in
                            // mode 0.
                            new Thread(new GetPickingListThread(PickingSplitGoods.this, OperationNo, "", 0))
                                    .start();

                        }
                    } else {
                        // Mode 0 replaces jsonarry with the new rows, which onKey then uses for
                        // bin and package checks.
                        if (i == 0) {
                            jsonarry = json;

                        }
                        if (i == 0) {
                            ListView listview = (ListView) findViewById(R.id.pkg_list);
                            listview.setAdapter(null);
                            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                            List<Map<String, Object>> listRed = new ArrayList<Map<String, Object>>();
                            for (int j = 0; j < json.length(); j++) {
                                try {
                                    // Header values come from the first row only: OperationNo, the
                                    // Finished/TotalCtns counter (for example "3/10") and
                                    // LoadingNo; an empty array leaves them unchanged.
                                    if (j == 0) {

                                        OperationNo = json.getJSONObject(0).getString("OperationNo");
                                        String TotalCount = json.getJSONObject(0).getString("TotalCtns");
                                        String CompleteCount = json.getJSONObject(0).getString("Finished");
                                        query.id(R.id.txt_Finished).text(CompleteCount + "/" + TotalCount);
                                        query.id(R.id.txt_orderno).text(json.getJSONObject(0).getString("LoadingNo"));
                                    }
                                    String PackageID = json.getJSONObject(j).getString("PackageID");
                                    String BinNo = json.getJSONObject(j).getString("BinNo");
                                    String ScanedBy = json.getJSONObject(j).getString("ScanedBy");
                                    String Abnormal = json.getJSONObject(j).getString("Abnormal");
                                    String OperationFlag = json.getJSONObject(j).getString("OperationFlag");
                                    // jsonarry was just set to json, so index j refers to the same
                                    // row; a non-empty bin field turns unpicked rows in that bin
                                    // into S rows.
                                    if (jsonarry.getJSONObject(j).getString("BinNo").toUpperCase()
                                            .contains(query.id(R.id.txt_boxno_edit).getText().toString().toUpperCase())) {
                                        if (!query.id(R.id.txt_boxno_edit).getText().toString().equals("")) {
                                            if (OperationFlag.equals("N")) {
                                                OperationFlag = "S";

                                            }
                                        }

                                    }
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("Pid", PackageID);
                                    map.put("BinNo", BinNo);
                                    map.put("UserName", ScanedBy);
                                    map.put("Abnormal", Abnormal);
                                    map.put("OperationFlag", OperationFlag);
                                    if (OperationFlag.equals("S")) {
                                        listRed.add(map);
                                    } else if (OperationFlag.equals("N")) {
                                        list.add(map);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            // When no row matches the current bin, the bin field is cleared so the
                            // next scan starts with a bin.
                            if (listRed.size() == 0) {
                                query.id(R.id.txt_boxno_edit).text("");
                            }
                            listRed.addAll(list);
                            MyAdapterPicking adapter = new MyAdapterPicking(PickingSplitGoods.this, listRed);

                            listview.setAdapter(adapter);
                            if (i == 0) {
                                // Focus goes to the bin field if it is empty, otherwise to a
                                // cleared package field, matching which scan must come next.
                                if (query.id(R.id.txt_boxno_edit).getText().toString().equals("")) {
                                    query.id(R.id.txt_boxno_edit).text("");
                                    query.id(R.id.txt_pkg_edit).text("");
                                    query.id(R.id.txt_boxno_edit).getEditText().requestFocus();
                                } else {

                                    query.id(R.id.txt_pkg_edit).text("");
                                    query.id(R.id.txt_pkg_edit).getEditText().requestFocus();

                                }

                            }
                        }

                    }

                } else {
                    // Shown for a failed request and for an unsupported mode, since both leave
                    // json null.
                    showNormalDialog(getResources().getString(R.string.No_Internet));

                }
            }


        };
    }
}
