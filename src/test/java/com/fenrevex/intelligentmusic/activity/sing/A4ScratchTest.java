package com.fenrevex.intelligentmusic.activity.sing;

import android.app.Activity;
import android.content.Intent;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.CreationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class A4ScratchTest {
    @Test
    public void walk() throws Exception {
        AppRun.signIn("13800000001");
        Activity c = AppRun.start(CreationActivity.class, new Intent());
        c.findViewById(R.id.tab_record_music).performClick();
        Activity cc = AppRun.follow(c);
        System.out.println("== " + cc);
        AppRun.await(() -> false);
        System.out.println(AppRun.texts(cc.getWindow().getDecorView()));
        cc.findViewById(R.id.next).performClick();
        Activity rs = AppRun.follow(cc);
        System.out.println("== " + rs);
        AppRun.idleFor(1000);
        System.out.println(AppRun.texts(rs.getWindow().getDecorView()));
    }
}
