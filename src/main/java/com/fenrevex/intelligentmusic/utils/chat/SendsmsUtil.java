/*
 * Builds an smsto: intent with the text in the "sms_body" extra and starts it.
 */
package com.fenrevex.intelligentmusic.utils.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the phone's messaging app with a text ready to send to one number.
 */
public class SendsmsUtil {

    public static void sendSMS(Context context, String message, String phone) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", message);
        // When no app can handle the intent, nothing happens instead of startActivity throwing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
