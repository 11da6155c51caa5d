/*
 * Screen for linking a battery number to a device number through CommonMethods backend calls, plus
 * workers that fetch exception types for a box and mark that box abnormal. Enter in the battery
 * field starts a lookup whose reply fills the battery state and moves focus to the device number.
 * Enter in the device number field sends the bind request, and a successful bind closes the
 * screen. The scanned user and device are stored in the "User" SharedPreferences, and each worker
 * reads the user name from there when it is built. A worker's Handler is created as a field while
 * the worker is constructed, so its handleMessage runs on the constructing thread's looper. The
 * shown callers construct workers on the UI thread, so the replies, read from the worker's json
 * field, update views safely after the background call posts one empty message.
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
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.AssignmentAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * Registers itself as key and focus listener for the scan fields, so onKey and onFocusChange below
 * dispatch on the view id.
 */
public class DeviceRelationActivity extends Activity implements View.OnKeyListener, View.OnFocusChangeListener {

    private String GetDateAction = "GetAssignmentShippingList";
    private String SaveDateAction = "SaveAssignmentShippingList";
    /**
     * ScanBy is filled from the stored user name in addwidget and overwritten by
     * DeleteExceptionBoxNoThread's constructor; OperationNo is passed as is to the abnormal-box
     * request.
     */
    String TruckOrder = "", ScanBy = "", PackageID = "", TQty = "", TCtns = "";
    String OperationNo = "", BoxNo = "", BinNo = "", LoadingNo = "";
    private Date CreateDate;
    private Date CurrDate;
    private long DeviationDate;
    LinearLayout Scan_List_Linear;// 已扫描
    LinearLayout Unscanned_List_Linear;
    LinearLayout Split_List_Linear;// 拆箱
    LinearLayout pickingbybox_alllayout;
    private long lastClickTime;
    private Dialog mDialog;
    private AQuery query;
    private TextView operation;// 单号
    private ListView myListView;
    private TextView btn_siren;
    /**
     * Shared by the abnormal-box workers to find a box's position and bin number and to mark it,
     * so it has to be set before those workers run.
     */
    private AssignmentAdapter adapterass;// 数据集
    // 扫描框容器
    private LinearLayout ll_scanboxpremin, ll_boxno_preview, ll_receiving_scan_tips, ll_receiving_scan_user, ll_receiving_scan_device;
    private TextView tv_receiving_scan_user, tv_receiving_scan_device, receiving_scan_device_confirm;
    // 上一次扫描装箱号
    private String preScanBoxNo = "";

    // 追踪记录上一次点击事件
    private String lastClickId;

    private int TotalCtns = 0;

    private float mPosX, mPosY, mCurPosX, mCurPosY;
    /**
     * Set to the list view of the exception-type dialog right after that dialog is created, and
     * read by its confirm button to collect the checked rows; it holds only the latest dialog's
     * list.
     */
    ListView listViewException = null;//异常复选框

    private EditText battery, battery_state, deviceno;
    private TextView tv_battery, tv_deviceno;

