/*
 * Checks that a coin transfer to a friend is refused when its note holds a forbidden word and goes
 * through otherwise. The word list is loaded and the sender signed in with a balance before the
 * screen starts. The screen is opened with only the friend's id, so the name shown must come from
 * a lookup, and the test waits for it before typing.
 */
package com.fenrevex.intelligentmusic.activity.pay;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransferAccountsActivityTest {

    @Test
    public void transfersCoinsUnlessTheMessageIsForbidden() throws Exception {
        // The word list is loaded first, so the note with a listed word has something to match.
        Taps.loadBadWords();
        Taps.signInSeed(1);
        SharedPrefsHelper.putValue("BALANCE", 50);
        // Name and icon are passed empty; the later wait on tv_name proves the name was fetched
        // for friendId.
        Intent open = new Intent().putExtra("name", "").putExtra("friendId", "10002").putExtra("icon", "");
        TransferAccountsActivity transfer = AppRun.start(TransferAccountsActivity.class, open);
        assertTrue(Taps.awaitText(transfer.findViewById(R.id.tv_name), "Marco"));

        ((EditText) transfer.findViewById(R.id.edit_money)).setText("5");
        ((EditText) transfer.findViewById(R.id.edit_content)).setText("a spamword gift");
        // A note with a listed word is refused with the name_is_error toast, and the screen stays
        // open for a second try with the same amount.
        Taps.toastAfter(transfer.getString(R.string.name_is_error), () -> AppRun.tap(transfer.findViewById(R.id.tv_sure)));
        assertFalse(transfer.isFinishing());

        ((EditText) transfer.findViewById(R.id.edit_content)).setText("for the song");
        AppRun.tap(transfer.findViewById(R.id.tv_sure));
        // Sending closes the screen only after the reply, so the test waits, then reads the amount
        // back as a string extra on the result.
        assertTrue(AppRun.await(transfer::isFinishing));
        assertEquals("5", shadowOf(transfer).getResultIntent().getStringExtra("money"));
        assertTrue(SharedPrefsHelper.getValue("BALANCE", 0) <= 95);
    }
}
