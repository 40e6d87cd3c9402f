/*
 * Wraps a single file path. equals and hashCode both use only the path, so the model works with
 * List.contains or as a HashSet key.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

/**
 * A picture picked from the gallery or camera, by its path. Two models with the same path are
 * equal, so a picture stays selected across list refreshes.
 */
public class ShowPictureModel implements Serializable {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShowPictureModel)) return false;
        String other = ((ShowPictureModel) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    /**
     * Returns the path itself, which is null until one has been set.
     */
    @Override
    public String toString() {
        return path;
    }
}
