/*
 * Builds and refreshes the signed-in user's profile screen: avatar, name, signature, counts,
 * yinzuan totals, a photo carousel and a horizontal check-in day list. Lifecycle hooks (onResume,
 * onHiddenChanged, setUserVisibleHint) call getPersonInfo, which fetches the profile only when
 * logged in and writes each field into SharedPrefsHelper. While views are still bound it then
 * calls setData, which reads those same keys back into the views, and getPersonPhoto, whose result
 * feeds setImagePhotos and the carousel. onViewClicked routes taps by view id to other screens,
 * some started for a result, and onActivityResult copies photos returned by the album screen into
 * photoList. The calendar helpers check or request calendar permissions and add or remove the
 * check-in reminder according to changeCalendarNum.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.activity.info.AlbumActivity;
import com.fenrevex.intelligentmusic.activity.info.HistoryActivity;
import com.fenrevex.intelligentmusic.activity.info.InviteFriendsYzActivity;
import com.fenrevex.intelligentmusic.activity.info.MyFriendInfoActivity;
import com.fenrevex.intelligentmusic.activity.info.MyLoveActivity;
import com.fenrevex.intelligentmusic.activity.info.MyQrActivity;
import com.fenrevex.intelligentmusic.activity.info.MyWorkSpaceActivity;
import com.fenrevex.intelligentmusic.activity.settings.SetPersonInfoActivity;
import com.fenrevex.intelligentmusic.activity.settings.SettingActivity;
import com.fenrevex.intelligentmusic.activity.settings.ZingScoreActivity;
import com.fenrevex.intelligentmusic.adapter.HomeImageAdapter;
import com.fenrevex.intelligentmusic.adapter.ShowCheckinAdapter;
import com.fenrevex.intelligentmusic.base.BaseFragment;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.PhotoModel;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.bean.greendao.VideoLocal;
import com.fenrevex.intelligentmusic.bean.net.PersonInfoResponse;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.VideoLocalUtil;
import com.fenrevex.intelligentmusic.utils.alivcvideo.SharedPreferenceUtils;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.permission.PermissionHelper;
import com.fenrevex.intelligentmusic.utils.phone.CalendarUtil;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.looprecyclerpager.AutoScrollViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Profile fragment whose views are bound by ButterKnife; most displayed values come from shared
 * preferences rather than directly from network responses.
 */
public class NewPersonFragment extends BaseFragment {

  /**
   * Request code for the album screen; onActivityResult acts on it only together with RESULT_OK.
   */
  public static final int CODE_TO_PHOTO_LIST = 1; // 去列表页
  /**
   * Request code passed when opening SettingActivity; onActivityResult here has no branch for it.
   */
  public static final int CODE_TO_SETTING = 1002; // 去设置页
  public static final int CODE_TO_REWARD = 1003; // 去打赏页面
  /**
   * Request code used when opening the liked list for the current customer.
   */
  private static final int CODE_TO_LOVE_LIST = 1009;
  @BindView(R.id.view_bg) View viewBg;
  @BindView(R.id.tv_name) TextView tvName;
  @BindView(R.id.tv_sign) TextView tvSign;
  @BindView(R.id.viewpager) AutoScrollViewPager viewpager;
  @BindView(R.id.user_icon) CircleImageView userIcon;
  @BindView(R.id.user_icon_foreground) ImageView userIconForeground;
  ImageView lvInvite;
  ImageView lvSetting;
  ImageView lvWatch;
  ImageView lvMylike;
  @BindView(R.id.lv_inviteenter) RelativeLayout lvInviteenter;
  @BindView(R.id.lv_settingenter) RelativeLayout lvSettingenter;
  @BindView(R.id.lv_watchenter) RelativeLayout lvWatchenter;
  @BindView(R.id.lv_mylikeenter) RelativeLayout lvMylikeenter;
  @BindView(R.id.lv_production) LinearLayout lvProduction;
  @BindView(R.id.lv_attention) LinearLayout lvAttention;
  @BindView(R.id.lv_fans) LinearLayout lvFans;
  @BindView(R.id.lv_fanscount) TextView lvFanscount;
  @BindView(R.id.lv_attentioncount) TextView lvAttentioncount;
  @BindView(R.id.lv_productioncount) TextView lvProductioncount;
  @BindView(R.id.rl_invite_friends) RelativeLayout rlInviteFriends;
  @BindView(R.id.rl_layout) RelativeLayout rlLayout;
  @BindView(R.id.top_view) RelativeLayout topView;
  @BindView(R.id.ll_layout) LinearLayout llLayout;
  @BindView(R.id.ll_yz_my) LinearLayout llYzMy;
  @BindView(R.id.ll_yz_today) LinearLayout llYzToday;
  @BindView(R.id.tv_yz_my) TextView tvYzMy;
  @BindView(R.id.tv_yz_today) TextView tvYzToday;
  @BindView(R.id.task_center) ImageView taskCenter;
  @BindView(R.id.ll_word) LinearLayout llWord;
  @BindView(R.id.tv_switch) TextView tvSwitch;
  @BindView(R.id.iv_switch) ImageView ivSwitch;
  @BindView(R.id.tv_escription) TextView tvEscription;
  @BindView(R.id.ll_select_switch) LinearLayout llSelectSwitch;
  @BindView(R.id.tv_checkin) TextView tvCheckin;
  @BindView(R.id.iv_checkin_tip) ImageView ivCheckinTip;
  @BindView(R.id.ll_checkin_tip) LinearLayout llCheckinTip;
  @BindView(R.id.recyclerView) RecyclerView recyclerView;
  @BindView(R.id.rl_yz_checkin_show) RelativeLayout rlYzCheckinShow;
  @BindView(R.id.ll_show_yinzuan) LinearLayout llShowYinzuan;
  @BindView(R.id.iv_top_bg) ImageView ivTopBg;
  @BindView(R.id.iv_qr) ImageView ivQr;
  @BindView(R.id.lv_zing_num) RelativeLayout lvZingNum;
  @BindView(R.id.tv_zing_num) TextView tvZingNum;

