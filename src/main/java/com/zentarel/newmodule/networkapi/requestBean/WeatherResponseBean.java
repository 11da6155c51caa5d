/*
 * Weather reply: the base response fields plus a WeatherBean payload, which Gson writes under the
 * key data.
 */
package com.zentarel.newmodule.networkapi.requestBean;

import com.belrivan.newpdasdk.http.bean.BaseResponseBean;

public class WeatherResponseBean extends BaseResponseBean {

    private WeatherBean data;

    public WeatherBean getData() {
        return data;
    }

    public void setData(WeatherBean data) {
        this.data = data;
    }
}
