package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

/**
 * Requirements for one level. In the sample, every requirement is zero at level 1.
 */
public class LevelModel implements Serializable {

    /**
     * level : 1
     * level_name : 学徒
     * require_follower_num : 0
     * require_opus_play_num : 0
     * require_opus_like_num : 0
     * require_opus_num : 0
     * require_original_stage1_opus : 0
     * require_original_stage2_opus : 0
     * require_original_stage3_opus : 0
     * require_copyright_num : 0
     * level_up_reward : 5Q币
     * status : 2
     */

    public int level;
    public String level_name;
    public int require_follower_num;
    public int require_opus_play_num;
    public int require_opus_like_num;
    public int require_opus_num;
    public int require_original_stage1_opus;
    public int require_original_stage2_opus;
    public int require_original_stage3_opus;
    public int require_copyright_num;
    /**
     * The reward is free text, as in the sample, not a number.
     */
    public String level_up_reward;
    public int status;
}
