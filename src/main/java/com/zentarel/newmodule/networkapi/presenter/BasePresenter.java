/*
 * Contract for binding a UI object to network callbacks and releasing it.
 */
package com.zentarel.newmodule.networkapi.presenter;

public interface BasePresenter {
    void registerUIIMPL(Object object);
    void logoutUIIMPL();
}
