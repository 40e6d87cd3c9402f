/*
 * Plays the items of a paged video list through a single shared AliyunVodPlayer. start records the
 * active holder and its tag, and position -1 means no item is active. The player's prepared,
 * first-frame, stopped and completion events go to the registered OnPlayerEventListener and update
 * the holder's play view. A surface must be given through setSurfaceTexture before frames can
 * show, and release frees the player.
 */
package com.fenrevex.intelligentmusic.utils.alivcvideo;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.fenrevex.intelligentmusic.adapter.MusicVideoAdapter;
import com.fenrevex.intelligentmusic.aidl.listener.OnPlayerEventListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;

/**
 * 播放视频翻页播放
 */
public class PlayerManager {
    private MusicVideoAdapter.VideoViewHolder holder;
	private AliyunVodPlayer vodPlayer;
	private int position = -1;

	private OnPlayerEventListener mOnPlayerEventListener;

	/**
	 * Auto-play is enabled, so each prepareAsync leads straight into playback. A stopped event
	 * reaches the listener as onPlayerPause.
	 */
	public PlayerManager(AliyunVodPlayer playlistVodPlayer) {
		this.vodPlayer = playlistVodPlayer;
		initVodPlayer(vodPlayer, true);
		vodPlayer.setOnPreparedListener(() -> {
            if (mOnPlayerEventListener != null) {
                mOnPlayerEventListener.onAsyncLoading(true);
            }
        });

		vodPlayer.setOnStoppedListner(() -> {
            if (mOnPlayerEventListener != null) {
                mOnPlayerEventListener.onPlayerPause();
            }
            if (holder != null) {
                holder.updatePlayView(false);
            }
        });

		vodPlayer.setOnFirstFrameStartListener(() -> {
            if (mOnPlayerEventListener != null) {
                mOnPlayerEventListener.onPlayerStart();
            }
            if (holder != null) {
                holder.updatePlayView(true);
            }
        });
		vodPlayer.setOnCompletionListener(() -> {
            if (mOnPlayerEventListener != null) {
                mOnPlayerEventListener.onPlayCompletion(null);
            }
            if (holder != null) {
                holder.updatePlayView(false);
            }
        });

		// Errors fall through to stop, which is a no-op once position is -1.
		vodPlayer.setOnErrorListener((errorCode, errorEvent, errorMsg) -> stop());
	}

	public static void initVodPlayer(AliyunVodPlayer player, boolean autoPlay) {
		// Native player logging is turned off in release builds and kept on otherwise.
		if (APIService.RELEASE) {
			player.disableNativeLog();
		} else {
			player.enableNativeLog();
		}
		player.setAutoPlay(autoPlay);
		player.setCirclePlay(true);
		//参数分别代表:是否允许缓存，缓存文件存放目录，最大时长（单位秒），最大大小（单位MB）
		player.setPlayingCache(true, FileUtils.getVideoDirectory(), 300, 500);
	}

	public void setPlayListener(OnPlayerEventListener listener) {
		mOnPlayerEventListener = listener;
	}

	public void start(MusicVideoAdapter.VideoViewHolder holder) {
        if (holder == null) {
            return;
        }
		LogUtil.e("playlist start , "+position+", "+holder.getTag());

		// For the same tag, the item is prepared again without stopping first, and the stored
		// holder is kept.
		if (holder.getTag() == position) {
			//同一个资源进行快速切换过滤
			startPlay(holder);
		} else {
			// The old item is stopped before the new holder and tag are saved, so the listener and
			// the old view are told of the stop first.
			stop();
			this.holder = holder;
			this.position = holder.getTag();
			startPlay(holder);
		}
	}

	private void startPlay(MusicVideoAdapter.VideoViewHolder holder) {
        holder.initVideoView();
		// Reset drops the previous source. isUrl then chooses the local source over the vid/STS
		// source.
		vodPlayer.reset();
        if(holder.isUrl){
			AliyunLocalSource mLocalSource = holder.mLocalSource;
			vodPlayer.prepareAsync(mLocalSource);
		} else {
			AliyunVidSts mvid = holder.sourseVids;
			vodPlayer.prepareAsync(mvid);
		}
	}

    /**
     * Removes and recreates the current holder's video view and prepares its source again. It does
     * nothing until a holder has been started.
     */
    public void resetTextureView() {
        if (holder != null) {
            holder.removeTextureView();
            holder.initVideoView();
            vodPlayer.reset();
            LogUtil.e("playlist prepareAsync pos = " + position);
            if (holder.isUrl) {
                vodPlayer.prepareAsync(holder.mLocalSource);
            } else {
                vodPlayer.prepareAsync(holder.sourseVids);
            }

        }
    }


	public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
		Surface surface = new Surface(surfaceTexture);
		vodPlayer.setSurface(surface);
	}

	public void stop() {
		LogUtil.e("playlist stop pos = " + position);
		// Setting position to -1 first means a second call skips all the work, although the holder
		// field keeps its reference.
		if (position >= 0) {
			position = -1;
			vodPlayer.stop();
			if (holder != null) {
				holder.stop();
			}
			if (mOnPlayerEventListener != null) {
				mOnPlayerEventListener.onPlayerStop();
			}
			if (holder != null) {
				holder.updatePlayView(false);
			}
		}
	}

	public int getPosition() {
		return position;
	}

	public void release() {
		stop();
		vodPlayer.release();
	}

	/**
	 * Matches only the holder stored by the last start with a new tag, and stays true after stop.
	 */
	public boolean isPlaying(MusicVideoAdapter.VideoViewHolder videoViewHolder) {
		return videoViewHolder != null && videoViewHolder.equals(holder);
	}
}
