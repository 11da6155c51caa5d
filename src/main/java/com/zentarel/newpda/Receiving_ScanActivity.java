/*
 * Drives a handheld scanning screen where an operator scans a user, a device, a package ID, a
 * pallet size, a pallet type and a target location, then submits a bin update for that package.
 * Each Enter on a scan field starts a worker thread that calls a CommonMethods lookup, keeps the
 * JSONArray it gets, and posts a Message whose arg1 is Common.SUCCESS or Common.ERROR to a Handler
 * built on the main thread. That Handler reads the first JSON object's Rows value to fill fields,
 * move focus, sound an alarm or open Pallet_PartNoActivity. A package scan must succeed first,
 * because it sets ReceivingNos and CollectFlag, which the pallet and location steps read. A
 * separate dialog and thread pair exchange equipment collect, return and update requests, keeping
 * their progress in the IsCollect, IsDevice and IsClose strings.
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
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Model.ProjectActionModel;
import com.zentarel.util.ProjectActionAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * Implements the click, key and focus listeners itself, so the same three methods serve every scan
 * field registered in addWidget; each of them switches on the view id.
 */
public class Receiving_ScanActivity extends Activity implements
        View.OnClickListener, View.OnKeyListener ,View.OnFocusChangeListener{

    public static final String Tag = "Receiving_ScanActivity";
    /**
     * Created in addWidget; every field read and write below goes through query.id(...), so it
     * must exist before any listener or handler runs.
     */
    private AQuery query;
    /**
     * Label views beside each scan field; onFocusChange toggles their selected state so that only
     * the label of the focused field is highlighted.
     */
    private TextView tv_receiving_scan_user, tv_receiving_scan_device,receiving_scan_device_confirm,
            tv_receiving_scan_PKG_ID, tv_receiving_scan_PLT_Type,
            tv_receiving_scan_HUB_PLT,tv_receiving_scan_Ctns, tv_receiving_scan_To_Loc;
    /**
     * Values for the current package. ReceivingNos is set only by a successful package lookup and
     * gates the pallet-type and location steps. The submit values are copied from the fields on
     * the location Enter and reset together after a successful update. Tags holds the Tag extra
     * and is emptied by clearAll.
     */
    private String ReceivingNos = "",PalletSizes = "", BinNos = "", BinNoFroms = "", PackageIDs = "",PalletTypes = "",UserName = "",CollectFlag="",Tags = "",
            PalletEnd = "",Ctns = "";
    /**
     * Handed to AbnormalAcitivity together with the request parameters whenever the server answers
     * a package scan or a submit with Rows -1.
     */
    private LinearLayout Receiving_layout;
    /**
     * Each network request replaces this dialog before starting its thread, and the
     * Receiving_ScanThread and NewUser_DeviceThread handlers dismiss whichever instance is current
     * at that moment.
     */
    private Dialog mDialog;
    /**
     * User and Device come from preferences or the intent and are refreshed from the fields at
     * submit. RXT is the receiving number from the RXT extra; when that extra is absent it is
     * null, and then any package's receiving number is accepted.
     */
    String User = "",Device = "",RXT = "";
    /**
     * Equipment dialog state kept as strings. The EquipmentCollectThread handler sets IsCollect to
     * 0, 1 or 2, and that value picks the labels and actions of TpsEquipmentCollect's buttons.
     * IsDevice becomes 1 when the operator declines in collect mode. IsClose comes from the server
     * and lets the dialog appear again after such a decline.
     */
    String IsCollect = "0",IsDevice = "",IsClose = "0";
    /**
     * Reads RXT first, then applies full screen and no title before setContentView, because a
     * window feature requested after content is set makes the platform throw. addWidget runs
     * before the intent extras are applied, so on the resume path the intent's user, device and
     * package override the values loaded from preferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.i("Tag","Receiving_ScanActivity");
        RXT = getIntent().getStringExtra("RXT");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置全屏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receiving_scan);
        // 添加控件
        addWidget();
        Tags = this.getIntent().getStringExtra("Tag");
        // Resume path: the package, pallet end value, user and device come from the intent, and a
        // package lookup (mode 0) starts at once. Its handler then restores the pallet size from
        // the PLTSIZE extra.
        if(Tags.equals("Pallet_PartNoActivity")){
            String pkg = this.getIntent().getStringExtra("PKG");
            PalletEnd = this.getIntent().getStringExtra("PalletEnd");
            query.id(R.id.receiving_scan_HUB_PLT).text(PalletEnd);
            query.id(R.id.receiving_scan_PKG_ID).text(pkg);
            User = this.getIntent().getStringExtra("User");
            Device = this.getIntent().getStringExtra("Device");
            query.id(R.id.receiving_scan_user).text(User);
            query.id(R.id.receiving_scan_device).text(Device);
            mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
            new Thread(new Receiving_ScanThread(pkg, 0)).start();
        }
        // Set last, so the receiving number field shows RXT even on the resume path; a later mode
        // 0 reply overwrites it with the server's value.
        query.id(R.id.receiving_scan_Rcv).text(RXT);

    }

    /**
     * Binds views and listeners and restores the saved user and device. The focus listeners are
     * attached after requestFocus on the package field, so that first focus change does not run
     * onFocusChange.
     */
    private void addWidget()
    {

        // 返回
        findViewById(R.id.title).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Hides the soft keyboard before the back navigation so it does not stay
                        // open afterwards.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        onBackPressed();
                    }
                });
        tv_receiving_scan_user = (TextView) this.findViewById(R.id.tv_receiving_scan_user);
        tv_receiving_scan_device = (TextView) this.findViewById(R.id.tv_receiving_scan_device);
        receiving_scan_device_confirm = (TextView) this.findViewById(R.id.receiving_scan_device_confirm);
        tv_receiving_scan_PKG_ID = (TextView) this.findViewById(R.id.tv_receiving_scan_PKG_ID);
        tv_receiving_scan_PLT_Type = (TextView) this.findViewById(R.id.tv_receiving_scan_PLT_Type);
        tv_receiving_scan_HUB_PLT = (TextView) this.findViewById(R.id.tv_receiving_scan_HUB_PLT);
        tv_receiving_scan_Ctns = (TextView) this.findViewById(R.id.tv_receiving_scan_Ctns);
        tv_receiving_scan_To_Loc = (TextView) this.findViewById(R.id.tv_receiving_scan_To_Loc);


        this.query = new AQuery(this);

        //清除
        query.id(R.id.receiving_scan_reset).clicked(this);
        query.id(R.id.receiving_scan_device_confirm).clicked(this);
        //回车事件
        query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
        query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
        query.id(R.id.receiving_scan_PKG_ID).getEditText().setOnKeyListener(this);
        query.id(R.id.receiving_scan_PLT_Type).getEditText().setOnKeyListener(this);
        query.id(R.id.receiving_scan_HUB_PLT).getEditText().setOnKeyListener(this);
        query.id(R.id.receiving_scan_To_Loc).getEditText().setOnKeyListener(this);

        Receiving_layout = (LinearLayout) findViewById(R.id.receiving_layout);


        // The preferences file User holds UserName and Device, both written by onKey when those
        // fields are scanned. Device is restored only when a user name is saved, so a saved device
        // with no user stays unused.
        SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
        UserName = sp.getString("UserName", null);
        if (UserName != null) {
            User = UserName;
            Device = sp.getString("Device", null);
            query.id(R.id.receiving_scan_user).text(UserName);
            query.id(R.id.receiving_scan_device).text(Device);
        }
        // 第一次进来的时候先让它聚集到第一个扫描项 防止直接扫码而控键盘
        query.id(R.id.receiving_scan_PKG_ID).getEditText()
                .requestFocus();

        query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.receiving_scan_PKG_ID).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.receiving_scan_PLT_Type).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.receiving_scan_HUB_PLT).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.receiving_scan_Ctns).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.receiving_scan_To_Loc).getEditText().setOnFocusChangeListener(this);

    }

