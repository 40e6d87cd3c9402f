/*
 * Gives the app one static method per backend request. Each method picks a service address from
 * preferences, gets a NetAPIService for it from NetworkManager, and passes the resulting call and
 * the caller's observer to NetworkManager.setSubscribe. Addresses are looked up again on every
 * call, so a newly saved address is used from the next request on. Some requests also carry a
 * sign_value that sign() makes from the same values they send. getUrl builds H5 page addresses
 * from the same saved addresses, and the class keeps no state between calls.
 */
package com.fenrevex.intelligentmusic.net;

import android.text.TextUtils;

import com.fenrevex.intelligentmusic.MyApplication;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.AccompanimentsModel;
import com.fenrevex.intelligentmusic.bean.AddCommentModel;
import com.fenrevex.intelligentmusic.bean.CoopOpusDataModel;
import com.fenrevex.intelligentmusic.bean.CopyrightCostModel;
import com.fenrevex.intelligentmusic.bean.CopyrightResultModel;
import com.fenrevex.intelligentmusic.bean.CreationOptionsModel;
import com.fenrevex.intelligentmusic.bean.CreationPageInfoModel;
import com.fenrevex.intelligentmusic.bean.DiscoveryChannelModel;
import com.fenrevex.intelligentmusic.bean.DiscoveryItemModel;
import com.fenrevex.intelligentmusic.bean.OpusUpKeyModel;
import com.fenrevex.intelligentmusic.bean.PublishResult;
import com.fenrevex.intelligentmusic.bean.RecommenStyleBean;
import com.fenrevex.intelligentmusic.bean.ResponseWithKey;
import com.fenrevex.intelligentmusic.bean.RuleConfigModel;
import com.fenrevex.intelligentmusic.bean.StyleModel;
import com.fenrevex.intelligentmusic.bean.TopicGetModel;
import com.fenrevex.intelligentmusic.bean.TopicVideoBean;
import com.fenrevex.intelligentmusic.bean.TryListenModel;
import com.fenrevex.intelligentmusic.bean.TutorialModel;
import com.fenrevex.intelligentmusic.bean.ZingBalance;
import com.fenrevex.intelligentmusic.bean.net.AliOSSAuthModel;
import com.fenrevex.intelligentmusic.bean.net.AliVODAuth;
import com.fenrevex.intelligentmusic.bean.net.AllGiftResponse;
import com.fenrevex.intelligentmusic.bean.net.AuthInfoResponse;
import com.fenrevex.intelligentmusic.bean.net.BadwordsResponse;
import com.fenrevex.intelligentmusic.bean.net.BalanceResponse;
import com.fenrevex.intelligentmusic.bean.net.BlackResponse;
import com.fenrevex.intelligentmusic.bean.net.CheckRespose;
import com.fenrevex.intelligentmusic.bean.net.CommentListResponse;
import com.fenrevex.intelligentmusic.bean.net.CommentSecondListResponse;
import com.fenrevex.intelligentmusic.bean.net.ConfigResponseModel;
import com.fenrevex.intelligentmusic.bean.net.FameRankResponse;
import com.fenrevex.intelligentmusic.bean.net.FansListResponse;
import com.fenrevex.intelligentmusic.bean.net.FollowToResponse;
import com.fenrevex.intelligentmusic.bean.net.FollowerListResponse;
import com.fenrevex.intelligentmusic.bean.net.FriendResponse;
import com.fenrevex.intelligentmusic.bean.net.GetChargeWareResponse;
import com.fenrevex.intelligentmusic.bean.net.GetCooperationResponse;
import com.fenrevex.intelligentmusic.bean.net.GetOneResponse;
import com.fenrevex.intelligentmusic.bean.net.GetUserAboutResponse;
import com.fenrevex.intelligentmusic.bean.net.GetUserInfoResponse;
import com.fenrevex.intelligentmusic.bean.net.GiftReportResponse;
import com.fenrevex.intelligentmusic.bean.net.GiftResponse;
import com.fenrevex.intelligentmusic.bean.net.GiveGiftResponse;
import com.fenrevex.intelligentmusic.bean.net.HomeFollowResoponseV;
import com.fenrevex.intelligentmusic.bean.net.HotOpusResponse;
import com.fenrevex.intelligentmusic.bean.net.HotkeyResponse;
import com.fenrevex.intelligentmusic.bean.net.ImportContactResponseBean;
import com.fenrevex.intelligentmusic.bean.net.IncomeEredarResponse;
import com.fenrevex.intelligentmusic.bean.net.InviteFriendsModel;
import com.fenrevex.intelligentmusic.bean.net.InviteResponse;
import com.fenrevex.intelligentmusic.bean.net.LabResponse;
import com.fenrevex.intelligentmusic.bean.net.LevelResponse;
import com.fenrevex.intelligentmusic.bean.net.LoadingResponse;
import com.fenrevex.intelligentmusic.bean.net.LoginResponse;
import com.fenrevex.intelligentmusic.bean.net.MoodResponse;
import com.fenrevex.intelligentmusic.bean.net.MoreVideoResponse;
import com.fenrevex.intelligentmusic.bean.net.MusicLibResponse;
import com.fenrevex.intelligentmusic.bean.net.MyStudioResponse;
import com.fenrevex.intelligentmusic.bean.net.NewFollowerResponse;
import com.fenrevex.intelligentmusic.bean.net.NewOpusVResponse;
import com.fenrevex.intelligentmusic.bean.net.OneVideoResopnse;
import com.fenrevex.intelligentmusic.bean.net.OpusDetailResponse;
import com.fenrevex.intelligentmusic.bean.net.OpusListResponse;
import com.fenrevex.intelligentmusic.bean.net.OrderListResponse;
import com.fenrevex.intelligentmusic.bean.net.PersonInfoResponse;
import com.fenrevex.intelligentmusic.bean.net.PhotoResponse;
import com.fenrevex.intelligentmusic.bean.net.PmListResponse;
import com.fenrevex.intelligentmusic.bean.net.PostReadModel;
import com.fenrevex.intelligentmusic.bean.net.PromoteConfigResponse;
import com.fenrevex.intelligentmusic.bean.net.RecommendMusicResponse;
import com.fenrevex.intelligentmusic.bean.net.RecommendResponse;
import com.fenrevex.intelligentmusic.bean.net.RecommendResponseV;
import com.fenrevex.intelligentmusic.bean.net.RecordTypeResponse;
import com.fenrevex.intelligentmusic.bean.net.RequestListResponse;
import com.fenrevex.intelligentmusic.bean.net.RequestTotalResponse;
import com.fenrevex.intelligentmusic.bean.net.SearchOpusResponse;
import com.fenrevex.intelligentmusic.bean.net.SearchOpusVideoResponse;
import com.fenrevex.intelligentmusic.bean.net.SearchUserResponse;
import com.fenrevex.intelligentmusic.bean.net.TaskResponse;
import com.fenrevex.intelligentmusic.bean.net.TransResponse;
import com.fenrevex.intelligentmusic.bean.net.TrueLoveResponse;
import com.fenrevex.intelligentmusic.bean.net.UrlResponse;
import com.fenrevex.intelligentmusic.bean.net.VerifyResponse;
import com.fenrevex.intelligentmusic.bean.net.YunXinResponse;
import com.fenrevex.intelligentmusic.bean.net.ZingListModel;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.RSAUtils;

