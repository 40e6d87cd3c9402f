/*
 * Runs a search across three tabs, video, music and user, each backed by its own fragment in a
 * ViewPager. The starting key comes from the intent extra KEY_SEARCH_STRING. The search button, or
 * the keyboard's enter, search or done action, takes the trimmed text of the field as the new key.
 * startSearch records the key through SimpleService.saveSearchHistory and hands it to the fragment
 * of the given tab; it runs once at start, whenever a tab is selected, and on each search click,
 * while reselecting the current tab does nothing.
 */
package com.fenrevex.intelligentmusic.activity.home;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.fragment.SearchMusicFragment;
import com.fenrevex.intelligentmusic.fragment.SearchUserFragment;
import com.fenrevex.intelligentmusic.fragment.SearchVideoFragment;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.tablayout.SlidingTabLayout;
import com.fenrevex.intelligentmusic.view.viewgroup.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements OnTabSelectListener {

    ImageView back;
    LinearLayout topView;
    EditText mSearchEdit;
    TextView mSearchAction;
    ViewPager mFragmentPager;
    SlidingTabLayout mTabLayout;


    private  String mSearchKey;

    private  SearchVideoFragment mSearchVideoFragment;
    private  SearchMusicFragment mSearchMusicFragment;
    private  SearchUserFragment mSearchUserFragment;

    @Override
    protected void initData() {
        super.initData();
        mSearchKey = getIntent().getStringExtra("KEY_SEARCH_STRING");
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_search);
        // ButterKnife fills the view fields used below, so they must be bound before any of them
        // is touched.
        ButterKnife.bind(this);
        findViewById(R.id.back).setOnClickListener(v-> finish());
        mSearchEdit.setText(mSearchKey);
        // Puts the cursor after the preset text; with no key the cursor goes to position 0.
        mSearchEdit.setSelection(!TextUtils.isEmpty(mSearchKey)?mSearchKey.length():0);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.e("actionId:"+actionId);
                // IME_NULL covers a plain enter key. All three actions are routed through the
                // search button so the same empty-text check applies.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    mSearchAction.performClick();
                }
                // Returning true consumes every editor action, including ones that do not trigger
                // a search.
                return true;
            }
        });
        mSearchAction.setOnClickListener(v-> {
            Editable text = mSearchEdit.getText();
            // Text that is empty or only whitespace shows a prompt and leaves the previous key in
            // place.
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.toString()) || TextUtils.isEmpty(text.toString().trim())) {
                toast(getResources().getString(R.string.edit_search_content));
                return;
            }
            mSearchKey = text.toString().trim();
            // Searches only the tab now in view; other tabs get the new key when they are
            // selected.
            startSearch(mTabLayout.getCurrentTab());
        });
        List<String> tabs = new ArrayList<>();
        tabs.add(getString(R.string.tab_video));
        tabs.add(getString(R.string.tab_music));
        tabs.add(getString(R.string.tab_user));
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(mSearchVideoFragment = new SearchVideoFragment());
        fragments.add(mSearchMusicFragment = new SearchMusicFragment());
        fragments.add(mSearchUserFragment = new SearchUserFragment());
        // tabs and fragments are parallel lists, so tab positions 0, 1 and 2 map to the video,
        // music and user fragments that startSearch dispatches to.
        mTabLayout.setViewPager(mFragmentPager,tabs,this,fragments);
        mTabLayout.setColors(new int[]{getResources().getColor(R.color.tab_indicator_color_first), getResources().getColor(R.color.tab_indicator_color_end)});
        mTabLayout.setCurrentTab(0);
        mTabLayout.setOnTabSelectListener(this);
        // Runs the intent's key on the first tab right away.
        startSearch(0);
    }

    @Override
    public void onTabSelect(int position) {
        startSearch(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Saves the key to history on each call, so switching tabs records the same key again. Any
     * position other than 0 or 1 goes to the user fragment.
     */
    private void startSearch(int position){
        SimpleService.saveSearchHistory(mSearchKey);
        if (position == 0){
            if (mSearchVideoFragment!=null)
                mSearchVideoFragment.onSearchKey(mSearchKey);
        } else if (position == 1){
            if (mSearchMusicFragment!=null)
                mSearchMusicFragment.onSearchKey(mSearchKey);
        } else {
            if (mSearchUserFragment!=null)
                mSearchUserFragment.onSearchKey(mSearchKey);
        }
    }

}
