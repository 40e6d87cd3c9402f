package com.fenrevex.intelligentmusic.activity.sing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.bean.RecommendModel;
import com.fenrevex.intelligentmusic.bean.net.GetOneResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.io.LrcReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangeSingActivityTest {

    @Test
    public void singingSomeonesSongDownloadsItsPartsAndOpensSinging() throws Exception {
        Studio.signedIn(440);
        GetOneResponse one = AppRun.answer(observer -> APIService.getOne(observer, "20001"));
        assertNotNull(one);
        RecommendModel song = one.data;
        Studio.decodes(FileUtils.getMainMelodyPath(song.melody_url), 8, 262);
        Studio.decodes(FileUtils.getAccompanimentPath(song.accompany_url), 8, 131);
        Activity change = Studio.start(ChangeSingActivity.class, new Intent().putExtra("KEY_MUSIC_INFO", song));
        assertEquals(View.GONE, change.findViewById(R.id.rl_edit_qu).getVisibility());
        assertEquals(View.VISIBLE, change.findViewById(R.id.rl_edit).getVisibility());
        assertEquals(change.getString(R.string.to_re_song), ((TextView) change.findViewById(R.id.to_song)).getText().toString());
        AppRun.tap(change.findViewById(R.id.rl_song));

        Intent sing = Studio.nextIntent(SingActivity.class);
        MusicModel model = (MusicModel) sing.getSerializableExtra("KEY_LOCAL_MUSIC_MODEL");
        assertEquals(6, model.contentType);
        assertEquals(100.0, model.speed, 0);
        assertTrue(new File(model.lrcPath).length() > 0);
        assertTrue(new File(model.accompanimentPath).length() > 0);
        Activity singing = Studio.start(SingActivity.class, sing);
        String firstLine = LrcReader.getInstance().getLrc(model.lrcPath).get(0).lrc;
        assertEquals("Morning light on my window", firstLine);
        assertTrue(Studio.until(() -> Studio.texts(singing).contains(firstLine)));
        assertTrue(new File(model.pcmPath).length() > 7 * 88200);
    }
}
