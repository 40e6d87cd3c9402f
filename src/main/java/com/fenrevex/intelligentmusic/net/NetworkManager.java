/*
 * Keeps one Retrofit instance per base URL, built on first request. Each instance is backed by its
 * own OkHttpClient with the HttpsHelper socket factory, 60-second timeouts, body logging outside
 * release builds, and device, app and session headers on every request. Callers get the singleton
 * through getInstance, ask getRetrofit for a base URL and create service calls from it. A Call can
 * then be passed to setSubscribe, which runs it synchronously on a background scheduler and
 * delivers the body or an error to an Observer on the Android main thread.
 */
package com.fenrevex.intelligentmusic.net;

import android.os.Build;
import android.os.Environment;

import com.fenrevex.intelligentmusic.MyApplication;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.phone.AppUtil;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.string.LanguageUtil;
import com.fenrevex.intelligentmusic.utils.web.HttpsHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;


import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observer;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 网络模块管理类
 */


public final class NetworkManager {
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static NetworkManager mInstance;

    private Map<String, Retrofit> mClients = new HashMap<>();


    private NetworkManager() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized NetworkManager getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkManager();
        }

        return mInstance;
    }

    /**
     * Lookup and insertion are not under a lock; from a single thread each distinct string builds
     * at most one Retrofit, and later calls return the stored one.
     */
    public Retrofit getRetrofit(String baseUrl) {
        if (mClients.containsKey(baseUrl)) {
            return mClients.get(baseUrl);
        } else {
            Retrofit retrofit = generateRetrofit(baseUrl);
            mClients.put(baseUrl, retrofit);

            return retrofit;
        }
    }

    /**
     * Gson handles JSON bodies, and the RxJava adapter lets service interfaces declare RxJava
     * return types as well as Call; the client comes fresh from getOkHttpClient.
     */
    private Retrofit generateRetrofit(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(getOkHttpClient())
                .build();

        return retrofit;
    }

    /**
     * 获取OkHttpClient
     */
    public OkHttpClient getOkHttpClient() {

        // Every call builds a new client with its own interceptors and connection pool; the
        // network interceptor logs full request and response bodies unless APIService.RELEASE is
        // true.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(HttpsHelper.getInstance().getSSLSocketFactory())
                .connectTimeout(getTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(getTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(getTimeout(), TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(APIService.RELEASE ? HttpLoggingInterceptor.Level.NONE :
                        HttpLoggingInterceptor.Level.BODY))
                .addInterceptor(new Interceptor() {
                    // As an application interceptor this runs once per call, before redirects and
                    // retries, and only adds headers to a rebuilt copy of the request.
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {

                        chain.request().body();

                        // Values are read on every request, so a token or customer id saved later
                        // through SharedPrefsHelper is sent without rebuilding the client; if
                        // either is missing, an empty string is sent.
                        return chain.proceed(chain.request().newBuilder()
                                .addHeader("device-name", Build.MODEL)
                                .addHeader("device-alias", Build.USER)
                                .addHeader("Sdk-Version", Build.VERSION.RELEASE)
                                .addHeader("device-id", PhoneUtil.getIMEI(MyApplication.getInstance()))
                                .addHeader("device-os", "Android")
                                .addHeader("app-versionname", APIService.versionName)
                                .addHeader("app-version", AppUtil.getVersionName(MyApplication.getInstance()))
                                .addHeader("token", SharedPrefsHelper.getValue("token", ""))
                                .addHeader("customer-id", SharedPrefsHelper.getValue("customer_id", ""))
                                .addHeader("language", LanguageUtil.localLanguage())
                                .build());
                    }
                })
                .build();

        return okHttpClient;
    }

    /**
     * The cache directory comes from getCacheFile, a "cache" folder at the root of external
     * storage rather than the app's private cache directory.
     */
    private Cache getCache() {
        // 10 MB
        Cache cache = new Cache(new File(getCacheFile()), 10485760L);

        return cache;
    }

    private String getCacheFile() {
        return Environment.getExternalStorageDirectory() + "/cache";
    }

    /**
     * Milliseconds: 60000 ms = 60 s, used for the connect, write and read timeouts alike.
     */
    private int getTimeout() {
        return 60000;
    }


    /**
     * Returns the Subscription, or null when call or observer is null, so callers must check the
     * result. Because the source is a Single, the Observer receives onNext followed by onCompleted
     * on success, or onError on failure.
     */
    public static <T> Subscription setSubscribe(final Call<T> call, Observer<T> observer) {
        if (call != null && observer != null) {
            Single<T> single = Single.create(new Single.OnSubscribe<T>() {
                @Override
                public void call(SingleSubscriber<? super T> singleSubscriber) {
                    try {
                        // execute() blocks, so this must stay off the main thread. A non-2xx
                        // response is passed to the observer as an error.
                        retrofit2.Response<T> response = call.execute();
                        // Error bodies are not parsed; a 404, for example, reaches the observer as
                        // IOException("HTTP 404").
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        // The body can be null for a successful response such as HTTP 204, and
                        // that null is passed on as the value.
                        singleSubscriber.onSuccess(response.body());
                    } catch (Exception e) {
                        LogUtil.e(e.toString());
                        e.printStackTrace();
                        // An exception thrown while delivering the error is caught and only
                        // logged, so it does not escape the OnSubscribe callback.
                        try {
                            singleSubscriber.onError(e);
                        } catch (Exception ex) {
                            LogUtil.e(ex.toString());
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // With two subscribeOn calls, RxJava subscribes upstream on the one nearest the
            // source, so execute runs on Schedulers.io(); results are switched to the main thread
            // before reaching the observer.
            Subscription subscribe = single
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
            return subscribe;
        }

        return null;
    }



}
