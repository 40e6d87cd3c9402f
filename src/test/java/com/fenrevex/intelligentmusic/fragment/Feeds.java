/*
 * Sets up the phone for Robolectric tests of the home feed and finds the lists and rows those
 * tests tap. Call phone() before starting an activity. It starts the app's server, reports a
 * connected Wi-Fi network and gives every media source the same length. channel() and list() find
 * a fragment's RecyclerView. row(), card(), find() and cards() bind every content item into a
 * throwaway holder through position(), so items not yet laid out on screen can still be matched by
 * text or by work name. Where a single row is wanted, the list's own holder at the matched
 * position is returned, not the throwaway one.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.adapter.MusicVideoAdapter;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerViewAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone and the home feed as the feed, library, video and music tests use them. */
public final class Feeds {
    /**
     * Only static helpers, so no instance is ever made.
     */
    private Feeds() {
    }

    /** The phone is on Wi-Fi, and every audio file it is given lasts half a minute. */
    public static void phone() throws Exception {
        AppRun.startServer();
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments are detailed state CONNECTED, type TYPE_WIFI, subtype 0, available true and
        // state CONNECTED, so any connectivity check in the app sees a Wi-Fi link.
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The provider ignores the source, so every file gets the same MediaInfo: 30000 ms long
        // (30 s) with a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    /** The list of the home channel with this id, once the stand-in's works are in it. */
    public static RecyclerView channel(MainActivity main, String id) {
        // A one-element array lets the polling lambda store the list it finds, because a lambda
        // can only capture effectively final locals.
        final RecyclerView[] list = new RecyclerView[1];
        assertTrue(AppRun.await(() -> {
            // All fragments are scanned again on every poll, because the channel's fragment or its
            // view may appear only later; if several match, the last one wins.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof DiscoveryItemFragment && id.equals(((DiscoveryItemFragment) f).mChannelId) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.recycler_view);
                }
            }
            // The wait ends only once the adapter reports more than three items; a list with
            // exactly three items keeps it polling.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 3;
        }));
        // A failed wait has already thrown in assertTrue, so this is non-null here.
        return list[0];
    }

    /** The list of the first fragment of this class that the activity shows. */
    public static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> cls) {
        // Fragments are checked in the manager's order; isInstance also accepts subclasses of cls,
        // and a fragment without a view is passed over.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        // When no fragment of the class has a view, the test fails with the class's simple name.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The row of the list that shows this text, as it is laid out on screen, once there is one. */
    public static View row(RecyclerView list, String text) {
        int[] found = {-1};
        // The assignment inside the condition stores the latest search result on each poll, and
        // the wait ends on the first poll that finds a position of 0 or more.
        assertTrue("no row " + text, AppRun.await(() -> (found[0] = position(list, h -> shows(h.itemView, text))) >= 0));
        // The position came from a throwaway holder, so AppRun.holder is asked again for the
        // list's own holder at that position.
        return AppRun.holder(list, found[0]).itemView;
    }

    /** The position of the first item that, bound as the list binds it, is wanted; -1 when none is. */
    private static int position(RecyclerView list, Predicate<RecyclerView.ViewHolder> wanted) {
        // The list must use an LRecyclerViewAdapter, or the cast throws; a null adapter stops the
        // loop at once and gives -1.
        LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) list.getAdapter();
        for (int p = 0; adapter != null && p < adapter.getItemCount(); p++) {
            // Positions the adapter does not report as content are skipped, so they never reach
            // the predicate.
            if (adapter.isContent(p)) {
                // A fresh holder is created and bound for every content position, so items that
                // are off screen can still be tested; these holders are never attached to the
                // list.
                RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(p));
                adapter.bindViewHolder(h, p);
                if (wanted.test(h)) {
                    return p;
                }
            }
        }
        return -1;
    }

    /**
     * Depth-first search for a visible TextView whose text equals the given text exactly; an
     * INVISIBLE or GONE view hides its whole subtree.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        // The instanceof check sits in the loop condition, so a view that is not a group runs the
        // loop zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The card of the row with this name, as it is laid out on screen. */
    public static MusicVideoAdapter.BaseViewHolder card(RecyclerView list, String name) {
        MusicVideoAdapter.BaseViewHolder card = find(list, name);
        // A missing work fails the test with its name instead of returning null.
        assertTrue("no card " + name, card != null);
        return card;
    }

    /** As card(list, name), or null when the list has no such work. */
    public static MusicVideoAdapter.BaseViewHolder find(RecyclerView list, String name) {
        // Matches on exact equality with the bound model's name; the first match in adapter order
        // wins.
        int p = position(list, h -> h instanceof MusicVideoAdapter.BaseViewHolder
                && name.equals(((MusicVideoAdapter.BaseViewHolder) h).model.name));
        // The match came from a throwaway holder, so the list's own holder at that position is
        // returned, cast to BaseViewHolder.
        return p < 0 ? null : (MusicVideoAdapter.BaseViewHolder) AppRun.holder(list, p);
    }

    /** The cards of the works in the list, bound as the list binds them. */
    public static List<MusicVideoAdapter.BaseViewHolder> cards(RecyclerView list) {
        // Unlike position(), this expects the list to already have an adapter. It returns the
        // throwaway bound holders in adapter order, not the holders on screen, and leaves out
        // content items whose holder is not a BaseViewHolder.
        List<MusicVideoAdapter.BaseViewHolder> cards = new ArrayList<>();
        LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) list.getAdapter();
        for (int p = 0; p < adapter.getItemCount(); p++) {
            if (adapter.isContent(p)) {
                RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(p));
                adapter.bindViewHolder(h, p);
                if (h instanceof MusicVideoAdapter.BaseViewHolder) {
                    cards.add((MusicVideoAdapter.BaseViewHolder) h);
                }
            }
        }
        return cards;
    }
}
