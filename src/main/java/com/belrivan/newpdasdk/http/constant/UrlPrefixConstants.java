/*
 * Two base URL constants; getBaseUrl is RetrofitManager's fallback base URL.
 */
package com.belrivan.newpdasdk.http.constant;

public interface UrlPrefixConstants {
    String baseUrl = "http://www.sojson.com/";
    String getBaseUrl = "http://www.sojson.com/";
}
