/*
 * A Robolectric test of the signed-in user's own album. Tile 0 of the grid adds photos and stays
 * there, so the grid's count is one more than the number of photos; UserSteps.person reads the
 * profile's stored photos_urls for comparison. Photos are added from the gallery by handing a
 * result back to AlbumActivity, are viewed in ShowPicActivity, are deleted, and are added from the
 * camera through SetPersonInfoActivityTest.shoot; back returns the list.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.SelectPhotoAsHeadActivity;
import com.fenrevex.intelligentmusic.activity.common.ShowPicActivity;
import com.fenrevex.intelligentmusic.activity.settings.SetPersonInfoActivityTest;
import com.fenrevex.intelligentmusic.activity.settings.UserSteps;
import com.fenrevex.intelligentmusic.bean.PhotoModel;
import com.fenrevex.intelligentmusic.bean.ShowPictureModel;
import com.fenrevex.intelligentmusic.dialog.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    private static View tile(GridView grid, int position, int id) {
        // Finds the view with this id inside the grid cell at this position.
        return AppRun.row(grid, position).findViewById(id);
    }

    @Test
    public void addPhotosLookAtThemAndDeleteOne() throws Exception {
        String me = AppRun.signIn("6100001401");
        AlbumActivity album = AppRun.start(AlbumActivity.class, new Intent().putExtra("type", 1));
        GridView grid = album.findViewById(R.id.gridView);
        // A count of 1 with no photos is the add tile alone.
        assertTrue(AppRun.await(() -> grid.getAdapter().getCount() == 1));

        // the gallery hands back two pictures
        Intent pick = UserSteps.asked(album, SelectPhotoAsHeadActivity.class, () -> {
            AppRun.tap(tile(grid, 0, R.id.tv_num));
            // Entry 2 of the add menu is the gallery, which starts SelectPhotoAsHeadActivity; its
            // intent is kept so the result can be matched to it.
            UserSteps.choose(2);
        });
        ArrayList<ShowPictureModel> picked = new ArrayList<>();
        for (String name : new String[]{"beach.png", "stage.png"}) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            FileOutputStream out = new FileOutputStream(f);
            // Each file gets its own name as contents, so that a real file exists at each path to
            // be uploaded.
            out.write(name.getBytes("UTF-8"));
            out.close();
            ShowPictureModel m = new ShowPictureModel();
            m.setPath(f.getPath());
            picked.add(m);
        }
        // The picked paths come back under pathList as ShowPictureModel objects.
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("pathList", picked));
        assertTrue(AppRun.await(() -> grid.getAdapter().getCount() == 3));
        List<PhotoModel> stored = UserSteps.person().photos_urls;
        assertEquals(2, stored.size());
        // Uploaded photos are stored under USER_ATLAS and then the signed-in user's id.
        assertTrue(stored.get(0).url.startsWith("USER_ATLAS/" + me + "/"));

        ShowPicActivity look = UserSteps.open(album, ShowPicActivity.class, () -> AppRun.tap(tile(grid, 1, R.id.image)));
        assertEquals(2, look.getIntent().getStringArrayListExtra("imagelist").size());
        // Tile 1 is the first photo, so the viewer opens at position 0 of its two images.
        assertEquals(0, look.getIntent().getIntExtra("position", -1));

        AppRun.tap(album.findViewById(R.id.rl_right));
        AppRun.tap(tile(grid, 1, R.id.image));
        // After rl_right, tile 1 is tapped and then tv_delete; the dialog's right button confirms.
        AppRun.tap(album.findViewById(R.id.tv_delete));
        Taps.tapInDialog(R.id.right);
        assertTrue(AppRun.await(() -> grid.getAdapter().getCount() == 2));
        // The delete removes one tile and one stored photo: 3 to 2, and 2 to 1.
        assertEquals(1, UserSteps.person().photos_urls.size());

        // the camera's photo is uploaded and joins the album
        SetPersonInfoActivityTest.shoot(album, () -> {
            AppRun.tap(tile(grid, 0, R.id.tv_num));
            // Entry 1 of the same menu is the camera.
            UserSteps.choose(1);
        });
        assertTrue(AppRun.await(() -> grid.getAdapter().getCount() == 3));
        assertEquals(2, UserSteps.person().photos_urls.size());

        album.onBackPressed();
        // The result list has 3 entries, the same as the grid's count, while the profile stores 2
        // photos.
        assertEquals(3, ((List<?>) shadowOf(album).getResultIntent().getSerializableExtra("KEY_PHOTO_LIST")).size());
    }
}
