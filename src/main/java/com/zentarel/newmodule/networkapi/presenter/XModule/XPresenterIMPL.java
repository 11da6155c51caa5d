/*
 * Presenter that pulls its request input from a GetCityMessage supplier rather than taking it as
 * an argument. getMessage() asks the supplier for the city and hands it to the private overload.
 * Binding to CallbackManager is inherited from BasePresenterIMPL.
 */
package com.zentarel.newmodule.networkapi.presenter.XModule;

import android.app.Application;
import android.content.Context;

import com.zentarel.newmodule.demo.GetCityMessage;
import com.zentarel.newmodule.networkapi.XServer;
import com.zentarel.newmodule.networkapi.presenter.BasePresenterIMPL;

public class XPresenterIMPL extends BasePresenterIMPL implements XPresenter {
    private XServer xServer;//服务实例
    private Context mContext;//环境实例
    private Application applicationContext;//环境实例
    private GetCityMessage getCityMessage;//拿到即将需要传入请求的值

    /**
     * 构造方法
     * @param context  环境实例
     * @param getCityMessage  拿到即将需要传入请求的值
     */
    public XPresenterIMPL(Context context, GetCityMessage getCityMessage) {
        // The constructor does not register anything; callers call registerUIIMPL separately, as
        // TestActivity does right after construction.
        this.mContext = context;
        this.getCityMessage=getCityMessage;
    }

    private void initServer() {

    }


    @Override
    public void getMessage() {
        //拿到即将需要传入请求的值
        String city = getCityMessage.getCity();
        //传入请求
        getMessage(city);
    }

    private void getMessage(String city) {
    }


}
