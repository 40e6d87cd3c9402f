package com.fenrevex.intelligentmusic.view.aliyunedit.effects.control;

/**
 * The state of one video edit session that its effect choosers share; ViewStack keeps it.
 */
public class EditorService {
}
