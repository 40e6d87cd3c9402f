/*
 * Relays three incoming actions as one broadcast. Each recognized action is re-sent under a single
 * fixed action string, with push-type extra 0 and a "state" string that tells the three apart. Any
 * other action is ignored.
 */
package com.fenrevex.intelligentmusic.musiclibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class LaoziReceiver extends BroadcastReceiver {
    /**
     * 这里借用广播做信息转发中介
     */

    @Override
    public void onReceive(Context context, Intent intent) {


        String action = intent.getAction();
        // A null or empty action is dropped before the switch, because switching on a null String
        // would throw.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // The mapping is close to "1", favorite to "2" and lyrics to "0". The state travels as a
        // String extra, not an int, so it must be read back as a String.
        switch (action) {
            case "com.fenrevex.nicemusic.android.Action_CLOSE":
                //关闭
                Intent i1 = new Intent("mqtt_broadcast_immetalk_intent_filter_new");
                i1.putExtra("mqtt_broadcast_immetalk_push_type_key_new", 0);
                i1.putExtra("state", "1");

                context.sendBroadcast(i1);

                break;
            case "com.fenrevex.nicemusic.android.Action_FAVORITE":
                //收藏
                Intent i3 = new Intent("mqtt_broadcast_immetalk_intent_filter_new");
                i3.putExtra("mqtt_broadcast_immetalk_push_type_key_new", 0);
                i3.putExtra("state", "2");
                context.sendBroadcast(i3);

                break;
            case "com.fenrevex.nicemusic.android.Action_Lyrics":
                //歌词
                Intent i2 = new Intent("mqtt_broadcast_immetalk_intent_filter_new");
                i2.putExtra("mqtt_broadcast_immetalk_push_type_key_new", 0);
                i2.putExtra("state", "0");
                context.sendBroadcast(i2);

                break;
        }
    }
}