//控件响应事件
    @Override
    public void onClick(View v)
    {
        // Reset clears the scan fields, confirms with a toast and briefly sounds the default
        // alarm. The confirm button only moves focus back to the package field.
        switch (v.getId())
        {
            case R.id.receiving_scan_reset:

                clearAll();

                Toast.makeText(Receiving_ScanActivity.this,
                        getResources().getString(R.string.clear),
                        Toast.LENGTH_SHORT).show();

//服务器提示音
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                // The sleep runs on the main thread, so the tone plays for about half a second
                // before stop() ends it.
                Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
                rt.play();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                rt.stop();


                break;

            case R.id.receiving_scan_device_confirm:
                query.id(R.id.receiving_scan_PKG_ID).getEditText()
                        .requestFocus();
                break;
            default:
                break;
        }
    }

    //对话框提示
    public void TpsEquipmentCollect(String Tilte,final String ActionType,final String OrderNo,final String Device,final String BinNo,final String Pid){
        // Builds a dialog with a text box whose buttons depend on IsCollect at build time. With 1,
        // the negative button only sets IsDevice to 1, and the positive one sends CollectDevice
        // (mode 2) with the typed text as the device. Otherwise the negative button sends
        // UpdateEquipment (mode 6) with an empty device, and the positive one sends ReturnDevice
        // (mode 3) with the typed text as the bin. Each request's handler may call this method
        // again.
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Tilte).setView(inputServer).setNegativeButton(IsCollect.equals("1")?"不使用设备":"继续使用设备", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!IsCollect.equals("1")){
                    new Thread(new EquipmentCollectThread(Receiving_ScanActivity.this,"UpdateEquipment",OrderNo,BinNo,"",Pid,6)).start();
                }else{
                    IsDevice = "1";
                }
            }
        });
        builder.setPositiveButton(IsCollect.equals("1")?"确认":"扫描储位", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if(IsCollect.equals("1")){
                    // Newlines are stripped from the entered text before it is sent, so a line
                    // break typed or scanned into the box does not become part of the value.
                    new Thread(new EquipmentCollectThread(Receiving_ScanActivity.this,"CollectDevice",OrderNo,BinNo,inputServer.getText().toString().replace("\n",""),Pid,2)).start();
                }else{
                    // Device here is this method's parameter, which shadows the activity field of
                    // the same name.
                    new Thread(new EquipmentCollectThread(Receiving_ScanActivity.this,"ReturnDevice",OrderNo,inputServer.getText().toString().replace("\n",""),Device,Pid,3)).start();
                }
            }
        });
        // The dialog is shown unless the operator already declined (IsDevice 1); after a decline
        // it is shown only when the server set IsClose to 1. The two conditions exclude each
        // other, so at most one show() runs.
        if (!IsDevice.equals("1")){
            builder.show();
        }
        if (IsDevice.equals("1") && IsClose.equals("1")){
            builder.show();
        }
    }

    // 普通提示对话框
    private void showNormalDialog(String Tips) {
        // Shows a message dialog whose positive button just closes it. The negative button plays
        // the default ringtone for about 1.5 s and then calls show() on the same builder, which
        // opens a fresh dialog with the same text. Only the positive button therefore ends the
        // prompt.
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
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
                        // 播放提示音后重新显示对话框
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
        // 显示
        normalDialog.show();
    }

    /**
     * Acts only on Enter key-down. In that case it starts the matching request and returns true so
     * the EditText does not also handle the key. Key-up and all other keys return false and keep
     * their default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int ids = v.getId();
        boolean flag = false;
        if (KeyEvent.KEYCODE_ENTER == keyCode
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (ids) {
                case R.id.receiving_scan_user:
                    String user = query.id(R.id.receiving_scan_user).getText().toString().trim();

                    mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
                    // Mode 0 of NewUser_DeviceThread asks the server for this user's record; the
                    // loading dialog above is what its handler later closes.
                    NewUser_DeviceThread newReceiving_scanThread = new NewUser_DeviceThread();
                            newReceiving_scanThread.setUser(user);
//用户存入Share里
                            SharedPreferences settings = getSharedPreferences("User", Context.MODE_PRIVATE);
                            // The user name is saved before the server check, so it is kept even
                            // when the lookup answers Rows 0.
                            settings.edit().putString("UserName", user).commit();
                            UserName = settings.getString("UserName", user);
                            newReceiving_scanThread.setI(0);
                            new Thread(newReceiving_scanThread).start();
                    break;
                case R.id.receiving_scan_device:
                    String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
                    // Appends a semicolon so that successive device scans build up in one field.
                    // For example, with D1;D2 in the field, Enter turns it into D1;D2; and the
                    // split yields D1 and D2, so only D2, the last entry, is sent for lookup.
                    query.id(R.id.receiving_scan_device).text(device + ";");
                    device = query.id(R.id.receiving_scan_device).getText().toString().trim();
                            final String[] devices = device.split(";");
                            EditText et = (EditText) findViewById(R.id.receiving_scan_device);
                            et.setSelection(et.getText().length());
                            SharedPreferences sp1 = getSharedPreferences("User", Context.MODE_PRIVATE);
                            // The whole semicolon list, not just the last device, is stored under
                            // Device and restored on the next start.
                            sp1.edit().putString("Device", device).commit();
                            device = sp1.getString("Device", device);

                            // An empty field becomes a lone semicolon, which split returns as an
                            // empty array because Java drops trailing empty strings. In that case
                            // the field text is selected and no request is sent.
                            if ((devices.length > 0) && !"".equals(devices[devices.length - 1])) {
                                mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
                                NewUser_DeviceThread newReceiving_scanThread1 = new NewUser_DeviceThread();

                                newReceiving_scanThread1.setDevice(devices[devices.length - 1]);
                                newReceiving_scanThread1.setI(1);
                                new Thread(newReceiving_scanThread1).start();
                            } else {
                                query.id(R.id.receiving_scan_device).getEditText()
                                        .selectAll();
                            }

                            break;
                case R.id.receiving_scan_PKG_ID:
                    // Mode 0 looks up the package ID exactly as scanned; an empty scan is sent as
                    // well.
                    String Pkg_id = query.id(R.id.receiving_scan_PKG_ID).getText().toString().trim();
                    mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
                    new Thread(new Receiving_ScanThread(Pkg_id, 0)).start();
                    break;
                case R.id.receiving_scan_PLT_Type:
                    String PKGSIZE = query.id(R.id.receiving_scan_PLT_Type).getText().toString().trim();
                    if (!PKGSIZE.equals("")){
                        // Mode 3 turns the scanned pallet size into a pallet type. The loading
                        // dialog is created first, because the handler dismisses mDialog.
                        mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
                        // The three-argument constructor stores the scanned size in its PalletType
                        // slot, and mode 3 sends that slot as the second argument after
                        // ReceivingNos.
                        new Thread(new Receiving_ScanThread(ReceivingNos, PKGSIZE, 3)).start();
                    }else{
                        // With nothing scanned, this step stops at a prompt and no request is
                        // sent.
                        showNormalDialog(getResources().getString(R.string.scan_PLTSize));
                    }
                        break;
                case R.id.receiving_scan_HUB_PLT:
                    String HUB_PLT = query.id(R.id.receiving_scan_HUB_PLT).getText().toString().trim();
                    Log.e("HUB_PLT", HUB_PLT);
                    // A pallet-type lookup needs the receiving number of a successfully scanned
                    // package. ReceivingNos is empty before such a scan and again after a
                    // successful submit.
                    if (!ReceivingNos.equals("")){
                        mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
                        new Thread(new Receiving_ScanThread(ReceivingNos, HUB_PLT, 1)).start();
                    }else{
                        showNormalDialog(getResources().getString(R.string.scan_PKG));
                    }
                    break;
                case R.id.receiving_scan_To_Loc:
                    String To_Loc = query.id(R.id.receiving_scan_To_Loc).getText().toString().trim();

                    // Submit gathers every value from the screen at the moment of Enter. The
                    // pallet type is taken from HUB_PLT_S, the field the server fills, not from
                    // the scanned HUB_PLT field.
                    PalletSizes = query.id(R.id.receiving_scan_PLT_Type).getText().toString().trim();
                    BinNos = To_Loc;
                    BinNoFroms = query.id(R.id.receiving_scan_From).getText().toString().trim();
                    PackageIDs = query.id(R.id.receiving_scan_PKG_ID).getText().toString().trim();
                    PalletTypes = query.id(R.id.receiving_scan_HUB_PLT_S).getText().toString().trim();
                    Ctns = query.id(R.id.receiving_scan_Ctns).getText().toString().trim();
                    User  = query.id(R.id.receiving_scan_user).getText().toString().trim();
                    Device  = query.id(R.id.receiving_scan_device).getText().toString().trim();
                    // Receiving number, size, location, package, pallet type, user and device must
                    // all be non-empty; Ctns and the from-bin may be empty. For example, Enter
                    // here with no earlier package lookup leaves ReceivingNos empty and shows the
                    // scan-package prompt.
                    if (ReceivingNos.equals("") || (PalletSizes.equals("")) || (BinNos.equals(""))||(PackageIDs.equals(""))||(PalletTypes.equals(""))||(User.equals("")||(Device.equals("")))){
                        showNormalDialog(getResources().getString(R.string.scan_PKG));
                    }else{
                        mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
                        // Mode 2 sends the update. This constructor also copies User into the
                        // activity's UserName, which run() sends next to User and which the
                        // success branch records as the operator.
                        new Thread(new Receiving_ScanThread(ReceivingNos, PackageIDs,PalletTypes, PalletSizes, BinNoFroms, BinNos,2,Ctns,User,Device)).start();
                    }
                    break;
            }
            flag = true;
        }
        return flag;
    }
    /**
     * Clears the package-related fields and returns focus to the package field; the user and
     * device fields stay filled. It also empties Tags, so a later package lookup no longer takes
     * the resume branch. Variables such as ReceivingNos are not touched here.
     */
    public void clearAll() {
        Tags = "";
        query.id(R.id.receiving_scan_PLT_Type).text("");
        query.id(R.id.receiving_scan_HUB_PLT).text("");
        query.id(R.id.receiving_scan_HUB_PLT_S).text("");
        query.id(R.id.receiving_scan_From).text("");
        query.id(R.id.receiving_scan_To_Loc).text("");
        query.id(R.id.receiving_scan_Rcv).text("");
        query.id(R.id.receiving_scan_Desc).text("");
        query.id(R.id.receiving_scan_PKG_ID).text("").getEditText().requestFocus();
    }
