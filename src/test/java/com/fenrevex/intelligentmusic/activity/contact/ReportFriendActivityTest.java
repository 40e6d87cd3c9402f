/*
 * Reports a friend's comment through the two report screens: choosing a reason opens the detail
 * form, and the form sends only when the typed verification code matches Code's current code. A
 * wrong code leaves the form open; the right one finishes it.
 */
package com.fenrevex.intelligentmusic.activity.contact;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.utils.bitmap.Code;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportFriendActivityTest {

    @Test
    public void aCommentIsReportedWithTheCodeShown() throws Exception {
        AppRun.signIn("13900000401");
        // Type "3" together with the opus and comment ids targets one comment by friend 10002.
        Intent open = new Intent().putExtra("type", "3").putExtra("friendId", "10002").putExtra("opus_id", "20001")
                .putExtra("commentsId", "30001").putExtra("commentsParentId", "").putExtra("comments", "Lovely tune!");
        ReportFriendActivity reasons = AppRun.start(ReportFriendActivity.class, open);
        // Choosing a reason closes the list, and the detail screen's title ends with that reason.
        AppRun.tap(reasons.findViewById(R.id.rl_seqing));
        assertTrue(reasons.isFinishing());
        ReportFriendDetailActivity report = Taps.next(reasons, ReportFriendDetailActivity.class);
        assertTrue(((TextView) report.findViewById(R.id.tv_name)).getText().toString().endsWith(report.getString(R.string.se_qing_di_su)));

        ((EditText) report.findViewById(R.id.edit_content)).setText("Not a real comment");
        ((EditText) report.findViewById(R.id.edit_code)).setText("####");
        // A code of "####" must be refused with the error toast, and the form stays open.
        Taps.toastAfter(report.getString(R.string.code_is_error), () -> AppRun.tap(report.findViewById(R.id.tv_commit)));
        assertFalse(report.isFinishing());

        ((EditText) report.findViewById(R.id.edit_code)).setText(Code.getInstance().getCode());
        Taps.toastAfter(report.getString(R.string.ju_bao_success), () -> AppRun.tap(report.findViewById(R.id.tv_commit)));
        assertTrue(report.isFinishing());
    }
}
