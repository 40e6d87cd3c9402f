/*
 * Plain stand-in for the Aliyun VOD short-video upload SDK: retry and timeout settings of an
 * upload. Nothing goes over the network in the upload stand-in, so they are not kept.
 */
package com.alibaba.sdk.android.vod.upload.session;

public class VodHttpClientConfig {
    public static class Builder {
        public Builder setMaxRetryCount(int maxRetryCount) {
            return this;
        }

        public Builder setConnectionTimeout(int connectionTimeout) {
            return this;
        }

        public Builder setSocketTimeout(int socketTimeout) {
            return this;
        }

        public VodHttpClientConfig build() {
            return new VodHttpClientConfig();
        }
    }
}
