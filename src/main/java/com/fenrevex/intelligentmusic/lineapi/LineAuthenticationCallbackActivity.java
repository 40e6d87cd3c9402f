/*
 * Activity whose behavior all comes from ShareSDK's LINE handler activity; it adds nothing of its
 * own.
 */
package com.fenrevex.intelligentmusic.lineapi;

import android.os.Bundle;

import cn.sharesdk.line.LineHandlerActivity;

public class LineAuthenticationCallbackActivity extends LineHandlerActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires this super call, and nothing else runs here.
        super.onCreate(savedInstanceState);
    }
}
