/*
 * Demo screen that fetches weather for a fixed city and shows the raw reply as JSON text. onCreate
 * builds an XPresenterIMPL with this activity as both context and city supplier, then registers
 * the activity with CallbackManager; onDestroy unregisters it. A click on btn_test gets the
 * XServer service from RetrofitManager and enqueues the call with a BaseCallback. On success the
 * serialized body goes to setWeather.
 */
package com.zentarel.newmodule.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.zentarel.newmodule.networkapi.XServer;
import com.zentarel.newmodule.networkapi.presenter.XModule.XPresenter;
import com.zentarel.newmodule.networkapi.presenter.XModule.XPresenterIMPL;
import com.zentarel.newmodule.networkapi.requestBean.WeatherResponseBean;
import com.zentarel.newpda.R;
import com.belrivan.newpdasdk.http.managers.CallbackManager;
import com.belrivan.newpdasdk.http.managers.RetrofitManager;

import retrofit2.Call;
import retrofit2.Response;

public class TestActivity extends Activity implements View.OnClickListener,GetCityMessage {
    private static final String Tag = "TestActivity";
    private AQuery query;
    private XPresenter xPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window changes come before super.onCreate and setContentView, because
        // requestWindowFeature throws once content has been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        //解放UI与请求的绑定____在展示层写
        xPresenter = new XPresenterIMPL(this, this);
        xPresenter.registerUIIMPL(this);
        //添加控件
        addWidget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        xPresenter.logoutUIIMPL();//在展示层的 fragment 或 activity 销毁时解除绑定；
    }

    private void addWidget() {
        query = new AQuery(this);
        query.id(R.id.btn_test).clicked(this);
        // tv_test also gets this listener, but onClick ignores its id, so only btn_test starts a
        // request.
        query.id(R.id.tv_test).clicked(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_test:
                getMessage("北京");
                break;
            default:
                break;
        }
    }

    /**
     * Reads the bytes big-endian: each step shifts the total left one byte and adds the next byte
     * masked to 0..255. Example {0x01, 0x02} gives 0x0102 = 258; without the mask a 0xFF byte
     * would add -1. An empty array gives 0.
     */
    private int bytes2int(byte[] b) {
        int intValue = 0;
        for (int i = 0; i < b.length; i++) {
            intValue <<= 8;
            intValue += (b[i] & 0xff);
        }
        return intValue;
    }

    /**
     * end is a length, not an end index: begin 2 and end 3 copy bytes[2] to bytes[4], so begin
     * plus end must not exceed bytes.length.
     */
    private byte[] cut2Bean(int begin, int end, byte[] bytes) {
        byte[] beanBytes = new byte[end];
        System.arraycopy(bytes, begin, beanBytes, 0, end);
        return beanBytes;
    }

    /**
     * 整数转数组
     *
     * @param b   数组位数
     * @param src 指定的整数
     * @return 转换后的字节数组
     */
    private byte[] int2Bytes(int b, int src) {
        byte[] bytes = new byte[b];
        for (int i = 0; i < b; i++) {
            // Index 0 gets the most significant byte. Example b = 2, src = 258: i = 0 shifts by 8
            // to get 1, i = 1 shifts by 0 to get 2, giving {1, 2}, which bytes2int turns back into
            // 258.
            int offset = b - 1 - i;  //数组中的下标
            bytes[i] = (byte) ((src >> (8 * offset)) & 0xff);//与0xff做位与运算均清零，放弃了高位多余的字节
        }
        return bytes;
    }

    @Override
    public String getCity() {
        return "北京";
    }

    private void getMessage(String city) {
        //生成对应的ApiService实例
        XServer xServer = RetrofitManager.getService(XServer.class);

        //发起请求
        WeatherResponseBean baseResponseBean = new WeatherResponseBean();

        Call<WeatherResponseBean> call = xServer.getMessage(city);

        //回调监听
        CallbackManager.BaseCallback<WeatherResponseBean> callback = new CallbackManager.BaseCallback<WeatherResponseBean>(this, this) {


            @Override
            public int onSuccessAndHandleData(Response<WeatherResponseBean> response) {
                //可做一些数据统一处理
                return 0;
            }

            @Override
            public void onSuccessAndHandleView(Response<WeatherResponseBean> response) {
                // The body is turned back into JSON with Gson and shown as-is in tv_test.
                setWeather(new Gson().toJson(response.body()));
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        };
        call.enqueue(callback);
    }


    @Override
    public void setWeather(String weatherJson) {
        query.id(R.id.tv_test).text(weatherJson);
    }
}
