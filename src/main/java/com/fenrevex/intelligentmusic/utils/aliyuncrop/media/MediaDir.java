/*
 * Holds one media folder's id, name, type, file count, path and cover as public fields. Equality
 * compares dirName alone, so two entries with different ids or paths but the same name are equal.
 */
package com.fenrevex.intelligentmusic.utils.aliyuncrop.media;

public class MediaDir {
    public int id;
    /**
     * 文件夹名称
     */
    public String dirName;
    /**
     * 类型
     */
    public int type;
    public int resId;
    /**
     * 文件夹中的文件数量
     */
    public int fileCount;
    /**
     * 文件夹路径
     */
    public String VideoDirPath;
    /**
     * 封面
     */
    public String thumbnailUrl;

    @Override
    public boolean equals(Object dir) {
        return dir instanceof MediaDir && this.dirName.equals(((MediaDir) dir).dirName);
    }
}
