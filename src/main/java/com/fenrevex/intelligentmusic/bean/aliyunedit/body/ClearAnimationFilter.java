package com.fenrevex.intelligentmusic.bean.aliyunedit.body;

/*清空所有动图*/
public class ClearAnimationFilter {
}
