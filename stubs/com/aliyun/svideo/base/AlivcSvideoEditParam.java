// Small working replacement of the Aliyun short-video demo's AlivcSvideoEditParam for this app: the
// settings of a video edit (frame rate, GOP, bitrate, ratio, quality, resolution, crop mode, codec,
// entrance, tail animation, cropping) and the clip they apply to, made with AlivcSvideoEditParam.Build.
package com.aliyun.svideo.base;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

import java.io.Serializable;

public class AlivcSvideoEditParam implements Serializable {

    private int frameRate;
    private int gop;
    private int bitrate;
    private int ratio;
    private VideoQuality videoQuality;
    private int resolutionMode;
    private VideoDisplayMode cropMode;
    // MediaInfo travels as a Parcelable on its own, so it does not go through serialization here.
    private transient MediaInfo mediaInfo;
    private boolean hasTailAnimation;
    private String entrance;
    private boolean isOpenCrop;
    private VideoCodecs videoCodec;

    public static class Build {
        private final AlivcSvideoEditParam param = new AlivcSvideoEditParam();

        public Build setFrameRate(int frameRate) {
            param.frameRate = frameRate;
            return this;
        }

        public Build setGop(int gop) {
            param.gop = gop;
            return this;
        }

        public Build setBitrate(int bitrate) {
            param.bitrate = bitrate;
            return this;
        }

        public Build setRatio(int ratio) {
            param.ratio = ratio;
            return this;
        }

        public Build setVideoQuality(VideoQuality videoQuality) {
            param.videoQuality = videoQuality;
            return this;
        }

        public Build setResolutionMode(int resolutionMode) {
            param.resolutionMode = resolutionMode;
            return this;
        }

        public Build setCropMode(VideoDisplayMode cropMode) {
            param.cropMode = cropMode;
            return this;
        }

        public Build setMediaInfo(MediaInfo mediaInfo) {
            param.mediaInfo = mediaInfo;
            return this;
        }

        public Build setHasTailAnimation(boolean hasTailAnimation) {
            param.hasTailAnimation = hasTailAnimation;
            return this;
        }

        public Build setEntrance(String entrance) {
            param.entrance = entrance;
            return this;
        }

        public Build setIsOpenCrop(boolean isOpenCrop) {
            param.isOpenCrop = isOpenCrop;
            return this;
        }

        public Build setVideoCodec(VideoCodecs videoCodec) {
            param.videoCodec = videoCodec;
            return this;
        }

        public AlivcSvideoEditParam build() {
            return param;
        }
    }
}
