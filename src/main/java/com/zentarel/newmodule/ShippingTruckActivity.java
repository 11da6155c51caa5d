/*
 * Shows a shipping sub-menu with two tiles that open the paperless truck screen and the
 * pre-stocking screen, each tagged with this screen's name and the type "Truck". A worker thread
 * fetches the truck count off the main thread, and its handler writes the count into txt_zgzc on
 * the main thread through AQuery.
 */
package com.zentarel.newmodule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonMethods;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Shipping_PaperlessTruckActivity;
import com.zentarel.newpda.Shipping_Pre_StockingActivity;

import org.json.JSONArray;
import org.json.JSONException;
import com.zentarel.Common.Common;

public class ShippingTruckActivity extends Activity implements View.OnClickListener {
    public static final String Tag = "ShippingTruckActivity";
    private LinearLayout ll_zgzc, ll_yxbh;
    private AQuery query;
    private boolean boo = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("Tag", "ShippingTruckActivity");
        //这句代码一定要放在setContentView之前
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 無title全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 無title
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shippingtruck);
        addWidget();
    }

    public void addWidget() {
        TextView title = (TextView) findViewById(R.id.title);
        // Tapping the title works the same as pressing back.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        query = new AQuery(this);
        ll_zgzc = (LinearLayout) findViewById(R.id.ll_zgzc);
        ll_zgzc.setOnClickListener(this);
        ll_yxbh = (LinearLayout) findViewById(R.id.ll_yxbh);
        ll_yxbh.setOnClickListener(this);
        // The count is loaded once per creation and is not refreshed when the screen resumes.
        new Thread(new TepsThread(this)).start();
    }

    @Override
    public void onClick(View v) {
        int Id = v.getId();
        Intent intent = new Intent();
        switch (Id) {
            case R.id.ll_zgzc:
                intent.setClass(ShippingTruckActivity.this, Shipping_PaperlessTruckActivity.class);
                // Both target screens receive this screen's name as "Tag" and "Truck" as "Type".
                intent.putExtra("Tag", "ShippingTruckActivity");
                intent.putExtra("Type", "Truck");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.ll_yxbh:
                intent.setClass(ShippingTruckActivity.this, Shipping_Pre_StockingActivity.class);
                intent.putExtra("Tag", "ShippingTruckActivity");
                intent.putExtra("Type", "Truck");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            default:
                break;
        }
    }

    /**
     * The Handler field is created with the object on the UI thread, so handleMessage runs there
     * after run posts its result.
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
            // "GetTruckNum" asks the server for the truck count; a null array means the call
            // failed.
            json = CommonMethods.CheckTipsNum("GetTruckNum");
            if (json == null) {
                mess.arg1 = Common.ERROR;
            } else {
                mess.arg1 = Common.SUCCESS;
            }

            handler.sendMessage(mess);
            // The looper is quit before loop is entered, so loop returns at once and the worker
            // ends.
            Looper.myLooper().quit();
            Looper.loop();
        }

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Intent intent = new Intent();
                // Returning on anything but SUCCESS also ensures json is non-null before it is
                // indexed below.
                if (msg.arg1 != Common.SUCCESS) {
                    return;
                }
                try {
                    // Only the first element's "Num" field is shown; if it is missing, the text
                    // view keeps its previous value.
                    String Num = json.getJSONObject(0).getString("Num");
                    query.id(R.id.txt_zgzc).text(Num);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
