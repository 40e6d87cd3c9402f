/*
 * Covers the two identity-verification forms reached from settings: an ID card and a passport with
 * three photos. Each test first taps submit too early to see the refusal toast, then submits and
 * waits for the status line. The ID-card test then opens the main and system-message screens to
 * see the server's notice and reopens the settings entry to find the form showing the masked
 * number. The passport test reads a stored photo back from the server's storage.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.SelectPhotoAsHeadActivity;
import com.fenrevex.intelligentmusic.activity.contact.SystemMessageActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.fragment.Contacts;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShiMingActivityTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void identityCardIsSentForReviewAndOpenedDirectlyAfterwards() throws Exception {
        AppRun.signIn("6100000401");
        SettingActivity setting = AppRun.start(SettingActivity.class, new Intent());
        ShiMingActivity way = UserSteps.tap(setting, R.id.rl_identity_verification, ShiMingActivity.class);
        IdentityCardActivity card = UserSteps.tap(way, R.id.iv_shen_icon, IdentityCardActivity.class);
        assertTrue(way.isFinishing());
        // Typing waits until the loading dialog closes, so the form has settled before its fields
        // are set.
        assertTrue(AppRun.await(() -> !card.getLoadingDialog().isShowing()));

        type(card, R.id.edit_name, "Ada Lovelace");
        // With the number still empty, submit is refused with the enter-number toast.
        UserSteps.toastAfter(card.getString(R.string.edit_real_number), () -> AppRun.tap(card.findViewById(R.id.tv_sure)));
        type(card, R.id.edit_number, "110101199001011234");
        AppRun.tap(card.findViewById(R.id.tv_sure));
        TextView state = card.findViewById(R.id.tv_ren_success);
        assertTrue(AppRun.await(() -> state.getVisibility() == View.VISIBLE));
        assertEquals(card.getString(R.string.shen_he_ing), state.getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.tv_sure).getVisibility());
        // The server's profile now holds auth_status 1, alongside the under-review text on screen.
        assertEquals("1", UserSteps.person().auth_status);
        // under review the number shows masked, as after review
        assertEquals("1*************4", ((EditText) card.findViewById(R.id.edit_number)).getText().toString());

        // the server answers the stored submission with a notice among the system messages
        TextView badge = AppRun.start(MainActivity.class, new Intent()).findViewById(R.id.tab_contacts_num);
        // The badge counts the one notice that answers the submission.
        assertTrue(AppRun.awaitRunning(() -> "1".equals(badge.getText().toString())));
        ListView notices = AppRun.start(SystemMessageActivity.class, new Intent()).findViewById(R.id.listView);
        assertTrue(AppRun.await(() -> Contacts.row(notices, "Your real-name information was received and is under review.") != null));

        setting = AppRun.start(SettingActivity.class, new Intent());
        EditText number = UserSteps.tap(setting, R.id.rl_identity_verification, IdentityCardActivity.class).findViewById(R.id.edit_number);
        // From settings the entry now goes straight to the card form, which shows the 18-digit
        // number as its first digit, 13 stars and its last digit.
        assertTrue(AppRun.await(() -> "1*************4".equals(number.getText().toString())));
    }

    @Test
    public void passportPhotosAreUploadedAndSentForReview() throws Exception {
        String me = AppRun.signIn("6100000402");
        ShiMingActivity way = AppRun.start(ShiMingActivity.class, new Intent());
        IdentityVerificationActivity passport = UserSteps.tap(way, R.id.rl_hu_zhao, IdentityVerificationActivity.class);
        assertTrue(AppRun.await(() -> !passport.getLoadingDialog().isShowing()));
        type(passport, R.id.edit_name, "Ada Lovelace");
        type(passport, R.id.edit_number, "E12345678");
        // With no photos yet, submit is refused with the add-a-photo toast.
        UserSteps.toastAfter(passport.getString(R.string.add_one_phone), () -> AppRun.tap(passport.findViewById(R.id.tv_sure)));

        for (int slot = 1; slot <= 3; slot++) {
            // Each slot gets a small file whose text names its slot, so the stored copy can be
            // told apart.
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "passport" + slot + ".png");
            FileOutputStream out = new FileOutputStream(photo);
            out.write(("photo " + slot).getBytes("UTF-8"));
            out.close();
            int rl = slot == 1 ? R.id.rl_1 : slot == 2 ? R.id.rl_2 : R.id.rl_3;
            // The photo picker is only requested, never started; the test answers it with the
            // file's path as if that photo had been chosen.
            Intent pick = UserSteps.asked(passport, SelectPhotoAsHeadActivity.class, () -> {
                AppRun.tap(passport.findViewById(rl));
                // Row 1 of the menu a slot opens is the entry that asks for the picker.
                AppRun.tapRow((ListView) UserSteps.dialog().findViewById(R.id.dialog_list_view), 1);
            });
            shadowOf(passport).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        }
        // The third slot's close icon shows once its photo is set.
        assertEquals(View.VISIBLE, passport.findViewById(R.id.iv_close3).getVisibility());

        AppRun.tap(passport.findViewById(R.id.tv_sure));
        TextView state = passport.findViewById(R.id.tv_ren_success);
        assertTrue(AppRun.await(() -> state.getVisibility() == View.VISIBLE));
        assertEquals(passport.getString(R.string.wait_shen_he), state.getText().toString());
        // AUTH_TYPE is saved locally as 2 on the passport path.
        assertEquals("2", SharedPrefsHelper.getValue("AUTH_TYPE", ""));
        assertEquals("1", UserSteps.person().auth_status);

        // The second photo must be stored under AUTONYM/ with the user's id and read back as photo
        // 2; the \A delimiter makes Scanner return the whole stream as one token.
        InputStream stored = new URL(AppRun.server.baseUrl() + "oss/AUTONYM/" + me + "/passport2.png").openStream();
        assertEquals("photo 2", new Scanner(stored, "UTF-8").useDelimiter("\\A").next());
        stored.close();
    }
}
