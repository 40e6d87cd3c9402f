/*
 * Shows the signed-in user's own works in a pull-to-refresh list, filtered by a type chosen from a
 * pop-up, and for type 2 adds a switch between published works and drafts. The fields opusType,
 * singType and page decide which loader runs; getMyOpus fills list and getDraft fills draftList,
 * and both hand their list to the shared adapter and toggle the empty view. initView builds the
 * views, adapter and comment dialog and starts the first load, and initWidgetActions then wires
 * listeners onto the adapter and header views, so it needs initView to have run first. Row clicks
 * arrive through onClick and branch into like, comment, share, boost, delete and detail flows,
 * each backed by its own request.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.contact.ReportFriendActivity;
import com.fenrevex.intelligentmusic.activity.home.SecondCommentActivity;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.activity.sing.PublicationActivity;
import com.fenrevex.intelligentmusic.activity.video.TopicActivity;
import com.fenrevex.intelligentmusic.activity.video.VideoDetailActivity;
import com.fenrevex.intelligentmusic.adapter.PersonMusicVideoAdapter;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.base.BaseVideoListActivity;
import com.fenrevex.intelligentmusic.bean.AddCommentModel;
import com.fenrevex.intelligentmusic.bean.CommentOneModel;
import com.fenrevex.intelligentmusic.bean.CoopOpusDataModel;
import com.fenrevex.intelligentmusic.bean.CoopOpusModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.bean.TopicGetModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.bean.ZingBalance;
import com.fenrevex.intelligentmusic.bean.net.AliVODAuth;
import com.fenrevex.intelligentmusic.bean.net.CommentListResponse;
import com.fenrevex.intelligentmusic.bean.net.MyStudioResponse;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.dialog.BoostBottomDialog;
import com.fenrevex.intelligentmusic.dialog.CommentDialog;
import com.fenrevex.intelligentmusic.dialog.ShaiXuanPopWindow;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.chat.MessageCheckUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class MyWorkSpaceActivity extends BaseVideoListActivity implements PersonMusicVideoAdapter.OnItemClickListener {
    RelativeLayout my_draft_layout;
    RelativeLayout has_publish_layout;

    TextView my_draft;
    TextView has_publish;

    View my_draft_cursor;
    View has_publish_cursor;

    LinearLayout ll_sing_layout;

    TextView tv_shai_xuan;
    TextView tv_record_detail;
    ShaiXuanPopWindow shaiXuanPopWindow;
    /**
     * Draft rows for the type-2 draft tab. The list is replaced wholesale by getDraft and trimmed
     * in place when a single draft is deleted.
     */
    List<CoopOpusModel> draftList=new ArrayList<>();
    /**
     * Sub-tab inside type 2: 0 selects the published list loaded by getMyOpus, 1 selects the draft
     * list loaded by getDraft.
     */
    int singType=0;
    /**
     * Page index for getMyOpus. It is reset to 0 on refresh or filter change and increased by one
     * on load-more. Any value above 0 makes getMyOpus send the last loaded item's publish_time as
     * the cursor.
     */
    int page=0;
    /**
     * Filter chosen in the pop-up window and sent to the server as a string. 0 shows the
     * R.string.all label, and only 2 shows the published/draft switch.
     */
    int opusType=0;
    List<OpusModel> list=new ArrayList<>();
    PullToRefreshLayout pullToRefresh;
    private ListView mRecyclerView;
    private PersonMusicVideoAdapter mAdapter;
    PersonMusicVideoAdapter.BaseViewHolder mCurrentHole;
    private View mEmptyView;
    private TopView topView;
    private boolean mIsStudio;
    private SimpleDialog mTimeLimitTipDialog;//提示框
    /**
     * Set to false while a comment list request started from a row is in flight, so repeated taps
     * on the comment count are dropped; getCommentList sets it back to true in both callbacks.
     */
    boolean isComment=true;
    /**
     * Paging key for comments, returned by the server and sent back with the next request. Callers
     * clear it to "" before asking for the first page.
     */
    String nextCommentKey="";
    private CommentDialog mCommentDialog;
    /**
     * Blocks a second like request until the current one answers; both like methods set it back to
     * true on success and on error.
     */
    boolean isLikeOpus=true;
    String userId;
    /**
     * The work whose comments are open. The comment, reply, report and delete calls all read its
     * opus_id and commentNum.
     */
    OpusModel currentModelV;
    private List<CommentOneModel> retData = new ArrayList<>();//评论列表
    private BaseBottomDialog iconDialog1;
    private ShareDialog mShareDialog;
    /**
     * Item list shared by the draft "more" dialog and the comment report dialog. Each flow clears
     * and refills it before building its dialog.
     */
    List<DialogItemModel> iconModels1=new ArrayList<>();

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);

        setContentView(R.layout.activity_work_space);

        // This extra only picks the title string; loading works the same either way.
        mIsStudio = getIntent().getBooleanExtra("KEY_COMPOUND", false);

        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(mIsStudio ? getString(R.string.my_creation) : getString(R.string.my_create));
        topView.setLeftImg(1);
        topView.changeTextColor();

        mEmptyView = findViewById(R.id.empty_view);
        ImageView emptyImg = (ImageView) findViewById(R.id.empty_image);
        emptyImg.setImageResource(R.mipmap.no_my_create_icon);
        TextView emptyText = (TextView) findViewById(R.id.empty_text);
        emptyText.setText(R.string.no_my_create_data);

        // Started before the list is built. Its result is written to shared preferences and is not
        // used by this screen directly.
        getVideo();

        View fragmentHeaderView1= LayoutInflater.from(this).inflate(R.layout.person_fragment_header1, null);

        tv_shai_xuan = (TextView)fragmentHeaderView1.findViewById(R.id.tv_shai_xuan);
        tv_record_detail = (TextView)fragmentHeaderView1.findViewById(R.id.tv_record_detail);

        View fragmentHeaderView2= LayoutInflater.from(this).inflate(R.layout.person_fragment_header2, null);

        ll_sing_layout = (LinearLayout) fragmentHeaderView2.findViewById(R.id.ll_sing_layout);

        has_publish_layout = (RelativeLayout) fragmentHeaderView2.findViewById(R.id.has_publish_layout);
        my_draft_layout = (RelativeLayout) fragmentHeaderView2.findViewById(R.id.my_draft_layout);

        has_publish = (TextView) fragmentHeaderView2.findViewById(R.id.has_publish);
        my_draft = (TextView) fragmentHeaderView2.findViewById(R.id.my_draft);

        has_publish_cursor = fragmentHeaderView2.findViewById(R.id.has_publish_cursor);
        my_draft_cursor = fragmentHeaderView2.findViewById(R.id.my_draft_cursor);


        pullToRefresh = (PullToRefreshLayout) this.findViewById(R.id.pullToRefresh);
        mRecyclerView = (ListView) findViewById(R.id.list_view);

        mAdapter = new PersonMusicVideoAdapter(this);

        mAdapter.setShowPromotionState(true);

        mAdapter.setOnItemClickListener(this);

        // Refresh and load-more branch the same way: drafts (type 2 with singType 1) go to
        // getDraft, everything else goes to getMyOpus with page reset or advanced. refreshType 1
        // marks a pull-down and 2 marks a pull-up, so the loader can close the matching spinner.
        pullToRefresh.setPullUpEnable(true);//上拉
        pullToRefresh.setPullDownEnable(true);//下拉
        pullToRefresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                if(opusType==2){
                    if(singType==0){
                        page=0;
                        getMyOpus(1);
                    }else{
                        getDraft(1);
                    }
                }else{
                    page=0;
                    getMyOpus(1);
                }

            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

                if(opusType==2){
                    if(singType==0){
                        // The page is advanced before the request, so getMyOpus sees page > 0 and
                        // sends the last item's publish_time as the cursor.
                        page=page+1;
                        getMyOpus(2);
                    }else{
                        // Drafts have no paging. A pull-up reloads the whole draft list and
                        // replaces it, and only the load-more spinner is closed.
                        getDraft(2);
                    }
                }else{
                    page=page+1;
                    getMyOpus(2);
                }

            }
        });
        // Posted to the list's message queue, so the adapter gets the list only after the view has
        // been attached and laid out.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.setPlayControlView(mRecyclerView);
            }
        });

        // Both headers are added before setAdapter, which older platform versions require. They
        // occupy the first two list positions above the adapter's rows.
        mRecyclerView.addHeaderView(fragmentHeaderView1);
        mRecyclerView.addHeaderView(fragmentHeaderView2);

        mRecyclerView.setAdapter(mAdapter);

        shaiXuanPopWindow=new ShaiXuanPopWindow(this);

        initDialog();

        // opusType starts at 0, so the published/draft switch starts hidden, and the first load is
        // a plain type-0 fetch with refreshType 0.
        ll_sing_layout.setVisibility(opusType==2 ? View.VISIBLE : View.GONE);
        getMyOpus(0);
    }

    /**
     * Marks the selected sub-tab (text, container and cursor underline) from singType, then loads
     * that tab from scratch with refreshType 0, so no spinner is closed.
     */
    private void setSingTypeUi(){
        has_publish_layout.setSelected(singType==0);
        has_publish.setSelected(singType==0);
        has_publish_cursor.setVisibility(singType==0 ? View.VISIBLE : View.GONE);

        my_draft_layout.setSelected(singType==1);
        my_draft.setSelected(singType==1);
        my_draft_cursor.setVisibility(singType==1 ? View.VISIBLE : View.GONE);

        if(singType==0){//已发布
            getMyOpus(0);
        }else{//草稿箱
            getDraft(0);
        }
    }

    //获取草稿箱
    private void getDraft(final int refreshType) {
        showDialog();
        SimpleService.getMyDraft(new SimpleService.OnServiceListener<CoopOpusDataModel>() {
            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                dismissDialog();
                if (refreshType == 1) {
                    pullToRefresh.refreshFinish(1);
                } else if (refreshType == 2) {
                    pullToRefresh.loadmoreFinish(1);
                }
            }

            @Override
            public void onSuccess(CoopOpusDataModel datas) {
                dismissDialog();
                // The spinner is closed with code 0 on success, and only for refreshType 1 or 2;
                // the initial load (0) has no spinner to close.
                if(refreshType ==1){
                    pullToRefresh.refreshFinish(0);
                }else if(refreshType ==2){
                    pullToRefresh.loadmoreFinish(0);
                }

                // The result replaces the old list instead of being appended, which is why a
                // load-more on drafts simply reloads everything. The header counter shows the new
                // size, for example "label  3" for three drafts.
                draftList.clear();
                draftList.addAll(datas.data);
                tv_record_detail.setText(getResources().getString(R.string.cao_gao_xiang)+"  "+draftList.size());
                mAdapter.refreshDraft(draftList);

                mEmptyView.setVisibility(draftList.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 时长不足一分钟时弹窗提示并返回false
     */
    private boolean checkTimeLimit(long duration) {
        // duration is in milliseconds. A 45 s draft gives 45000 < 60000, so the tip dialog is
        // shown and false is returned; a 90 s draft gives 90000, so it returns true and shows
        // nothing.
        if (duration < 60 * 1000) {
            mTimeLimitTipDialog = new SimpleDialog(this)
                    .setContent(R.string.music_duration_limit_tip)
                    .setLeftTextTemp()
                    .setRightText(R.string.sure)
                    .setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTimeLimitTipDialog.dismiss();
                        }
                    })
                    .showDialog();
            return false;
        }
        return true;
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();

        // Callbacks for draft rows: "more" opens a publish/delete dialog, and tapping the row
        // opens the music detail by opus_id.
        mAdapter.setDraftList(new PersonMusicVideoAdapter.DraftListener() {
            @Override
            public void doMore(CoopOpusModel draftModel) {
                //草稿更多：发布或删除
                iconModels1.clear();
                // The numbers 7 and 8 passed with each item are the values the click handler below
                // compares pos against, so changing one means changing the other.
                iconModels1.add(new DialogItemModel(getResources().getString(R.string.publish),7));
                iconModels1.add(new DialogItemModel(getResources().getString(R.string.delete),8));
                iconDialog1 = new BaseBottomDialog(MyWorkSpaceActivity.this, R.style.my_dialog,iconModels1);
                iconDialog1.show();
                iconDialog1.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        iconDialog1.dismiss();
                        if(pos==7){
                            // draftModel.time is parsed as whole seconds and scaled to
                            // milliseconds; a non-numeric value would make parseLong throw here.
                            // Publishing continues only if checkTimeLimit passes.
                            if(checkTimeLimit(Long.parseLong(draftModel.time)*1000)){
                                Intent publicationIntent = new Intent(MyWorkSpaceActivity.this, PublicationActivity.class);
                                publicationIntent.putExtra("KEY_MUSIC_INFO", draftModel);
                                publicationIntent.putExtra("KEY_CREATE_STEP", 7);
                                startActivity(publicationIntent);
                            }
                        }else if(pos==8){
                            // Both callbacks switch to the UI thread with runOnUiThread before
                            // touching views or showing toasts.
                            SimpleService.deleteCreationModel(draftModel.opus_id, new SimpleService.OnServiceListener<BaseModel>() {
                                @Override
                                public void onError(Throwable error) {
                                    error.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            toast(R.string.delete_failed);
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess(BaseModel baseModel) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            toast(R.string.has_delete);
                                            // On success the draft is removed locally and the
                                            // counter, adapter and empty view are updated, without
                                            // reloading from the server.
                                            draftList.remove(draftModel);
                                            tv_record_detail.setText(getResources().getString(R.string.cao_gao_xiang)+"  "+draftList.size());
                                            mAdapter.refreshDraft(draftList);
                                            mEmptyView.setVisibility(draftList.size() == 0 ? View.VISIBLE : View.GONE);
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            }
            @Override
            public void lookDetail(CoopOpusModel draftModel) {
                Intent intent=new Intent(MyWorkSpaceActivity.this,MusicDetailActivity.class);
                intent.putExtra("KEY_OPUS_ID",draftModel.opus_id);
                startActivity(intent);
            }
        });
        has_publish_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing, so no duplicate reload
                // happens; the draft tab below follows the same rule.
                if(singType!=0){
                    singType=0;
                    setSingTypeUi();
                }

            }
        });
        my_draft_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(singType!=1){
                    singType=1;
                    setSingTypeUi();
                }
            }
        });
        tv_shai_xuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shaiXuanPopWindow.showWindow(tv_shai_xuan);

                // The listener is set again each time the window opens. Choosing the current type
                // only closes the window; a new type resets page, shows or hides the sub-tab row,
                // and reloads.
                shaiXuanPopWindow.setOnMusicAddListener(musicType -> {
                    shaiXuanPopWindow.dismiss();
                    if(musicType!=opusType){
                        opusType=musicType;
                        page=0;

                        ll_sing_layout.setVisibility(opusType==2 ? View.VISIBLE : View.GONE);
                        if(opusType==2){
                            // Type 2 goes through setSingTypeUi so that the sub-tab left selected
                            // (published or drafts) is reloaded; other types fetch works directly.
                            setSingTypeUi();
                        }else{
                            getMyOpus(0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches a page of the user's works for opusType. refreshType 0 (first load or switch) and 1
     * (pull-down) replace list, and 2 (pull-up) appends to it. Errors and non-200 codes show a
     * network toast and close the matching spinner with code 1, leaving list as it was.
     */
    private void getMyOpus(final int refreshType) {
        showDialog();
        OpusModel item = null;
        try{
            // Cursor for paging: from page 1 onward the last loaded item's publish_time is sent,
            // and on page 0 or an empty list "0" is sent.
            if(list.size() > 0 && page> 0){
                item = list.get(list.size()-1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        APIService.myStudio(new Observer<MyStudioResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                if(refreshType == 1){
                    pullToRefresh.refreshFinish(1);
                }else if(refreshType == 2){
                    pullToRefresh.loadmoreFinish(1);
                }
                toast(getResources().getString(R.string.net_not_work));
            }

            @Override
            public void onNext(MyStudioResponse result) {
                dismissDialog();
                if (result == null || result.code != 200) {
                    toast(getResources().getString(R.string.net_not_work));
                    if(refreshType == 1){
                        pullToRefresh.refreshFinish(1);
                    }else if(refreshType == 2){
                        pullToRefresh.loadmoreFinish(1);
                    }
                    return;
                }
                // A refresh clears list only after the new data has arrived, so a failed refresh
                // keeps the old rows.
                if(refreshType == 1){
                    list.clear();
                    pullToRefresh.refreshFinish(0);
                }else if(refreshType == 2){
                    pullToRefresh.loadmoreFinish(0);
                }else {
                    list.clear();
                }
                // The header shows the server's total count (result.count) next to the type label,
                // not the number of rows loaded so far.
                if(opusType==0){
                    tv_record_detail.setText(getResources().getString(R.string.all)+"  "+result.count);
                }else  if(opusType==1){
                    tv_record_detail.setText(getResources().getString(R.string.shi_pin_a)+"  "+result.count);
                }else  if(opusType==2){
                    tv_record_detail.setText(getResources().getString(R.string.yin_yue)+"  "+result.count);
                }

                list.addAll(result.data);

                mAdapter.refreshData(list);

                mEmptyView.setVisibility(
                        list.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }, opusType + "", page + "", item == null? "0" : item.publish_time);
    }

    /**
     * Single entry point for row clicks, dispatched on the clicked view's id. A null view is
     * ignored.
     */
    @Override
    public void onClick(PersonMusicVideoAdapter.BaseViewHolder holder, OpusModel item, UserInfoModel userInfo, int position, View view) {
        if(view == null){
            return;
        }
        switch (view.getId()){
            case R.id.iv_user_icon:
            case R.id.tv_user_name:
                Intent intent=new Intent(this,FriendInfoActivity.class);//朋友信息
                intent.putExtra("friendId",userInfo.userId);
                intent.putExtra("nickName",userInfo.nick);
                intent.putExtra("FriendIcon",userInfo.icon);
                startActivity(intent);
                break;

            case R.id.tv_play_count:
            // A view id of -1 is handled like a tap on the play count: type 4 opens the video
            // detail, and any other type opens the music detail by opus_id.
            case -1:
                if (item.type == 4) {
                    VideoDetailActivity.startDetail(this, null, item, 0L);
                }else{
                    Intent musicDetailIntent = new Intent(this, MusicDetailActivity.class);
                    musicDetailIntent.putExtra("KEY_OPUS_ID", item.opus_id);
                    startActivity(musicDetailIntent);
                }
                break;
            case R.id.rl_sing_layout:
                Intent musicDetailIntent = new Intent(this, MusicDetailActivity.class);
                musicDetailIntent.putExtra("KEY_OPUS_ID", item.opus_id);
                startActivity(musicDetailIntent);
                break;
            case R.id.tv_boost_count:
                // Boosting is three steps: fetch the balance, let the user enter an amount, then
                // confirm before the request is sent.
                getBalance(userInfo.nick,holder,item);
                break;

            case R.id.tv_collect_count:
                // Taps are ignored until the previous like request has answered. Type 4 goes to
                // the video like endpoint and the rest to the music one.
                if(!isLikeOpus){
                    return;
                }
                isLikeOpus=false;
                //点赞
                if(item.type==4){
                    updateLikeVideo(holder, item);
                }else{
                    updateLike(holder, item);
                }
                break;

            case R.id.tv_comment_count:
                if(!isComment){
                    return;
                }
                // The holder and item are kept so that later comment adds and deletes can update
                // this row's counter. The key is cleared so the first comment page is fetched.
                isComment=false;
                mCurrentHole = holder;
                currentModelV=item;
                nextCommentKey="";
                getCommentList(0);
                break;

            // The video URL is read from the holder only for type 4, where the holder is cast to
            // VideoViewHolder; other types pass an empty string.
            case R.id.video_more:
                //更多
                executeMore(item, position,item.type == 4? ((PersonMusicVideoAdapter.VideoViewHolder) holder).videoView.getUrl() : "");
                break;

            case R.id.tv_share_count:
                // 分享
                if (mShareDialog == null) {
                    // The share dialog is built on the first share and reused afterwards. Its
                    // listener is replaced on each tap, so it always refers to the current item
                    // and holder.
                    mShareDialog = ShareDialog.getDefaultShareDialog(this, item.userInfo, item.type == 4, false);
                }
                mShareDialog.show();
                mShareDialog.setMyDialogInterface(new ShareDialog.MyDialogInterface() {
                    @Override
                    public void onClick(final DialogItemModel model) {
                        if(mShareDialog!=null){
                            mShareDialog.dismiss();
                        }
                        SimpleService.shareProduct(model.type,MyWorkSpaceActivity.this,null,-1,new ShareModel(MyWorkSpaceActivity.this,item), item.type == 4? ((PersonMusicVideoAdapter.VideoViewHolder) holder).videoView.getUrl() : "", new SimpleService.OnServiceEListener<BaseModel>() {
                        @Override
                        public void onError(Throwable throwable) {
                            // Error callbacks show a toast only while the activity is neither
                            // finishing nor destroyed, and switch to the UI thread to do it.
                            if(MyWorkSpaceActivity.this!=null && !isFinishing() && !isDestroyed()){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast(R.string.share_failed_again);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onSuccess(final BaseModel baseModel) {

                            // Share type 12 only shows its own toast and skips the share-count
                            // update; every other type updates video rows and shows the success
                            // toast.
                            if(model.type==12){
                                toast(R.string.reduce_relative_because_of_uninterest);
                            }else{
                                if(holder instanceof PersonMusicVideoAdapter.VideoViewHolder){
                                    ((PersonMusicVideoAdapter.VideoViewHolder)holder).updateShare(item, position);
                                }
                                if(MyWorkSpaceActivity.this!=null && !isFinishing()){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            toast(R.string.share_success);
                                        }
                                    });
                                }
                            }
                        }
                      }
                    );
                }
            });
            break;


            default:
                break;

        }
    }

    /**
     * Requests the current balance and conversion rate, then opens the boost dialog with them.
     * Errors and non-200 responses are ignored silently, so the tap then does nothing.
     */
    private void getBalance(String nick,PersonMusicVideoAdapter.BaseViewHolder holder,OpusModel item) {
        APIService.getZingBalance(new Observer<ZingBalance>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ZingBalance result) {
                if (result == null || result.code != 200) {
                    return;
                }
                showBootomDialog(nick,holder,item,result.balance,result.zingToBoostRate);
            }
        });
    }

    /**
     * 助力底部弹窗
     */
    private void showBootomDialog(String nick,PersonMusicVideoAdapter.BaseViewHolder holder,OpusModel item,double balance,int rate){
        // The dialog is given the balance and rate before it is shown. Confirming with empty input
        // shows a toast and keeps the dialog open; otherwise the confirmation step takes over and
        // this dialog closes.
        BoostBottomDialog boostBottomDialog = new BoostBottomDialog(this);
        boostBottomDialog.setBalance(balance);
        boostBottomDialog.setTip(rate);
        boostBottomDialog.setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = boostBottomDialog.getInput();
                String result = boostBottomDialog.getResult();
                if(TextUtils.isEmpty(input)){
                    ToastUtil.toast(MyWorkSpaceActivity.this, getString(R.string.input_boost_amount));
                }else{
                    showEnsure(input,result,nick,holder,item);
                    boostBottomDialog.dismiss();
                }
            }
        });
        boostBottomDialog.show();
    }

    /**
     * Confirmation dialog that cannot be dismissed by back or by tapping outside, so only its
     * buttons close it. Only the right button sends the boost.
     */
    private void showEnsure(String input,String result,String nick,PersonMusicVideoAdapter.BaseViewHolder holder,OpusModel item){
        SimpleDialog simpleDialog = new SimpleDialog(this);
        simpleDialog.setContent(input,nick);
        simpleDialog.setDetail(result,nick);
        simpleDialog.setDialogCancelable(false);
        simpleDialog.setDialogCanceledOnTouchOutside(false);
        simpleDialog.setLeftListener(null);
        simpleDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boostWork(input,result,holder,item);
                simpleDialog.dismiss();
            }
        });
        simpleDialog.showDialog();
    }

    /**
     * Sends the boost with the converted result first, then the raw input, then the work id. On
     * success the row's like count grows by the converted result.
     */
    private void boostWork(String input,String result,PersonMusicVideoAdapter.BaseViewHolder holder,OpusModel item) {
        APIService.getboostwork(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                toast(getString(R.string.net_not_work));
            }

            @Override
            public void onNext(BaseModel model) {
                if (model == null || model.code != 200) {
                    toast(model);
                    return;
                }
                ToastUtil.toast(MyWorkSpaceActivity.this,getResources().getString(R.string.boost_success));
                // result comes from the boost dialog's getResult and must be an integer string
                // here, or parseInt throws. For example, result "20" on a work with 100 likes
                // shows 120.
                item.likeNum += Integer.parseInt(result);
                holder.updateLike(item);
            }
        }, result,input, item.opus_id);
    }

    @Override
    public void onTopClick(final int id) {
        // Topic taps first check the topic with the server, and only a 200 response opens the
        // topic screen.
        getTopicData(id);
    }

    private void getTopicData(final int topicId) {
        APIService.getTopic(new Observer<TopicGetModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                toast("网络开小差了～");
            }

            @Override
            public void onNext(TopicGetModel result) {
                if(result==null){
                    return;
                }
                if(result.code==200){
                    Intent intent=new Intent(MyWorkSpaceActivity.this,TopicActivity.class);
                    intent.putExtra("topicId",topicId);
                    startActivity(intent);
                }else{
                    toast(result.msg);
                }
            }
        },topicId);
    }

    @Override
    protected void deleteMusicVideo(final OpusModel item, final int position)  {
        APIService.deleteVideo(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(BaseModel result) {
                if (result != null && result.code == 200) {
                    toast(R.string.has_delete);
                    list.remove(item);
                    mAdapter.refreshData(list);
                    mEmptyView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    toast(R.string.delete_failed);
                }
            }
        }, item.opus_id);
    }

    @Override
    protected void deleteMusic(final OpusModel item, final int position) {
        APIService.changeStatus(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(BaseModel result) {
                if (result != null && result.code == 200) {
                    toast(R.string.has_delete);
                    list.remove(item);
                    mAdapter.refreshData(list);
                    mEmptyView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    toast(R.string.delete_failed);
                }
            }
        }, item.opus_id,
                "3");
    }



    /**
     * Builds the comment dialog once per activity and maps its callbacks. state 0 deletes a
     * comment, 1 opens the reply thread, 2 loads the next page, and 3 reloads from the first page.
     */
    private void initDialog(){
        userId=SharedPrefsHelper.getValue("customer_id","");

        mCommentDialog = new CommentDialog(this, R.style.my_dialog);
        mCommentDialog.setMyDialogInterface(new CommentDialog.MyDialogInterface() {
            @Override
            public void onClick(int state, CommentOneModel model) {
                if (state == 0) {
                    deleteComment(model);
                } else if (state == 1) {
                    Intent intentSecond=new Intent(MyWorkSpaceActivity.this, SecondCommentActivity.class);
                    intentSecond.putExtra("comment", model.commentsOneId);
                    intentSecond.putExtra("opus_id", currentModelV.opus_id);
                    intentSecond.putExtra("comment_userID",model.customerId);
                    startActivity(intentSecond);
                    mCommentDialog.dismiss();
                }else if(state==2){
                    getCommentList(1);
                }else if(state==3){
                    nextCommentKey="";
                    getCommentList(2);
                }
            }

            @Override
            public void send(String content, String commentsOneId, String replyUserId, String replyUserNick) {
                // Sending is silently dropped when the "isLogin" preference is false.
                if (!SharedPrefsHelper.getValue("isLogin",false)) {
                    return;
                }
                // When no reply target is given, the work's author becomes the reply target.
                if (TextUtils.isEmpty(replyUserId)
                        && currentModelV != null
                        && currentModelV.userInfo != null) {
                    replyUserId = currentModelV.userInfo.userId;
                }
                // When MessageCheckUtil.isCanUse returns true, the text is uploaded and reported
                // through addBadWords instead of being posted, and the comment list is reloaded
                // from the start; otherwise the comment is posted normally.
                if(MessageCheckUtil.isCanUse(content)){
                    String guid=MessageCheckUtil.uploadMsg(content);
                    addBadWords(content,guid);
                    nextCommentKey="";
                    getCommentList(0);
                }else{
                    addComment(content, commentsOneId, replyUserId,replyUserNick);
                }
            }

            @Override
            public void reportComment(final String comments, final String commentsId, final String commentsParentId, final String user_id) {
                // Report and profile callbacks build their dialogs and intents on the UI thread
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iconModels1.clear();
                        iconModels1.add(new DialogItemModel(getResources().getString(R.string.report_friend),R.mipmap.ju_bao_icon,1));
                        iconDialog1 = new BaseBottomDialog(MyWorkSpaceActivity.this, R.style.my_dialog,iconModels1);
                        iconDialog1.show();
                        iconDialog1.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int pos) {
                                if(pos==1){
                                    Intent intent=new Intent(MyWorkSpaceActivity.this,ReportFriendActivity.class);
                                    intent.putExtra("type","3");
                                    intent.putExtra("friendId",user_id);
                                    intent.putExtra("opus_id",currentModelV.opus_id);
                                    intent.putExtra("commentsId",commentsId);
                                    intent.putExtra("commentsParentId",commentsParentId);
                                    intent.putExtra("comments",comments);
                                    startActivity(intent);
                                }
                                iconDialog1.dismiss();
                            }
                        });
                    }
                });
            }

            @Override
            public void lookFriend(final String id, final String name, final String icon) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent=new Intent(MyWorkSpaceActivity.this,FriendInfoActivity.class);
                        intent.putExtra("friendId",id);
                        intent.putExtra("nickName",name);
                        intent.putExtra("FriendIcon",icon);
                        startActivity(intent);
                        mCommentDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * refresh 0 (first open) and 2 (reload) replace retData, and 1 appends the next page. The
     * request uses the current nextCommentKey, so callers clear it first when they want the first
     * page.
     */
    private void getCommentList(final int refresh) {
        APIService.commentList(new Observer<CommentListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On error the dialog is shown again with the comments already held, and the tap
                // guard is released so the user can retry.
                mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), refresh,currentModelV.commentNum);
                isComment=true;
            }

            @Override
            public void onNext(CommentListResponse result) {
                isComment=true;
                if (result == null || result.code != 200) {
                    mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), refresh,currentModelV.commentNum);
                    return;
                }
                // The server's next key is stored before branching, so the following page request
                // continues from this response.
                nextCommentKey=result.nextKey;
                if(refresh==0){
                    nextCommentKey=result.nextKey;
                    retData.clear();
                    retData.addAll(result.retData);
                    mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), refresh,currentModelV.commentNum);
                }else if(refresh==1){
                    nextCommentKey=result.nextKey;
                    retData.addAll(result.retData);
                    mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), refresh,currentModelV.commentNum);

                }else if(refresh==2){
                    nextCommentKey=result.nextKey;
                    retData.clear();
                    retData.addAll(result.retData);
                    mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), refresh,currentModelV.commentNum);
                }

            }

        }, currentModelV.opus_id, nextCommentKey);
    }

    /**
     * 添加评论
     */
    private void addComment(String content, String commentsOneId, String replyUserId,String replyUserNick) {
        // Does nothing until a work's comments have been opened. After a 200 response the row's
        // comment counter is raised by one and the list is reloaded from the first page so the new
        // comment appears.
        if (currentModelV == null) {
            return;
        }
        APIService.addComment(new Observer<AddCommentModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(AddCommentModel result) {
                if (result == null || result.code != 200) {
                    return;
                }
                nextCommentKey = "";
                currentModelV.commentNum = currentModelV.commentNum +  1;
                if (mCurrentHole != null) {
                    mCurrentHole.updateComment(currentModelV);
                }
                getCommentList(0);
            }
        }, currentModelV.opus_id, commentsOneId, content, replyUserId,replyUserNick);
    }
    /**
     * 删除评论
     */
    private void deleteComment(final CommentOneModel model) {
        // Removes a top-level comment together with its replies from the local count. Errors and
        // non-200 codes are ignored, leaving the dialog unchanged.
        if (currentModelV == null) {
            return;
        }
        APIService.delComment(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel result) {
                if (result == null || result.code != 200) {
                    return;
                }
                retData.remove(model);
                // The count drops by the reply count plus the comment itself: a comment with 3
                // replies lowers commentNum by 4.
                int count=model.countTwo+1;
                currentModelV.commentNum = currentModelV.commentNum -count;
                if (mCurrentHole != null) {
                    mCurrentHole.updateComment(currentModelV);
                }
                mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), 0,currentModelV.commentNum);
            }
        }, currentModelV.opus_id, model.commentsOneId, "");
    }

    /**
     * 获取敏感词提交给后台
     */
    private void addBadWords(String comment,String message) {
        // Reports the text and the id returned by MessageCheckUtil.uploadMsg, tagged with the
        // stored customer id. All responses, including errors, are ignored.
        APIService.addBadwords(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel result) {
            }
        },SharedPrefsHelper.getValue("customer_id",""),"6 ",comment,message);
    }


    /**
     * 点赞
     */
    public void updateLikeVideo(final PersonMusicVideoAdapter.BaseViewHolder holder, final OpusModel item) {
        APIService.dealLikeVideo(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                isLikeOpus=true;
                toast(R.string.net_not_work);
            }

            @Override
            public void onNext(BaseModel result) {
                isLikeOpus=true;
                if (result == null || result.code != 200) {
                    toast(R.string.net_not_work);
                    return;
                }
                if (item.isLike == 0) {
                    item.isLike = 1;
                    item.likeNum = item.likeNum + 1;
                } else {
                    item.isLike = 0;
                    item.likeNum = item.likeNum - 1;
                }
                holder.updateLike(item);
            }
        }, item.opus_id);

    }

    /**
     * 点赞
     */
    public void updateLike(final PersonMusicVideoAdapter.BaseViewHolder holder, final OpusModel item) {
        APIService.dealLike(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                isLikeOpus=true;
                toast(R.string.net_not_work);
            }

            @Override
            public void onNext(BaseModel result) {
                isLikeOpus=true;
                if (result == null || result.code != 200) {
                    toast(R.string.net_not_work);
                    return;
                }
                if (item.isLike == 0) {
                    item.isLike = 1;
                    item.likeNum = item.likeNum + 1;
                } else {
                    item.isLike = 0;
                    item.likeNum = item.likeNum - 1;
                }
                holder.updateLike(item);
            }
        }, item.opus_id);
    }

    @Override
    public void onPause() {
        // Pauses any playing row video when the screen leaves the foreground.
        super.onPause();
        if(mAdapter != null){
            mAdapter.pauseVideo();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches the video service credentials and stores each field under a fixed shared-preferences
     * key for other code to read. A failed or non-200 response shows only a network toast.
     */
    private void getVideo() {

        APIService.aliVODAuth(new Observer<AliVODAuth>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                toast(getResources().getString(R.string.net_not_work));
            }

            @Override
            public void onNext(AliVODAuth result) {
                if (result == null || result.code != 200) {
                    toast(getResources().getString(R.string.net_not_work));
                    return;
                }
                SharedPrefsHelper.putValue("AccessKeySecret",result.AccessKeySecret);
                SharedPrefsHelper.putValue("AccessKeyId",result.AccessKeyId);
                SharedPrefsHelper.putValue("SecurityToken",result.SecurityToken);
                // Expiration is stored as a long, so Long.valueOf throws if the server sends a
                // non-numeric value.
                SharedPrefsHelper.putValue("Expiration",Long.valueOf(result.Expiration));

            }
        });

    }


}
