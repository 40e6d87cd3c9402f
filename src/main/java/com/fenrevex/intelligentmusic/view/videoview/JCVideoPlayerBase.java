/*
 * Customizes the base video player: it hides the built-in fullscreen button after setup, picks how
 * the start button reflects the current state, and blocks fullscreen clicks and user seeks with a
 * toast while the state is 0. On each progress update it swaps an external caching seek bar for
 * the normal progress bars. setCacheSeekBar and setStartImageType should be called before playback
 * so that onSetProgress and setUiWitStateAndScreen see them; until then the fields are null and
 * false.
 */
package com.fenrevex.intelligentmusic.view.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.view.widget.CacheSeekBar;

public class JCVideoPlayerBase extends JCVideoPlayer {

    /**
     * 全屏状态值
     */
    private int mScreen;
    /**
     * Optional loading indicator supplied from outside; stopped and hidden on the first progress
     * update.
     */
    private CacheSeekBar mCacheSeekBar;
    /**
     * Chooses visibility toggling (true) or selected-flag toggling (false) for the start button;
     * false until setStartImageType is called.
     */
    private boolean mIsCenter;

    public JCVideoPlayerBase(Context context) {
        super(context);
    }

    public JCVideoPlayerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        mScreen = screen;
        // Skipped when the layout has no fullscreen button.
        if (fullscreenButton != null) {
            updateFullscreenButton();
            //屏蔽默认的按钮点击事件
            fullscreenButton.setVisibility(GONE);
        }
    }

    public void setCacheSeekBar(CacheSeekBar seekBar) {
        mCacheSeekBar = seekBar;
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        super.setUiWitStateAndScreen(state);
        // Center mode shows the start button only in states 0 and 5 and hides it in 1 and 2; any
        // other state leaves it as the base class set it.
        if (mIsCenter) {
            switch (currentState) {
                case 0:
                    startButton.setVisibility(VISIBLE);
                    break;
                case 1:
                    startButton.setVisibility(GONE);
                    break;
                case 2:
                    startButton.setVisibility(GONE);
                    break;
                case 5:
                    startButton.setVisibility(VISIBLE);
                    break;
                default:
                    break;
            }
        } else {
            updateStartImage();
        }
    }

    public void setStartImageType(boolean isCenter) {
        mIsCenter = isCenter;
    }

    private void updateStartImage() {
        // Sets the selected flag only in state 2; every other state clears it.
        startButton.setSelected(currentState == 2);
    }

    public void updateFullscreenButton() {
        // Reads the base class's currentScreen, not mScreen.
        if (currentScreen == 2) {
            //设置全屏收缩图标
            fullscreenButton.setImageResource(R.mipmap.jc_shrink);
        } else {
            //设置正常化全屏图标
            fullscreenButton.setImageResource(R.mipmap.jc_enlarge);
        }
    }

    @Override
    public void onClick(View v) {
        // Only fullscreen clicks in state 0 are blocked; every other click goes to the base
        // handler.
        if (v.getId() == R.id.fullscreen && currentState == 0) {
            Toast.makeText(getContext(), "Play video first", Toast.LENGTH_SHORT).show();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user are blocked; programmatic progress changes still reach the base
        // class.
        if (fromUser && currentState == 0) {
            Toast.makeText(getContext(), "Play video first", Toast.LENGTH_SHORT).show();
        } else {
            super.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onSetProgress(int progress) {
        super.onSetProgress(progress);
        // Runs on every progress update, but once the cache bar is hidden and both progress bars
        // are visible, the visibility checks make later calls change nothing here.
        if (mCacheSeekBar != null && mCacheSeekBar.getVisibility() == VISIBLE) {
            if (mCacheSeekBar.isRunning()) {
                mCacheSeekBar.stopAnim();
            }
            mCacheSeekBar.setVisibility(GONE);
        }
        if (progressBar != null && progressBar.getVisibility() != VISIBLE) {
            progressBar.setVisibility(VISIBLE);
        }
        if (progressBar2 != null && progressBar2.getVisibility() != VISIBLE) {
            progressBar2.setVisibility(VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.jc_layout_base;
    }
}
