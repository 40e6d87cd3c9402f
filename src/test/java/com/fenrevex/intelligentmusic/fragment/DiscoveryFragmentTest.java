package com.fenrevex.intelligentmusic.fragment;

import android.content.Intent;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest {

    @Test
    public void showsChannelFeed() throws Exception {
        AppRun.startServer();
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        AppRun.await(() -> false);
        System.out.println("TEXTS " + AppRun.texts(main.getWindow().getDecorView()));
    }
}
