/*
 * Builds the link, title, text and image that a share action sends, with one constructor per
 * source. The sources are an opus, a co-created opus, a just-published work, a recommendation
 * entry, a published video, an invitation or income page, and a topic. Each constructor resolves a
 * page address with APIService.getUrl and reads strings from the Context resources. Several also
 * read the signed-in user's customer_id or nick name from SharedPrefsHelper. Nothing is recomputed
 * after construction.
 */
package com.fenrevex.intelligentmusic.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.io.Serializable;

/**
 * 作品分享数据类
 */
public class ShareModel implements Serializable {
    public String url;
    public String title;
    public String text;
    public String contentUrl;
    public String opusId;

    public String insVideoPath;

    public String opusUserId;

    public int opusType;

    /**
     * opus_id must be non-null with at least 3 characters, and userInfo must be non-null;
     * otherwise substring or userId throws.
     */
    public ShareModel(Context context, OpusModel opus) {
        // types 900 and 901 are videos, type 4 is an accompaniment
        if(opus.type != 900 && opus.type != 901){
            // The current time in milliseconds is spliced in after the first three characters of
            // the id, so each share gets a different link. For example, id "abcdef" with time
            // 12345 gives "abc12345def" after the base url.
            contentUrl = APIService.getUrl(opus.type == 4 ? 7 : 6) + opus.opus_id.substring(0, 3) + System.currentTimeMillis() + opus.opus_id.substring(3);
            // opusType becomes 1 for type 4, 2 for other non-video types, and 4 for videos.
            opusType = opus.type == 4 ? 1 : 2;
        }else{
            contentUrl = APIService.getUrl(14) + opus.opus_id;
            opusType = 4;
            Log.e("opus_id", opus.opus_id);
        }

        // Type 4 titles use the caption, or a default resource string when the caption is empty;
        // other types use the work's name.
        title = opus.type == 4 ? (TextUtils.isEmpty(opus.caption) ? context.getResources().getString(R.string.share_url_string_des) : opus.caption) : opus.name;
        text = context.getResources().getString(R.string.share_url_string);
        String url = OssUtils.getRealUrl(opus.cover_image_url, 4);
        // Falls back to APIService.shareDefaultIcon when the cover converts to an empty string.
        this.url = TextUtils.isEmpty(url) ? APIService.shareDefaultIcon : url;
        opusId = opus.opus_id;
        opusUserId = opus.userInfo.userId;
    }

    public ShareModel(Context context, CoopOpusModel opus) {
        contentUrl = APIService.getUrl(6) + opus.opus_id.substring(0, 3) + System.currentTimeMillis() + opus.opus_id.substring(3);
        title = opus.name;
        text = context.getResources().getString(R.string.share_url_string);
        String url = OssUtils.getRealUrl(opus.cover_image_url, 4);
        this.url = TextUtils.isEmpty(url) ? APIService.shareDefaultIcon : url;
        opusId = opus.opus_id;
        opusUserId = opus.userInfo.userId;
        opusType = 1;
    }

    /**
     * id must be non-null with at least 3 characters; the owner is taken from the stored
     * customer_id.
     */
    public ShareModel(Context context, PublishModel opus, String id) {
        contentUrl = APIService.getUrl(6) + id.substring(0, 3) + System.currentTimeMillis() + id.substring(3);
        title = opus.name;
        text = context.getResources().getString(R.string.share_url_string);
        String url = OssUtils.getRealUrl(opus.cover, 4);
        this.url = TextUtils.isEmpty(url) ? APIService.shareDefaultIcon : url;
        opusId = id;
        opusUserId = SharedPrefsHelper.getValue("customer_id", "");
        opusType = 2;
    }

    /**
     * Only type 0 and type 1 set fields; any other value leaves every field unset, with opusType
     * at 0.
     */
    public ShareModel(Context context, int type) {
        if(type == 0){
            // Dashes are stripped from the stored customer id before it is appended, e.g. "a-b-c"
            // becomes "abc".
            contentUrl = APIService.getUrl(13) + SharedPrefsHelper.getValue("customer_id", "").replaceAll("-", "");
            title = context.getResources().getString(R.string.you_friend_invite_YZ_title);
            text = context.getResources().getString(R.string.you_friend_invite_YZ_content);
            this.url = "";
            opusId = "";
            opusType = 0;
        }else if(type == 1){
            contentUrl = APIService.getUrl(11) + SharedPrefsHelper.getValue("customer_id", "").replaceAll("-", "");
            title = context.getResources().getString(R.string.show_income_title);
            text = context.getResources().getString(R.string.show_income_content);
            this.url = "";
            opusId = "";
            opusType = 3;
        }
    }

    /**
     * opusId and opusUserId stay null in this constructor.
     */
    public ShareModel(Context context) {
        contentUrl = APIService.getUrl(5) + SharedPrefsHelper.getValue("customer_id", "").replaceAll("-", "");
        title = context.getResources().getString(R.string.you_friend_invite);
        text = context.getResources().getString(R.string.you_friend_invite_tip);
        this.url = APIService.shareDefaultIcon;
        opusType = 0;
    }

    public ShareModel(Context context, RecommendModel recommendModel) {
        contentUrl = APIService.getUrl(6) + recommendModel.opus_id.substring(0, 3) + System.currentTimeMillis() + recommendModel.opus_id.substring(3);
        title = recommendModel.name;
        text = context.getResources().getString(R.string.share_url_string);
        String url = OssUtils.getRealUrl(recommendModel.cover_image_url, 4);
        this.url = TextUtils.isEmpty(url) ? APIService.shareDefaultIcon : url;
        opusId = recommendModel.opus_id;
        opusUserId = recommendModel.userInfo.userId;
        opusType = 2;
    }

    /**
     * ulr is used as-is as the share image, and the topic name goes into the title between the #
     * marks.
     */
    public ShareModel(Context context, String name, String id, String ulr){
        // Signed-in users get their customer id appended after "/id/" and their nick name put in
        // front of the title.
        if((boolean)SharedPrefsHelper.getValue("isLogin",false)){
            contentUrl = APIService.getUrl(15)+id+"/id/"+SharedPrefsHelper.getValue("customer_id","").replaceAll("-","");
            title = SharedPrefsHelper.getValue("NICK_NAME", "")+(" 邀请你参与#"+name+"#，一起来拍");
        }else {
            contentUrl = APIService.getUrl(15)+id;
            title = "邀请你参与#"+name+"#，一起来拍";
        }
        text = context.getResources().getString(R.string.share_topic_content);
        this.url = ulr;
        opusId = "";
        opusType = 3;
    }

    /**
     * bean.opusId must be non-null with at least 3 characters; the owner is taken from the stored
     * customer_id.
     */
    public ShareModel(Context context, final PublishVideoBean bean){
        opusId = bean.opusId;
        contentUrl = APIService.getUrl(7) + opusId.substring(0, 3) + System.currentTimeMillis() + opusId.substring(3);
        text = context.getResources().getString(R.string.share_url_string);
        title = TextUtils.isEmpty(bean.caption) ? context.getResources().getString(R.string.share_url_string_des) : (bean.caption);
        final String url = OssUtils.getRealUrl(bean.cover_image_url, 4);
        this.url = TextUtils.isEmpty(url) ? APIService.shareDefaultIcon : url;
        opusUserId = SharedPrefsHelper.getValue("customer_id", "");
        opusType = 1;
    }

    @Override
    public String toString() {
        return "ShareModel{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", contentUrl='" + contentUrl + '\'' +
                ", opusId='" + opusId + '\'' +
                ", opusUserId='" + opusUserId + '\'' +
                '}';
    }
}
