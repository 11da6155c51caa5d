/*
 * Retrofit service for the weather lookup. PATH is the base URL passed to RetrofitManager, but the
 * absolute URL in @GET replaces it for getMessage, and city becomes the city query parameter.
 */
package com.zentarel.newmodule.networkapi;

import com.zentarel.newmodule.networkapi.requestBean.WeatherResponseBean;
import com.belrivan.newpdasdk.http.annotations.NetApiInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface XServer {
    public static final String PATH = "http://www.sojson.com/";

    @NetApiInfo(apiFunction = "请求天气",
                apiUrl = "open/api/weather/json.shtml?city={city}"
    )
    @GET("http://www.sojson.com/open/api/weather/json.shtml")
    Call<WeatherResponseBean> getMessage(@Query("city") String city);

}
