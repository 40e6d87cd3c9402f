/*
 * Builds a draft song ready to publish and drives PublicationActivity through naming, genre
 * choice, cover pictures and publishing. It then reads the work back from the server to check what
 * was stored. publishScreen writes a one-line LRC, can add a sung wav mix, and opens the screen at
 * create step 4. pickCameraPhoto walks the photo picker through a camera shot and hands its result
 * back to the publish screen. getOne and readAll fetch the stored work and its uploaded files, and
 * a further test checks that a missing or banned name stops publishing.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.SelectPhotoAsHeadActivity;
import com.fenrevex.intelligentmusic.bean.LrcModel;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.bean.PublishModel;
import com.fenrevex.intelligentmusic.bean.RecommendModel;
import com.fenrevex.intelligentmusic.bean.net.GetOneResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.io.LrcWriter;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublicationActivityTest {

    /** The publish screen as CreateLyricsActivity opens it with "save and publish". */
    private static Activity publishScreen(double seconds) throws Exception {
        return publishScreen(seconds, false);
    }

    /** As publishScreen(seconds), after the song was sung over its backing when sung. */
    private static Activity publishScreen(double seconds, boolean sung) throws Exception {
        ArrayList<LrcModel> lines = new ArrayList<>();
        lines.add(new LrcModel("hello", 0));
        // contentType 2 makes the stored type "2" for a plain draft; with a sung mix added, the
        // server records "3" instead.
        MusicModel model = Studio.draft(seconds);
        model.contentType = 2;
        model.lrcPath = FileUtils.getLrcPath();
        // The one line "hello" at time 0 becomes "[00:00.00]hello\n", the text later read back
        // from the stored lyric url.
        LrcWriter.getInstance().writeLrc(lines, model.lrcPath);
        if (sung) {
            model.singMixWavPath = FileUtils.getMixPath("sung");
            Studio.wav(model.singMixWavPath, seconds, 330);
            // singDuration is in milliseconds: 61 seconds gives 61000.
            model.singDuration = (long) (seconds * 1000);
        }
        Intent intent = new Intent().putExtra("KEY_CREATE_STEP", 4).putExtra("KEY_LOCAL_MUSIC_MODEL", model).putExtra("KEY_DATA_LIST", lines);
        Activity publish = Studio.start(PublicationActivity.class, intent);
        // "Rock" is awaited because the tests tap genre cells right after the screen opens.
        assertTrue(Studio.until(() -> Studio.texts(publish).contains("Rock")));
        return publish;
    }

    @Test
    public void aSongIsUploadedPublishedAndShared() throws Exception {
        Studio.signedIn(440);
        Activity publish = publishScreen(61);
        ((EditText) publish.findViewById(R.id.ed_sing_name)).setText("Sunny Day");
        GridView genres = publish.findViewById(R.id.genre_grid);
        // The second genre cell is tapped, and the stored genre must then read "2".
        AppRun.tap(genres.getChildAt(1).findViewById(R.id.tag_btn));
        Studio.topRight(publish, R.id.topView);

        Intent success = Studio.nextIntent(PublishSuccessActivity.class);
        String opusId = success.getStringExtra("KEY_OPUS_ID");
        PublishModel sent = (PublishModel) success.getSerializableExtra("KEY_MUSIC_INFO");
        RecommendModel stored = getOne(opusId);
        assertEquals("Sunny Day", stored.name);
        assertEquals("2", stored.type);
        assertEquals("2", stored.genre);
        // getRealUrl turns the stored lyric key into a url that the test opens directly.
        try (InputStream in = new URL(OssUtils.getRealUrl(stored.lyric, 0)).openStream()) {
            assertEquals("[00:00.00]hello\n", new String(readAll(in), "UTF-8"));
        }
        try (InputStream in = new URL(OssUtils.getRealUrl(stored.accompany_url, 0)).openStream()) {
            // Only three bytes are read: an "I" starts an ID3 tag and a 0xff first byte starts an
            // MPEG frame sync, either of which shows an mp3 rather than the wav.
            byte[] head = new byte[3];
            assertEquals(3, in.read(head));
            assertTrue("an mp3, converted from the wav", head[0] == 'I' || (head[0] & 0xff) == 0xff);
        }
        // The accompany url sent in the publish model must equal the one the server stored.
        assertEquals(sent.accompanyUrl, stored.accompany_url);

        Activity done = Studio.start(PublishSuccessActivity.class, success);
        // Child 7, the eighth share cell, copies the work's link to the clipboard.
        AppRun.tap(((GridView) done.findViewById(R.id.gridView)).getChildAt(7));
        ClipboardManager clipboard = (ClipboardManager) done.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The link is checked as getUrl(6) plus the first three characters of the opus id at its
        // start and the rest of the id at its end, which allows text between the two parts.
        assertTrue(link.startsWith(APIService.getUrl(6) + opusId.substring(0, 3)) && link.endsWith(opusId.substring(3)));
        // Sharing must raise the stored shareNum to "1".
        assertTrue(Studio.until(() -> "1".equals(AppRun.answer((AppRun.Call<GetOneResponse>) o -> APIService.getOne(o, opusId)).data.shareNum)));
    }

    /** Opens the photo picker from the view tapped on publish, takes a photo with its camera tile and picks it. */
    private static void pickCameraPhoto(Activity publish, int tapped, int done) throws Exception {
        // External storage is reported as mounted for the picker and camera steps that follow.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppRun.tap(publish.findViewById(tapped));
        // The publish screen starts the picker for a result; the test starts that intent itself
        // and later hands the picker's result back.
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        Activity picker = Studio.start(SelectPhotoAsHeadActivity.class, new Intent(pick));
        GridView grid = picker.findViewById(R.id.gridView);
        // A count of 1 is the camera tile alone, which a tap on row 0 turns into an image-capture
        // request.
        assertTrue(Studio.until(() -> grid.getAdapter().getCount() == 1));
        AppRun.tap(AppRun.row(grid, 0).findViewById(R.id.image));
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera never runs: a 120 by 80 PNG is written to the output uri it was given, and
        // the later cover check expects a width of 120.
        try (OutputStream out = picker.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK is sent with no data, since the picture already sits at the output uri.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        // the shot follows the camera tile
        assertTrue(Studio.until(() -> grid.getAdapter().getCount() == 2));
        AppRun.tap(AppRun.row(grid, 1).findViewById(R.id.image));
        // done differs by caller: rl_right for the cover and tv_finish for the video photos.
        AppRun.tap(picker.findViewById(done));
        assertTrue(picker.isFinishing());
        // The picker's result code and intent become the publish screen's result for the original
        // request.
        shadowOf(publish).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aSungSongIsPublishedWithACameraCover() throws Exception {
        Studio.signedIn(440);
        Activity publish = publishScreen(61, true);
        ((EditText) publish.findViewById(R.id.ed_sing_name)).setText("Camera Song");
        pickCameraPhoto(publish, R.id.rl_select_cover, R.id.rl_right);
        pickCameraPhoto(publish, R.id.rl_select_phote_make_video, R.id.tv_finish);
        // Draining every started intent leaves nextIntent to find only what publishing starts.
        while (Studio.nextIntentNow() != null) {
        }
        Studio.topRight(publish, R.id.topView);

        Intent success = Studio.nextIntent(PublishSuccessActivity.class);
        RecommendModel stored = getOne(success.getStringExtra("KEY_OPUS_ID"));
        // Type "3" marks the sung work, against "2" for the plain one above.
        assertEquals("3", stored.type);
        // The cover key must sit under USER_ATLAS and the signed-in customer id; the key itself is
        // the failure message.
        assertTrue(stored.cover_image_url, stored.cover_image_url.startsWith("USER_ATLAS/" + SharedPrefsHelper.getValue("customer_id", "") + "/"));
        try (InputStream in = new URL(OssUtils.getRealUrl(stored.cover_image_url, 0)).openStream()) {
            Bitmap cover = BitmapFactory.decodeStream(in);
            // A width of 120 is the camera bitmap written in pickCameraPhoto.
            assertEquals(120, cover.getWidth());
        }
    }

    @Test
    public void aWorkWithoutANameOrWithABannedNameIsNotPublished() throws Exception {
        Studio.signedIn(440);
        Studio.loadBadWords();
        Activity publish = publishScreen(61);
        // Publishing with an empty name shows input_music_name as a toast.
        Studio.topRight(publish, R.id.topView);
        assertEquals(publish.getString(R.string.input_music_name), ShadowToast.getTextOfLatestToast());

        ((EditText) publish.findViewById(R.id.ed_sing_name)).setText("spamword song");
        Studio.topRight(publish, R.id.topView);
        assertEquals(publish.getString(R.string.music_name_is_error), ShadowToast.getTextOfLatestToast());
        assertTrue(Studio.until(() -> !AppRun.server.reports("badword").isEmpty()));
        // A banned name is reported with type "1", while the lyrics screen reports type "2".
        assertEquals("1", AppRun.server.reports("badword").get(0).get("type").getAsString());
        Studio.step(1000);
        // After step(1000), no started intent may be pending, so publishing did not go ahead.
        assertEquals(null, Studio.nextIntentNow());
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1 at the end of the stream; with a
        // non-empty buffer read never returns 0, so the loop ends only there.
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    private static RecommendModel getOne(String opusId) {
        GetOneResponse one = AppRun.answer(observer -> APIService.getOne(observer, opusId));
        // A null answer gives null here instead of throwing.
        return one == null ? null : one.data;
    }
}
