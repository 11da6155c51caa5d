/*
 * Lists the orders assigned to the signed-in user and lets them filter the list, search it, ask a
 * supervisor for work, confirm an exception, or open an order's task screen. Each refresh builds a
 * TepsThread on the UI thread, which captures the user name, the search text and a Handler tied to
 * the main looper. The thread then posts a JSON request through CommonMethods and messages that
 * Handler. The Handler draws count badges on the tab buttons and rebuilds the ListView from the
 * response. Filtering by tab and by search text happens here on the device, using the shared
 * actionId field and the captured text, so every tab click fetches the full list again. location
 * and locationanomaly are public entry points that open the task activity for an order or its
 * exception dialog.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.readystatesoftware.viewbadger.BadgeView;
import com.zentarel.Common.CommonMethods;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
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
 * Implements the key and focus listener interfaces with empty bodies. The buttons, query and
 * actionId fields are shared by the click handlers and the Handler inside TepsThread, and all of
 * them run on the UI thread.
 */
public class UserUntreatedActivity extends Activity implements View.OnKeyListener, View.OnFocusChangeListener {
    public static final String Tag="UserUntreatedActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("Tag", "UserUntreatedActivity");
        Intent intent = getIntent();
        // requestWindowFeature must run before setContentView, so this order has to stay.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.useruntreatedview);
        // addWidget looks up views and starts the first load, so it has to run after
        // setContentView. The click handlers below also use the query field it creates, so they
        // must be wired after it.
        addWidget();
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("望遠鏡-員工被指派訂單");
        //搜尋
        query.id(R.id.btn_user_search).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Search is just a normal reload with flag 0. The search box text is read in the
                // TepsThread constructor, so whatever is typed at click time is what filters the
                // result.
                new Thread(new TepsThread(UserUntreatedActivity.this, 0, "", "")).start();
            }
        });
        //請求主管
        query.id(R.id.btn_user_need).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The no-argument overload only asks for confirmation. The actual request (flag
                // 100) is sent from its positive button.
                showNormalDialog();
            }
        });
    }
    /**
     * Created in addWidget. Any use before addWidget runs would hit null.
     */
    AQuery query;
    public void addWidget() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserUntreatedActivity.this.onBackPressed();
            }
        });
        query = new AQuery(this);
        btn_user_all=(Button)findViewById(R.id.btn_user_all);
        btn_user_cj=(Button)findViewById(R.id.btn_user_cj);
        btn_user_jh=(Button)findViewById(R.id.btn_user_jh);
        btn_user_sc=(Button)findViewById(R.id.btn_user_sc);
        btn_user_sj=(Button)findViewById(R.id.btn_user_sj);
        // Each tab turns itself green and the other four grey, then stores its actionId before
        // starting the load. The Handler reads actionId when the response arrives, not when the
        // request is sent.
        btn_user_all.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btn_user_all.setBackgroundColor(Color.parseColor("#00B050"));
                btn_user_cj.setBackgroundColor(Color.parseColor("#A6A6A6"));
                btn_user_jh.setBackgroundColor(Color.parseColor("#A6A6A6"));
                btn_user_sc.setBackgroundColor(Color.parseColor("#A6A6A6"));
                btn_user_sj.setBackgroundColor(Color.parseColor("#A6A6A6"));
                actionId=0;
                new Thread(new TepsThread(UserUntreatedActivity.this, 0, "", "")).start();
            }
        });
        btn_user_cj.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btn_user_all.setBackgroundColor(Color.parseColor("#A6A6A6"));
                btn_user_jh.setBackgroundColor(Color.parseColor("#A6A6A6"));
                btn_user_sc.setBackgroundColor(Color.parseColor("#A6A6A6"));
                btn_user_sj.setBackgroundColor(Color.parseColor("#A6A6A6"));
                btn_user_cj.setBackgroundColor(Color.parseColor("#00B050"));
                // Each tab's value has to equal the actionId the server returns for that category.
                // It is compared as a string in the badge loop and as an int in the order filter.
                actionId=65538;
                new Thread(new TepsThread(UserUntreatedActivity.this, 0, "", "")).start();
            }
        });
        btn_user_jh.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btn_user_jh.setBackgroundColor(Color.parseColor("#00B050"));
                btn_user_all.setBackgroundColor(Color.parseColor("#A6A6A6"));
                btn_user_sc.setBackgroundColor(Color.parseColor("#A6A6A6"));
                btn_user_sj.setBackgroundColor(Color.parseColor("#A6A6A6"));
                btn_user_cj.setBackgroundColor(Color.parseColor("#A6A6A6"));
                actionId=131073;
                new Thread(new TepsThread(UserUntreatedActivity.this, 0, "", "")).start();
            }
        });
        btn_user_sc.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btn_user_sc.setBackgroundColor(Color.parseColor("#00B050"));
                btn_user_all.setBackgroundColor(Color.parseColor("#A6A6A6"));
                btn_user_sj.setBackgroundColor(Color.parseColor("#A6A6A6"));
                btn_user_cj.setBackgroundColor(Color.parseColor("#A6A6A6"));
                btn_user_jh.setBackgroundColor(Color.parseColor("#A6A6A6"));
                actionId=135168;
                new Thread(new TepsThread(UserUntreatedActivity.this, 0, "", "")).start();
            }
        });
        btn_user_sj.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btn_user_sj.setBackgroundColor(Color.parseColor("#00B050"));
                btn_user_sc.setBackgroundColor(Color.parseColor("#A6A6A6"));
                btn_user_all.setBackgroundColor(Color.parseColor("#A6A6A6"));
                btn_user_cj.setBackgroundColor(Color.parseColor("#A6A6A6"));
                btn_user_jh.setBackgroundColor(Color.parseColor("#A6A6A6"));
                actionId=65539;
                new Thread(new TepsThread(UserUntreatedActivity.this, 0, "", "")).start();
            }
        });

        // Initial load when the screen opens, with actionId still 0, so every order is shown.
        new Thread(new TepsThread(UserUntreatedActivity.this, 0, "", "")).start();
    }

    Button btn_user_all,btn_user_cj,btn_user_jh, btn_user_sc,btn_user_sj;
    private boolean boo = true;
    private String Type = "Air";
    /**
     * 0 means no filter, so the Handler keeps orders of every actionId. Any other value keeps only
     * orders whose actionId equals it.
     */
    private int actionId=0;
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Returning false leaves the key event unconsumed, so default handling still happens.
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
    }

    private LinearLayout ll_ybsh, ll_kdsh, ll_receivingscan, ll_kysh;
    private ListView mList;
    private List<String> data;

    @SuppressLint("HandlerLeak")
    public class TepsThread extends Thread {
        JSONObject json = null;
        int flag = 0;
        String OrderNo = "";
        String orderid="";
        String ScanBy = "";
        String txtusersearch ="";
        Context context;

        /**
         * Runs on the calling thread, which is the UI thread at every call site here. That is why
         * it can safely read SharedPreferences and the search EditText, and why the handler field
         * initialised during construction binds to the main looper.
         */
        public TepsThread(Context context, int i, String str,String order_id) {
            this.context = context;
            this.flag = i;
            this.OrderNo = str;
            this.orderid=order_id;
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            // Null when no user name has been stored under the "User" preferences. The requests
            // then carry a null userCode.
            ScanBy = sp.getString("UserName", null);
            // The search text is captured once here. Typing after the request starts does not
            // affect this result.
            txtusersearch=query.id(R.id.txt_user_search).getText().toString();
        }

        @Override
        public void run() {
            Looper.prepare();
            Message mess = new Message(); // Message類似消息的處理機制
            // Exception confirmation: sends the order's swmsId with processMode 5 to the
            // record-order-state endpoint.
            if (flag == -1) {
                JSONObject jsonToken = new JSONObject();
                try {
                    jsonToken.put("swmsId", orderid);
                    jsonToken.put("processMode", 5);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                json = CommonMethods.GetUserImtreatedListToken("http://203.0.113.10:9091/scheduling/general/record-order-state", jsonToken.toString(), context);
            }
            // Supervisor request: identifies the user by userCode and the device by the value
            // returned from Shippingzc.getMacAddr. userId is sent empty.
            if (flag == 100) {
                String macAddress = Shippingzc.getMacAddr();
                JSONObject jsonToken = new JSONObject();
                try {
                    jsonToken.put("userId", "");
                    jsonToken.put("userCode", ScanBy);
                    jsonToken.put("machineCode", macAddress);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                json = CommonMethods.GetUserImtreatedListToken("http://203.0.113.10:9091/scheduling/primary-data/mark/important-add", jsonToken.toString(), context);
            } else {

                // Every flag other than 100 sends the assigned-orders query with a window ending
                // on today's date. The date is formatted with the device's default time zone.
                JSONObject jsonToken = new JSONObject();
                try {
                    // The query window starts at a fixed date and ends today, so orders before it
                    // are never returned.
                    jsonToken.put("endDate",new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    jsonToken.put("beginDate", "2019-05-01");
                    jsonToken.put("userCode", ScanBy);
                    jsonToken.put("accept", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                json = CommonMethods.GetUserImtreatedListToken("http://203.0.113.10:9091/scheduling/general/query-user-assign-orders", jsonToken.toString(), context);

            }

            // arg1 records success or failure, but the Handler decides what to do by checking json
            // itself.
            if (json == null) {
                mess.arg1 = Common.ERROR;
            } else {
                mess.arg1 = Common.SUCCESS;
            }
            // The handler belongs to the main looper, so handleMessage runs on the UI thread and
            // can touch views. It reads json and flag from this same instance.
            handler.sendMessage(mess); //發送消息給handler
            Looper.myLooper().quit();
            Looper.loop();

        }

        Handler handler = new Handler() {
            // 覆寫這個方法，接收並處理訊息
            public void handleMessage(Message msg) {
                // No list is drawn for the exception confirmation (flag -1) or when the request
                // returned nothing. In those cases the list and badges keep their previous
                // contents.
                if (flag!=-1 && json != null){
                Intent intentRes = new Intent();
                ListView listview = (ListView) findViewById(R.id.lv_main);
                List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
                try {
                    // A missing "stats" makes the whole badge loop stop at the
                    // first failure. Orders are parsed in a separate try, so a bad stats array
                    // still lets the list load.
                    JSONArray statsArry = new JSONArray(json.getString("stats"));
                    // Each stats entry is matched to its tab button by actionId. Unknown actionIds
                    // are ignored. A new BadgeView with the entry's total is shown on each matched
                    // button.
                    for (int j = 0; j < statsArry.length(); j++) {
                        String action_id = statsArry.getJSONObject(j).getString("actionId");
                        String total = statsArry.getJSONObject(j).getString("total");
                        if (action_id.equals("0")){
                            Button tv = (Button) findViewById(R.id.btn_user_all);
                            BadgeView tBadgeView = new BadgeView(UserUntreatedActivity.this,tv);
                            tBadgeView.setText(total);
                            tBadgeView.setBadgeMargin(0, -5);
                            tBadgeView.setBadgePosition(2);
                            tBadgeView.setTextColor(Color.WHITE);
                            tBadgeView.show();
                        }
                        if (action_id.equals("65538")){
                            Button tv = (Button) findViewById(R.id.btn_user_cj);
                            BadgeView tBadgeView = new BadgeView(UserUntreatedActivity.this,tv);
                            tBadgeView.setText(total);
                            tBadgeView.setBadgeMargin(0, -5);
                            tBadgeView.setBadgePosition(2);
                            tBadgeView.setTextColor(Color.WHITE);
                            tBadgeView.show();
                        }
                        if (action_id.equals("65539")){
                            Button tv = (Button) findViewById(R.id.btn_user_sj);
                            BadgeView tBadgeView = new BadgeView(UserUntreatedActivity.this,tv);
                            tBadgeView.setText(total);
                            tBadgeView.setBadgeMargin(0, -5);
                            tBadgeView.setBadgePosition(2);
                            tBadgeView.setTextColor(Color.WHITE);
                            tBadgeView.show();
                        }
                        if (action_id.equals("131073")){
                            Button tv = (Button) findViewById(R.id.btn_user_jh);
                            BadgeView tBadgeView = new BadgeView(UserUntreatedActivity.this,tv);
                            tBadgeView.setText(total);
                            tBadgeView.setBadgeMargin(0, -5);
                            tBadgeView.setBadgePosition(2);
                            tBadgeView.setTextColor(Color.WHITE);
                            tBadgeView.show();
                        }
                        if (action_id.equals("135168")){
                            Button tv = (Button) findViewById(R.id.btn_user_sc);
                            BadgeView tBadgeView = new BadgeView(UserUntreatedActivity.this,tv);
                            tBadgeView.setText(total);
                            tBadgeView.setBadgeMargin(0, -5);
                            tBadgeView.setBadgePosition(2);
                            tBadgeView.setTextColor(Color.WHITE);
                            tBadgeView.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Any JSONException while reading orders, such as a missing key or a wrong
                    // type, abandons the whole loop. The adapter is then never replaced and the
                    // previous list stays visible.
                    JSONArray ordersArry = new JSONArray(json.getString("orders"));
                    DateFormat format1 = new SimpleDateFormat("MM-dd HH:mm");//定义日期输出格式
                    DateFormat format2 = new SimpleDateFormat("HH:mm");//定义日期输出格式

                    for (int i = 0; i < ordersArry.length(); i++) {
                        // getInt throws if actionId is missing or not numeric, which ends list
                        // building through the catch below.
                        int actionId_JSON = ordersArry.getJSONObject(i).getInt("actionId");
                     // Tab filter: with actionId 0 every order passes. With actionId 65538, only
                     // orders whose JSON actionId is 65538 pass.
                     if (actionId==actionId_JSON||actionId==0) {
                         String workOrder = ordersArry.getJSONObject(i).getString("workOrder");
                         String orderId = ordersArry.getJSONObject(i).getString("orderId");
                         String actionName = ordersArry.getJSONObject(i).getString("actionName");
                         String endCustomer = ordersArry.getJSONObject(i).getString("endCustomer");
                         int ctns = ordersArry.getJSONObject(i).getInt("ctns");
                         int lctns = ordersArry.getJSONObject(i).getInt("lctns");

                         String assignBeginTime = "";
                         String assignEndTime = "";
                         String exception = ordersArry.getJSONObject(i).getString("exception");
                         String splitFlag = ordersArry.getJSONObject(i).getString("splitFlag");
                         JSONArray pickingPlate = ordersArry.getJSONObject(i).getJSONArray("pickingPlate");
                         JSONArray childWorkId = ordersArry.getJSONObject(i).getJSONArray("childWorkId");
                         String wmsWorkId = ordersArry.getJSONObject(i).getString("wmsWorkId");
                         // Search filter: case-sensitive substring match on either endCustomer or
                         // workOrder. An empty box lets every order through.
                         if (endCustomer.contains(txtusersearch) || workOrder.contains(txtusersearch)|| txtusersearch.equals("")) {
                             try {
                                 String dateStr = ordersArry.getJSONObject(i).getString("assignBeginTime");
                                 String EndDateStr = ordersArry.getJSONObject(i).getString("assignEndTime");
                                 // Both times must parse for either one to be set. If either parse
                                 // fails, both stay empty and the time column shows just "~".
                                 SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
                                 Date beginDate = sdf.parse(dateStr);
                                 Date EndDate = sdf.parse(EndDateStr);
                                 assignBeginTime = format1.format(beginDate);
                                 assignEndTime = format2.format(EndDate);

                             } catch (ParseException e) {
                                 e.printStackTrace();
                             }

                             // without a WMS id, join the child work ids instead
                             if ("null".equals(wmsWorkId)) {
                                 wmsWorkId = "";
                                 int wms_length = childWorkId.length();
                                 // Each child id is appended with a leading comma. Children A and
                                 // B give ",A,B".
                                 for (int j = 0; j < wms_length; j++) {
                                     wmsWorkId = wmsWorkId + "," + childWorkId.getString(j);
                                 }
                             }


                             int total = ordersArry.getJSONObject(i).getInt("total");
                             int completed = ordersArry.getJSONObject(i).getInt("completed");
                             Map<String, Object> map = new HashMap<String, Object>();
                             // The box count is ctns plus lctns, labelled as split or original by
                             // splitFlag. For example, ctns 10, lctns 2 and splitFlag "Y" give
                             // "customer    分箱数：12". location later checks for this split label.
                             map.put("txt_user_nums", endCustomer + "    " + (splitFlag.equals("Y") ? "分箱数：" + (ctns + lctns) : "原箱数：" + (ctns + lctns)));
                             map.put("txt_user_orderno", workOrder);
                             // Progress is completed/total as a whole percentage. Completed 3 of
                             // total 8 gives 37.5, which "%.0f" rounds to "38%". Completed 0
                             // always shows "0%".
                             map.put("txt_user_rate", completed == 0 ? "0%" : String.format("%.0f", Double.valueOf(1.0 * completed / total * 100)) + "%");
                             // Only the exact string "true" in exception marks the row 异常. Any
                             // other value leaves the tip empty.
                             map.put("txt_user_tips", "true".equals(exception) ? "异常" : "");
                             map.put("txt_user_type", actionName);
                             // Displayed as "MM-dd HH:mm~HH:mm": the begin time includes month and
                             // day, the end time shows only hour and minute.
                             map.put("txt_user_time", assignBeginTime + "~" + assignEndTime);
                             map.put("txt_user_orderid", orderId);
                             map.put("txt_user_wmsorderid", wmsWorkId);
                             map.put("txt_pickingPlate", pickingPlate.toString());
                             listems.add(map);
                         }
                     }
                    }
                    // The list is rebuilt with a new adapter on every successful load, not updated
                    // in place.
                    MyAdapterUserUntreated adapter = new MyAdapterUserUntreated(UserUntreatedActivity.this, listems);
                    listview.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
        };
    }


    /**
     * Confirm starts a flag-100 TepsThread. Cancel only dismisses the dialog.
     */
    private void showNormalDialog() {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(UserUntreatedActivity.this);
        normalDialog.setTitle("消息提示");
        normalDialog.setMessage("要求主管指派订单");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread(new TepsThread(UserUntreatedActivity.this, 100, "", "")).start();
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();


    }
    /**
     * On confirm, two threads start together with no ordering between them. One sends "open" over
     * a socket, and the other records the exception state for orderid. Tips is used only in the
     * dialog message and as OrderNo.
     */
    private void showNormalDialog(String Tips,String orderid) {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(UserUntreatedActivity.this);
        normalDialog.setTitle("消息提示");
        normalDialog.setMessage(Tips+"異常確認");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread(new GetSocketThread(UserUntreatedActivity.this)).start();
                        new Thread(new TepsThread(UserUntreatedActivity.this, -1, Tips, orderid)).start();

                    }
                });
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();


    }


    /**
     * Opens the task screen for an order based on its action name. 採集 and 生產 are accepted in both
     * character forms. 上架 and 揀貨 are matched only as written. Any other name opens nothing. At
     * most one branch can match, because user_type equals a single value.
     */
    public void location(final String Rxt,final String user_nums,String user_type,String TypeName,final String wmsorderid,final String pickingPlate)
    {

        Intent intent = new Intent();
        if ((user_type.equals("採集"))||(user_type.equals("采集"))|| (user_type.equals("生產"))||(user_type.equals("生产"))) {
            intent.setClass(UserUntreatedActivity.this, QrCodeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Tag", "UserUntreatedActivity");
            // QrCodeActivity receives the row's count label under "Type", the order number under
            // "RXT", the WMS id, and the picking plate JSON text.
            bundle.putString("Type", user_nums);
            bundle.putString("RXT", Rxt);
            bundle.putString("WMSOrderNo", wmsorderid);
            bundle.putString("pickingPlate", pickingPlate);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        if (user_type.equals("上架")) {
            intent.setClass(UserUntreatedActivity.this, AssignmentReceivingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Tag", "UserUntreatedActivity");
            bundle.putString("OrderNo",Rxt);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        if (user_type.equals("揀貨")) {
            // When TypeName contains the split label that the list writes for splitFlag "Y"
            // orders, PickSplitGoodsActivity opens. Otherwise AssignmentShippingActivity opens.
            if(TypeName.contains("分箱数"))
            {
                intent.setClass(UserUntreatedActivity.this, PickSplitGoodsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Tag", "UserUntreatedActivity");
                bundle.putString("OrderNo",Rxt);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }else {
                intent.setClass(UserUntreatedActivity.this, AssignmentShippingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Tag", "UserUntreatedActivity");
                bundle.putString("OrderNo",Rxt);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

        }


    }
    /**
     * Public entry point that opens the exception confirmation dialog for an order.
     */
    public void locationanomaly(String orderno,String orderid)
    {
        showNormalDialog(orderno,orderid);
    }


    @SuppressLint("HandlerLeak")
    public class GetSocketThread extends Thread {
        JSONArray json = null;
        int i;
        String InputStr = "";
        String ScanBy = "";
        String Device = "";
        Context context;

        public GetSocketThread(Context context) {
            this.i = i;
            this.context = context;
        }

        @Override
        public void run() {
            Looper.prepare();
            Message mess = new Message(); // Message類似消息的處理機制
            String macAddress = Shippingzc.getMacAddr();
            // If this lookup returns null, no connection is attempted, but the empty message is
            // still sent.
            json = CommonMethods.getSocket("PDAAbnormal", "PDAUserAbnormal");
            if (json != null) {
                try {
                    // These fallbacks stay in use when the first entry is missing or lacks
                    // SelectText or SortFields. An empty array also lands here, because
                    // getJSONObject(0) throws a JSONException that the inner catch absorbs.
                    String serverName = "192.168.2.103";
                    int port = 80;
                    try {
                        serverName = json.getJSONObject(0).getString("SelectText");
                        port = json.getJSONObject(0).getInt("SortFields");
                    } catch (JSONException e1) {

                        e1.printStackTrace();
                    }

                    // The connect call uses no timeout, so an unreachable host can block this
                    // thread until the system gives up. Failures are only logged.
                    Socket client = new Socket(serverName, port);
                    client.setSoTimeout(10000);
                    OutputStream outToServer = client.getOutputStream();
                    String open = "open";
                    outToServer.write(open.getBytes());
                    outToServer.flush();
                    client.close();
                } catch (UnknownHostException e) {
                    Log.e("UnknownHost", "来自服务器的数据");
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.e("IOException", "来自服务器的数据");
                    e.printStackTrace();
                }
            }

            // Sent even when nothing was done. handleMessage is empty, so this only completes the
            // thread's message flow.
            handler.sendMessage(mess); //發送消息給handler
            Looper.myLooper().quit();
            Looper.loop();

        }

        Handler handler = new Handler() {
            // 覆寫這個方法，接收並處理訊息
            public void handleMessage(Message msg) {
            }
        };
    }
}