    private String TruckNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and requestWindowFeature have to come before setContentView, because
        // requesting a feature after content is set throws.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_devicerate_relation);
        operation = (TextView) findViewById(R.id.operation);
        //scan
        ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
        ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
        ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);

        battery = (EditText) findViewById(R.id.battery);
        battery_state = (EditText) findViewById(R.id.battery_state);
        deviceno = (EditText) findViewById(R.id.deviceno);

        TextView title = (TextView) findViewById(R.id.assignmentTitle);
        title.setText("设备电池关联");
        // addwidget looks views up by id, so it has to run after setContentView.
        this.addwidget();

    }

    /**
     * Builds a two-button message dialog; the confirm button only closes it, while the close
     * button plays a ringtone and then shows the dialog again.
     */
    private void showNormalDialog(String Tips) {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(DeviceRelationActivity.this);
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
                        Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);//根据Uri找到音频文件然后播放
                        rt.play();
                        try {
                            // Sleeping here blocks the main thread, so the default ringtone plays
                            // for about 1500 ms while the screen does not respond.
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        rt.stop();
                        // 显示对话框
                        normalDialog.show();
                    }
                });
        // 显示对话框
        normalDialog.show();
    }

    public void addwidget() {
        TextView title = (TextView) findViewById(R.id.assignmentTitle);
        // Tapping the title acts as a back button, hiding the soft keyboard first so it does not
        // stay over the previous screen.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                DeviceRelationActivity.this.onBackPressed();
            }
        });
        tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
        tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
        receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);

        tv_battery = (TextView) findViewById(R.id.tv_battery);
        tv_deviceno = (TextView) findViewById(R.id.tv_deviceno);

        query = new AQuery(DeviceRelationActivity.this);
        // UserName and Device are read here for display and for ScanBy; onKey rewrites them when a
        // user or device is entered, and the workers read them again when built.
        SharedPreferences sp = this.getSharedPreferences("User", Context.MODE_PRIVATE);
        ScanBy = sp.getString("UserName", null);
        // 焦点监听
        query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.battery).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.deviceno).getEditText().setOnFocusChangeListener(this);
        //键盘监听
        query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
        query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
        query.id(R.id.deviceno).getEditText().setOnKeyListener(this);
        query.id(R.id.battery).getEditText().setOnKeyListener(this);
        //设置默认值
        query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
        query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));
        //默认焦点
        query.id(R.id.battery).getEditText().requestFocus();

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int id = v.getId();
        if (KeyEvent.KEYCODE_ENTER == keyCode
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (id) {
                case R.id.receiving_scan_user:
                    String user = query.id(R.id.receiving_scan_user).getText()
                            .toString().trim();
                    // The loading dialog is created and closed at once, so nothing waits on it;
                    // the name is then saved with commit(), which writes synchronously before
                    // later workers read it.
                    mDialog = CommonM.addDialog(DeviceRelationActivity.this, R.layout.loading_process_dialog_anim);
                    mDialog.dismiss();
                    //记住用户
                    SharedPreferences sp = this.getSharedPreferences("User", Context.MODE_PRIVATE);
                    sp.edit().putString("UserName", user).commit();
                    break;

                case R.id.receiving_scan_device:

                    String device = query
                            .id(R.id.receiving_scan_device).getText()
                            .toString().trim();
                    // Appending ';' and reading the field back makes each Enter add a separator:
                    // typing A gives A;, and a second Enter gives A;;. The whole string,
                    // separators included, is saved as Device.
                    query.id(R.id.receiving_scan_device)
                            .text(device + ";");
                    //获取设备数据
                    device = query.id(R.id.receiving_scan_device).getText()
                            .toString().trim();

                    SharedPreferences sp1 = this.getSharedPreferences("User", Context.MODE_PRIVATE);
                    sp1.edit().putString("Device", device).commit();

                    // String.split drops trailing empty pieces: A; gives [A], while an empty field
                    // becomes ; and yields no items, which takes the select-all branch so the next
                    // scan replaces the text.
                    String items[] = device
                            .split(";");

                    EditText et = (EditText) findViewById(R.id.receiving_scan_device);
                    Editable editable = et.getText();
                    int len = editable.length();
                    // Puts the cursor at the end so the next scanned value is appended after the
                    // separator.
                    et.setSelection(len);

                    if (items.length > 0) {
                        if (!"".equals(items[items.length - 1])) {
                            mDialog = CommonM.addDialog(DeviceRelationActivity.this, R.layout.loading_process_dialog_anim);
                            mDialog.dismiss();
                        } else {
                            query.id(R.id.receiving_scan_device)
                                    .getEditText().selectAll();//全选
                        }
                    } else {
                        query.id(R.id.receiving_scan_device)
                                .getEditText().selectAll();
                    }

                    break;

                case R.id.battery:
                    //电池输入
                    String battery = query
                            .id(R.id.battery).getText()
                            .toString().trim().toUpperCase();
                    //获取电池状态信息
                    new Thread(new GetAssignmentShippingListThread(this, battery, "", 0)).start();
                    break;

                case R.id.deviceno:

                    String deviceno = query
                            .id(R.id.deviceno).getText()
                            .toString().trim().toUpperCase();

                    String battery1 = query
                            .id(R.id.battery).getText()
                            .toString().trim().toUpperCase();

                    // Binding needs a battery number; with the battery field empty, a dialog asks
                    // for it and no request is made.
                    if (!battery1.equals("")) {
                        //设备和电池信息绑定
                        new Thread(new GetAssignmentShippingListThread(this, battery1, deviceno, 1)).start();
                    } else {
                        showNormalDialog("請先輸入電池編號");
                    }
                    break;

                default:
                    break;
            }

            return false;
        }
        return false;
    }

    //获取焦点消失焦点
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        receiving_scan_device_confirm.setSelected(false);
        switch (view.getId()) {
            case R.id.receiving_scan_user:

                if (hasFocus) {
                    query.id(R.id.receiving_scan_tips).text("請掃描員工");
                    tv_receiving_scan_user.setSelected(true);
                    tv_receiving_scan_device.setSelected(false);
                }

                break;
            case R.id.receiving_scan_device:

                if (hasFocus) {
                    query.id(R.id.receiving_scan_tips).text("請掃描設備");
                    tv_receiving_scan_user.setSelected(false);
                    tv_receiving_scan_device.setSelected(true);
                    receiving_scan_device_confirm.setSelected(true);
                }

                break;
            case R.id.orderno_binno_boxno_edit:

                if (hasFocus) {
                    query.id(R.id.receiving_scan_tips).text("請掃描设备号");
                    tv_receiving_scan_user.setSelected(false);
                    tv_receiving_scan_device.setSelected(false);
                }
                break;
            default:
                break;
        }
    }

    // 设备电池关联
    @SuppressLint("HandlerLeak")
    public class GetAssignmentShippingListThread extends Thread {
        /**
         * json is written by run() on the worker thread and read by handler after the message
         * arrives; null is reported as no internet.
         */
        JSONArray json = null;
        /**
         * This ScanBy shadows the activity field and is captured at construction, so a user name
         * saved later does not change a request already built.
         */
        String Battery = "", Deviceno = "", ScanBy = "", Device = "";
        Context context;
        /**
         * i selects the request: 0 looks up the battery status, 1 binds the battery to the device
         * number; the handler uses it to pick which field to clear or fill.
         */
        int i;

        public GetAssignmentShippingListThread(Context context, String Battery, String Deviceno, int i) {
            this.i = i;
            this.context = context;
            this.Battery = Battery;
            this.Deviceno = Deviceno;
            SharedPreferences sp = DeviceRelationActivity.this.getSharedPreferences("User", Context.MODE_PRIVATE);
            this.ScanBy = sp.getString("UserName", null);
            this.Device = sp.getString("Device", null);
        }

        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (json != null) {
                    try {
                        JSONObject strObject;
                        strObject = json.getJSONObject(0);

                        // This is a substring test on the first object's JSON text; when no RowsId
                        // appears, the reply is ignored without any feedback.
                        if (strObject.toString().contains("RowsId")) {
                            int sss = strObject.getInt("RowsId");
                            // RowsId 0 is a rejection: the server message is shown, and the field
                            // just submitted is cleared and refocused for a rescan, battery in
                            // mode 0 and device number in mode 1.
                            if (sss == 0) {
                                showNormalDialog(strObject.getString("Msg"));
                                if(i==0){
                                    query.id(R.id.battery).text("");
                                    query.id(R.id.battery).getEditText().requestFocus();
                                }else{
                                    query.id(R.id.deviceno).text("");
                                    query.id(R.id.deviceno).getEditText().requestFocus();
                                }
                            } else {
                                // Any non-zero RowsId is success: in mode 0 Msg becomes the
                                // battery state text and focus moves to the device number for the
                                // bind step; in mode 1 a toast confirms and the screen closes.
                                String Msg = json.getJSONObject(0).getString("Msg");

                                if (i==0) {
                                    query.id(R.id.battery_state).text(Msg);
                                    query.id(R.id.deviceno).getEditText().requestFocus();
                                }
                                if (i==1) {
                                    Toast.makeText(DeviceRelationActivity.this, "設備綁定成功", Toast.LENGTH_SHORT).show();
                                    DeviceRelationActivity.this.onBackPressed();
                                }

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(DeviceRelationActivity.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };

        @Override
        public void run() {
            // The looper is quit before Looper.loop(), so this worker thread ends after it posts
            // its one message.
            Looper.prepare();
            // The message carries no data; handler reads json directly, so json must be assigned
            // before sendMessage.
            Message mess = new Message();
            Shippingzc.getMacAddr();
            if (i == 0) {
                //获取设备电池信息
                json = CommonMethods.getEquipmentCollect("", "GetDeviceMBPCode", "", Battery, "", ScanBy, "");
            }
            if(i == 1) {
                //设备电池绑定
                json = CommonMethods.getEquipmentCollect(Deviceno, "BindDeviceNo", "", Battery, "", ScanBy, "");
            }
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }

    }

    // 删除异常
    @SuppressLint("HandlerLeak")
    public class DeleteExceptionBoxNoThread extends Thread {
        /**
         * BoxsNo identifies the row in adapterass, both to find its bin number before the request
         * and to mark and scroll to it afterwards.
         */
        String BoxsNo = "";
        String ExceptionList = "";
        Context context;
        JSONArray json = null;
        /**
         * Flag holds the msg text from the first reply object and becomes the success toast; it
         * stays null if reading that key fails.
         */
        String Flag, BinNos = "";

        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The row index is taken before the adapter is reset, so the list can scroll back
                // to the same box afterwards.
                int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
                if (json != null) {
                    adapterass.setIsAbnormalByBoxNo(BoxsNo);
                    adapterass.notifyDataSetChanged();
                    // Setting the adapter again rebuilds the list from the top, so setSelection is
                    // what brings the view back to the changed box.
                    myListView.setAdapter(adapterass);
                    myListView.setSelection(indexBoxNo);
                    Toast.makeText(DeviceRelationActivity.this, Flag, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DeviceRelationActivity.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };

        public DeleteExceptionBoxNoThread(Context context, String BoxsNo, String ExceptionList) {
            this.BoxsNo = BoxsNo;
            this.ExceptionList = ExceptionList;
            this.context = context;
            // This class declares no ScanBy, so this assigns the activity's field, refreshing it
            // from preferences for the request in run().
            ScanBy = getSharedPreferences("User", Context.MODE_PRIVATE).getString("UserName", null);
        }

        @Override
        public void run() {
            // The Message is created before Looper.prepare, which is harmless because the handler
            // belongs to the constructing thread's looper.
            Message mess = new Message();
            Looper.prepare();

            // The bin number is looked up on this worker thread from the adapter row that
            // currently holds the box.
            BinNos = adapterass.getObject(adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
            json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo, BinNos, ExceptionList, "", ScanBy, "Assignmentshipping");
            if (json == null) {
                // arg1 records success or error, but handleMessage decides only by whether json is
                // null.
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

    // 获取异常类型列表
    @SuppressLint("HandlerLeak")
    public class UpdateExceptionBoxThread extends Thread {
        /**
         * json holds the exception types; each entry gives SelectValue as the label, and BKFields
         * equal to Y marks it as preselected.
         */
        JSONArray json = null;
        ListView listView = null;
        Context context;
        String BoxNo = "";
        String BinNo = "";
        String ScanBy = "";

        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (json != null) {
                    try {
                        ArrayList<String> seleteValues = new ArrayList<String>();
                        // arr is passed as the initial checked states, so its order must match
                        // seleteValues; both are filled in the same loop.
                        final boolean[] arr = new boolean[json.length()];
                        for (int i = 0; i < json.length(); i++) {
                            seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());
                            // For entries {SelectValue: Wet, BKFields: Y} and {SelectValue: Torn,
                            // BKFields: N}, the dialog shows Wet checked and Torn unchecked.
                            arr[i] = json.getJSONObject(i).getString("BKFields").trim().equals("Y") ? true : false;
                        }
                        AlertDialog alertDialog1 = new AlertDialog.Builder(DeviceRelationActivity.this)
                                .setTitle(BoxNo)
                                .setMultiChoiceItems(seleteValues.toArray(new String[]{}), arr,
                                        new DialogInterface.OnMultiChoiceClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which, boolean isChecked) {
                                            }
                                        })
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                String ExceptionList = "";
                                                // Walks every row and appends each checked label
                                                // with a trailing comma: Wet and Torn checked give
                                                // Wet,Torn,. With none checked the string stays
                                                // empty and no request is sent.
                                                for (int i = 0; i < listViewException.getCount(); i++) {
                                                    if (listViewException.getCheckedItemPositions()
                                                            .get(i)) {
                                                        ExceptionList += listViewException.getAdapter()
                                                                .getItem(i) + ",";
                                                    }
                                                }
                                                if (ExceptionList.length() == 0) {
                                                    return;
                                                }
                                                new Thread(new DeleteExceptionBoxNoThread(
                                                        DeviceRelationActivity.this, BoxNo,
                                                        ExceptionList)).start();
                                            }
                                        }).setNegativeButton("取消", null).create();
                        // The dialog's ListView exists once create() returns, so it is stored
                        // before show() for the confirm button to read.
                        listViewException = alertDialog1.getListView();
                        alertDialog1.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(DeviceRelationActivity.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };

        /**
         * Stores the box and bin, and reads the current user name into its own ScanBy, leaving the
         * activity field untouched.
         */
        public UpdateExceptionBoxThread(Context context, String BoxNo, String BinNo) {
            this.context = context;
            this.BoxNo = BoxNo;
            this.BinNo = BinNo;
            this.ScanBy = getSharedPreferences("User", Context.MODE_PRIVATE).getString("UserName", null);
        }

        @Override
        public void run() {
            Looper.prepare();
            Message mess = new Message();
            // Only the box number and user are sent; the reply feeds the dialog built in handler.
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