  /**
   * Holds the ButterKnife binding created in the first initView and released in onDestroyView.
   */
  Unbinder unbinder;
  /**
   * Photos shown in the carousel; replaced by the list from getPersonPhoto or refilled in place
   * from the album result, and recreated as empty in onResume if null.
   */
  private List<PhotoModel> photoList;
  private ShareDialog mShareDialog;
  private HomeImageAdapter adapter_head;
  private ShowCheckinAdapter dAdapter;
  /**
   * Both permission flags are recomputed on every call of changeCalendar and checkCalendar, so
   * they only reflect the most recent check.
   */
  private boolean isReadPermission;
  private boolean isWritePermission;
  /**
   * 1 means the check-in calendar reminder is on and 0 means off; set by the toggle and by
   * checkCalendar, and read by changeCalendar to decide on deletion.
   */
  private int changeCalendarNum; // 默认日历开关状态

  /**
   * Inflates the layout and binds the annotated fields; the second initView dereferences viewpager
   * and recyclerView, so it needs this binding to have run first.
   */
  @Override protected View initView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_new_person, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  /**
   * Attaches the carousel adapter and the check-in adapter, and starts photoList empty so
   * lifecycle code can call size() on it.
   */
  @Override protected void initView(View view) {
    adapter_head = new HomeImageAdapter(mContext);
    viewpager.setAdapter(adapter_head);
    photoList = new ArrayList<PhotoModel>();

    // 赚音钻签到天数列表
    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
    // Horizontal orientation lays the check-in days out as a single row.
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    dAdapter = new ShowCheckinAdapter(mContext);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(dAdapter);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Unbinding clears the bound view fields, which is why the getPersonInfo callback checks
    // tvZingNum for null before touching views.
    unbinder.unbind();
  }

