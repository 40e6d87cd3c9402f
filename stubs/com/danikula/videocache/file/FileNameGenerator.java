// Small working replacement of the AndroidVideoCache library's FileNameGenerator for this app: turns
// a media URL into the name of its cache file.
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
