/*
 * Plain stand-in for ShareSDK's LINE sign-in callback screen (sign-in can't be had here): a
 * plain Activity that finishes at once, as there is no LINE sign-in to hand a result to.
 */
package cn.sharesdk.line;

import android.app.Activity;
import android.os.Bundle;

public class LineHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
