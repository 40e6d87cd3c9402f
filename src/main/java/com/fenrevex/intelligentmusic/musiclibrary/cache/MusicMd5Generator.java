/*
 * Names each cache file by the MD5 hash of its URL, so one URL always gives one file name.
 */
package com.fenrevex.intelligentmusic.musiclibrary.cache;

import com.danikula.videocache.ProxyCacheUtils;
import com.danikula.videocache.file.FileNameGenerator;

public class MusicMd5Generator implements FileNameGenerator {
    @Override
    public String generate(String url) {
        return ProxyCacheUtils.computeMD5(url);
    }
}
