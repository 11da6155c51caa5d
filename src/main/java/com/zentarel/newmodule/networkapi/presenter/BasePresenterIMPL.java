/*
 * Keeps the last registered UI object and registers it with CallbackManager. Logout unregisters
 * that same stored object, so registerUIIMPL has to run first.
 */
package com.zentarel.newmodule.networkapi.presenter;

import com.belrivan.newpdasdk.http.managers.CallbackManager;

public class BasePresenterIMPL implements BasePresenter {
    protected Object mObject;

    @Override
    public void registerUIIMPL(Object object) {
        this.mObject = object;
        CallbackManager.registerNetInvoker(mObject);//绑定注册
    }

    @Override
    public void logoutUIIMPL() {
        CallbackManager.unregisterNetInvoker(mObject);//绑定解除
    }

}
