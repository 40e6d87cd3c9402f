/*
 * Plain stand-in for the dueeeke video player: the options a video view is given (loop, keep
 * the play position per url, register with VideoViewManager).
 */
package com.dueeeke.videoplayer.player;

/**
 * This config holds only three flags, while the library's PlayerConfig carries more player
 * options.
 */
public class PlayerConfig {
    public final boolean mIsLooping;
    public final boolean mAddToPlayerManager;
    public final boolean mSavingProgress;

    private PlayerConfig(Builder builder) {
        mIsLooping = builder.isLooping;
        mAddToPlayerManager = builder.addToPlayerManager;
        mSavingProgress = builder.savingProgress;
    }

    public static class Builder {
        private boolean isLooping;
        private boolean addToPlayerManager;
        private boolean savingProgress;

        public Builder setLooping(boolean looping) {
            isLooping = looping;
            return this;
        }

        public Builder addToPlayerManager() {
            addToPlayerManager = true;
            return this;
        }

        public Builder savingProgress() {
            savingProgress = true;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
