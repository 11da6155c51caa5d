/*
 * Menu screen that opens one of six activities from a matching clickable layout. Each click builds
 * an explicit Intent carrying the extra "Tag" with this class's Tag string, starts it, and plays a
 * slide animation between the screens.
 */
package com.zentarel.newpda;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.androidquery.AQuery;

public class ThirdActivity extends Activity implements OnClickListener {
    /**
     * Value sent as the "Tag" extra to every activity opened from here, spelled as given.
     */
    private static final String Tag = "ThridActivity";

    private AQuery query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 界面显示全部布局
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 不显示标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // super.onCreate follows the window setup. requestWindowFeature above must precede
        // setContentView, which adds the content.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_thridbtn);
        addWidget();
    }

    /**
     * 添加控件事件
     */
    private void addWidget() {
        // Each AQuery id(...).clicked(this) call registers this activity as that view's click
        // listener, so every listed layout routes to onClick.
        query = new AQuery(this);

        // 设置点击事件
        query.id(R.id.thrid_layout_productivity).clicked(this);

        query.id(R.id.thrid_layout_packingByCtn).clicked(this);
        query.id(R.id.thrid_layout_assignmentReceiving).clicked(this);
        query.id(R.id.thrid_layout_assignmentShipping).clicked(this);
        query.id(R.id.thrid_layout_CheckOperation).clicked(this);
        query.id(R.id.thrid_layout_PickSplitGoods).clicked(this);

    }

    /**
     * 单击按钮打开对应界面
     */
    @Override
    public void onClick(View v) {
        // Stays null for ids not listed, so the default branch starts nothing.
        Intent intent = null;

        switch (v.getId()) {
            case R.id.thrid_layout_productivity:
                intent=new Intent();
                intent.setClass(this,ProductivityActivity.class);
                intent.putExtra("Tag", Tag);
                startActivity(intent);
                // Pairs the entering slide-in-left with the leaving slide-out-right. Each case
                // repeats this same start-and-animate sequence, differing only in the target
                // class.
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                break;
            case R.id.thrid_layout_packingByCtn:
                intent=new Intent();
                intent.setClass(this,Scan_PackByCtnActivity.class);
                intent.putExtra("Tag", Tag);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                break;
            case R.id.thrid_layout_assignmentReceiving:
                intent=new Intent();
                intent.setClass(this,AssignmentReceivingActivity.class);
                intent.putExtra("Tag", Tag);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                break;
            case R.id.thrid_layout_assignmentShipping:
                intent=new Intent();
                intent.setClass(this,AssignmentShippingActivity.class);
                intent.putExtra("Tag", Tag);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                break;
            case R.id.thrid_layout_CheckOperation:
            	intent=new Intent();
                intent.setClass(this,CheckOperationActivity.class);
                intent.putExtra("Tag", Tag);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
            	break;	
            case R.id.thrid_layout_PickSplitGoods:
            	intent=new Intent();
                intent.setClass(this,PickSplitGoodsActivity.class);
                intent.putExtra("Tag", Tag);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
            	break;
            default:
                break;
        }
    }
}
