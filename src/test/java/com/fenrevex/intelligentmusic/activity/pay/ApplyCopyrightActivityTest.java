package com.fenrevex.intelligentmusic.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.settings.UserSteps;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.bean.PublishModel;
import com.fenrevex.intelligentmusic.bean.RecommendModel;
import com.fenrevex.intelligentmusic.bean.net.GetOneResponse;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.net.APIService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyCopyrightActivityTest {

    @Test
    public void theMelodyOfAPublishedSongIsRegistered() throws Exception {
        Taps.onFreshServer(() -> {
            Taps.signInSeed(1);
            PublishModel published = new PublishModel();
            published.name = "Morning Light";
            MusicModel music = new MusicModel();
            music.speed = 100;
            music.melodySkip = "1";
            Intent open = new Intent().putExtra("KEY_CREATE_STEP", 6).putExtra("KEY_MUSIC_INFO", published)
                    .putExtra("KEY_SECOND_MUSIC_INFO", music).putExtra("KEY_OPUS_ID", "20001");
            ApplyCopyrightActivity apply = AppRun.start(ApplyCopyrightActivity.class, open);
            TextView melody = apply.findViewById(R.id.tv_zuo_qu);
            // The melody option becomes selected once the screen has loaded, so the test waits for
            // it.
            assertTrue(AppRun.await(melody::isSelected));

            AppRun.tap(apply.findViewById(R.id.right));
            PayCopyRightActivity pay = Taps.next(apply, PayCopyRightActivity.class);
            // The pay screen must show a cost of 20.
            assertTrue(Taps.awaitText(pay.findViewById(R.id.money_cost), "20"));
            // the tip names the work
            assertTrue(Taps.awaitText(pay.findViewById(R.id.tv_tip),
                    pay.getString(R.string.pay_copy_right_tip, "Morning Light", pay.getString(R.string.qu_string))));
            // Waits until the saved AUTH_STATUS reads "2", where "0" stands for unset, before
            // tapping pay.
            assertTrue(AppRun.await(() -> "2".equals(com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper.getValue("AUTH_STATUS", "0"))));
            AppRun.tap(pay.findViewById(R.id.rl_pay));
            // The result comes as a SimpleDialog; the test waits until it is showing and its
            // window holds pay_copy_right_success.
            assertTrue(AppRun.await(() -> Taps.dialog() instanceof SimpleDialog && Taps.dialog().isShowing()
                    && AppRun.texts(Taps.dialog().getWindow().getDecorView()).contains(pay.getString(R.string.pay_copy_right_success))));
            // Confirming the dialog must finish the pay screen with RESULT_OK.
            Taps.tapInDialog(R.id.right);
            assertTrue(pay.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
            // the melody is registered and charged at its price (20), the lyrics are not
            RecommendModel work = AppRun.answer((AppRun.Call<GetOneResponse>) o -> APIService.getOne(o, "20001")).data;
            // The work is read back from the server with getOne, so the flags reflect what was
            // saved.
            assertEquals("1", work.melodyCopyright);
            assertEquals("0", work.lyricCopyright);
            // 80 is what remains once the 20 shown on the pay screen has been charged.
            assertEquals(80, UserSteps.person().balance);
        });
    }
}
