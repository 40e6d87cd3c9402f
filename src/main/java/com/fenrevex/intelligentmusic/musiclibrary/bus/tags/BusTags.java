/*
 * String tags for bus events, each joining an owning class name and an event name with '#'; code
 * matching on a tag must use these exact strings.
 */
package com.fenrevex.intelligentmusic.musiclibrary.bus.tags;

public class BusTags {
    public static final String onMetadataChanged = "PlayQueueManager#onMetadataChanged";
    public static final String onCurrentQueueIndexUpdated =
            "PlayQueueManager#onCurrentQueueIndexUpdated";
    public static final String onQueueUpdated = "PlayQueueManager#onQueueUpdated";
    public static final String onMetadataRetrieveError = "PlayQueueManager#onMetadataRetrieveError";
    public static final String onPlayModeChange = "PlayMode#onPlayModeChange";

}
