package com.fenrevex.intelligentmusic.bean.aliyunedit.body;

/*确定选择的动图*/
public class ConfirmAnimationFilter {
}
