/*
 * Callbacks for reporting decode progress in percent and the final failure or success.
 */
package com.fenrevex.intelligentmusic.utils.music;

public interface OnDecodeListener {
    void updateDecodeProgress(int percent);

    void decodeFail();

    void decodeSuccess();
}
