/*
 * Walks one user through editing every profile field on the personal-info screen, then checks what
 * the server keeps. Each field is changed on its own sub-screen or dialog, and giveBack must carry
 * that screen's result to the info screen before its label is read. The avatar step nests shoot
 * inside UserSteps.open, so the camera request, the photo write and the clip screen come in that
 * order. Saving last lets the assertions read the stored profile and fetch the uploaded avatar
 * over HTTP.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.ClipActivity;
import com.fenrevex.intelligentmusic.bean.PersonInfoModel;
import com.fenrevex.intelligentmusic.dialog.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetPersonInfoActivityTest {

    /**
     * The phone's camera, opened by the action: waits for the app to ask for a photo, writes one
     * (120 x 80) to the content address that it gave as the output, and answers OK.
     */
    public static void shoot(Activity from, Runnable action) {
        // Storage is reported mounted before the action runs, so it is already mounted when the
        // app builds its camera request.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent camera = UserSteps.asked(from, MediaStore.ACTION_IMAGE_CAPTURE, action);
        // The output address is read from the app's own request, and the check fails if it is not
        // a content address.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // A failed write becomes unchecked because shoot declares no checked exception, which lets
        // it be called from the Runnable the test passes to UserSteps.open.
        try (OutputStream out = from.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // A null result intent suits a camera that saved to the given output and returns nothing
        // else.
        shadowOf(from).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Returns the result that {@code done} set to the screen that started it. */
    private static void giveBack(Activity to, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(to).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the row of the address list whose name is {@code name}, then confirm. */
    private static void pickAddress(SetAddressActivity address, String name) {
        ListView list = address.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with getView only to read its name, and a match is tapped through
            // the displayed row; the loop does not stop, so every row with that name is tapped.
            if (name.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.country)).getText().toString())) {
                AppRun.tap(AppRun.row(list, i).findViewById(R.id.layout));
            }
        }
        AppRun.tap(address.findViewById(R.id.rl_right));
    }

    @Test
    public void editTheProfileWithANewCameraAvatar() throws Exception {
        String me = AppRun.signIn("6100000801");
        SettingActivity setting = AppRun.start(SettingActivity.class, new Intent());
        SetPersonInfoActivity info = UserSteps.tap(setting, R.id.rl_personal, SetPersonInfoActivity.class);

        EditContentActivity name = UserSteps.tap(info, R.id.rl_select_name, EditContentActivity.class);
        ((EditText) name.findViewById(R.id.edit_name)).setText("N");
        // A one-letter name is refused with the length toast and the screen stays open, so the
        // valid name goes into the same field.
        UserSteps.toastAfter(name.getString(R.string.name_must_2_15), () -> AppRun.tap(name.findViewById(R.id.rl_right)));
        ((EditText) name.findViewById(R.id.edit_name)).setText("Nova Star");
        AppRun.tap(name.findViewById(R.id.rl_right));
        giveBack(info, name);
        assertEquals("Nova Star", text(info, R.id.tv_user_nick_name));

        EditContentActivity sign = UserSteps.tap(info, R.id.rl_select_sign, EditContentActivity.class);
        ((EditText) sign.findViewById(R.id.edit_name)).setText("Sing every day");
        AppRun.tap(sign.findViewById(R.id.rl_right));
        giveBack(info, sign);

        AppRun.tap(info.findViewById(R.id.rl_select_sex));
        AppRun.tapRow((ListView) UserSteps.dialog().findViewById(R.id.dialog_list_view), 1);
        assertEquals(info.getString(R.string.woman), text(info, R.id.tv_user_sex));

        // Country is picked before city; the ids checked at the end, 110 and 110_2, come from
        // these two picks.
        SetAddressActivity country = UserSteps.tap(info, R.id.rl_select_country, SetAddressActivity.class);
        pickAddress(country, "Japan");
        giveBack(info, country);
        SetAddressActivity city = UserSteps.tap(info, R.id.rl_select_city, SetAddressActivity.class);
        pickAddress(city, "Osaka");
        giveBack(info, city);
        assertEquals("\u5927\u962a", text(info, R.id.tv_user_city));

        AppRun.tap(info.findViewById(R.id.rl_select_birthday));
        // The date the picker shows on opening is confirmed unchanged, so it is read first and
        // expected on screen and in the saved profile.
        String day = ((TextView) AppRun.dialogWith(R.id.time_tv).findViewById(R.id.time_tv)).getText().toString();
        Taps.tapInDialog(R.id.confirm);
        assertEquals(day, text(info, R.id.tv_user_birthday));

        // the camera writes its photo to the address that the app gave, then the clip screen crops it
        ClipActivity clip = UserSteps.open(info, ClipActivity.class, () -> shoot(info, () -> {
            // The avatar row opens a bottom menu, and entry code 1 is the one that makes the
            // camera request shoot waits for.
            AppRun.tap(info.findViewById(R.id.rl_select_icon));
            UserSteps.choose(1);
        }));
        AppRun.tap(clip.findViewById(R.id.save));
        giveBack(info, clip);

        // Saving shows the success toast and closes the screen; only then is the stored profile
        // read back.
        UserSteps.toastAfter(info.getString(R.string.update_person_info_success), () -> AppRun.tap(info.findViewById(R.id.rl_right)));
        assertTrue(info.isFinishing());
        PersonInfoModel saved = UserSteps.person();
        assertEquals("Nova Star", saved.nick_name);
        assertEquals("Sing every day", saved.sign);
        assertEquals(2, saved.sex);
        assertEquals("110", saved.country_id);
        assertEquals("110_2", saved.city_id);
        assertEquals(day, saved.birthday);
        // The message shows the actual key if it lacks the user's id folder.
        assertTrue(saved.icon, saved.icon.startsWith("APP_AVATAR/" + me + "/"));
        // Fetching the key under oss/ confirms that the file itself was uploaded, not just the
        // profile field.
        HttpURLConnection avatar = (HttpURLConnection) new URL(AppRun.server.baseUrl() + "oss/" + saved.icon).openConnection();
        assertEquals(200, avatar.getResponseCode());
        avatar.disconnect();
    }
}