//清空参数
    public void setReceiving_PackingBin_UpdateBinNo() {

        // Resets the submit values after a successful update, so the pallet and location steps
        // need a new package scan. User, Device, Ctns and CollectFlag keep their values.
        ReceivingNos = "";
        PalletSizes = "";
        BinNos = "";
        BinNoFroms = "";
        PackageIDs = "";
        PalletTypes = "";

    }

    // 异步任务调用的接口参数
    @SuppressLint("HandlerLeak")
    public class Receiving_ScanThread extends Thread {

        /**
         * Every use wraps this class in a new Thread, so it acts only as a Runnable and its own
         * Thread side is never started. The value of i selects the call: 0 package lookup, 1
         * pallet type, 2 bin update, 3 pallet size. Fields the chosen constructor does not set
         * stay null.
         */
        String PackageID, ReceivingNo, PalletType, Ctns, PalletSize, BinNoFrom, BinNo, User, Device;
        int i = 0;
        public Receiving_ScanThread(String PackageID, int i) {
            this.PackageID = PackageID;
            this.i = i;

        }

        public Receiving_ScanThread(String ReceivingNo, String PalletType, int i) {
            this.ReceivingNo = ReceivingNo;
            this.PalletType = PalletType;
            this.i = i;
        }

        public Receiving_ScanThread(String ReceivingNo, String PackageID, String PalletType, String PalletSize, String BinNoFrom, String BinNo, int i, String Ctns) {
            this.Ctns = Ctns;
            this.ReceivingNo = ReceivingNo;
            this.PackageID = PackageID;
            this.PalletType = PalletType;
            this.PalletSize = PalletSize;
            this.BinNoFrom = BinNoFrom;
            this.BinNo = BinNo;
            this.i = i;
        }

        public Receiving_ScanThread(String ReceivingNo, String PackageID, String PalletType, String PalletSize, String BinNoFrom, String BinNo, int i, String Ctns, String User,String Device) {
            this.Ctns = Ctns;
            this.ReceivingNo = ReceivingNo;
            this.PackageID = PackageID;
            this.PalletType = PalletType;
            this.PalletSize = PalletSize;
            this.BinNoFrom = BinNoFrom;
            this.BinNo = BinNo;
            this.i = i;
            this.User = User;
            this.Device = Device;
            // Assigns the activity's UserName, because this class declares no field by that name.
            UserName = User;

        }

        /**
         * run() sets this on the worker thread, and the handler reads it after the message
         * arrives; null means the call returned nothing.
         */
        JSONArray json = null;

        @Override
        public void run() {
            final Message mes = new Message();
            // Any i outside 0 to 3 leaves json null, so the request is reported as ERROR.
            if (i == 0) {
                json = CommonMethods.getReceiving_PackingBin_ScanPalletNo(PackageID);
            } else if (i == 1) {
                json = CommonMethods.getReceiving_PackingBin_GetPalletType(ReceivingNo, PalletType);
            } else if (i == 2) {
                // The value from Shippingzc.getMacAddr() is sent with the update, along with both
                // UserName and User.
                String mac = Shippingzc.getMacAddr();
                json = CommonMethods.getReceiving_PackingBin_UpdateBinNo(ReceivingNo, PackageID, PalletType, PalletSize, BinNoFrom, BinNo, UserName, Ctns, User, Device, mac);
            } else if (i == 3) {
                json = CommonMethods.getReceiving_PackingBin_GetPalletSize(ReceivingNo, PalletType);
            }
            // Only a null result counts as failure here. A reply whose first object lacks the
            // expected keys throws JSONException in the handler instead.
            if (json == null) {
                mes.arg1 = Common.ERROR;
            } else {
                mes.arg1 = Common.SUCCESS;
            }
            // The Handler was created when this object was built, which always happens on the main
            // thread, so handleMessage runs there and can touch views.
            handler.sendMessage(mes);
        }


//接受服务器数据
        Handler handler = new Handler() {

            // Reads the first JSON object and branches on Rows. A value of 0 is a refusal: its Msg
            // is shown in a toast with the alarm, and focus returns to this mode's field. Any
            // other value is processed per mode. A JSONException skips the inner dismiss, but the
            // dismiss after the if still closes the loading dialog, and isShowing guards both
            // calls.
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    try {
                        JSONObject strObject = json.getJSONObject(0);
                        int rows = strObject.getInt("Rows");
                        switch (rows) {
                            case 0: {
                                Toast.makeText(Receiving_ScanActivity.this, "" + strObject.getString("Msg"), Toast.LENGTH_SHORT).show();

//服务器提示音
                                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                                Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
                                rt.play();
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                rt.stop();
                                // Mode 2 refusals leave focus where it is.
                                if (i == 0) {
                                    query.id(R.id.receiving_scan_PKG_ID)
                                            .getEditText().requestFocus();
                                } else if (i == 1) {
                                    query.id(R.id.receiving_scan_HUB_PLT)
                                            .getEditText().requestFocus();
                                } else if (i == 3) {
                                    query.id(R.id.receiving_scan_PLT_Type)
                                            .getEditText().requestFocus();
                                }
                                break;
                            }
                            default:
                                if (i == 0) {
                                    // Rows -1 passes the package to AbnormalAcitivity with an
                                    // empty receiving number; for package P1 the parameter string
                                    // is ,P1,0,0.
                                    if (rows == -1) {
                                        String paramete = "," + PackageID + ",0,0";
                                        AbnormalAcitivity Abnormal = new AbnormalAcitivity(Receiving_ScanActivity.this, "Login", paramete, Receiving_layout);
                                        Abnormal.onCreate();
                                    } else {
                                        String ReceiveNo = strObject.getString("ReceivingNo");
                                        // A null RXT lets any receiving number pass: equals(null)
                                        // is false, but the RXT null test is false too. With RXT
                                        // R1 and a package belonging to R2, a dialog naming R1
                                        // appears and no fields are filled.
                                        if ((!ReceiveNo.equals(RXT)) && (RXT != null)) {
                                            showNormalDialog(RXT + "不存在此箱號");

                                        } else {
                                            String PalletType = strObject.getString("PalletType");

                                            String BinNo = strObject.getString("BinNo");
                                            String Desc = strObject.getString("Desc");

                                            query.id(R.id.receiving_scan_HUB_PLT_S).text(PalletType);
                                            query.id(R.id.receiving_scan_From).text(BinNo);
                                            query.id(R.id.receiving_scan_Desc).text(Desc);
                                            query.id(R.id.receiving_scan_Rcv).text(ReceiveNo);
                                            query.id(R.id.receiving_scan_Ctns).text(strObject.getString("Ctns"));

                                            // ReceivingNos and CollectFlag set here are what the
                                            // pallet-type, pallet-size and submit steps read
                                            // later.
                                            ReceivingNos = strObject.getString("ReceivingNo");
                                            CollectFlag = strObject.getString("CollectFlag");
                                            String size = strObject.getString("PalletSize");
                                            // A LooSZ package with CollectFlag Y skips this
                                            // screen's size step. The size field is emptied, the
                                            // package, user, device and size go to
                                            // Pallet_PartNoActivity, and this activity finishes.
                                            if(size.equals("LooSZ") && CollectFlag.equals("Y")){
                                                query.id(R.id.receiving_scan_PLT_Type).text("");
                                                Intent intent = new Intent();
                                                intent.setClass(Receiving_ScanActivity.this, Pallet_PartNoActivity.class);
                                                intent.putExtra("Tag", "Receiving_ScanActivity");
                                                intent.putExtra("User", query.id(R.id.receiving_scan_user).getText().toString().trim());
                                                intent.putExtra("Device", query.id(R.id.receiving_scan_device).getText().toString().trim());
                                                intent.putExtra("PLTSIZE", size);
                                                intent.putExtra("PKG", query.id(R.id.receiving_scan_PKG_ID).getText().toString().trim());
                                                startActivity(intent);
                                                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                finish();
                                            }
                                            // Resume branch: restores the size from the PLTSIZE
                                            // extra. Without a PalletEnd value, focus goes to the
                                            // pallet field. With one, a mode 1 lookup fills the
                                            // pallet type by itself and focus jumps to the
                                            // location field.
                                            if(Tags.equals("Pallet_PartNoActivity")){
                                                query.id(R.id.receiving_scan_PLT_Type).text(getIntent().getStringExtra("PLTSIZE"));
                                                if(PalletEnd.equals("")){
                                                    query.id(R.id.receiving_scan_HUB_PLT).getEditText().requestFocus();
                                                }else{
                                                    new Thread(new Receiving_ScanThread(ReceivingNos, PalletEnd, 1)).start();
                                                    query.id(R.id.receiving_scan_To_Loc).getEditText().requestFocus();
                                                }
                                            }
                                        }
                                    }
                                } else if (i == 1) {
                                    // Writes the server's pallet type into HUB_PLT_S, the field
                                    // the submit step reads.
                                    query.id(R.id.receiving_scan_HUB_PLT_S).text(strObject.getString("PalletType"));
                                } else if (i == 2) {
                                    // Rows 1 is success. Rows -1 passes the receiving number and
                                    // package to AbnormalAcitivity. Any other value only leads to
                                    // the loading dialog being closed.
                                    if (rows == 1) {
                                        // The trace reads ReceivingNos, PackageIDs and UserName,
                                        // so it must be built before
                                        // setReceiving_PackingBin_UpdateBinNo empties them. After
                                        // that come the toast, the alarm and clearAll for the next
                                        // package.
                                        ProjectActionModel ProjectActionModel = new ProjectActionModel();
                                        ProjectActionModel.ReceivingNo = ReceivingNos;
                                        ProjectActionModel.ProjectActionType = "收貨";
                                        ProjectActionModel.SubProjectActionType = "收貨上架";
                                        ProjectActionModel.PackageId = PackageIDs;
                                        ProjectActionModel.Opperson = UserName;
                                        UpdateActionTrace(ProjectActionModel);
                                        Toast.makeText(Receiving_ScanActivity.this, getResources().getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
                                        setReceiving_PackingBin_UpdateBinNo();
                                        //服务器提示音
                                        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                                        Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
                                        rt.play();
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        rt.stop();

                                        clearAll();
                                        query.id(R.id.receiving_scan_PKG_ID).getEditText().requestFocus();

                                    } else if (rows == -1) {
                                        String paramete = ReceivingNo + "," + PackageID + ",0,0";
                                        AbnormalAcitivity Abnormal = new AbnormalAcitivity(Receiving_ScanActivity.this, "Receiving_PackagePN_GetPartNo", paramete, Receiving_layout);
                                        Abnormal.onCreate();
                                    }
                                }else if (i == 3) {
                                    // Writes the reply's PalletType value into the size field. An
                                    // empty CollectFlag means no package lookup has succeeded in
                                    // this activity, and nothing more happens. A flag of Y sends
                                    // the package on to Pallet_PartNoActivity and finishes; any
                                    // other flag moves focus to the pallet field.
                                    String pltSize = strObject.getString("PalletType");
                                    query.id(R.id.receiving_scan_PLT_Type).text(pltSize);
                                    if(!CollectFlag.equals("")){
                                        if(CollectFlag.equals("Y")){
                                            Intent intent = new Intent();
                                            intent.setClass(Receiving_ScanActivity.this, Pallet_PartNoActivity.class);
                                            intent.putExtra("Tag", "Receiving_ScanActivity");
                                            intent.putExtra("User", query.id(R.id.receiving_scan_user).getText().toString().trim());
                                            intent.putExtra("Device", query.id(R.id.receiving_scan_device).getText().toString().trim());
                                            intent.putExtra("PLTSIZE",pltSize);
                                            intent.putExtra("PKG", query.id(R.id.receiving_scan_PKG_ID).getText().toString().trim());
                                            startActivity(intent);
                                            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                            finish();
                                        }else{
                                            query.id(R.id.receiving_scan_HUB_PLT).getEditText().requestFocus();
                                        }
                                    }
                                }
                                break;
                        }
                        if (mDialog.isShowing())
                            mDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null result from CommonMethods shows the No_Internet message instead of
                    // changing any field.
                    showNormalDialog(getResources().getString(R.string.No_Internet));
                }
                if (mDialog.isShowing())
                    mDialog.dismiss();

            }
        };
    }
    /**
     * Starts a ProjectActionAsyncTask that posts the trace model to the fixed service address;
     * this method returns at once while the task runs. Exceptions while creating or starting the
     * task are logged and reported with a toast, and the submit has already completed by then.
     */
    public void UpdateActionTrace(ProjectActionModel ProjectActionModel) {
        try {
            ProjectActionAsyncTask ProjectActionAsyncTasks = new ProjectActionAsyncTask(ProjectActionModel, this);
            String serivce = "http://wms.example:81/PDAManage/ProjectActionTrace.ashx";
            ProjectActionAsyncTasks.execute(serivce);
        } catch (Exception e) {
            Log.e("ex", e.toString());
            Toast.makeText(Receiving_ScanActivity.this, getResources().getString(R.string.TraceFailed), Toast.LENGTH_SHORT).show();
        }
    }


