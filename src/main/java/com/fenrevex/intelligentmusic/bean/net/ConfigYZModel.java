/*
 * Extends BaseModel with a balance, one nested bean per task kind and a list of sign-in steps.
 * Every task bean repeats the same core fields: task_des, task_name, icon, each_award, max_times
 * and isCanClick. ShareVideo, InviteFriends, ShowIncome and WatchVideo each add a counter field
 * under its own name, while GoodComment and CompleteUserInfo have none. InviteFriends and
 * WatchVideo also hold a list of tiered settings. All nested classes are static, so they can be
 * created without an outer instance.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.util.List;

public class ConfigYZModel extends BaseModel {

    public int balance;
    public GoodCommentBean goodComment;
    public ShareVideoBean shareVideo;
    public InviteFriendsBean inviteFriends;
    public ShowIncomeBean showIncome;
    public WatchVideoBean watchVideo;
    public CompleteUserInfoBean completeUserInfo;
    /**
     * Each entry pairs a days count with an award amount.
     */
    public List<SignInConfigBean> signInConfig;

    public static class CompleteUserInfoBean {
        public String task_des;
        public String task_name;
        public String icon;
        public int each_award;
        public int max_times;
        public boolean isCanClick;   //是否能做该任务
    }

    public static class GoodCommentBean {
        public String task_des;
        public String task_name;
        public String icon;
        public int each_award;
        public int max_times;
        public boolean isCanClick;

    }

    public static class ShareVideoBean {
        public String task_des;
        public String task_name;
        public String icon;
        public int each_award;
        public int max_times;
        public int countShareVideo;  //已做任务次数
        public boolean isCanClick;

    }

    public static class InviteFriendsBean {
        public String task_des;
        public String task_name;
        public String icon;
        public int each_award;
        public int max_times;
        public int countInvite; //已做次数
        public boolean isCanClick;
        public List<InviteFriendsConfigBean> inviteFriendsConfig; //阶梯奖励

        /**
         * Same shape as InviteFriendsModel.DataBean.InviteFriendsConfigBean, but a separate type,
         * so values must be copied field by field between them.
         */
        public static class InviteFriendsConfigBean {
            public int times;
            public int award;
        }
    }

    public static class ShowIncomeBean {
        public String task_des;
        public String task_name;
        public String icon;
        public int each_award;
        public int max_times;
        public int countShowIncome;  //已做次数
        public boolean isCanClick;
    }

    public static class WatchVideoBean {
        public String task_des;
        public String task_name;
        public String icon;
        public int each_award;
        public int max_times;
        public int countWatchVideo;
        public boolean isCanClick;
        public List<WatchVideoConfigBean> watchVideoConfig;

        /**
         * Holds paired min and max bounds for times and award.
         */
        public static class WatchVideoConfigBean {
            private int min_times;
            private int max_times;
            private int min_award;
            private int max_award;
        }
    }

    public static class SignInConfigBean {
        public int days;
        public int award;
    }
}