import java.util.TreeMap;

import rx.Observer;

/**
 * The app's calls to its backend: each runs the NetAPIService call of the same purpose through
 * NetworkManager and hands the body to the observer on the main thread.
 * <p>
 * Server addresses: getServerDomainName goes to the address stored under KEY_SERVER_URL (default
 * R.string.server_url). Its answer is saved by LoadingActivity, and every other call goes to the
 * saved address of its service, picked by the path: /api/init, /api2/init, /api/checkUpdate and
 * /api/badword to BASEURL; account, setting, user, relation, photo, auth, level and chat paths to
 * customerUrl; opus, home, music library, song, create, topic, label, ad, mood and video paths to
 * OPUSURL; order, ware, wallet and gift paths to CUSTOMERURL (the order server's address); task
 * paths to TASKURL. An address not saved yet falls back to the server address. Retrofit resolves
 * the paths, which start with "/", against the host of the address, so services differ by host
 * or port.
 */
public final class APIService {
    /**
     * A released build: no body logging, files in app-private storage.
     */
    public static final boolean RELEASE = true;
    /**
     * Sent as the "app-versionname" header.
     */
    public static final String versionName = "1.0.0";
    /**
     * VOD category of uploaded videos.
     */
    public static final int cateId = 1000;
    /**
     * Share image used when a work has no cover.
     */
    public static final String shareDefaultIcon = "http://share.music.example/Public/images/share_icon.png";
    /**
     * Preference key of the server address that getServerDomainName goes to.
     */
    public static final String KEY_SERVER_URL = "SERVER_URL";

    /**
     * Private, so the class is used only through its static methods.
     */
    private APIService() {
    }

    /**
     * The configured server address: the KEY_SERVER_URL preference, else R.string.server_url.
     */
    private static String getServerUrl() {
        // The empty-string default makes a missing preference and an empty saved value behave the
        // same.
        String url = SharedPrefsHelper.getValue(KEY_SERVER_URL, "");
        // With nothing saved under KEY_SERVER_URL, the R.string.server_url resource is used.
        return TextUtils.isEmpty(url) ? MyApplication.getInstance().getString(R.string.server_url) : url;
    }

    /**
     * The address saved under the given key by the start-up chain (none: the server address),
     * else the server address, always ending in "/".
     */
    private static String savedUrl(String key) {
        // A null key skips the preference read and so always leads to the server address;
        // getServerDomainName relies on this.
        String url = key == null ? "" : SharedPrefsHelper.getValue(key, "");
        if (TextUtils.isEmpty(url)) {
            url = getServerUrl();
        }
        // Retrofit needs a base address that ends in "/": a saved "host:8080" becomes
        // "host:8080/", and one that already ends in "/" is left as it is.
        return url.endsWith("/") ? url : url + "/";
    }

    private static NetAPIService api(String key) {
        // The base address is worked out anew on every call and handed to NetworkManager, whose
        // Retrofit then builds the interface.
        return NetworkManager.getInstance().getRetrofit(savedUrl(key)).create(NetAPIService.class);
    }

    /**
     * The five helpers below differ only in their preference key, so choosing a helper for a
     * request chooses its server.
     */
    private static NetAPIService base() {
        return api(SharedPrefsHelper.BASEURL);
    }

    private static NetAPIService user() {
        // Used by account, profile, relation and chat-token requests.
        return api(SharedPrefsHelper.KEY_CUSTOMERURL);
    }

    private static NetAPIService opus() {
        return api(SharedPrefsHelper.OPUSURL);
    }

    private static NetAPIService order() {
        // Used by order, wallet and gift requests; the key read is ORDERURL.
        return api(SharedPrefsHelper.ORDERURL);
    }

    private static NetAPIService task() {
        // Used by task and income requests.
        return api(SharedPrefsHelper.TASKURL);
    }

