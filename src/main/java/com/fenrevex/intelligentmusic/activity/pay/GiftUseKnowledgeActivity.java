/*
 * Lists every gift the server returns, one inflated row per gift with its icon, name and like
 * count, stacked into ll_content. initView sets up the title bar and then calls getGift, whose
 * success callback builds the rows with addView.
 */
package com.fenrevex.intelligentmusic.activity.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.net.AllGiftResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import rx.Observer;

/**
 * 礼物使用知识
 */
public class GiftUseKnowledgeActivity extends BaseActivity {

    TopView topView;
    LinearLayout ll_content;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_gift_use_knowledge);
        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.gift_use_knowledge));

        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        getGift();
    }

    /**
     * Inflates a detached row from view_gift_nodes, which the caller then adds to a parent. The
     * icon path goes through OssUtils.getRealUrl with 1 before Glide loads it.
     */
    private View addView(String name, String detail, String url) {
        View view = View.inflate(this, R.layout.view_gift_nodes, null);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_gift);
        Glide.with(this).load(OssUtils.getRealUrl(url, 1)).into(iv_icon);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_gift_name);
        TextView tv_like = (TextView) view.findViewById(R.id.tv_gift_detail);
        tv_name.setText(name);
        tv_like.setText(detail);
        return view;
    }

    private void getGift() {
        // Errors and non-200 replies are dropped without feedback, leaving ll_content empty. Rows
        // are appended rather than replaced, so a second call would add a second set.
        APIService.getAllGift(new Observer<AllGiftResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(AllGiftResponse allGiftResponse) {
                if (allGiftResponse != null && allGiftResponse.code == 200) {
                    for (int i = 0; i < allGiftResponse.data.gift.size(); i++) {
                        // The like count is appended to a string resource; a count of 12 gives
                        // that text followed by 12.
                        String detail = getResources().getString(R.string.dian_zan_shu_add) + allGiftResponse.data.gift.get(i).like_num;
                        ll_content.addView(addView(allGiftResponse.data.gift.get(i).name, detail, allGiftResponse.data.gift.get(i).icon));
                    }
                }
            }
        });
    }
}
