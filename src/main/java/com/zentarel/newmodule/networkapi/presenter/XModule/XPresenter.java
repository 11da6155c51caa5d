/*
 * Presenter contract adding a request that takes its input from elsewhere.
 */
package com.zentarel.newmodule.networkapi.presenter.XModule;

import com.zentarel.newmodule.networkapi.presenter.BasePresenter;

public interface XPresenter extends BasePresenter {
    void getMessage();
}
