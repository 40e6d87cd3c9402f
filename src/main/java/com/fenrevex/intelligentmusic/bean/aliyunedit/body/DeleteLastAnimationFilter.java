package com.fenrevex.intelligentmusic.bean.aliyunedit.body;

/*删除上一个动图*/
public class DeleteLastAnimationFilter {
}
