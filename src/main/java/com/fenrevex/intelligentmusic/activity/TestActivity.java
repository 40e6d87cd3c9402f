/*
 * Sends one POST request for the server domain name when the screen's data is initialised, and
 * reports the outcome in the log and as a toast. initData builds a set of device, app and session
 * headers and hands them to EasyHttp with the request. The anonymous SimpleCallBack then receives
 * either a parsed UrlResponse or an ApiException; initView sets up nothing.
 */
package com.fenrevex.intelligentmusic.activity;

import android.os.Build;

import com.fenrevex.intelligentmusic.MyApplication;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.net.UrlResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.phone.AppUtil;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpHeaders;

public class TestActivity extends BaseActivity {


    /**
     * Left empty; the request in initData is the only work this screen does.
     */
    @Override
    protected void initView() {

    }

    @Override
    public void initData() {
        LogUtil.e("response: + getServerDomainName begin");

        // These headers describe the device, the app and the stored session, and are attached to
        // the single request below.
        HttpHeaders headers = new HttpHeaders();
        headers.put("device-name", Build.MODEL);
        headers.put("device-alias", Build.USER);
        headers.put("Sdk-Version", Build.VERSION.RELEASE);
        headers.put("device-id", PhoneUtil.getIMEI(MyApplication.getInstance()));
        headers.put("device-os", "Android");
        headers.put("app-versionname", APIService.versionName);
        headers.put("app-version", AppUtil.getVersionName(MyApplication.getInstance()));
        // Token and customer id come from shared preferences and fall back to an empty string when
        // nothing is stored under those keys, so both headers are always sent.
        headers.put("token", SharedPrefsHelper.getValue("token", ""));
        headers.put("customer-id", SharedPrefsHelper.getValue("customer_id", ""));
        headers.put("language", "ch");

        // The timestamp and access-token options of the client are switched on, and the result
        // arrives asynchronously through the callback rather than as a return value.
        EasyHttp
                .post("http://adn.api.musicapp.example/customer/api/init/getServerDomainName")
                .headers(headers)
                .timeStamp(true)
                .accessToken(true)
                .execute(new SimpleCallBack<UrlResponse>() {
                    @Override
                    public void onError(ApiException e) {
                        e.printStackTrace();
                        // The error is logged with its code, message and display message, but only
                        // the raw message reaches the user as a toast.
                        LogUtil.e("response: + onerror getServerDomainName : " + e.getCode() + ", " + e.getMessage() + ", " + e.getDisplayMessage() + ", " + e.fillInStackTrace().toString());
                        toast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(UrlResponse response) {
                        LogUtil.e("response: + onSuccess getServerDomainName : " + response);
                        // Only a non-null response is shown as a toast; a null one is just logged
                        // above.
                        if (response != null) {
                            toast(response.toString());
                        }
                    }
                });
    }
}
