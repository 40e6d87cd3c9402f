/*
 * Drives the area-code picker as a user would: the phone verification screen opens it, a typed
 * search narrows its list, and tapping a row sends the chosen code back. The picker's result is
 * handed to the verification screen by hand with receiveResult, and only then does the code field
 * change.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectAreaNumActivityTest {

    @Test
    public void searchAndPickAnAreaCodeForThePhoneField() throws Exception {
        VerificationPhoneActivity verify = AppRun.start(VerificationPhoneActivity.class,
                new Intent().putExtra("type", "update_safe_phone"));
        SelectAreaNumActivity select = UserSteps.tap(verify, R.id.tv_country_code_str, SelectAreaNumActivity.class);
        ListView list = select.findViewById(R.id.listView);
        // More than six rows before any search, so the count of two after typing shows that
        // filtering took place.
        assertTrue(list.getAdapter().getCount() > 6);

        ((EditText) select.findViewById(R.id.edit)).setText("Jap");
        assertEquals(View.GONE, select.findViewById(R.id.ll_off).getVisibility());
        // the header row stays first; the one match follows it
        assertEquals(2, list.getAdapter().getCount());
        View row = AppRun.row(list, 1);
        assertEquals("Japan", ((TextView) row.findViewById(R.id.area_item_name)).getText().toString());
        AppRun.tapRow(list, 1);

        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The picker's own start intent is passed as the request, so the verification screen
        // matches the result to the call that opened the picker.
        shadowOf(verify).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("81", ((TextView) verify.findViewById(R.id.tv_country_code_str)).getText().toString());
    }
}
