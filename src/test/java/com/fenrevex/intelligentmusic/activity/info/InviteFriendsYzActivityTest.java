/*
 * Checks that the invite-friends screen lists its rewards and that the share row opens the invite
 * QR screen. The test signs in, starts the screen and waits for the rewards to arrive. Taps reach
 * the list's live views through AppRun.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.settings.UserSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsYzActivityTest {

    @Test
    public void showsTheRewardStepsAndOpensTheInviteCode() throws Exception {
        AppRun.signIn("6100001501");
        InviteFriendsYzActivity invite = AppRun.start(InviteFriendsYzActivity.class, new Intent());
        TextView fifth = invite.findViewById(R.id.tv_invite_yz_5);
        // The reward texts fill in asynchronously, so the test waits on the fifth before it reads
        // the first.
        assertTrue(AppRun.await(() -> fifth.getText().toString().startsWith("400")));
        assertTrue(((TextView) invite.findViewById(R.id.tv_invite_yz_1)).getText().toString().startsWith("10"));

        // the fourth entry of the share row is "scan": my invite QR code
        RecyclerView share = invite.findViewById(R.id.recyclerview);
        // Holder index 3 is zero-based, so it is the fourth entry; asked passes only if the tap
        // starts InviteQrCodeActivity.
        UserSteps.asked(invite, InviteQrCodeActivity.class, () -> AppRun.tap(AppRun.holder(share, 3).itemView));
    }
}