    /**
     * sign_value of a request: the RSA signature of its other fields (name, value, name, value,
     * ...; null values left out, as the form leaves them out). "" when it cannot be made.
     */
    private static String sign(String... fields) {
        // TreeMap keeps the pairs sorted by name, so the signed order does not depend on the order
        // in which the caller lists them.
        TreeMap<String, String> params = new TreeMap<>();
        // Pairs are read two at a time, and an odd trailing name has no value and is skipped: with
        // three arguments only i = 0 runs.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                // If a name is repeated, its last non-null value is kept.
                params.put(fields[i], fields[i + 1]);
            }
        }
        try {
            // The signature is made from the sorted map with the application context.
            return RSAUtils.makeSignValue(MyApplication.getInstance(), params);
        } catch (Exception e) {
            LogUtil.e("sign_value: " + e);
            // Any failure is logged, and the request goes out with an empty sign_value instead of
            // being stopped.
            return "";
        }
    }

    /**
     * H5 page addresses. 5 invite a friend, 6 share a music work, 7 share a video, 8 task centre,
     * 9 receive Yinzuan, 10 Yinzuan rules, 11 share income, 12 Yinzuan transfer record, 13 invite
     * for Yinzuan, 14 share an ad, 15 share a topic, 16 a topic's event notes. The caller appends
     * the id or query values.
     */
    public static String getUrl(int type) {
        // Both bases go through savedUrl, so each ends in "/" and falls back to the server address
        // when nothing is saved.
        String share = savedUrl(SharedPrefsHelper.BASEOTHERURL);
        String task = savedUrl(SharedPrefsHelper.TASKURL);
        switch (type) {
            case 5:
                // Ends in "id=", so the caller appends the value directly: type 5 with id 42 gives
                // the share base followed by "Index/share/invite?id=42".
                return share + "Index/share/invite?id=";
            case 6:
                return share + "Index/share/music/id/";
            case 7:
                return share + "Index/share/video/id/";
            case 8:
                // Uses the task base; the caller appends the id after the last "/".
                return task + "Index/task/index/id/";
            case 9:
                // Ends in "?", so the caller appends its own name=value pairs.
                return task + "Index/task/receive?";
            case 10:
                // Complete as returned; nothing needs to be appended.
                return share + "Index/task/rule";
            case 11:
                return share + "Index/share/income?id=";
            case 12:
                // Uses the task base, like types 8 and 9; every other case uses the share base.
                return task + "Index/wallet/record/id/";
            case 13:
                return share + "Index/share/users_invite?id=";
            case 14:
                return share + "Index/share/ad/id/";
            case 15:
                return share + "Index/share/topic/topic_id/";
            case 16:
                return share + "Index/topic/rule/topic_id/";
            default:
                // Any other number, such as 1 to 4, gives the bare share base.
                return share;
        }
    }

    //*************************************** 初始化 ***************************************//

    public static void getServerDomainName(Observer<UrlResponse> observer) {
        // Goes to the server address itself (null key), because this request is what supplies the
        // other service addresses.
        NetworkManager.setSubscribe(api(null).getServerDomainName(), observer);
    }

    public static void getOnlineConfig(Observer<ConfigResponseModel> observer) {
        // The remaining start-up requests go to the BASEURL address, which falls back to the
        // server address until it is saved.
        NetworkManager.setSubscribe(base().getOnlineConfig(), observer);
    }

    public static void aliVODAuth(Observer<AliVODAuth> observer) {
        NetworkManager.setSubscribe(base().aliVODAuth(), observer);
    }

    public static void aliOSSAuth(Observer<AliOSSAuthModel> observer) {
        NetworkManager.setSubscribe(base().aliOSSAuth(), observer);
    }

    public static void getBadwords(Observer<BadwordsResponse> observer, String last_time) {
        // last_time is passed through unchanged to the backend call.
        NetworkManager.setSubscribe(base().getBadwords(last_time), observer);
    }

    public static void getLoading(Observer<LoadingResponse> observer) {
        NetworkManager.setSubscribe(base().getLoading(), observer);
    }

    public static void checkUpdate(Observer<CheckRespose> observer) {
        NetworkManager.setSubscribe(base().checkUpdate(), observer);
    }

    public static void addBadwords(Observer<BaseModel> observer, String customer_id, String type, String content, String data) {
        // Unsigned; the four values go to the backend in the order given.
        NetworkManager.setSubscribe(base().addBadwords(customer_id, type, content, data), observer);
    }

    //*************************************** 账号 ***************************************//

    public static void loginByPhoneAndCode(Observer<LoginResponse> observer, String countryCode, String cellphone, String authCode) {
        // The three values are sent and also signed; the TreeMap orders them authCode, cellphone,
        // countryCode before signing.
        NetworkManager.setSubscribe(user().loginByPhoneAndCode(countryCode, cellphone, authCode,
                sign("countryCode", countryCode, "cellphone", cellphone, "authCode", authCode)), observer);
    }

    public static void loginByPhoneAndPsw(Observer<LoginResponse> observer, String countryCode, String cellphone, String password) {
        // The password is signed under the name "password_new", while the other two values keep
        // their own names.
        NetworkManager.setSubscribe(user().loginByPhoneAndPsw(countryCode, cellphone, password,
                sign("countryCode", countryCode, "cellphone", cellphone, "password_new", password)), observer);
    }

    public static void sendSms(Observer<BaseModel> observer, String countryCode, String cellphone, String type) {
        // Unlike the two logins, this request and the remaining account requests carry no
        // sign_value.
        NetworkManager.setSubscribe(user().sendSms(countryCode, cellphone, type), observer);
    }

    public static void sendEmail(Observer<BaseModel> observer, String email, String type) {
        NetworkManager.setSubscribe(user().sendEmail(email, type), observer);
    }

    public static void setPassword(Observer<BaseModel> observer, String password) {
        NetworkManager.setSubscribe(user().setPassword(password), observer);
    }

    public static void bindMP(Observer<LoginResponse> observer, String countryCode, String cellphone, String authCode,
                              String password, String unionId, String channelType) {
        // The phone details, password, unionId and channelType all go in one request to the user
        // address.
        NetworkManager.setSubscribe(user().bindMP(countryCode, cellphone, authCode, password, unionId, channelType), observer);
    }

    public static void bindUnion(Observer<BaseModel> observer, String unionId, String channelType) {
        NetworkManager.setSubscribe(user().bindUnion(unionId, channelType), observer);
    }

    public static void verifyPassword(Observer<VerifyResponse> observer, String password) {
        NetworkManager.setSubscribe(user().verifyPassword(password), observer);
    }

    public static void modifyPwd(Observer<BaseModel> observer, String password, String token) {
        // The token from the caller is passed through as given.
        NetworkManager.setSubscribe(user().modifyPwd(password, token), observer);
    }

    public static void verifySafeEmail(Observer<VerifyResponse> observer, String email) {
        NetworkManager.setSubscribe(user().verifySafeEmail(email), observer);
    }

    public static void bindEmail(Observer<BaseModel> observer, String email, String authCode, String token) {
        NetworkManager.setSubscribe(user().bindEmail(email, authCode, token), observer);
    }

    public static void verifySafePhone(Observer<VerifyResponse> observer, String countryCode, String cellphone) {
        NetworkManager.setSubscribe(user().verifySafePhone(countryCode, cellphone), observer);
    }

    public static void modifySafePhone(Observer<BaseModel> observer, String countryCode, String cellphone, String authCode, String token) {
        // Same four values as modifyLoginPhone, but sent through a different backend method.
        NetworkManager.setSubscribe(user().modifySafePhone(countryCode, cellphone, authCode, token), observer);
    }

    public static void modifyLoginPhone(Observer<BaseModel> observer, String countryCode, String cellphone, String authCode, String token) {
        NetworkManager.setSubscribe(user().modifyLoginPhone(countryCode, cellphone, authCode, token), observer);
    }

    public static void forgetPsw(Observer<BaseModel> observer, String countryCode, String cellphone, String authCode, String password) {
        NetworkManager.setSubscribe(user().forgetPsw(countryCode, cellphone, authCode, password), observer);
    }

    public static void refreshYunxinToken(Observer<YunXinResponse> observer, String yunxinId) {
        // yunxinId is passed through unchanged to the user address.
        NetworkManager.setSubscribe(user().refreshYunxinToken(yunxinId), observer);
    }

    //*************************************** 个人 ***************************************//

    public static void getPersonData(Observer<PersonInfoResponse> observer) {
        // No arguments; the user address alone decides which server answers.
        NetworkManager.setSubscribe(user().getPersonData(), observer);
    }

    public static void getPersonDataPhoto(Observer<PersonInfoResponse> observer) {
        NetworkManager.setSubscribe(user().getPersonDataPhoto(), observer);
    }

    public static void setPersonInfo(Observer<BaseModel> observer, String icon, String nick_name, String sex, String country_id,
                                     String city_id, String birthday, String constellation, String sign) {
        // The parameter named sign is a String, yet sign(...) still calls the static helper,
        // because Java keeps method names and variable names apart. All eight values are signed.
        NetworkManager.setSubscribe(user().setPersonInfo(icon, nick_name, sex, country_id, city_id, birthday, constellation, sign,
                sign("icon", icon, "nick_name", nick_name, "sex", sex, "country_id", country_id, "city_id", city_id,
                        "birthday", birthday, "constellation", constellation, "sign", sign)), observer);
    }

    public static void privacySetting(Observer<BaseModel> observer, String open_personal_msg, String open_money,
                                      String open_receive_msg, String search_by_mobile, String search_by_login_id) {
        // The five switches are passed in the order of the parameters, unsigned.
        NetworkManager.setSubscribe(user().privacySetting(open_personal_msg, open_money, open_receive_msg, search_by_mobile,
                search_by_login_id), observer);
    }

    public static void pushSetting(Observer<BaseModel> observer, String push_switch, String push_detail_msg) {
        NetworkManager.setSubscribe(user().pushSetting(push_switch, push_detail_msg), observer);
    }

    public static void preference(Observer<BaseModel> observer, String discover_wifi_auto, String discover_4G_auto, int favor_setting) {
        // favor_setting is an int and goes to the backend as an int, while the two switches stay
        // strings.
        NetworkManager.setSubscribe(user().preference(discover_wifi_auto, discover_4G_auto, favor_setting), observer);
    }

    public static void advice(Observer<BaseModel> observer, String content) {
        NetworkManager.setSubscribe(user().advice(content), observer);
    }

    public static void getPhotoList(Observer<PhotoResponse> observer) {
        NetworkManager.setSubscribe(user().getPhotoList(), observer);
    }

    public static void addPhoto(Observer<BaseModel> observer, String urls) {
        // The backend method is named add, and only urls is signed.
        NetworkManager.setSubscribe(user().add(urls, sign("urls", urls)), observer);
    }

    public static void delPhoto(Observer<BaseModel> observer, String photos_ids) {
        // The backend method is named del, and this request is not signed.
        NetworkManager.setSubscribe(user().del(photos_ids), observer);
    }

    public static void auth(Observer<AuthInfoResponse> observer, String real_name, String type, String card_number,
                            String photo_1_url, String photo_2_url, String photo_3_url) {
        // Unsigned; the three photo urls follow the name, type and card number.
        NetworkManager.setSubscribe(user().auth(real_name, type, card_number, photo_1_url, photo_2_url, photo_3_url), observer);
    }

    public static void authInfo(Observer<AuthInfoResponse> observer) {
        NetworkManager.setSubscribe(user().authInfo(), observer);
    }

    public static void getLevelList(Observer<LevelResponse> observer, String customer_id) {
        NetworkManager.setSubscribe(user().getLevelList(customer_id), observer);
    }

    public static void getAward(Observer<BaseModel> observer, String customer_id, String level) {
        // customer_id and level are passed as strings to the user address.
        NetworkManager.setSubscribe(user().getAward(customer_id, level), observer);
    }

    public static void getUserInfo(Observer<GetUserInfoResponse> observer, String userId) {
        NetworkManager.setSubscribe(user().getUserInfo(userId), observer);
    }

    public static void getUserAbout(Observer<GetUserAboutResponse> observer, String userId) {
        NetworkManager.setSubscribe(user().getUserAbout(userId), observer);
    }

    public static void getUserLikeOpus(Observer<NewOpusVResponse> observer, String userId, String id) {
        // Both ids go to the user address, userId first.
        NetworkManager.setSubscribe(user().getUserLikeOpus(userId, id), observer);
    }

    public static void getHistory(Observer<OpusListResponse> observer, int page) {
        // The page number is sent as an int, unlike the string pages elsewhere.
        NetworkManager.setSubscribe(user().getHistory(page), observer);
    }

    public static void deleteHistory(Observer<BaseModel> observer, String ids, int type) {
        // ids and type are passed as given; type is an int.
        NetworkManager.setSubscribe(user().deleteHistory(ids, type), observer);
    }

    public static void getOpusList(Observer<OpusListResponse> observer, String type, String user_id, String page,
                                   String last_opus_publish_time) {
        // page and last_opus_publish_time are strings here, in that order after type and user_id.
        NetworkManager.setSubscribe(user().getOpusList(type, user_id, page, last_opus_publish_time), observer);
    }

    public static void getZingList(Observer<ZingListModel> observer, int page) {
        NetworkManager.setSubscribe(user().getZingList(page), observer);
    }

    public static void getZingBalance(Observer<ZingBalance> observer) {
        // Calls the backend method getZingbalance, with a lower-case b.
        NetworkManager.setSubscribe(user().getZingbalance(), observer);
    }

    public static void bindInviteInfo(Observer<BaseModel> observer, String inviter_id) {
        NetworkManager.setSubscribe(user().bindInviteInfo(inviter_id), observer);
    }

    public static void getInviteInfo(Observer<InviteResponse> observer, String invite_code) {
        NetworkManager.setSubscribe(user().getInviteInfo(invite_code), observer);
    }

    public static void addTimes(Observer<BaseModel> observer, String userId, String times) {
        // times is passed as a string, after userId.
        NetworkManager.setSubscribe(user().addTimes(userId, times), observer);
    }

    //*************************************** 关系 ***************************************//

    public static void followersList(Observer<FollowerListResponse> observer, String lastId, String userId) {
        // lastId comes first, then userId, the reverse of the parameter names' usual pairing
        // elsewhere.
        NetworkManager.setSubscribe(user().followersList(lastId, userId), observer);
    }

    public static void fansList(Observer<FansListResponse> observer, String lastId, String userId) {
        NetworkManager.setSubscribe(user().fansList(lastId, userId), observer);
    }

    public static void hotFansList(Observer<FansListResponse> observer, String page) {
        // Takes only a page string, with no user id.
        NetworkManager.setSubscribe(user().hotFansList(page), observer);
    }

    public static void getFriendList(Observer<FriendResponse> observer, String lastId) {
        NetworkManager.setSubscribe(user().getFriendList(lastId), observer);
    }

    public static void getnewFollowerList(Observer<NewFollowerResponse> observer, String lastId, String lastCallTime) {
        // lastCallTime is sent alongside lastId.
        NetworkManager.setSubscribe(user().getnewFollowerList(lastId, lastCallTime), observer);
    }

    public static void addBlack(Observer<BaseModel> observer, String userId) {
        NetworkManager.setSubscribe(user().addBlack(userId), observer);
    }

    public static void getBlackList(Observer<BlackResponse> observer) {
        NetworkManager.setSubscribe(user().getBlackList(), observer);
    }

    public static void removeBlack(Observer<BaseModel> observer, String userId) {
        // Same single-id form as addBlack, through a different backend method.
        NetworkManager.setSubscribe(user().removeBlack(userId), observer);
    }

    public static void importContact(Observer<ImportContactResponseBean> observer, String mobiles) {
        // mobiles is sent as one string, however many numbers it holds.
        NetworkManager.setSubscribe(user().importContact(mobiles), observer);
    }

    public static void addRemarks(Observer<BaseModel> observer, String userId, String remarks) {
        NetworkManager.setSubscribe(user().addRemarks(userId, remarks), observer);
    }

    public static void followTo(Observer<FollowToResponse> observer, String follow_id, String type) {
        // type is sent with follow_id to the user address.
        NetworkManager.setSubscribe(user().followTo(follow_id, type), observer);
    }

    public static void request(Observer<BaseModel> observer, String to_id, String source) {
        // source is sent with to_id.
        NetworkManager.setSubscribe(user().request(to_id, source), observer);
    }

    public static void requestTotal(Observer<RequestTotalResponse> observer) {
        NetworkManager.setSubscribe(user().requestTotal(), observer);
    }

    public static void requestList(Observer<RequestListResponse> observer, String offset) {
        NetworkManager.setSubscribe(user().requestList(offset), observer);
    }

    public static void requestConfirm(Observer<BaseModel> observer, String request_id, String userId) {
        // request_id goes first, then userId.
        NetworkManager.setSubscribe(user().requestConfirm(request_id, userId), observer);
    }

    //*************************************** 首页/作品 ***************************************//

    public static void homeRecommend(Observer<RecommendResponse> observer, String mood, String nextKey, String nextKeyUser) {
        // From here on, requests go to the opus address, which falls back to the server address
        // until it is saved.
        NetworkManager.setSubscribe(opus().homeRecommend(mood, nextKey, nextKeyUser), observer);
    }

    public static void cooperation(Observer<RecommendResponse> observer, String mood, String nextKey, String nextKeyUser) {
        // Takes the same three values as homeRecommend, through a different backend method.
        NetworkManager.setSubscribe(opus().cooperation(mood, nextKey, nextKeyUser), observer);
    }

    public static void recommendHomeData(Observer<RecommendResponseV> observer, String nextKey, String nextKeyUser) {
        // No mood here, only the two paging keys.
        NetworkManager.setSubscribe(opus().recommendHomeData(nextKey, nextKeyUser), observer);
    }

    public static void homeFollow(Observer<ResponseWithKey> observer, String id) {
        // Returns ResponseWithKey, while follow below returns HomeFollowResoponseV for the same
        // kind of id.
        NetworkManager.setSubscribe(opus().homeFollow(id), observer);
    }

    public static void follow(Observer<HomeFollowResoponseV> observer, String id) {
        NetworkManager.setSubscribe(opus().follow(id), observer);
    }

    public static void getMood(Observer<MoodResponse> observer) {
        NetworkManager.setSubscribe(opus().getMood(), observer);
    }

    public static void getRecommendData(Observer<OpusListResponse> observer, String opus_id, int page) {
        NetworkManager.setSubscribe(opus().getRecommendData(opus_id, page), observer);
    }

    public static void getChannel(Observer<DiscoveryChannelModel> observer) {
        NetworkManager.setSubscribe(opus().getChannel(), observer);
    }

    public static void getChannelContent(Observer<DiscoveryItemModel> observer, String channel, String feedId) {
        NetworkManager.setSubscribe(opus().getChannelContent(channel, feedId), observer);
    }

    public static void dealLike(Observer<BaseModel> observer, String opusId) {
        NetworkManager.setSubscribe(opus().dealLike(opusId), observer);
    }

    public static void dealLikeVideo(Observer<BaseModel> observer, String opusId) {
        NetworkManager.setSubscribe(opus().dealLikeVideo(opusId), observer);
    }

    public static void postRead(Observer<BaseModel> observer, String data) {
        // Unsigned, unlike postReadVideo.
        NetworkManager.setSubscribe(opus().postRead(data), observer);
    }

    public static void postReadVideo(Observer<PostReadModel> observer, String data, int playType) {
        // playType is turned into a string only for the signature (2 is signed as "2"), while the
        // int itself is sent.
        NetworkManager.setSubscribe(opus().postReadVideo(data, playType,
                sign("data", data, "playType", String.valueOf(playType))), observer);
    }

    public static void getOne(Observer<GetOneResponse> observer, String opusId) {
        NetworkManager.setSubscribe(opus().getOne(opusId), observer);
    }

    public static void getOneVideo(Observer<OneVideoResopnse> observer, String opusId) {
        NetworkManager.setSubscribe(opus().getOneVideo(opusId), observer);
    }

    public static void getDetail(Observer<OpusDetailResponse> observer, String opusId, String melodyId, String lyricId, String type) {
        // The four ids are passed in the order opusId, melodyId, lyricId, type.
        NetworkManager.setSubscribe(opus().getDetail(opusId, melodyId, lyricId, type), observer);
    }

    public static void getMoreVideo(Observer<MoreVideoResponse> observer, String opus_id, String mv_music_id) {
        NetworkManager.setSubscribe(opus().getMoreVideo(opus_id, mv_music_id), observer);
    }

    public static void changeStatus(Observer<BaseModel> observer, String opusId, String status) {
        NetworkManager.setSubscribe(opus().changeStatus(opusId, status), observer);
    }

    public static void changePermission(Observer<BaseModel> observer, String opusId, String melody, String lyric) {
        // melody and lyric follow opusId in that order.
        NetworkManager.setSubscribe(opus().changePermission(opusId, melody, lyric), observer);
    }

    public static void deleteVideo(Observer<BaseModel> observer, String opusId) {
        NetworkManager.setSubscribe(opus().deleteVideo(opusId), observer);
    }

    public static void export(Observer<BaseModel> observer, String opusName, String url, String email) {
        // Three strings, passed in order.
        NetworkManager.setSubscribe(opus().export(opusName, url, email), observer);
    }

    public static void addShare(Observer<BaseModel> observer, String opusId) {
        NetworkManager.setSubscribe(opus().addShare(opusId), observer);
    }

    public static void addShareVideo(Observer<BaseModel> observer, String opusId, int place) {
        // Signed like postReadVideo: place 3 is signed as "3" together with opusId.
        NetworkManager.setSubscribe(opus().addShareVideo(opusId, place,
                sign("opusId", opusId, "place", String.valueOf(place))), observer);
    }

    public static void myStudio(Observer<MyStudioResponse> observer, String type, String page, String last_opus_publish_time) {
        // null is passed as the second argument of the backend call, and the other three values
        // keep their order.
        NetworkManager.setSubscribe(opus().myStudio(type, null, page, last_opus_publish_time), observer);
    }

    public static void deal(Observer<BaseModel> observer, int opusId) {
        // opusId is an int here, unlike the string opus ids elsewhere.
        NetworkManager.setSubscribe(opus().deal(opusId), observer);
    }

    public static void jubao(Observer<BaseModel> observer, String type, String user_id, String opus_id, String title,
                             String content, String commentsId, String commentsParentId, String comments) {
        // All eight values are passed in order, unsigned.
        NetworkManager.setSubscribe(opus().jubao(type, user_id, opus_id, title, content, commentsId, commentsParentId, comments),
                observer);
    }

    public static void getboostwork(Observer<BaseModel> observer, String boost, String zing_value, String opusId) {
        NetworkManager.setSubscribe(opus().getboostwork(boost, zing_value, opusId), observer);
    }

    public static void postZingGift(Observer<BaseModel> observer, String user_name, String zing_id, String reward_code,
                                    String country, String postal_code, String address, String email, String wallet_address) {
        // The eight delivery fields are passed in order, unsigned, to the opus address.
        NetworkManager.setSubscribe(opus().postZingGift(user_name, zing_id, reward_code, country, postal_code, address, email,
                wallet_address), observer);
    }

    public static void testPush(Observer<BaseModel> observer, String customer_id, int opusId, int type) {
        // Calls the backend method boutiquePush with the customer id, work id and type.
        NetworkManager.setSubscribe(opus().boutiquePush(customer_id, opusId, type), observer);
    }

    public static void publish(Observer<PublishResult> observer, String caption, String cover_image_url, String mv_music_id,
                               String time, String url, String mood_label, String is_seed, String video_size, String topics) {
        // The video form of publish: nine strings, ending with topics.
        NetworkManager.setSubscribe(opus().publish(caption, cover_image_url, mv_music_id, time, url, mood_label, is_seed,
                video_size, topics), observer);
    }

    public static void publish(Observer<PublishResult> observer, String name, String cover_image_url, String background_url,
                               String allow_adapt_melody, String allow_adapt_lyric, String caption, String key_sign,
                               String speed, String style, String type, String mood, String genre, String time, String url,
                               String melody_url, String melody_synth_url, String accompany_url, String lyric,
                               String lyric_id, String melody_id, String is_original, String accompany_structure,
                               String melody_skip, String lyric_url, String lyric_type, String content_type) {
        // The music-work form; the two publish methods share a name, and Java picks one by the
        // number of arguments.
        NetworkManager.setSubscribe(opus().publish(name, cover_image_url, background_url, allow_adapt_melody, allow_adapt_lyric,
                caption, key_sign, speed, style, type, mood, genre, time, url, melody_url, melody_synth_url, accompany_url, lyric,
                lyric_id, melody_id, is_original, accompany_structure, melody_skip, lyric_url, lyric_type, content_type), observer);
    }

    //*************************************** 评论 ***************************************//

    public static void getCommentList(Observer<CommentListResponse> observer, String opusId, String nextToken) {
        // nextToken is passed through for paging.
        NetworkManager.setSubscribe(opus().getCommentList(opusId, nextToken), observer);
    }

    public static void commentList(Observer<CommentListResponse> observer, String opusId, String commentsId) {
        NetworkManager.setSubscribe(opus().commentList(opusId, commentsId), observer);
    }

    public static void commentSecondList(Observer<CommentSecondListResponse> observer, String opusId, String commentsId, String parentId) {
        // opusId, commentsId and parentId are passed in that order.
        NetworkManager.setSubscribe(opus().commentSecondList(opusId, commentsId, parentId), observer);
    }

    public static void addComment(Observer<AddCommentModel> observer, String opusId, String commentsId, String content,
                                  String toUserId, String level) {
        // level is passed as a string, after toUserId.
        NetworkManager.setSubscribe(opus().addComment(opusId, commentsId, content, toUserId, level), observer);
    }

    public static void delComment(Observer<BaseModel> observer, String opusId, String commentsId, String parentId) {
        // Three ids in the order opusId, commentsId, parentId.
        NetworkManager.setSubscribe(opus().delComment(opusId, commentsId, parentId), observer);
    }

    public static void likeComment(Observer<BaseModel> observer, String opusId, String parentId, String commentsId) {
        // Here parentId comes before commentsId, unlike in delComment.
        NetworkManager.setSubscribe(opus().likeComment(opusId, parentId, commentsId), observer);
    }

    //*************************************** 搜索 ***************************************//

    public static void hotkey(Observer<HotkeyResponse> observer) {
        NetworkManager.setSubscribe(opus().hotkey(), observer);
    }

    public static void searchUser(Observer<SearchUserResponse> observer, String query, int from) {
        // from is an int offset, as in searchMusic and searchVideo.
        NetworkManager.setSubscribe(opus().searchUser(query, from), observer);
    }

    public static void searchMusic(Observer<SearchOpusResponse> observer, String query, int from) {
        NetworkManager.setSubscribe(opus().searchMusic(query, from), observer);
    }

    public static void searchVideo(Observer<SearchOpusResponse> observer, String query, int from) {
        NetworkManager.setSubscribe(opus().searchVideo(query, from), observer);
    }

    public static void searchOpusVedio(Observer<SearchOpusVideoResponse> observer, String query, String from, String size) {
        // from and size are strings here, unlike in the other search calls.
        NetworkManager.setSubscribe(opus().searchOpusVedio(query, from, size), observer);
    }

    //*************************************** 音乐库 ***************************************//

    public static void getMusicLib(Observer<MusicLibResponse> observer) {
        NetworkManager.setSubscribe(opus().getMusicLib(), observer);
    }

    public static void getHotMusic(Observer<HotOpusResponse> observer, String page, String orderby) {
        NetworkManager.setSubscribe(opus().getHotMusic(page, orderby), observer);
    }

    public static void getNewOpus(Observer<HotOpusResponse> observer, String page, String orderby) {
        NetworkManager.setSubscribe(opus().getNewOpus(page, orderby), observer);
    }

    public static void getCooperation(Observer<GetCooperationResponse> observer, String page, String cursor, String orderby, String type) {
        // Four strings, passed in the order page, cursor, orderby, type.
        NetworkManager.setSubscribe(opus().getCooperation(page, cursor, orderby, type), observer);
    }

    public static void getIncomeEredar(Observer<IncomeEredarResponse> observer, String page, String type) {
        NetworkManager.setSubscribe(opus().getIncomeEredar(page, type), observer);
    }

    public static void getFameRank(Observer<FameRankResponse> observer, String page, String type) {
        NetworkManager.setSubscribe(opus().getFameRank(page, type), observer);
    }

    public static void styleMore(Observer<HotOpusResponse> observer, String page, String styleId, String cursor, String order) {
        // The fourth value is named order, not orderby, and it follows cursor.
        NetworkManager.setSubscribe(opus().styleMore(page, styleId, cursor, order), observer);
    }

    public static void recommendMore(Observer<HotOpusResponse> observer, String page) {
        NetworkManager.setSubscribe(opus().recommendMore(page), observer);
    }

    //*************************************** 歌单 ***************************************//

    public static void getSongList(Observer<RecommenStyleBean> observer, int page, int type, String id) {
        // page and type are ints and id is a string.
        NetworkManager.setSubscribe(opus().getSongList(page, type, id), observer);
    }

    public static void getSongGenre(Observer<RecommenStyleBean> observer) {
        NetworkManager.setSubscribe(opus().getSongGenre(), observer);
    }

    public static void getMySongList(Observer<ResponseWithKey> observer) {
        NetworkManager.setSubscribe(opus().getMySongList(), observer);
    }

    public static void deleteSongToList(Observer<BaseModel> observer, String opus_list) {
        // opus_list is sent as one string, as in sortSongList.
        NetworkManager.setSubscribe(opus().deleteSongToList(opus_list), observer);
    }

    public static void sortSongList(Observer<BaseModel> observer, String opus_list) {
        NetworkManager.setSubscribe(opus().sortSongList(opus_list), observer);
    }

    //*************************************** 创作 ***************************************//

    public static void getTuneMarker(Observer<TryListenModel> observer, String style, String speed, String key_sign) {
        // style, speed and key_sign are passed in that order.
        NetworkManager.setSubscribe(opus().getTuneMarker(style, speed, key_sign), observer);
    }

    public static void getOpusAttr(Observer<CreationOptionsModel> observer) {
        NetworkManager.setSubscribe(opus().getOpusAttr(), observer);
    }

    public static void getOpusAttrAccompany(Observer<AccompanimentsModel> observer, String style, String speed, String key_sign,
                                            String musicalInsIn) {
        // musicalInsIn is passed as the fourth value.
        NetworkManager.setSubscribe(opus().getOpusAttrAccompany(style, speed, key_sign, musicalInsIn), observer);
    }

    /**
     * The main chords of a style, speed and key; keyMain is "major" or "minor".
     */
    public static void getChords(Observer<AccompanimentsModel> observer, String style, String speed, String key_sign, String keyMain) {
        // Calls getOpusAttrMusicalIns, with keyMain as the fourth value.
        NetworkManager.setSubscribe(opus().getOpusAttrMusicalIns(style, speed, key_sign, keyMain), observer);
    }

    public static void getOpusAttrUpKey(Observer<OpusUpKeyModel> observer, String style, String speed, String key_sign,
                                        String musicalInsIn) {
        NetworkManager.setSubscribe(opus().getOpusAttrUpKey(style, speed, key_sign, musicalInsIn), observer);
    }

    public static void getGenre(Observer<StyleModel> observer) {
        // Calls the backend method getOpusAttrGenre.
        NetworkManager.setSubscribe(opus().getOpusAttrGenre(), observer);
    }

    public static void getCreationWords(Observer<CoopOpusDataModel> observer, int page, String cursor, String orderby) {
        NetworkManager.setSubscribe(opus().getCreationWords(page, cursor, orderby), observer);
    }

    public static void getCreationSings(Observer<CoopOpusDataModel> observer, int page, String cursor, String orderby) {
        NetworkManager.setSubscribe(opus().getCreationSings(page, cursor, orderby), observer);
    }

    public static void getCreationHome(Observer<CoopOpusDataModel> observer, int page, int filter, int type) {
        // All three values are ints.
        NetworkManager.setSubscribe(opus().getCreationHome(page, filter, type), observer);
    }

    /**
     * The server's call takes no page: the whole creation page comes back at once.
     */
    public static void getCreationPageInfo(Observer<CreationPageInfoModel> observer, int page) {
        NetworkManager.setSubscribe(opus().getCreationPageInfo(), observer);
    }

    public static void getPageInfo(Observer<CreationPageInfoModel> observer, int page) {
        NetworkManager.setSubscribe(opus().getPageInfo(), observer);
    }

    //*************************************** 视频/话题/广告 ***************************************//

    public static void getMusicByGenre(Observer<SearchOpusVideoResponse> observer, String genreId, String page) {
        // genreId is passed first, then page.
        NetworkManager.setSubscribe(opus().getMusicByGenre(genreId, page), observer);
    }

    public static void recommendMusic(Observer<RecommendMusicResponse> observer, String label) {
        NetworkManager.setSubscribe(opus().recommendMusic(label), observer);
    }

    public static void getLable(Observer<LabResponse> observer) {
        NetworkManager.setSubscribe(opus().getLable(), observer);
    }

    public static void getTopic(Observer<TopicGetModel> observer, int topicId) {
        // topicId is an int.
        NetworkManager.setSubscribe(opus().getTopic(topicId), observer);
    }

    public static void getTopicVideo(Observer<TopicVideoBean> observer, int topicId, int page) {
        // Both topicId and page are ints.
        NetworkManager.setSubscribe(opus().getTopicVideo(topicId, page), observer);
    }

    public static void getTutorial(Observer<TutorialModel> observer, String type) {
        NetworkManager.setSubscribe(opus().getTutorial(type), observer);
    }

    public static void postReadAd(Observer<PostReadModel> observer, int totalTime, int readTime, String id) {
        // Both ints are signed as decimal strings (30 becomes "30"), together with id, while the
        // ints themselves are sent.
        NetworkManager.setSubscribe(opus().postReadAd(totalTime, readTime, id,
                sign("totalTime", String.valueOf(totalTime), "readTime", String.valueOf(readTime), "id", id)), observer);
    }

    public static void likeAd(Observer<BaseModel> observer, String adId) {
        NetworkManager.setSubscribe(opus().likeAd(adId), observer);
    }

    public static void shareAd(Observer<BaseModel> observer, String adId, int place) {
        // Signed with place turned into a string, like addShareVideo.
        NetworkManager.setSubscribe(opus().shareAd(adId, place, sign("adId", adId, "place", String.valueOf(place))), observer);
    }

    public static void getAdDetail(Observer<OneVideoResopnse> observer, String adId) {
        // Returns OneVideoResopnse, the same type as getOneVideo.
        NetworkManager.setSubscribe(opus().getAdDetail(adId), observer);
    }

    //*************************************** 订单/钱包/礼物 ***************************************//

    public static void promote(Observer<BaseModel> observer, String money, String opusId, String type, String cityId,
                               String sex, String level, String age) {
        // From here on, requests go to the order address; the seven strings are passed in order,
        // unsigned.
        NetworkManager.setSubscribe(order().promote(money, opusId, type, cityId, sex, level, age), observer);
    }

    public static void getOrderList(Observer<OrderListResponse> observer) {
        NetworkManager.setSubscribe(order().getOrderList(), observer);
    }

    public static void getTitleConfig(Observer<RuleConfigModel> observer) {
        NetworkManager.setSubscribe(order().getTitleConfig(), observer);
    }

    public static void orderDeal(Observer<BaseModel> observer, String orderId, String type, String reason) {
        // orderId, type and reason are passed in order.
        NetworkManager.setSubscribe(order().orderDeal(orderId, type, reason), observer);
    }

    public static void applyCopyright(Observer<CopyrightResultModel> observer, String money, String opusId, String type) {
        NetworkManager.setSubscribe(order().applyCopyright(money, opusId, type), observer);
    }

    public static void getCopyrightCost(Observer<CopyrightCostModel> observer) {
        NetworkManager.setSubscribe(order().getCopyrightCost(), observer);
    }

    public static void getBalance(Observer<BalanceResponse> observer) {
        NetworkManager.setSubscribe(order().getBalance(), observer);
    }

    public static void getChargeWare(Observer<GetChargeWareResponse> observer) {
        NetworkManager.setSubscribe(order().getChargeWare(), observer);
    }

    public static void getRecordType(Observer<RecordTypeResponse> observer) {
        NetworkManager.setSubscribe(order().getRecordType(), observer);
    }

    public static void transRecord(Observer<TransResponse> observer, String nextKey, String type, String origin, String imcome_type) {
        // Four strings, passed in order to the order address.
        NetworkManager.setSubscribe(order().transRecord(nextKey, type, origin, imcome_type), observer);
    }

    public static void getPromoteConfig(Observer<PromoteConfigResponse> observer) {
        NetworkManager.setSubscribe(order().getPromoteConfig(), observer);
    }

    public static void giftList(Observer<GiftResponse> observer) {
        NetworkManager.setSubscribe(order().giftList(), observer);
    }

    public static void getAllGift(Observer<AllGiftResponse> observer) {
        NetworkManager.setSubscribe(order().getAllGift(), observer);
    }

    public static void giftRecord(Observer<GiftReportResponse> observer, String type, String offset) {
        // Calls the backend method record.
        NetworkManager.setSubscribe(order().record(type, offset), observer);
    }

    public static void giveGift(Observer<GiveGiftResponse> observer, String id, String opusId, String count, String payMoney) {
        // Four strings: id, opusId, count, payMoney.
        NetworkManager.setSubscribe(order().giveGift(id, opusId, count, payMoney), observer);
    }

    public static void useGift(Observer<BaseModel> observer, String gift_id, String count, String opus_id, String type) {
        // Calls the backend method use.
        NetworkManager.setSubscribe(order().use(gift_id, count, opus_id, type), observer);
    }

    public static void trueLove(Observer<TrueLoveResponse> observer, String page) {
        NetworkManager.setSubscribe(order().trueLove(page), observer);
    }

    public static void getPmList(Observer<PmListResponse> observer, String userId) {
        NetworkManager.setSubscribe(order().getPmList(userId), observer);
    }

    public static void getReceivePm(Observer<BalanceResponse> observer, String id) {
        // Returns BalanceResponse, like plugInCoin and transfer.
        NetworkManager.setSubscribe(order().getReceivePm(id), observer);
    }

    public static void plugInCoin(Observer<BalanceResponse> observer, String to_id, String count) {
        NetworkManager.setSubscribe(order().plugInCoin(to_id, count), observer);
    }

    public static void transfer(Observer<BalanceResponse> observer, String to_id, String count) {
        // Same form as plugInCoin, through a different backend method.
        NetworkManager.setSubscribe(order().transfer(to_id, count), observer);
    }

    //*************************************** 任务 ***************************************//

    public static void getTaskList(Observer<TaskResponse> observer, String customer_id) {
        // From here on, requests go to the task address.
        NetworkManager.setSubscribe(task().getTaskList(customer_id), observer);
    }

    public static void getTaskAward(Observer<BaseModel> observer, String customer_id, String task_id) {
        // customer_id and task_id are passed in order.
        NetworkManager.setSubscribe(task().getTaskAward(customer_id, task_id), observer);
    }

    public static void getInvitationConfig(Observer<InviteFriendsModel> observer) {
        NetworkManager.setSubscribe(task().getInvitationConfig(), observer);
    }

    /**
     * Marks the income as shown.
     */
    public static void showIncome(Observer<BaseModel> observer) {
        // Sends the fixed value "1" and signs it under the name showIncome.
        NetworkManager.setSubscribe(task().showIncome("1", sign("showIncome", "1")), observer);
    }
}
