/*
 * Helpers for tests of the Contacts tab. open taps the tab and returns the root view of the
 * ContactsFragment found in MainActivity's fragment manager. row finds a ListView row by a text it
 * shows.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;

/** The Contacts tab of MainActivity, as a signed-in user opens it. */
public final class Contacts {
    private Contacts() {
    }

    /** Opens the tab and returns its page, which shows the message list first. */
    public static View open(MainActivity main) {
        AppRun.tap(main.findViewById(R.id.tab_contacts_layout));
        // Only fragments already held by the support fragment manager are searched. If the tap
        // added no ContactsFragment, the method ends in an AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactsFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no contacts page");
    }

    /** The first row of the list that shows this text, as it is laid out on screen; null when none is on screen. */
    public static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter position is inflated with no convert view just to read its texts, so a
            // match is found from the data. The view returned comes from AppRun.shownRow.
            if (AppRun.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return AppRun.shownRow(list, i);
            }
        }
        return null;
    }
}