//异步任务调用的接口参数

    @SuppressLint("HandlerLeak")
    public class EquipmentCollectThread extends Thread {
        /**
         * Every use wraps this class in a new Thread. The value of i selects 0 check, 2 collect, 3
         * return or 6 update, each mapped to the action strings passed to getEquipmentCollect. The
         * scanner name is read from preferences at construction, so it is null if no user was ever
         * saved.
         */
        String _OrderNo, _BinNo, _Device, _ActionType,_Pid,_ScanBy;
        int i = 0;

        JSONArray json = null;
        Context context;
        public EquipmentCollectThread(Context context,String ActionType, String OrderNo, String Binno,String Device,String Pid,int i) {
            this.context = context;
            SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
            _ScanBy = sp.getString("UserName", null);
            this._ActionType = ActionType;
            this._OrderNo  = OrderNo;
            this._BinNo = Binno;
            this._Device = Device;
            this._Pid = Pid;
            this.i = i;
        }
        @Override
        public void run() {
            final Message mes = new Message();
            // Mode 6 passes UpdateEquipment as both leading arguments; the other modes pass
            // PDAReceiving first.
            switch (i)
            {
                case 0:
                    json = CommonMethods.getEquipmentCollect("PDAReceiving", "PDAReceiving", _OrderNo, _Device, _BinNo, _ScanBy,_Pid);
                    if (json == null) {
                        mes.arg1 = Common.ERROR;
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;
                case 2:
                    json = CommonMethods.getEquipmentCollect("PDAReceiving", "CollectDevice", _OrderNo, _Device, _BinNo, _ScanBy,_Pid);
                    if (json == null) {
                        mes.arg1 = Common.ERROR;
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;
                case 3:
                    json = CommonMethods.getEquipmentCollect("PDAReceiving", "ReturnDevice", _OrderNo, _Device, _BinNo, _ScanBy,_Pid);
                    if (json == null) {
                        mes.arg1 = Common.ERROR;
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;
                case 6:
                    json = CommonMethods.getEquipmentCollect("UpdateEquipment","UpdateEquipment",_OrderNo,_Device,_BinNo,_ScanBy,_Pid);
                    if (json == null) {
                        mes.arg1 = Common.ERROR;
                    } else {
                        mes.arg1 = Common.SUCCESS;
                    }
                    break;

            }
            // Any other i sends no request and posts a message whose arg1 is still 0.
            handler.sendMessage(mes);
        }
        Handler handler = new Handler() {
            // Sets IsCollect before calling TpsEquipmentCollect, because that method reads it to
            // choose its buttons. In mode 0, IsStill 1 sets 2 and shows the server's Mag text;
            // RowsID 1 stores IsClose, sets 1 and shows the reminder; RowsID 4 sets 2; anything
            // else sets 0. This handler never touches mDialog.
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    try {
                        switch (i) {
                            case 0:
                                JSONObject strObjects = json.getJSONObject(0);
                                if(strObjects.getInt("IsStill") == 1){
                                    IsCollect = "2";
                                    TpsEquipmentCollect(strObjects.getString("Mag"), "PDAReceiving", _OrderNo, strObjects.getString("EquipmentName"), "",_Pid);
                                }else if(strObjects.getInt("RowsID") == 1){
                                    IsClose = strObjects.getString("IsClose");
                                    IsCollect = "1";
                                    TpsEquipmentCollect("设备使用提醒", "PDAReceiving", _OrderNo, strObjects.getString("EquipmentName"), "",_Pid);
                                }else if(strObjects.getInt("RowsID") == 4){
                                    IsCollect = "2";
                                }else {
                                    IsCollect = "0";
                                }
                                break;
                            // A collect answer with RowsID above 0 keeps collect mode (1) and
                            // shows the dialog again with the server message; otherwise the state
                            // becomes 2.
                            case 2:
                                JSONObject strObject = json.getJSONObject(0);
                                if (strObject.getInt("RowsID") >0){
                                    IsCollect = "1";
                                    TpsEquipmentCollect(strObject.getString("Mag"), "PDAReceiving", _OrderNo, strObject.getString("EquipmentName"), "",_Pid);
                                }else {
                                    IsCollect = "2";
                                }

                                break;
                            // A return answer with RowsID above 0 sets 2 and shows the dialog
                            // again; otherwise the state goes back to 0.
                            case 3:
                                JSONObject strObjectss = json.getJSONObject(0);
                                if (strObjectss.getInt("RowsID") >0){
                                    IsCollect = "2";
                                    TpsEquipmentCollect(strObjectss.getString("Mag"), "PDAReceiving", _OrderNo, strObjectss.getString("EquipmentName"), "",_Pid);
                                }else {
                                    IsCollect = "0";
                                }
                                break;
                            // The update answer is not read; this branch always sets 2.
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
    //异步任务调用的接口参数
    @SuppressLint("HandlerLeak")
    public class NewUser_DeviceThread extends Thread {
        /**
         * Validates a scanned user (i 0) or device (i 1). Callers fill the fields through the
         * setters before starting the thread. Any other i leaves json null, which is reported as a
         * network failure.
         */
        String user, device;
        int i = 0;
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
        JSONArray json = null;
        @Override
        public void run() {
            final Message mes = new Message();
            switch (i) {
                case 0:// 用戶掃碼 查詢用戶屬性
                    json = CommonMethods.getReceiving_User(user);
                    break;
                case 1: // 設備掃碼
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

        Handler handler = new Handler() {
            // Rows 0 shows the server's Msg and returns focus to the scanned field; the device
            // text is also selected so the next scan replaces it. Rows 1 and any other value
            // change nothing. The loading dialog is dismissed in every case, including after a
            // JSONException.
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    try {
                        JSONObject strObject = json.getJSONObject(0);
                        int rows = strObject.getInt("Rows");
                        switch (rows) {
                            case 0:// rows為0的時候為獲取失敗
                                switch (i) {
                                    case 0: // 用戶掃碼
                                        showNormalDialog(strObject.getString("Msg"));
                                        query.id(R.id.receiving_scan_user).getEditText().requestFocus();
                                        break;
                                    case 1: // 設備掃碼
                                        showNormalDialog(strObject.getString("Msg"));
                                        query.id(R.id.receiving_scan_device).getEditText().selectAll();
                                        query.id(R.id.receiving_scan_device).getEditText().requestFocus();
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 1:// rows為1的時候為獲取成功
                                switch (i) {
                                    case 0:
                                        break;
                                    case 1:// 設備掃碼

                                        break;
                                    default:
                                        break;
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                else {
                    showNormalDialog(getResources().getString(R.string.No_Internet));
                }
                if (mDialog.isShowing())
                    mDialog.dismiss();
            }
        };
    }
    /**
     * Runs both when a field gains focus and when it loses it. The confirm label is cleared first
     * on every call and selected again only when the device field gains focus. For the listed
     * fields, a loss of focus changes nothing else; on a gain, the tips line shows that field's
     * prompt and only its label is selected.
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
                    tv_receiving_scan_PKG_ID.setSelected(false);
                    tv_receiving_scan_PLT_Type.setSelected(false);
                    tv_receiving_scan_HUB_PLT.setSelected(false);
                    tv_receiving_scan_Ctns.setSelected(false);
                    tv_receiving_scan_To_Loc.setSelected(false);
                }
                break;
            case R.id.receiving_scan_device:
                if (b) {
                    query.id(R.id.receiving_scan_tips).text("請掃描設備");
                    tv_receiving_scan_user.setSelected(false);
                    tv_receiving_scan_device.setSelected(true);
                    receiving_scan_device_confirm.setSelected(true);
                    tv_receiving_scan_PKG_ID.setSelected(false);
                    tv_receiving_scan_PLT_Type.setSelected(false);
                    tv_receiving_scan_HUB_PLT.setSelected(false);
                    tv_receiving_scan_Ctns.setSelected(false);
                    tv_receiving_scan_To_Loc.setSelected(false);
                }
                break;
            case R.id.receiving_scan_PKG_ID:
                if (b) {
                    query.id(R.id.receiving_scan_tips).text("請掃描PKGID");
                    tv_receiving_scan_user.setSelected(false);
                    tv_receiving_scan_device.setSelected(false);
                    tv_receiving_scan_PKG_ID.setSelected(true);
                    tv_receiving_scan_PLT_Type.setSelected(false);
                    tv_receiving_scan_HUB_PLT.setSelected(false);
                    tv_receiving_scan_Ctns.setSelected(false);
                    tv_receiving_scan_To_Loc.setSelected(false);
                }
                break;
            case R.id.receiving_scan_PLT_Type:
                if (b) {
                    query.id(R.id.receiving_scan_tips).text("請掃描PLT_Type");
                    tv_receiving_scan_user.setSelected(false);
                    tv_receiving_scan_device.setSelected(false);
                    tv_receiving_scan_PKG_ID.setSelected(false);
                    tv_receiving_scan_PLT_Type.setSelected(true);
                    tv_receiving_scan_HUB_PLT.setSelected(false);
                    tv_receiving_scan_Ctns.setSelected(false);
                    tv_receiving_scan_To_Loc.setSelected(false);
                }
                break;
            case R.id.receiving_scan_HUB_PLT:
                if (b) {
                    query.id(R.id.receiving_scan_tips).text("請掃描PLT_size");
                    tv_receiving_scan_user.setSelected(false);
                    tv_receiving_scan_device.setSelected(false);
                    tv_receiving_scan_PKG_ID.setSelected(false);
                    tv_receiving_scan_PLT_Type.setSelected(false);
                    tv_receiving_scan_HUB_PLT.setSelected(true);
                    tv_receiving_scan_Ctns.setSelected(false);
                    tv_receiving_scan_To_Loc.setSelected(false);
                }
                break;
            case R.id.receiving_scan_Ctns:
                if (b) {
                    query.id(R.id.receiving_scan_tips).text("請點擊Ctns");
                    tv_receiving_scan_user.setSelected(false);
                    tv_receiving_scan_device.setSelected(false);
                    tv_receiving_scan_PKG_ID.setSelected(false);
                    tv_receiving_scan_PLT_Type.setSelected(false);
                    tv_receiving_scan_HUB_PLT.setSelected(false);
                    tv_receiving_scan_Ctns.setSelected(true);
                    tv_receiving_scan_To_Loc.setSelected(false);
                }
                break;
            case R.id.receiving_scan_To_Loc:
                if (b) {
                    query.id(R.id.receiving_scan_tips).text("請掃描To_Loc");
                    tv_receiving_scan_user.setSelected(false);
                    tv_receiving_scan_device.setSelected(false);
                    tv_receiving_scan_PKG_ID.setSelected(false);
                    tv_receiving_scan_PLT_Type.setSelected(false);
                    tv_receiving_scan_HUB_PLT.setSelected(false);
                    tv_receiving_scan_Ctns.setSelected(false);
                    tv_receiving_scan_To_Loc.setSelected(true);
                }
                break;
            default:
                // For a view id not listed above, all labels are cleared and a generic prompt is
                // shown, whatever the value of b.
                query.id(R.id.receiving_scan_tips).text("請掃描");
                tv_receiving_scan_user.setSelected(false);
                tv_receiving_scan_device.setSelected(false);
                tv_receiving_scan_PKG_ID.setSelected(false);
                tv_receiving_scan_PLT_Type.setSelected(false);
                tv_receiving_scan_HUB_PLT.setSelected(false);
                tv_receiving_scan_Ctns.setSelected(false);
                tv_receiving_scan_To_Loc.setSelected(false);
                break;
        }
    }

}
