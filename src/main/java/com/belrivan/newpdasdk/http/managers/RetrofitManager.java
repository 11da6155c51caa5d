/*
 * Holds a static Retrofit instance and builds proxied service interfaces from it. init must run
 * first, because it creates the service cache, the config that supplies timeouts and the date
 * format, the proxy factory and the first Retrofit; calling getService, setRootUrl or
 * createRetrofit earlier dereferences null fields. getService creates each interface once through
 * Retrofit, caches it and wraps it in a RetrofitProxy. setRootUrl checks an IPv4 address, rebuilds
 * Retrofit with the same config and empties the cache.
 */
package com.belrivan.newpdasdk.http.managers;

import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belrivan.newpdasdk.http.constant.UrlPrefixConstants;
import com.belrivan.newpdasdk.http.proxies.RetrofitProxy;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    /**
     * Keyed by interface class, it holds the raw Retrofit-created instances rather than the
     * proxies.
     */
    private static HashMap<Class, Object> sServices;
    private static Retrofit sRetrofit;
    private static NetConfig sConfig;
    private static RetrofitManager sRetrofitManager;
    private static RetrofitProxy sRetrofitProxy;

    /**
     * The only place the cache is allocated, so calling init again replaces it with an empty map.
     */
    private RetrofitManager() {
        sServices = new HashMap<>();
    }

    public RetrofitManager(String etcdUrl) {
    }

    /**
     * A null or empty URL leaves every static field as it was.
     */
    public static void init(String netUrl) {
        if (!TextUtils.isEmpty(netUrl)){
            sConfig = new NetConfig(netUrl);
            sRetrofitManager = new RetrofitManager();
            sRetrofitProxy = new RetrofitProxy();
            // The config URL is the same non-empty netUrl, so in practice this check always
            // passes.
            if (!TextUtils.isEmpty(sConfig.getUrl())) {
                sRetrofit = createRetrofit(sConfig.getUrl());
            }
        }
    }

    /**
     * Each service interface is created once and cached, but a new proxy wraps it on every call.
     * setRootUrl empties the cache, so services obtained after it use the new Retrofit.
     */
    public static <T> T getService(final Class<T> service) {
        Object proxy;
        Object o = sServices.get(service);
        if (o == null) {
            T instance = sRetrofit.create(service);
            sServices.put(service, instance);
            proxy = sRetrofitProxy.newInstance(instance, service);
        } else {
            proxy = sRetrofitProxy.newInstance(service.cast(o), service);
        }
        return (T) proxy;
    }

    /**
     * 设置IP地址
     */
    public static boolean setRootUrl(String url) {
        boolean setSuccess = false;
        Pattern pattern = Pattern.compile("^([0-9]{1,3}[\\.]){3}[0-9]{1,3}$");
        if (pattern.matcher(url).matches()) {
            String[] ipSplit = url.split("\\.");
            for (int x = 0; x < 4; x++) {

                try{
                    int ipSegment = Integer.parseInt(ipSplit[x]);
                    if (ipSegment >= 0 && ipSegment <= 255) {
                        continue;
                    } else {
                        // invalid ip
                        return setSuccess;
                    }
                }catch (NumberFormatException numberFormatException) {
                    return setSuccess;
                }
            }
            // A bare IP has no scheme, which Retrofit's baseUrl needs, so it is given one here.
            sRetrofit = createRetrofit("http://" + url + "/");
            // Proxies handed out earlier keep the old instance; only later getService calls use
            // the new Retrofit.
            sServices.clear();
            setSuccess = true;
        }
        return setSuccess;
    }


    /**
     * Reads timeouts and the date format from sConfig each time it builds. Retrofit rejects a
     * malformed URL, or one whose path does not end in "/", with IllegalArgumentException, and the
     * build then falls back to UrlPrefixConstants.getBaseUrl.
     */
    public static Retrofit createRetrofit(String netUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(sConfig.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(sConfig.getReadTimeout(), TimeUnit.SECONDS)
                .addNetworkInterceptor(new StethoInterceptor())
                .build();
        // The format applies when Gson converts java.util.Date fields in request and response
        // bodies.
        Gson gson = new GsonBuilder()
                .setDateFormat(sConfig.getTimeFormat())
                .create();

        Retrofit retrofit;

        try {

            retrofit = new Retrofit.Builder()
                    .baseUrl(netUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();
        } catch (IllegalArgumentException e) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(UrlPrefixConstants.getBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();
        }
        return retrofit;
    }

    /**
     * Defaults are 10-second connect and read timeouts and a second-precision date format; the
     * setters return this so calls can be chained.
     */
    public static class NetConfig {
        private String url;
        private String timeFormat;
        private long connectTimeout;
        private long readTimeout;

        public NetConfig(String netUrl) {
            this.url = netUrl;
            this.timeFormat = "yyyy-MM-dd HH:mm:ss";
            this.connectTimeout = 10;
            this.readTimeout = 10;
        }

        public String getUrl() {
            return url;
        }

        public NetConfig setUrl(String url) {
            this.url = url;
            return this;
        }

        public String getTimeFormat() {
            return timeFormat;
        }

        public NetConfig setTimeFormat(String timeFormat) {
            this.timeFormat = timeFormat;
            return this;
        }

        public long getConnectTimeout() {
            return connectTimeout;
        }

        public NetConfig setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public long getReadTimeout() {
            return readTimeout;
        }

        public NetConfig setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }
    }
}
