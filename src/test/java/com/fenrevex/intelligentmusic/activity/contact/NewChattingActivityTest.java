/*
 * Drives the chat screen through Robolectric against the test server and the ChatPeer history for
 * friend 10002. The tests send text with an emoji, a photo, one of the user's works and a held
 * voice recording, and reopen the chat to check that the history keeps them. They also check that
 * a text with a listed bad word is shown but only reported, that a non-friend's chat closes, and
 * that pending coin packets are collected when a text goes out. Each test signs in a seed account
 * before it opens the chat, since the chat's behaviour depends on who is signed in.
 */
package com.fenrevex.intelligentmusic.activity.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.SelectPhotoAsHeadActivity;
import com.fenrevex.intelligentmusic.bean.ShowPictureModel;
import com.fenrevex.intelligentmusic.bean.net.BalanceResponse;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.net.APIService;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Config on the next line installs the Recorder shadow for every test here, so any
 * MediaRecorder the chat creates uses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NewChattingActivityTest.Recorder.class)
public class NewChattingActivityTest {

    /** The phone's recorder: what it records lands in the output file when it stops. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * The base stop runs first so the shadow's state is updated, and then the AMR header is
         * written to the output path, which leaves a real, non-empty file for the voice message to
         * attach. The IOException is rethrown unchecked because stop declares no checked
         * exception.
         */
        @Implementation
        protected void stop() {
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The chat screen as the contacts list opens it. */
    private static NewChattingActivity openChat(String friendId, String name) {
        // The chat reads the friend's id, display name and icon from these three extras.
        Intent open = new Intent().putExtra("name", name).putExtra("friendId", friendId).putExtra("icon", "");
        return AppRun.start(NewChattingActivity.class, open);
    }

    /**
     * Takes the newest entry of the friend's history; on an empty history the get(-1) call throws
     * IndexOutOfBoundsException.
     */
    private static IMMessage lastSent(String friendId) {
        List<IMMessage> all = ChatPeer.history(friendId);
        return all.get(all.size() - 1);
    }

    /**
     * Builds every row fresh, with no view to recycle, and collects its texts, so a message counts
     * as shown even if it never left the device.
     */
    private static List<String> rows(NewChattingActivity chat) {
        ListView list = chat.findViewById(R.id.rv_messageList);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(AppRun.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /**
     * Returns the first bad-word report whose content equals the text exactly, or null if the
     * server holds none yet.
     */
    private static JsonObject report(String text) {
        for (JsonObject report : AppRun.server.reports("badword")) {
            if (text.equals(report.get("content").getAsString())) {
                return report;
            }
        }
        return null;
    }

    @Test
    public void textWithEmojiAPhotoAndOwnWorkReachTheFriendAndStayInTheHistory() throws Exception {
        // This opens the chat with friend 10002.
        Taps.signInSeed(1);
        NewChattingActivity chat = openChat("10002", "Marco");
        AppRun.tap(chat.findViewById(R.id.iv_emoji));
        AppRun.idleFor(100);
        // The first grid page inside the emoji ViewPager; item 0 is read before the tap so that
        // the expected text is known.
        GridView emojis = (GridView) ((ViewPager) chat.findViewById(R.id.vp_complate_emotion_layout)).getChildAt(0);
        String smile = (String) emojis.getAdapter().getItem(0);
        AppRun.tap(AppRun.row(emojis, 0));
        ((EditText) chat.findViewById(R.id.et_inputMessage)).append(" hello");
        // The emoji was inserted first and " hello" appended, so the sent content must be the
        // emoji followed by " hello".
        AppRun.tap(chat.findViewById(R.id.iv_send_msg));
        assertEquals(smile + " hello", lastSent("10002").getContent());

        // with the emoji panel open, "more" closes it; a second tap opens the panel of photo, camera and works
        AppRun.tap(chat.findViewById(R.id.iv_more));
        AppRun.tap(chat.findViewById(R.id.iv_more));
        AppRun.tap(chat.findViewById(R.id.tv_photo));
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(SelectPhotoAsHeadActivity.class.getName(), pick.getComponent().getClassName());
        // An empty file is enough, because the attachment only has to point at an existing path.
        File photo = new File(chat.getCacheDir(), "photo.png");
        new FileOutputStream(photo).close();
        ArrayList<ShowPictureModel> picked = new ArrayList<>();
        picked.add(new ShowPictureModel());
        picked.get(0).setPath(photo.getPath());
        // Answers the picker's request directly with one picked path under "pathList", as the
        // photo screen would return it.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("pathList", picked));
        AppRun.idleFor(10);
        assertEquals(photo, ((FileAttachment) lastSent("10002").getAttachment()).getFile());
        // The photo message must reach the success status, not merely be queued.
        assertEquals(MsgStatusEnum.success, lastSent("10002").getStatus());

        AppRun.tap(chat.findViewById(R.id.tv_zuo_pin));
        // Peeking leaves the started intent queued; the request is kept so that the works screen's
        // result can be routed back to the chat by hand.
        Intent request = shadowOf(chat).peekNextStartedActivityForResult().intent;
        SelectMySingActivity works = Taps.next(chat, SelectMySingActivity.class);
        GridView grid = works.findViewById(R.id.gridView);
        assertTrue(AppRun.await(() -> grid.getCount() > 0));
        AppRun.tap(AppRun.row(grid, 0).findViewById(R.id.rl_layout));
        AppRun.tap(works.findViewById(R.id.rl_right));
        shadowOf(chat).receiveResult(request, shadowOf(works).getResultCode(), shadowOf(works).getResultIntent());
        AppRun.idleFor(10);
        assertEquals(MsgTypeEnum.custom, lastSent("10002").getMsgType());
        // The custom attachment has to carry the title of the work picked from the first grid row.
        assertTrue(lastSent("10002").getAttachment().toJson(false).contains("Sunrise Walk"));

        chat.finish();
        // A freshly opened chat must rebuild its rows from the history, with the text, the photo
        // and the work as the last three rows in the order they were sent.
        ListView again = openChat("10002", "Marco").findViewById(R.id.rv_messageList);
        int n = again.getAdapter().getCount();
        assertTrue(AppRun.texts(again.getAdapter().getView(n - 3, null, again)).contains(smile + " hello"));
        // The photo row and the work row must come back with view types 2 and 7.
        assertEquals(2, again.getAdapter().getItemViewType(n - 2));
        assertEquals(7, again.getAdapter().getItemViewType(n - 1));
    }

    @Test
    public void aHeldRecordingIsSentAsVoiceAndPlaysWhenTapped() throws Exception {
        Taps.signInSeed(1);
        NewChattingActivity chat = openChat("10002", "Marco");
        // This switches the input to hold-to-record mode, which reveals ed_music.
        AppRun.tap(chat.findViewById(R.id.iv_chat_music));
        View hold = chat.findViewById(R.id.ed_music);
        long t = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The press is held for 2600 ms of looper time; the assertion below needs that hold
        // reported as a duration of 3000.
        AppRun.idleFor(2600);
        t = SystemClock.uptimeMillis();
        // The release uses a fresh timestamp, so the gesture spans the idle time.
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        AppRun.idleFor(10);
        IMMessage voice = lastSent("10002");
        assertEquals(MsgTypeEnum.audio, voice.getMsgType());
        assertTrue(voice.getAttachment().toJson(false).contains("\"dur\":3000"));

        String path = ((FileAttachment) voice.getAttachment()).getFile().getPath();
        // Registers the recording with the shadow player: it lasts 1000 ms and prepares with no
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ListView list = chat.findViewById(R.id.rv_messageList);
        // The voice message is the list's last row.
        View row = AppRun.row(list, list.getAdapter().getCount() - 1);
        AppRun.tap(row.findViewById(R.id.rl_my_music_bg));
        AppRun.idleFor(10);
        View icon = row.findViewById(R.id.iv_my_music_icon);
        assertTrue(icon.getBackground() instanceof AnimationDrawable);
        // Another 1100 ms passes the 1000 ms track, so playback has ended and the icon must have
        // left its animation.
        AppRun.idleFor(1100);
        assertFalse(icon.getBackground() instanceof AnimationDrawable);
    }

    @Test
    public void aTextWithABadWordIsListedButNotSentAndIsReported() throws Exception {
        // The bad-word list is loaded before sign-in, so the chat has it when it opens.
        Taps.loadBadWords();
        String me = Taps.signInSeed(1);
        NewChattingActivity chat = openChat("10002", "Marco");
        // The history size is taken before sending, so the final check shows that nothing was
        // delivered.
        int sent = ChatPeer.history("10002").size();
        ((EditText) chat.findViewById(R.id.et_inputMessage)).setText("buy spamword now");
        AppRun.tap(chat.findViewById(R.id.iv_send_msg));
        assertTrue(rows(chat).contains("buy spamword now"));
        // The report reaches the server asynchronously; it must name the signed-in customer and
        // the matched word.
        assertTrue(AppRun.await(() -> report("buy spamword now") != null));
        assertEquals(me, report("buy spamword now").get("customer_id").getAsString());
        assertEquals("spamword", report("buy spamword now").get("data").getAsString());
        assertEquals(sent, ChatPeer.history("10002").size());
    }

    @Test
    public void someoneWhoIsNotAFriendCannotBeChattedWith() throws Exception {
        Taps.signInSeed(1);
        // Account 10003 is not a friend of the first seed, so opening its chat must raise the tip
        // dialog.
        NewChattingActivity chat = openChat("10003", "Yuki");
        Dialog tip = AppRun.dialogWith(R.id.center);
        assertTrue(AppRun.texts(tip.getWindow().getDecorView()).contains(chat.getString(R.string.bu_shi_ge_you)));
        AppRun.tap(tip.findViewById(R.id.center));
        // Confirming the tip closes the chat itself.
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aCoinPacketFromTheFriendIsCollectedWhenATextIsSent() throws Exception {
        Taps.signInSeed(2);
        // Signed in as the second seed, the test puts a packet of 5 coins for account 10001.
        AppRun.answer((AppRun.Call<BalanceResponse>) o -> APIService.plugInCoin(o, "10001", "5"));
        Taps.signInSeed(1);
        // The balance is read before the chat opens; the packet must later raise it by exactly 5.
        int before = AppRun.answer((AppRun.Call<BalanceResponse>) APIService::getBalance).data.balance;
        NewChattingActivity chat = openChat("10002", "Marco");
        // the screen has the friend's pending packets
        assertTrue(AppRun.await(() -> !chat.pmList.isEmpty()));
        ((EditText) chat.findViewById(R.id.et_inputMessage)).setText("thanks");
        AppRun.tap(chat.findViewById(R.id.iv_send_msg));
        // Sending any text collects the packet, and the notice shows the amount "5".
        assertTrue(AppRun.await(() -> rows(chat).contains(chat.getString(R.string.receive_msg_get_money, "5"))));
        assertEquals(before + 5, AppRun.answer((AppRun.Call<BalanceResponse>) APIService::getBalance).data.balance);
    }

    @Test
    @Config(qualifiers = "zh")
    public void aCoinNoticeWithoutSpacesShowsInTheChat() throws Exception {
        // The same flow runs with the zh qualifier, where the text has no spaces, and the notice
        // must still appear among the rows.
        Taps.signInSeed(2);
        AppRun.answer((AppRun.Call<BalanceResponse>) o -> APIService.plugInCoin(o, "10001", "5"));
        Taps.signInSeed(1);
        NewChattingActivity chat = openChat("10002", "Marco");
        assertTrue(AppRun.await(() -> !chat.pmList.isEmpty()));
        ((EditText) chat.findViewById(R.id.et_inputMessage)).setText("谢谢");
        AppRun.tap(chat.findViewById(R.id.iv_send_msg));
        assertTrue(AppRun.await(() -> rows(chat).contains(chat.getString(R.string.receive_msg_get_money, "5"))));
    }
}
