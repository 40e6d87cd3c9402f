/*
 * Handles links opened through a custom URI scheme: it strips the scheme prefix, dispatches on the
 * first character of what remains, and then closes itself. A leading 1 opens the video detail for
 * the rest of the string, and 0 opens the music detail. A leading 2 parses a topic id and checks
 * it with the server before opening the topic, and 3 requests an ad record and opens a web page
 * for it. The video and music cases finish at once, the topic and ad cases leave finishing to
 * their callbacks, and an empty or unmatched link ends in the finish at the bottom of onCreate.
 */
package com.fenrevex.intelligentmusic.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.activity.video.TopicActivity;
import com.fenrevex.intelligentmusic.activity.video.VideoDetailActivity;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.TopicGetModel;
import com.fenrevex.intelligentmusic.bean.net.OneVideoResopnse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;

import rx.Observer;

public class SchemaActivity extends Activity {

    /**
     * Set only for the ad link; it stops onCreate from finishing before getAdDetail's callback has
     * run.
     */
    private boolean isAd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The whole data URI is taken as one string, so the id is whatever text follows the
            // prefix.
            String scheme = intent.getDataString();
            Log.e("Flash", String.valueOf(scheme));
            if (!TextUtils.isEmpty(scheme)) {
                // Removing the prefix leaves the payload: a link whose text after the prefix is
                // "142" starts with 1 and opens video "42".
                scheme = scheme.replace("zingasong://", "");
                if (!TextUtils.isEmpty(scheme)) {
                    // Only the first character selects the target; the remaining characters are
                    // passed on unchanged as the id.
                    if (scheme.startsWith("1")) {
                        //视频
                        String videoId = scheme.substring(1);
                        // An empty id, as in a bare "1", opens nothing and falls through to the
                        // finish at the bottom.
                        if (!TextUtils.isEmpty(videoId)) {
                            VideoDetailActivity.startDetail(this, videoId, null, 0);
                            finish();
                            return;
                        }

                    } else if (scheme.startsWith("0")) {
                        //音乐MusicDetailActivity
                        String musicId = scheme.substring(1);
                        if (!TextUtils.isEmpty(musicId)) {
                            Intent intent_music = new Intent(this, MusicDetailActivity.class);
                            // The music detail receives the id as a string under "KEY_OPUS_ID".
                            intent_music.putExtra("KEY_OPUS_ID", musicId);
                            startActivity(intent_music);
                            finish();
                            return;
                        }

                    } else if (scheme.startsWith("2")) {
                        //话题
                        scheme = scheme.substring(1);
                        if (!TextUtils.isEmpty(scheme)) {
                            try {
                                // A payload of "227" yields topic 227; a non-numeric id is caught
                                // and the activity finishes at the bottom instead.
                                getTopicData(Integer.parseInt(scheme));
                                // Returns without finish(). The activity closes when the topic
                                // request answers with code 200 or fails.
                                return;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                    }else if(scheme.startsWith("3")){
                        //广告
                        this.isAd = true;
                        scheme = scheme.substring(1);
                        // There is no return after this call; the isAd flag alone is what skips
                        // the finish below.
                        getAdDetail(scheme);
                    }
                }
            }
        }

        if (!this.isAd) {
            finish();
        }
    }

    /**
     * The server answer is used only as a check; TopicActivity receives just the id, not the
     * fetched data.
     */
    private void getTopicData(final int topicId) {
        APIService.getTopic(new Observer<TopicGetModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                finish();
            }

            @Override
            public void onNext(final TopicGetModel getData) {
                if (getData != null) {
                    if (getData.code == 200) {
                        Intent intent = new Intent(SchemaActivity.this, TopicActivity.class);
                        intent.putExtra("topicId", topicId);
                        startActivity(intent);
                        finish();
                    } else {
                        // A non-200 answer shows the server's message as a toast.
                        ToastUtil.toast(SchemaActivity.this, getData.msg);
                    }
                }
            }
        }, topicId);
    }

    /**
     * onNext always finishes the activity, whatever the code or ad type. onError finishes it too.
     */
    private void getAdDetail(String id){
        APIService.getAdDetail(new Observer<OneVideoResopnse>() {
            @Override public void onCompleted() { }

            @Override public void onError(Throwable e) {
                e.printStackTrace();
                finish(); }

            @Override public void onNext(final OneVideoResopnse resopnse) {
                OpusModel data = resopnse.data;
                if(resopnse != null){
                    // A screen is opened only for code 200 with data: ad type 900 opens the video
                    // web view and type 901 opens the JS web view with the ad record.
                    switch (resopnse.code) {
                        case 200:
                            if (data != null) {
                                switch (data.type){
                                    case 900:
                                        // 其他广告
                                        VideoWebViewActivity.startWebActivity(SchemaActivity.this, data.name, data.skip_url, -1, 0, false, data);
                                        break;
                                    case 901:
                                        // H5广告
                                        WebViewJsActivity.startWebAdActivity(SchemaActivity.this, data.name, data.skip_url, data);
                                        break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                finish();

            }
        },id);
    }
}
