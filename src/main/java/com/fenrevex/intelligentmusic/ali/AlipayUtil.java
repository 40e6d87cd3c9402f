/*
 * Starts a payment for one order through the Alipay SDK and reports the outcome back through a
 * callback. pay builds and signs the order parameters with OrderInfoUtil2_0 and runs the blocking
 * PayTask.payV2 call on a new thread. It then posts the PayResult through the static Handler,
 * which maps the result status to STATE_SUCCUESS or STATE_FAIL for the caller's
 * PayResultInterface.
 */
package com.fenrevex.intelligentmusic.ali;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayUtil {
    /**
     * Created when the class is initialized, so it binds to the looper of the first thread that
     * uses AlipayUtil. That thread must have a looper, such as the UI thread, or construction
     * throws. Every result is delivered on that thread.
     */
    private static Handler mHandler = new Handler();
    public static final int STATE_SUCCUESS = 1;
    public static final int STATE_FAIL = 2;


    /**
     *  调起支付宝支付 成功后进入回调
     */

    public static void pay(final Activity activity,String price, String subject, String content, final String orderId, final PayResultInterface payResultInterface) {

        String privateKey = "YOUR_RSA2_PRIVATE_KEY";
        boolean rsa2 = true;
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("YOUR_ALIPAY_APP_ID", rsa2, price, subject, content, orderId);

        String sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
        // The signed request is the encoded parameter string followed by "&" and the sign part,
        // and it is passed unchanged to payV2.
        final String orderInfo = orderParam + "&" + sign;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PayResult payResult = new PayResult(result);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            payResultInterface.onPayResult(payResult,orderId,STATE_SUCCUESS);
                        } else {
                            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                            payResultInterface.onPayResult(payResult,orderId,STATE_FAIL);
                        }
                    }
                });
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }



    /**
     * Receives the parsed PayResult, the caller's order id unchanged, and either STATE_SUCCUESS or
     * STATE_FAIL. It is called on the Handler's thread, never on payThread.
     */
    public interface PayResultInterface{
        public void onPayResult(PayResult result, String orderId,int state);
    }

}