  /**
   * Dispatches a tap by the id of the tapped view; ids with no case fall to default and do
   * nothing.
   */
  public void onViewClicked(View view) {
    switch (view.getId()) {
      // Flips the reminder switch and keeps changeCalendarNum in step with it: selected becomes
      // unselected with 0, unselected becomes selected with 1.
      case R.id.iv_checkin_tip: // 日历签到开关
        if (ivCheckinTip.isSelected()) {
          changeCalendarNum = 0;
          ivCheckinTip.setSelected(false);
        } else {
          changeCalendarNum = 1;
          ivCheckinTip.setSelected(true);
        }
        break;
      // Tapping the surrounding row flips only the icon's selected state and leaves
      // changeCalendarNum unchanged.
      case R.id.ll_checkin_tip:
        if (ivCheckinTip.isSelected()) {
          ivCheckinTip.setSelected(false);
        } else {
          ivCheckinTip.setSelected(true);
        }
        break;
      // Album row, carousel and its background all open the album screen with type 1, started for
      // a result so returned photos reach onActivityResult.
      case R.id.ll_layout:// 相册
      case R.id.viewpager:
      case R.id.view_bg:
        Intent intentWord = new Intent(mContext, AlbumActivity.class);
        intentWord.putExtra("type", 1);
        startActivityForResult(intentWord, CODE_TO_PHOTO_LIST);
        break;
      case R.id.iv_qr: // 二维码
        startActivity(new Intent(mContext, MyQrActivity.class));
        break;
      case R.id.lv_zing_num: // 我的赚币
        // Passes the balance text currently shown on screen, as filled in by getPersonInfo, to the
        // score screen.
        startActivity(
            new Intent(mContext, ZingScoreActivity.class).putExtra("ZingNum", tvZingNum.getText().toString()));
        break;
      case R.id.user_icon: // 个人信息
        startActivity(new Intent(getActivity(), SetPersonInfoActivity.class));
        break;
      case R.id.lv_mylikeenter: // 我的喜欢列表
        Intent intentLove = new Intent(getActivity(), MyLoveActivity.class);
        // The friend id is the stored customer_id, or an empty string when none is stored.
        intentLove.putExtra("friendId", SharedPrefsHelper.getValue("customer_id", ""));
        intentLove.putExtra("type", 0);
        startActivityForResult(intentLove, CODE_TO_LOVE_LIST);
        break;
      case R.id.lv_watchenter: // 我的观看记录
        Intent historyIntent = new Intent(mContext, HistoryActivity.class);
        startActivity(historyIntent);
        break;
      case R.id.lv_settingenter: // 进入设置
        startActivityForResult(new Intent(getActivity(), SettingActivity.class), CODE_TO_SETTING);
        break;
      case R.id.lv_inviteenter: // 邀请好友
        // The share dialog is built on the first tap and reused for later taps.
        if (mShareDialog == null) {

          initShareDialog();
        }

        mShareDialog.show();
        break;
      case R.id.lv_production: // 我的作品
        Intent worksIntent = new Intent(mContext, MyWorkSpaceActivity.class);
        startActivity(worksIntent);
        break;
      case R.id.lv_fans: // 粉丝
        Intent fansIntent = new Intent(mContext, MyFriendInfoActivity.class);
        fansIntent.putExtra("type", 1);
        startActivity(fansIntent);
        break;
      case R.id.lv_attention: // 关注
        Intent attentionIntent = new Intent(mContext, MyFriendInfoActivity.class);
        attentionIntent.putExtra("type", 2);
        startActivity(attentionIntent);
        break;
      case R.id.rl_invite_friends: // 赚音钻-邀请好友
        Intent inviteFriends = new Intent(mContext, InviteFriendsYzActivity.class);
        startActivity(inviteFriends);
        break;
      // Both yinzuan rows open the same web page with the same title string.
      case R.id.ll_yz_today: // 赚音钻
      case R.id.ll_yz_my:
        WebViewJsActivity.startReceiveYzWeb(getActivity(),
            getResources().getString(R.string.ling_yin_zuan), true);
        break;
      case R.id.ll_word: // 签到展开关闭
        // The expanded or collapsed state is kept only in the label text: "展开" means currently
        // collapsed, so this branch expands, showing the list and swapping the arrow and
        // background; any other text collapses. The comparison is exact, so the label must hold
        // one of these two literals.
        if (TextUtils.equals(tvSwitch.getText().toString(), "展开")) {
          tvSwitch.setText("收起");
          ivSwitch.setImageResource(R.mipmap.iv_arrow_up);
          recyclerView.setVisibility(View.VISIBLE);
          rlYzCheckinShow.setBackgroundResource(R.mipmap.bg_checkin_down);
        } else {
          tvSwitch.setText("展开");
          ivSwitch.setImageResource(R.mipmap.iv_arrow_down);
          recyclerView.setVisibility(View.GONE);
          rlYzCheckinShow.setBackgroundResource(R.mipmap.bg_checkin_up);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Fills the header from preferences written by getPersonInfo, then refreshes yinzuan views and
   * prunes old video records.
   */
  private void setData() {
    //头像
    String iconUrl = SharedPrefsHelper.getValue("ICON", "");
    // An empty stored icon URL shows the default image; otherwise Glide loads the URL resolved by
    // OssUtils, with the default image as placeholder while loading.
    if (TextUtils.isEmpty(iconUrl)) {
      userIcon.setImageResource(R.mipmap.person_default_icon);
    } else {
      Glide.with(mContext)
          .load(OssUtils.getRealUrl(iconUrl, 1))
          .placeholder(R.mipmap.person_default_icon)
          .into(userIcon);
    }
    // The foreground is selected only when the stored SEX is 2; a missing value reads as 3, so for
    // example 1 or absent both give unselected.
    userIconForeground.setSelected(2 == (int) SharedPrefsHelper.getValue("SEX", 3));
    tvName.setText(SharedPrefsHelper.getValue("NICK_NAME", ""));
    // 作品数
    SimpleService.setTextViewCount(lvProductioncount, "" + String.valueOf(SharedPrefsHelper.getValue("OPUS_NUM", 0)));
    // 粉丝数
    SimpleService.setTextViewCount(lvFanscount, "" + String.valueOf(SharedPrefsHelper.getValue("FOLLOWER_NUM", 0)));
    // 关注数
    SimpleService.setTextViewCount(lvAttentioncount, "" + String.valueOf(SharedPrefsHelper.getValue("FOLLOW_NUM", 0)));
    // 设置音钻
    setYinZuanData();
    // Runs on every setData call, so records from earlier days are removed each time the profile
    // is refreshed.
    deleteVideoLocalRecord(); // 清除不是当天的视频任务记录
  }

  // 清除不是当天的视频任务记录
  private void deleteVideoLocalRecord() {
    // Today's date in yyyy-MM-dd form, compared as a string with each record's date field.
    final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    final String time = formatter.format(new Date());

    // Observable.just evaluates queryAllData on the calling thread when this line runs; only the
    // deletion loop in map runs on the io scheduler.
    Observable.just(VideoLocalUtil.queryAllData()).map(new Func1<List<VideoLocal>, Object>() {
      @Override public Object call(List<VideoLocal> localList) {
        for (VideoLocal item : localList) {
          // Any record whose date string differs from today's is deleted, so a record dated the
          // previous day is removed and one dated today is kept; a record with a null date is
          // removed too.
          if (!time.equals(item.date)) {
            VideoLocalUtil.deleteOneDataByKey(item.getId());
          }
        }
        // The emitted value is irrelevant; the mapping exists only for its deletions.
        return null;
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Object>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {

          }

          @Override public void onNext(Object o) {

          }
        });
  }

  /**
   * Copies the stored yinzuan totals and the next-day award into their text views; each value
   * defaults to 0 when absent.
   */
  private void setYinZuanData() { // 赚音钻
    tvYzMy.setText(
        "" + String.valueOf(SharedPrefsHelper.getValue("total_yinzuan", 0))); // 我的音钻
    tvYzToday.setText(
        "" + String.valueOf(SharedPrefsHelper.getValue("today_yinZuan", 0))); // 今日领取
    // For example, with after_award stored as 5 the text becomes "今日已签，明日可领5音钻".
    tvEscription.setText(
        "今日已签，明日可领" + String.valueOf(SharedPrefsHelper.getValue("after_award", 0)) +
            "音钻"); // 签到描述
    // The stored total_sign, defaulting to 0, is passed as the check-in count the day list
    // renders.
    dAdapter.setCheckInNum((int) SharedPrefsHelper.getValue("total_sign", 0));
  }

  /**
   * 获取个人照片接口
   */
  private void getPersonPhoto() {
    // Fetches the user's photos; only a non-null response with code 200 changes photoList, and
    // errors are just printed.
    APIService.getPersonDataPhoto(new Observer<PersonInfoResponse>() {
      @Override public void onCompleted() {
      }

      @Override public void onError(Throwable e) {
        e.printStackTrace();
      }

      @Override public void onNext(PersonInfoResponse personInfoResponse) {
        if (null != personInfoResponse && personInfoResponse.code == 200) {
          photoList = new ArrayList<>();
          // photoList now refers to the response's list, so a later album result clears and
          // refills this same list; if the response holds no list, setImagePhotos and
          // onActivityResult see null and take their empty or skip paths.
          photoList = personInfoResponse.data.photos_urls;
          setImagePhotos();
        }
      }
    });
  }

  /**
   * 获取个人信息
   */
  private void getPersonInfo() {
    // Skips the request entirely unless the isLogin flag is stored as true; the default when
    // absent is false.
    if (!(boolean) SharedPrefsHelper.getValue("isLogin", false)) return;

    //获取个人信息
    APIService.getPersonData(new Observer<PersonInfoResponse>() {
      @Override public void onCompleted() {
      }

      @Override public void onError(Throwable e) {
        e.printStackTrace();
      }

      // On code 200 every profile field is copied into preferences, and the rest of the screen
      // reads from there rather than from this response.
      @Override public void onNext(PersonInfoResponse personInfoResponse) {
        if (null != personInfoResponse && personInfoResponse.code == 200) {
          SharedPrefsHelper.putValue("LOGINID", personInfoResponse.data.login_id);
          SharedPrefsHelper.putValue("MOBILE", personInfoResponse.data.mobile);
          SharedPrefsHelper.putValue("COUNTRYCODE", personInfoResponse.data.country_code);
          SharedPrefsHelper.putValue("WX_UNIONID", personInfoResponse.data.wx_unionid);
          SharedPrefsHelper.putValue("QQ_UNIONID", personInfoResponse.data.qq_unionid);
          SharedPrefsHelper.putValue("FACEBOOK_UNIONID", personInfoResponse.data.facebook_unionid);
          SharedPrefsHelper.putValue("LINE_UNIONID", personInfoResponse.data.line_unionid);
          SharedPrefsHelper.putValue("GIFT_COUNT", personInfoResponse.data.gift_count);
          SharedPrefsHelper.putValue("NICK_NAME", personInfoResponse.data.nick_name);
          SharedPrefsHelper.putValue("LEVEL", personInfoResponse.data.level);
          SharedPrefsHelper.putValue("SIGN", personInfoResponse.data.sign);
          SharedPrefsHelper.putValue("SEX", personInfoResponse.data.sex);
          // Empty or null country and city ids are stored as an empty string.
          SharedPrefsHelper.putValue("COUNTRY_ID",
              TextUtils.isEmpty(personInfoResponse.data.country_id) ? ""
                  : personInfoResponse.data.country_id);
          SharedPrefsHelper.putValue("CITY_ID",
              TextUtils.isEmpty(personInfoResponse.data.city_id) ? "" : personInfoResponse.data.city_id);
          SharedPrefsHelper.putValue("BIRTHDAY", personInfoResponse.data.birthday);
          SharedPrefsHelper.putValue("ICON", personInfoResponse.data.icon);
          // An empty authentication status is stored as "0" and an empty type as an empty string.
          SharedPrefsHelper.putValue("AUTH_STATUS",
              TextUtils.isEmpty(personInfoResponse.data.auth_status) ? "0"
                  : personInfoResponse.data.auth_status);
          SharedPrefsHelper.putValue("AUTH_TYPE",
              TextUtils.isEmpty(personInfoResponse.data.auth_type) ? ""
                  : personInfoResponse.data.auth_type);
          SharedPrefsHelper.putValue("SECURITY_COUNTRY_CODE",
              personInfoResponse.data.security_country_code);
          SharedPrefsHelper.putValue("SECURITY_MOBILE", personInfoResponse.data.security_mobile);
          SharedPrefsHelper.putValue("EMAIL", personInfoResponse.data.email);
          SharedPrefsHelper.putValue("BIRTHDAY", personInfoResponse.data.birthday);
          SharedPrefsHelper.putValue("PUSH_SWITCH", personInfoResponse.data.push_switch);
          SharedPrefsHelper.putValue("PUSH_DETAIL_MSG", personInfoResponse.data.push_detail_msg);
          SharedPrefsHelper.putValue("OPEN_PERSONAL_MSG", personInfoResponse.data.open_personal_msg);
          SharedPrefsHelper.putValue("OPEN_RECEIVE_MSG", personInfoResponse.data.open_receive_msg);
          SharedPrefsHelper.putValue("OPEN_MONEY", personInfoResponse.data.open_money);
          SharedPrefsHelper.putValue("SEARCH_BY_MOBILE", personInfoResponse.data.search_by_mobile);
          SharedPrefsHelper.putValue("SEARCH_BY_LOGIN_ID",
              personInfoResponse.data.search_by_login_id);
          SharedPrefsHelper.putValue("USER_TYPE", personInfoResponse.data.user_type);
          SharedPrefsHelper.putValue("FOLLOWER_NUM", personInfoResponse.data.follower_num);
          SharedPrefsHelper.putValue("OPUS_NUM", personInfoResponse.data.opus_num);
          SharedPrefsHelper.putValue("FOLLOW_NUM", personInfoResponse.data.follow_num);
          SharedPrefsHelper.putValue("LIKE_COUNT", personInfoResponse.data.like_count);
          SharedPrefsHelper.putValue("BALANCE", personInfoResponse.data.balance);
          SharedPrefsHelper.putValue("HAVE_PSW", personInfoResponse.data.haveSetPwd);
          SharedPrefsHelper.putValue("PROFIT",
              TextUtils.isEmpty(personInfoResponse.data.profit) ? ""
                  : personInfoResponse.data.profit);
          SharedPrefsHelper.putValue("IS_PRE_REG_USER", personInfoResponse.data.is_pre_reg_user);
          // The undelivered and total balances are written only when is_pre_reg_user is 1;
          // otherwise previously stored values stay as they were.
          if (1 == personInfoResponse.data.is_pre_reg_user) {
            SharedPrefsHelper.putValue("UNDELIVERED_BALANCE",
                personInfoResponse.data.undelivered_balance);
            SharedPrefsHelper.putValue("TOTAL_BALANCE", personInfoResponse.data.total_balance);
          }
          SharedPrefsHelper.putValue(SharedPrefsHelper.APPINTRODUCE, personInfoResponse.data.appIntroduce);
          SharedPrefsHelper.putValue(SharedPrefsHelper.HANDBOOK, personInfoResponse.data.handbook);
          SharedPrefsHelper.putValue(SharedPrefsHelper.INVITE_CODE, personInfoResponse.data.invite_code);
          SharedPrefsHelper.putValue(SharedPrefsHelper.INVITER_STATUS, personInfoResponse.data.inviter_status);
          SharedPrefsHelper.putValue(SharedPrefsHelper.INVITER_INFO, personInfoResponse.data.inviter_info);
          SharedPrefsHelper.putValue("KEY_IS_BUY_SET", personInfoResponse.data.is_buy_set);

          // Wi-Fi autoplay is enabled when discover_wifi_auto is 0, whereas below 4G autoplay is
          // disabled when discover_4G_auto is 0, so the two flags map in opposite directions.
          if (personInfoResponse.data.discover_wifi_auto == 0) {
            // 开启
            SharedPreferenceUtils.setAutoPlayWifi(mContext, true);
          } else {
            // 关闭
            SharedPreferenceUtils.setAutoPlayWifi(mContext, false);
          }

          if (personInfoResponse.data.discover_4G_auto == 0) {
            SharedPreferenceUtils.setAutoPlay4G(mContext, false);
          } else {
            SharedPreferenceUtils.setAutoPlay4G(mContext, true);
          }
          // favor_setting values 0 to 3 are stored as the matching quality string; any other value
          // leaves the stored quality unchanged.
          if (personInfoResponse.data.favor_setting == 0) {
            SharedPreferenceUtils.setQuality(mContext, "0");
          } else if (personInfoResponse.data.favor_setting == 1) {
            SharedPreferenceUtils.setQuality(mContext, "1");
          } else if (personInfoResponse.data.favor_setting == 2) {
            SharedPreferenceUtils.setQuality(mContext, "2");
          } else if (personInfoResponse.data.favor_setting == 3) {
            SharedPreferenceUtils.setQuality(mContext, "3");
          }
          // 音钴数量
          if (tvZingNum != null) {
            tvZingNum.setText(personInfoResponse.data.zing_balance + "");
          }
          SharedPrefsHelper.putValue("sign_status", personInfoResponse.data.sign_status);
          SharedPrefsHelper.putValue("total_sign", personInfoResponse.data.total_sign);
          SharedPrefsHelper.putValue("now_award", personInfoResponse.data.now_award);
          SharedPrefsHelper.putValue("after_award", personInfoResponse.data.after_award);

          SharedPrefsHelper.putValue("share_yinzuan", personInfoResponse.data.share_yinzuan);
          SharedPrefsHelper.putValue("invite_yinzuan", personInfoResponse.data.invite_yinzuan);
          SharedPrefsHelper.putValue("total_yinzuan", personInfoResponse.data.total_yinzuan);
          SharedPrefsHelper.putValue("today_yinZuan", personInfoResponse.data.today_yinzuan);
          // Preferences are updated either way, but setData and the photo request run only while
          // views are bound, because both touch bound views.
          if (tvZingNum != null) {
            setData();
            getPersonPhoto();
          }
        }
      }
    });
  }

  /**
   * Auto-scroll starts only with more than one photo and a visible carousel, for example two
   * photos and a visible pager; one photo or a hidden pager stops it. The profile is then
   * refetched.
   */
  @Override public void onResume() {
    super.onResume();

    if (photoList == null) {
      photoList = new ArrayList<PhotoModel>();
    }

    if (photoList.size() > 1 && viewpager.getVisibility() == View.VISIBLE) {
      viewpager.startAutoScroll();
    } else {
      viewpager.stopAutoScroll();
    }
    getPersonInfo();
  }

  /**
   * Both branches stop auto-scroll, so the carousel is halted whenever the fragment pauses.
   */
  @Override public void onPause() {
    super.onPause();
    if (photoList != null && photoList.size() > 1 && viewpager.getVisibility() == View.VISIBLE) {
      viewpager.stopAutoScroll();
    } else {
      viewpager.stopAutoScroll();
    }
  }

  /**
   * Auto-scroll resumes only when the fragment becomes visible with more than one photo and a
   * visible pager; becoming visible also triggers a profile refetch.
   */
  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (photoList != null && photoList.size() > 1 && !hidden && viewpager.getVisibility() == View.VISIBLE) {
      viewpager.startAutoScroll();
    } else {
      viewpager.stopAutoScroll();
    }

    if (!hidden) {
      getPersonInfo();
    }
  }

  /**
   * When used inside a pager this can be called before the view exists; the tvZingNum null check
   * in getPersonInfo's callback covers that case.
   */
  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (getUserVisibleHint()) {
      getPersonInfo();
    }
  }

  /**
   * Sends a push test request for the stored customer_id, falling back to a fixed id string when
   * none is stored.
   */
  private void testPush() {
    String customer_id = SharedPrefsHelper.getValue("customer_id", "");
    if (TextUtils.isEmpty(customer_id)) {
      customer_id = "00000000-0000-0000-0000-000000000000";
    }
    APIService.testPush(new Observer<BaseModel>() {
      @Override public void onCompleted() {
      }

      @Override public void onError(Throwable e) {
      }

      @Override public void onNext(BaseModel baseResponse) {
        if (null != baseResponse && baseResponse.code == 200) {
          Toast.makeText(getContext(), "请求成功", Toast.LENGTH_SHORT);
          Log.e("pushTest", "--------200");
        }
      }
    }, customer_id, 201611, 0);
  }

  /**
   * The dialog is created only when isSafeNext passes; choosing an item dismisses it and shares
   * with that item's type. Every callback rechecks isSafeNext because it can arrive after the
   * fragment is no longer usable.
   */
  private void initShareDialog() {
    if (isSafeNext()) {
      mShareDialog = ShareDialog.getFriendShareDialog(getActivity());
      mShareDialog.setMyDialogInterface(new ShareDialog.MyDialogInterface() {
        @Override public void onClick(DialogItemModel model) {
          if (!isSafeNext()) {
            return;
          }

          mShareDialog.dismiss();

          SimpleService.shareProduct(model.type, getActivity(), null, -1,
              new ShareModel(mContext), "", new SimpleService.OnServiceEListener<BaseModel>() {
                @Override public void onError(Throwable e) {
                  if (!isSafeNext()) {
                    return;
                  }

                  // Posts the toast to the UI thread, so it runs there whichever thread the share
                  // listener calls back on.
                  getActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                      toast(R.string.share_failed_again);
                    }
                  });
                }

                @Override public void onSuccess(BaseModel data) {
                  if (!isSafeNext()) {
                    return;
                  }

                  getActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                      toast(R.string.share_success);
                    }
                  });
                }

                @Override public void onCancel() {
                }
              });
        }
      });
    }
  }

  /**
   * Only the album request with RESULT_OK is handled here; other request codes fall through after
   * the superclass call.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == CODE_TO_PHOTO_LIST && resultCode == Activity.RESULT_OK) {
      // 设置照片
      List<PhotoModel> pPhotoList =
          (ArrayList<PhotoModel>) data.getSerializableExtra("KEY_PHOTO_LIST");
      // The returned photos are copied into the existing list rather than replacing it; when
      // photoList is null nothing is copied, and setImagePhotos then takes its empty path.
      if (null != pPhotoList) {
        if (null != photoList) {
          photoList.clear();
          photoList.addAll(pPhotoList);
        }
      }
      setImagePhotos();
    }
  }

  /**
   * Redraws the signature and carousel from photoList and the stored SIGN; it returns early when
   * isSafeNext fails, because it reads resources and bound views.
   */
  private void setImagePhotos() {
    if (!isSafeNext()) {
      return;
    }

    //获取个人签名
    String sign = SharedPrefsHelper.getValue("SIGN", "");

    // The signature uses the sign colour over photos and the 40% white colour over the default
    // background.
    if (photoList != null && !photoList.isEmpty()) {
      tvSign.setTextColor(getContext().getResources().getColor(R.color.sign_color));
    } else {
      tvSign.setTextColor(getContext().getResources().getColor(R.color.white_alpha_40));
    }

    // An empty stored signature shows the "no signature" string instead.
    if (TextUtils.isEmpty(sign)) {
      tvSign.setText(R.string.no_set_sign);
    } else {
      tvSign.setText(sign);
    }
    // With photos, the default top background is hidden and the carousel shown, auto-scrolling
    // only when there are at least two; with none, the default background returns and scrolling
    // stops.
    if (photoList != null && photoList.size() > 0) {
      ivTopBg.setVisibility(View.GONE);
      viewpager.setVisibility(View.VISIBLE);
      viewBg.setVisibility(View.VISIBLE);
      if (photoList.size() > 1) {
        viewpager.startAutoScroll();
      } else {
        viewpager.stopAutoScroll();
      }
      // Builds one string of all photo URLs, each followed by a comma, and passes it to the
      // adapter with type 1.
      String imageUrls = "";
      for (int i = 0; i < photoList.size(); i++) {
        imageUrls += photoList.get(i).url + ",";
      }
      imageUrls.substring(0, imageUrls.length() - 1);
      adapter_head.refreshDataType(imageUrls, 1);
    } else {
      ivTopBg.setVisibility(View.VISIBLE);
      viewpager.setVisibility(View.GONE);
      viewBg.setVisibility(View.GONE);
      viewpager.stopAutoScroll();
    }
  }

  /**
   * Only forwards to the superclass; permission answers for request codes 51 and 52 are not acted
   * on here.
   */
  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Before Android M calendar permissions are granted at install, so both flags are set true; on M
   * and later each missing permission is requested with its own code, 51 for write and 52 for
   * read.
   */
  private void changeCalendar() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      isWritePermission = true;
      isReadPermission = true;
    } else {
      isWritePermission = PermissionHelper.checkPermission(mContext, Manifest.permission.WRITE_CALENDAR);
      isReadPermission = PermissionHelper.checkPermission(mContext, Manifest.permission.READ_CALENDAR);
      if (!isWritePermission) {
        PermissionHelper.requestPermission(getActivity(), 51, Manifest.permission.WRITE_CALENDAR);
      }
      if (!isReadPermission) {
        PermissionHelper.requestPermission(getActivity(), 52, Manifest.permission.READ_CALENDAR);
      }
    }

    // 开关关闭时删除日历提醒
    if (isWritePermission && isReadPermission && changeCalendarNum != 1) {
      CalendarUtil.deleteCalendarEvent(mContext, getString(R.string.zhi_qu_APP_qian_dao));
      toast("关闭日历提醒");
    }
  }

  // 插入日历
  private void insertCalendar() {
    // Existing reminder events are deleted first so reinserting does not duplicate them; on API 23
    // and above seven events are inserted for i from 1 to 7, below 23 only the one for i equal to
    // 1.
    CalendarUtil.deleteCalendarEvent(mContext, getString(R.string.zhi_qu_APP_qian_dao));
    if (Build.VERSION.SDK_INT >= 23) {
      for (int i = 1; i < 8; i++) {
        CalendarUtil.insertCalendarEvent(mContext, getString(R.string.zhi_qu_APP_qian_dao),
            CalendarUtil.CALENDARS_NAME, TimeUtils.getDayHourInMIllis(i, 8), 0L);
      }
    } else {
      CalendarUtil.insertCalendarEvent(mContext, getString(R.string.zhi_qu_APP_qian_dao),
          CalendarUtil.CALENDARS_NAME, TimeUtils.getDayHourInMIllis(1, 8), 0L);
    }
  }

  /**
   * 日历控制签到事件
   **/
  private void checkCalendar() {
    // Syncs the reminder switch with the calendar, but only for a logged-in user and only when
    // both permissions are held; otherwise the switch keeps its current state.
    if (!(boolean) SharedPrefsHelper.getValue("isLogin", false)) return;

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      isWritePermission = true;
      isReadPermission = true;
    } else {
      isWritePermission = PermissionHelper.checkPermission(mContext, Manifest.permission.WRITE_CALENDAR);
      isReadPermission = PermissionHelper.checkPermission(mContext, Manifest.permission.READ_CALENDAR);
      if (!isWritePermission) {
        PermissionHelper.requestPermission(getActivity(), 51, Manifest.permission.WRITE_CALENDAR);
      }
      if (!isReadPermission) {
        PermissionHelper.requestPermission(getActivity(), 52, Manifest.permission.READ_CALENDAR);
      }
    }

    if (isWritePermission && isReadPermission){
      // On the first run after install the switch is turned on and stored as on without querying
      // the calendar, and first_start_app is cleared so this branch runs only once.
      if ((boolean) SharedPrefsHelper.getValue("first_start_app", true)) {
        // 第一次安装的日历提醒
        SharedPrefsHelper.putValue("first_start_app", false);
        changeCalendarNum = 1;
        SharedPrefsHelper.putValue("chec_in_tip", true);
        ivCheckinTip.setSelected(true);
      } else {
        // After the first run the switch follows whether a reminder event with the check-in title
        // exists: found sets 1 and selected, not found sets 0 and unselected.
        if (CalendarUtil.checkCalendarEvent(mContext, getString(R.string.zhi_qu_APP_qian_dao))) {
          changeCalendarNum = 1;
          SharedPrefsHelper.putValue("chec_in_tip", true);
          ivCheckinTip.setSelected(true);
        } else {
          changeCalendarNum = 0;
          SharedPrefsHelper.putValue("chec_in_tip", false);
          ivCheckinTip.setSelected(false);
        }
      }
    }
  }
}
