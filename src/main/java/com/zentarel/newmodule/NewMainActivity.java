/*
 * Serves as the app's home menu: each tile tap starts a GetAssignmentShippingListThread, which
 * checks the server version off the main thread and then, on the main thread, either shows an
 * update dialog or opens the tile's screen. Two more workers fetch the counts for the abnormal
 * tile and the ll_dbsx tile and draw them as badges. The badgeView field is shared: TepsThread
 * creates it, and every later version check overwrites its text with the server's AbnormalNum. The
 * back key shows or hides an exit popup instead of leaving the screen.
 */
package com.zentarel.newmodule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.readystatesoftware.viewbadger.BadgeView;
import com.zentarel.Common.CommonMethods;
import com.zentarel.newpda.DeviceRateActivity;
import com.zentarel.newpda.MyUserUntreatedActivity;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Shipping_PDAAbnormalList;
import com.zentarel.newpda.StopNewActivity;
import com.zentarel.update.UpdateDriverThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * Acts as its own click listener for all nine menu tiles; each tap is routed through CheckVersion
 * rather than opening a screen directly.
 */
public class NewMainActivity extends Activity implements View.OnClickListener {
    public static final String Tag = "NewMainActivity";
    private LinearLayout ll_receiving, ll_picking, ll_shipping, ll_stop, ll_special, ll_dbsx, ll_sblygh, ll_others;
    LinearLayout layout;
    private LinearLayout ll_abnormal;
    private PopupWindow popupWindow;
    private AQuery query;
    /**
     * Holds whether the next back press should show the popup (true) or dismiss it (false);
     * poputWindowShow flips it on every call.
     */
    private boolean boo = true;
    /**
     * Stays null until the TepsThread reply arrives with a count, so the version-check handler
     * tests it before setting text.
     */
    private BadgeView badgeView;
    /**
     * Compared with the server's SelectValue; when the server flags an update and the two strings
     * differ, the tile is not opened.
     */
    private String NewVersion="7.692";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT means an instance of this screen was already on the task
        // stack, so this copy calls super.onCreate and finishes before setContentView or addWidget run.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {// 如果當前Activity已在堆棧中
            super.onCreate(savedInstanceState);
            finish();// 結束當前Activity
        } else {
            Log.i("Tag", "NewMainActivity");
            // 这句代码一定要放在setContentView之前
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);// 無title全屏
            requestWindowFeature(Window.FEATURE_NO_TITLE);// 無title
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_new_main);
            addWidget();
        }

    }

    public void addWidget() {
        query = new AQuery(this);
        layout = (LinearLayout) findViewById(R.id.main_layout);
        ll_receiving = (LinearLayout) findViewById(R.id.ll_receiving);
        ll_picking = (LinearLayout) findViewById(R.id.ll_picking);
        ll_shipping = (LinearLayout) findViewById(R.id.ll_shipping);
        ll_stop = (LinearLayout) findViewById(R.id.ll_stop);
        ll_special = (LinearLayout) findViewById(R.id.ll_special);
        ll_dbsx = (LinearLayout) findViewById(R.id.ll_dbsx);
        ll_sblygh = (LinearLayout) findViewById(R.id.ll_sblygh);
        ll_others = (LinearLayout) findViewById(R.id.ll_others);
        ll_abnormal = (LinearLayout) findViewById(R.id.ll_abnormal);
        ll_receiving.setOnClickListener(this);
        ll_picking.setOnClickListener(this);
        ll_shipping.setOnClickListener(this);
        ll_stop.setOnClickListener(this);
        ll_special.setOnClickListener(this);
        ll_dbsx.setOnClickListener(this);
        ll_sblygh.setOnClickListener(this);
        ll_others.setOnClickListener(this);
        ll_abnormal.setOnClickListener(this);
        // The three workers run off the main thread because they make network calls; each one
        // posts its result back through a Handler built with it on the main thread.
        new Thread(new UpdateDriverThread(this)).start();
        // TepsThread loads the abnormal-feedback count for the ll_abnormal badge, and
        // TepsWES2Thread loads the ll_dbsx count; the two run in parallel with no ordering between
        // them.
        new Thread(new TepsThread(this)).start();
        new Thread(new TepsWES2Thread(this)).start();
    }

    @Override
    protected void onResume() {
        // Reloads the ll_dbsx count each time the screen comes back to the front; on a first start
        // this runs alongside the worker started from addWidget.
        new Thread(new TepsWES2Thread(this)).start();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int Id = v.getId();
        Intent intent = new Intent();
        // Each tile passes its own id name as the first argument, with flag 0 and empty order,
        // message and action values; the handler later matches on that name to pick the screen.
        switch (Id) {
            case R.id.ll_receiving:
                CheckVersion("ll_receiving", 0, "", "", "");
                break;
            case R.id.ll_picking:
                CheckVersion("ll_picking", 0, "", "", "");
                break;
            case R.id.ll_shipping:
                CheckVersion("ll_shipping", 0, "", "", "");
                break;
            case R.id.ll_dbsx:
                CheckVersion("ll_dbsx", 0, "", "", "");
                break;
            case R.id.ll_others:
                CheckVersion("ll_others", 0, "", "", "");
                break;
            case R.id.ll_sblygh:
                CheckVersion("ll_sblygh", 0, "", "", "");
                break;
            case R.id.ll_abnormal:
                CheckVersion("ll_abnormal", 0, "", "", "");
                break;
            case R.id.ll_special:
                CheckVersion("ll_special", 0, "", "", "");
                break;
            case R.id.ll_stop:
                CheckVersion("ll_stop", 0, "", "", "");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count test keeps a held-down back key from toggling the popup again;
        // returning true consumes the press so the activity does not finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            poputWindowShow();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);

        }
    }

    /**
     * popupwindow the main additional
     */
    public void poputWindowShow() {
        // The first press builds the popup (once) and centres it on the main layout; the next
        // press hides it.
        if (boo) {
            addpoputWindow();
            popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
            boo = false;
        } else {
            popupWindow.dismiss();
            boo = true;
        }
    }

    /**
     * new popupwindow
     */
    @SuppressLint("InlinedApi")
    public void addpoputWindow() {
        // The popup and its button listeners are built only on the first call, and later calls
        // reuse the same instance.
        if (popupWindow == null) {
            LayoutInflater inflat = LayoutInflater.from(this);
            View views = inflat.inflate(R.layout.exit, null);
            popupWindow = new PopupWindow(views, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.AnimationPreview);
            Button clear = (Button) views.findViewById(R.id.exit_clear);
            Button submit = (Button) views.findViewById(R.id.exit_submit);

            clear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exit sends the user to the home screen, then System.exit(0) ends the whole
                    // process rather than only this activity.
                    final Intent intent =new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    System.exit(0);
                }
            });
        }
        // Runs before the caller's showAtLocation, so a popup that is already visible is closed
        // first.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    /**
     * Performs one tile tap's version check: run does the network call on the worker, and the
     * handler decides between the update dialog and navigation.
     */
    @SuppressLint("HandlerLeak")
    public class GetAssignmentShippingListThread extends Thread {

        JSONArray json = null;
        JSONObject jsonTips = null;
        String InputStr = "";
        String ScanBy = "";
        String Device = "";
        String PassWord = "";
        String orderid = "";
        String Meg = "";
        String ActionId = "";
        int flage = 0;
        Context context;

        public GetAssignmentShippingListThread(Context context, String InputStrt, int flag, String Order_id, String meg, String actionId) {
            this.context = context;
            this.InputStr = InputStrt;
            this.flage = flag;
            this.ActionId = actionId;
            this.orderid = Order_id;
            this.Meg = meg;
            // The constructor runs on the UI thread inside CheckVersion; missing preference keys
            // leave the user name, password and device as null.
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            this.ScanBy = sp.getString("UserName", null);
            this.PassWord = sp.getString("PassWord", null);
            this.Device = sp.getString("Device", null);
        }

        public void run() {
            // The Handler field is created with this object on the UI thread, so the message is
            // handled there. The looper is quit before Looper.loop, so loop returns and the thread
            // ends.
            Looper.prepare();
            Message mess = new Message();
            // A null array means the call failed; the handler then keeps its defaults and still
            // navigates.
            json = CommonMethods.CheckVersion(ScanBy);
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
                Intent intent = new Intent();
                String Version = "";
                String IsUpdate = "";
                // Defaults to "0", so the abnormal badge shows 0 when the reply is missing or
                // lacks the field.
                String AbnormalNum = "0";
                try {
                    // Only the first element of the array is read; if one field is missing the
                    // JSONException leaves any later fields at their defaults.
                    if (json != null) {
                        Version = json.getJSONObject(0).getString("SelectValue");
                        IsUpdate = json.getJSONObject(0).getString("SelectText");
                        AbnormalNum = json.getJSONObject(0).getString("AbnormalNum");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Example: with SelectText "1" and a SelectValue different from NewVersion, the
                // dialog shows and no screen opens; with SelectText "0", with equal versions, or
                // with no reply (IsUpdate stays ""), the tile's screen opens.
                if (IsUpdate.equals("1")&&!Version.equals(NewVersion)){
                    showNormalDialog("PDA有最新版本"+Version+"請前往：http://203.0.113.10:8089進行下載，安裝前請手動卸載當前程序。");
                }else {
                    try {
                        if (jsonTips != null) {
                            JSONArray order = new JSONArray(jsonTips.getString("orders"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Refreshes the abnormal badge with the count returned by the version check,
                    // but only once TepsThread has created the badge.
                    if (badgeView != null) badgeView.setText(AbnormalNum);
                    // These == tests compare references; onClick passes string literals, which
                    // Java interns, so each tile's literal matches the identical literal here.
                    if (InputStr == "ll_receiving") {
                        intent.setClass(NewMainActivity.this, ReceivingActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else if (InputStr == "ll_picking") {
                        intent.setClass(NewMainActivity.this, PickingCenterActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else if (InputStr == "ll_shipping") {
                        intent.setClass(NewMainActivity.this, ShippingActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else if (InputStr == "ll_special") {
                        intent.setClass(NewMainActivity.this, SpecialActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else if (InputStr == "ll_others") {
                        intent.setClass(NewMainActivity.this, OthersActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else if (InputStr == "ll_stop") {
                        intent.setClass(NewMainActivity.this, StopNewActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else if (InputStr == "ll_dbsx") {
                        // The to-do tile also shows the app's current version string in a short
                        // toast before opening.
                        Toast.makeText(NewMainActivity.this,"目前版本"+NewVersion,Toast.LENGTH_SHORT).show();
                        intent.setClass(NewMainActivity.this, MyUserUntreatedActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else if (InputStr == "ll_sblygh") {
                        intent.setClass(NewMainActivity.this, DeviceRateActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else if (InputStr == "ll_abnormal") {
                        intent.setClass(NewMainActivity.this, Shipping_PDAAbnormalList.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            }
        };
    }

    // 先檢查版本，再打開對應的頁面
    protected boolean CheckVersion(String input_str, int flag, String orderid, String Meg, String actionId) {
        new Thread(new GetAssignmentShippingListThread(this, input_str, flag, orderid, Meg, actionId)).start();
        return true;
    }

    /**
     * "确定" opens the download page in a browser through an ACTION_VIEW intent, and "关闭" only
     * closes the dialog.
     */
    private void showNormalDialog(String Tips) {
        android.app.AlertDialog.Builder normalDialog = new android.app.AlertDialog.Builder(NewMainActivity.this);
        normalDialog.setTitle("PDA當前版本："+NewVersion);
        normalDialog.setMessage(Tips);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("http://203.0.113.10:8089");
                        intent.setData(content_url);
                        startActivity(intent);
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
     * Accepting re-runs CheckVersion with flag 4, and refusing re-runs it with flag 100 plus the
     * text typed into the dialog's edit_text.
     */
    private void showNormalDialogTips(String Title, String Message, final String OrderId, final String InputStr1, final String actionId) {
        AlertDialog.Builder normalDialog1 = new AlertDialog.Builder(NewMainActivity.this);
        final View dialogView = LayoutInflater.from(NewMainActivity.this).inflate(R.layout.userdialogview, null);
        normalDialog1.setTitle(Title);
        normalDialog1.setMessage(Message);
        normalDialog1.setView(dialogView);
        normalDialog1.setPositiveButton("接受",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CheckVersion(InputStr1, 4, OrderId, "", actionId);
                    }
                });
        normalDialog1.setNegativeButton("拒绝",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText edit_text = (EditText) dialogView.findViewById(R.id.edit_text);
                        String Meg = edit_text.getText().toString();
                        CheckVersion(InputStr1, 100, OrderId, Meg, actionId);
                    }
                });
        normalDialog1.show();
    }

    /**
     * Loads the abnormal-feedback count for the logged-in user and creates the badge on the
     * ll_abnormal tile.
     */
    @SuppressLint("HandlerLeak")
    public class TepsThread extends Thread {
        JSONArray json = null;
        Context context;

        public TepsThread(Context context) {
            this.context = context;
        }

        public void run() {
            Looper.prepare();
            Message mess = new Message();
            // The user name comes from the "User" preferences and is null if no one is stored.
            json = CommonMethods.CheckTipsNumUser("GetAbnormalFeedback", getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null));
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
                Intent intent = new Intent();
                // A failed call leaves no badge, and badgeView stays null.
                if (json == null) return;
                try {
                    String ynum = json.getJSONObject(0).getString("num");
                    // Stored in the field so later version checks can update this badge's text.
                    badgeView = new BadgeView(NewMainActivity.this, ll_abnormal);
                    badgeView.setText(ynum);
                    badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                    badgeView.setTextColor(Color.WHITE);
                    badgeView.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * Loads the count for the ll_dbsx tile from a URL path carrying the user code and draws it as
     * a badge.
     */
    @SuppressLint("HandlerLeak")
    public class TepsWES2Thread extends Thread {
        JSONArray json = null;
        JSONObject jsonTips = null;
        Context context;

        public TepsWES2Thread(Context context) {
            this.context = context;
        }

        public void run() {
            Looper.prepare();
            Message mess = new Message();
            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            jsonTips = new JSONObject();
            // The relative path includes userCode from the "User" preferences; the Context is
            // passed to this request helper, unlike the other CommonMethods calls.
            jsonTips = CommonMethods.GetUserImtreatedListTokenWES2Url("/customer/alarm/getOrderNoInfoTotal?userCode=" + sp.getString("UserName", null), context);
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
                Intent intent = new Intent();
                try {
                    // The "count" field of the response becomes the badge on ll_dbsx. It is kept
                    // apart from the badgeView field, which stays the abnormal badge.
                    String ynum = jsonTips.getString("count");
                    BadgeView badgeView = new BadgeView(NewMainActivity.this, ll_dbsx);
                    badgeView.setText(ynum);
                    badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                    badgeView.setTextColor(Color.WHITE);
                    badgeView.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
