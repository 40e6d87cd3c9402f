/*
 * Lets the user pick a report reason for the target kind given by type, then hands off to
 * ReportFriendDetailActivity. initData copies the target's identifiers from the launch extras.
 * initView inflates the screen and gives each of eight reason rows a listener that forwards the
 * row's reason text together with every identifier. Each listener finishes this screen right after
 * starting the detail screen, so going back from the detail screen skips the picker.
 */
package com.fenrevex.intelligentmusic.activity.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

//举报 弹框选择区
public class ReportFriendActivity extends BaseActivity {
    TopView topView;
    String type="";//1用户 2动态 3评论
    /**
     * These identifiers are forwarded unchanged to the detail screen. Each starts empty and keeps
     * that value unless initData reads it.
     */
    String friendId="";
    String opus_id="";
    String commentsId = "";
    String commentsParentId = "";
    String comments = "";

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        // With no extras every field stays empty, and the rows still forward the empty strings.
        // Bundle.getString returns null for an absent key, which replaces the empty default.
        if (bundle != null) {
            type = bundle.getString("type");
            friendId = bundle.getString("friendId");
            // "2" reads only opus_id. "3" also reads the comment ids and text. "1", or any other
            // value, leaves everything but friendId empty.
            if ("2".equals(type)) {//动态
                opus_id = bundle.getString("opus_id");
            } else if ("3".equals(type)) {//评论
                opus_id = bundle.getString("opus_id");
                commentsId = bundle.getString("commentsId");
                commentsParentId = bundle.getString("commentsParentId");
                comments = bundle.getString("comments");
            }
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this,null);
        // The layout is set here rather than through a layout-id hook, so every findViewById below
        // must run after this line.
        setContentView(R.layout.activity_report_friend);
        topView= (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.report_friend));
        topView.setLeftImg(1);
        //色情低俗
        findViewById(R.id.rl_seqing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row builds this same intent, and only the "content" string differs. type
                // is passed as the string read in initData.
                Intent i=new Intent(ReportFriendActivity.this,ReportFriendDetailActivity.class);
                i.putExtra("content",getResources().getString(R.string.se_qing_di_su));
                i.putExtra("type",type);
                i.putExtra("friendId",friendId);
                i.putExtra("opus_id",opus_id);
                i.putExtra("commentsId",commentsId);
                i.putExtra("commentsParentId",commentsParentId);
                i.putExtra("comments",comments);
                startActivity(i);
                // Finishing removes the picker, so leaving the detail screen returns to whatever
                // opened this one.
                finish();
            }
        });
        //政治敏感
        findViewById(R.id.rl_mingan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(ReportFriendActivity.this,ReportFriendDetailActivity.class);
                i.putExtra("content",getResources().getString(R.string.zheng_zhi_min_gan));
                i.putExtra("type", type);
                i.putExtra("friendId", friendId);
                i.putExtra("opus_id", opus_id);
                i.putExtra("commentsId", commentsId);
                i.putExtra("commentsParentId", commentsParentId);
                i.putExtra("comments", comments);
                startActivity(i);
                finish();
            }
        });
        // Same hand-off, with R.string.wei_fa_fan_zui as content.
        findViewById(R.id.rl_fan_zui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(ReportFriendActivity.this,ReportFriendDetailActivity.class);
                i.putExtra("content",getResources().getString(R.string.wei_fa_fan_zui));
                i.putExtra("type", type);
                i.putExtra("friendId", friendId);
                i.putExtra("opus_id", opus_id);
                i.putExtra("commentsId", commentsId);
                i.putExtra("commentsParentId", commentsParentId);
                i.putExtra("comments", comments);
                startActivity(i);
                finish();
            }
        });
        // Same hand-off, with R.string.dao_yong_another as content. This row's id has no rl_
        // prefix, unlike the others.
        findViewById(R.id.tou_dao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(ReportFriendActivity.this,ReportFriendDetailActivity.class);
                i.putExtra("content",getResources().getString(R.string.dao_yong_another));
                i.putExtra("type", type);
                i.putExtra("friendId", friendId);
                i.putExtra("opus_id", opus_id);
                i.putExtra("commentsId", commentsId);
                i.putExtra("commentsParentId", commentsParentId);
                i.putExtra("comments", comments);
                startActivity(i);
                finish();
            }
        });
        // Same hand-off, with R.string.pian_ren_dian_zan as content.
        findViewById(R.id.rl_pianren).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(ReportFriendActivity.this,ReportFriendDetailActivity.class);
                i.putExtra("content",getResources().getString(R.string.pian_ren_dian_zan));
                i.putExtra("type", type);
                i.putExtra("friendId", friendId);
                i.putExtra("opus_id", opus_id);
                i.putExtra("commentsId", commentsId);
                i.putExtra("commentsParentId", commentsParentId);
                i.putExtra("comments", comments);
                startActivity(i);
                finish();
            }
        });
        // Same hand-off, with R.string.bu_zheng_dang_xing_wei as content.
        findViewById(R.id.rl_budang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(ReportFriendActivity.this,ReportFriendDetailActivity.class);
                i.putExtra("content",getResources().getString(R.string.bu_zheng_dang_xing_wei));
                i.putExtra("type", type);
                i.putExtra("friendId", friendId);
                i.putExtra("opus_id", opus_id);
                i.putExtra("commentsId", commentsId);
                i.putExtra("commentsParentId", commentsParentId);
                i.putExtra("comments", comments);
                startActivity(i);
                finish();
            }
        });
        // Same hand-off, with R.string.wu_ru_man_ma as content.
        findViewById(R.id.rl_maren).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(ReportFriendActivity.this,ReportFriendDetailActivity.class);
                i.putExtra("content",getResources().getString(R.string.wu_ru_man_ma));
                i.putExtra("type", type);
                i.putExtra("friendId", friendId);
                i.putExtra("opus_id", opus_id);
                i.putExtra("commentsId", commentsId);
                i.putExtra("commentsParentId", commentsParentId);
                i.putExtra("comments", comments);
                startActivity(i);
                finish();
            }
        });
        // Last of the eight rows, using R.string.qi_ta. Any change to the forwarded extras has to
        // be made in all eight listeners alike, since each copies the full set.
        findViewById(R.id.rl_qita).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(ReportFriendActivity.this,ReportFriendDetailActivity.class);
                i.putExtra("content",getResources().getString(R.string.qi_ta));
                i.putExtra("type", type);
                i.putExtra("friendId", friendId);
                i.putExtra("opus_id", opus_id);
                i.putExtra("commentsId", commentsId);
                i.putExtra("commentsParentId", commentsParentId);
                i.putExtra("comments", comments);
                startActivity(i);
                finish();
            }
        });

    }
}
