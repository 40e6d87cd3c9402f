package com.fenrevex.intelligentmusic.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.sing.PublicationActivity;
import com.fenrevex.intelligentmusic.bean.CreationOptionsModel;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    @Test
    public void aDraftIsListedAndGoesOnToPublishing() throws Exception {
        AppRun.signIn("13800138000");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        MusicModel draft = new MusicModel();
        draft.style = new Gson().fromJson("{styleId: '1', name: 'Pop'}", CreationOptionsModel.CreationOption.class);
        draft.speed = 120;
        draft.duration = 65000;
        draft.name = "Draft Song";
        draft.updateLocalOpusId();
        draft.updateName();
        assertTrue(SimpleService.saveCreationModel(draft));

        Activity mine = AppRun.start(MyCreationActivity.class, new Intent().putExtra("KEY_FROM_CREATE", true));
        RecyclerView list = mine.findViewById(R.id.list_view);
        assertTrue(AppRun.await(() -> AppRun.texts(mine.getWindow().getDecorView()).toString().contains(draft.localOpusName)
                && list.findViewHolderForAdapterPosition(1) != null));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.obtained).performClick();

        Intent publish = shadowOf(mine).getNextStartedActivity();
        assertEquals(PublicationActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(7, publish.getIntExtra("KEY_CREATE_STEP", 0));
    }
}
