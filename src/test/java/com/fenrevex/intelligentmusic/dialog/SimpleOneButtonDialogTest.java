/*
 * Shows a SimpleOneButtonDialog on a bare Activity and checks its inflated views. The single
 * button reads the sure string, the content is the text given to setContent, and setUnderLine(1)
 * makes the tip visible with the ban_quan_shuo_ming string.
 */
package com.fenrevex.intelligentmusic.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleOneButtonDialogTest {

    @Test
    public void inflatesItsLayoutAndShowsTheTipForTypeOne() {
        // A plain Activity set up by Robolectric serves as the dialog's context; no app screen is
        // started.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleOneButtonDialog dialog = new SimpleOneButtonDialog(activity).setContent("hello");
        dialog.setUnderLine(1);
        // The lookups below happen only after show().
        dialog.show();

        TextView center = (TextView) dialog.findViewById(R.id.center);
        assertEquals(activity.getString(R.string.sure), center.getText().toString());
        assertEquals("hello", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        TextView tip = (TextView) dialog.findViewById(R.id.tv_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(activity.getString(R.string.ban_quan_shuo_ming), tip.getText().toString());
    }
}
