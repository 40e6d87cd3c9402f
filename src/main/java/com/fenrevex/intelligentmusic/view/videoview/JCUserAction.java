package com.fenrevex.intelligentmusic.view.videoview;

/**
 * The family of user-action event codes of the players; JCUserActionStandard adds its codes to it.
 */
public interface JCUserAction {
}
