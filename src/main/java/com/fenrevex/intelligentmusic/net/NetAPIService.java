/*
 * Declares the app's backend HTTP endpoints as a Retrofit service interface, one abstract method
 * per request, with no logic of its own. Each method is a POST whose arguments, when present, go
 * out as form-encoded fields and whose response body becomes the bean type in the Call's generic
 * parameter. Paths fall under the /api, /api2 and /api3 prefixes, and some actions, such as
 * liking, following, sharing, gifting and fetching one work, exist under two prefixes with
 * different response types. Nothing is sent until a caller executes or enqueues the returned Call.
 */
package com.fenrevex.intelligentmusic.net;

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
import com.fenrevex.intelligentmusic.bean.SpeedModel;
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
import com.fenrevex.intelligentmusic.bean.net.ChargeResponse;
import com.fenrevex.intelligentmusic.bean.net.CheckRespose;
import com.fenrevex.intelligentmusic.bean.net.CommentListResponse;
import com.fenrevex.intelligentmusic.bean.net.CommentSecondListResponse;
import com.fenrevex.intelligentmusic.bean.net.ConfigResponseModel;
import com.fenrevex.intelligentmusic.bean.net.ConfigYZModel;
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
import com.fenrevex.intelligentmusic.bean.net.GetUserOpusResponse;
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
import com.fenrevex.intelligentmusic.bean.net.MoneyResponse;
import com.fenrevex.intelligentmusic.bean.net.MoodResponse;
import com.fenrevex.intelligentmusic.bean.net.MoreVideoResponse;
import com.fenrevex.intelligentmusic.bean.net.MusicLibResponse;
import com.fenrevex.intelligentmusic.bean.net.MyStudioResponse;
import com.fenrevex.intelligentmusic.bean.net.NewFollowerResponse;
import com.fenrevex.intelligentmusic.bean.net.NewOpusResponse;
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
import com.fenrevex.intelligentmusic.bean.net.ReplyMessageResponse;
import com.fenrevex.intelligentmusic.bean.net.RequestListResponse;
import com.fenrevex.intelligentmusic.bean.net.RequestTotalResponse;
import com.fenrevex.intelligentmusic.bean.net.SearchLyricResponse;
import com.fenrevex.intelligentmusic.bean.net.SearchOpusResponse;
import com.fenrevex.intelligentmusic.bean.net.SearchOpusVideoResponse;
import com.fenrevex.intelligentmusic.bean.net.SearchUserResponse;
import com.fenrevex.intelligentmusic.bean.net.SendMessageBean;
import com.fenrevex.intelligentmusic.bean.net.TaskResponse;
import com.fenrevex.intelligentmusic.bean.net.TransResponse;
import com.fenrevex.intelligentmusic.bean.net.TrueLoveResponse;
import com.fenrevex.intelligentmusic.bean.net.UrlResponse;
import com.fenrevex.intelligentmusic.bean.net.UserCheckInModel;
import com.fenrevex.intelligentmusic.bean.net.VerifyResponse;
import com.fenrevex.intelligentmusic.bean.net.YunXinResponse;
import com.fenrevex.intelligentmusic.bean.net.ZingListModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NetAPIService {

    /**
     * 短信验证码登录
     */
    @FormUrlEncoded
    @POST("/api/account/login")
    Call<LoginResponse> loginByPhoneAndCode(@Field("countryCode") String countryCode,
                                            @Field("cellphone") String cellphone,
                                            @Field("authCode") String authCode,
                                            @Field("sign_value") String sign_value);


    /**
     * 手机密码登录
     */
    @FormUrlEncoded
    @POST("/api/account/login")
    Call<LoginResponse> loginByPhoneAndPsw(@Field("countryCode") String countryCode,
                                           @Field("cellphone") String cellphone,
                                           @Field("password_new") String password,
                                           @Field("sign_value") String sign_value);


    /**
     * id密码登录
     */
    @FormUrlEncoded
    @POST("/api/account/login")
    Call<LoginResponse> loginById(@Field("password_new") String password,
                                           @Field("login_id") String uid,
                                  @Field("sign_value") String sign_value);

    /**
     * 第三方账号登录
     */
    @FormUrlEncoded
    @POST("/api/account/login")
    Call<LoginResponse> loginByThird(@Field("unionId") String unionId,
                                     @Field("channelType") String channelType,
                                     @Field("sign_value") String sign_value);


    /**
     * 发送短信
     */
    @FormUrlEncoded
    @POST("/api/sendSms")
    Call<BaseModel> sendSms(@Field("countryCode") String countryCode,
                            @Field("cellphone") String cellphone,
                            @Field("type") String type);


    /**
     * 发送email
     */
    @FormUrlEncoded
    @POST("/api/sendEmail")
    Call<BaseModel> sendEmail(@Field("email") String email,
                              @Field("type") String type);


    /**
     * 设置登录密码
     */
    @FormUrlEncoded
    @POST("/api/account/setPassword")
    Call<BaseModel> setPassword(@Field("password") String password);


    /**
     * 绑定手机
     */
    @FormUrlEncoded
    @POST("/api/account/bindMP")
    Call<LoginResponse> bindMP(@Field("countryCode") String countryCode,
                               @Field("cellphone") String cellphone,
                               @Field("authCode") String authCode,
                               @Field("password") String password,
                               @Field("unionId") String unionId,
                               @Field("channelType") String channelType);


    /**
     * 绑定第三方
     */
    @FormUrlEncoded
    @POST("/api/account/bindUnion")
    Call<BaseModel> bindUnion(@Field("unionId") String unionId,
                              @Field("channelType") String channelType);


    /**
     * 获取个人信息
     */
    @POST("/api/getPersonData")
    Call<PersonInfoResponse> getPersonDataPhoto();


    /**
     * 获取个人信息，更换
     */
    @POST("/api2/getPersonData")
    Call<PersonInfoResponse> getPersonData();


    /**
     * 修改个人信息
     */
    @FormUrlEncoded
    @POST("/api/setting/personalInfo")
    Call<BaseModel> setPersonInfo(@Field("icon") String icon,
                                  @Field("nick_name") String nick_name,
                                  @Field("sex") String sex,
                                  @Field("country_id") String country_id,
                                  @Field("city_id") String city_id,
                                  @Field("birthday") String birthday,
                                  @Field("constellation") String constellation,
                                  @Field("sign") String sign,
                                  @Field("sign_value") String sign_value);


    /**
     * 修改隐私设置
     */
    @FormUrlEncoded
    @POST("/api/setting/privacy")
    Call<BaseModel> privacySetting(@Field("open_personal_msg") String open_personal_msg,
                                   @Field("open_money") String open_money,
                                   @Field("open_receive_msg") String open_receive_msg,
                                   @Field("search_by_mobile") String search_by_mobile,
                                   @Field("search_by_login_id") String search_by_login_id);


    /**
     * 修改推送设置
     */
    @FormUrlEncoded
    @POST("/api/setting/push")
    Call<BaseModel> pushSetting(@Field("push_switch") String push_switch,
                                @Field("push_detail_msg") String push_detail_msg);


    /**
     * 验证登录密码
     */
    @FormUrlEncoded
    @POST("/api/account/verifyPassword")
    Call<VerifyResponse> verifyPassword(@Field("password") String password);


    /**
     * 修改登录密码
     */
    @FormUrlEncoded
    @POST("/api/account/modifyPwd")
    Call<BaseModel> modifyPwd(@Field("password") String password,
                              @Field("token") String token);


    /**
     * 验证安全邮箱
     */
    @FormUrlEncoded
    @POST("/api/account/verifySafeEmail")
    Call<VerifyResponse> verifySafeEmail(@Field("email") String email);


    /**
     * 绑定安全邮箱
     */
    @FormUrlEncoded
    @POST("/api/account/bindEmail")
    Call<BaseModel> bindEmail(@Field("email") String email,
                              @Field("authCode") String authCode,
                              @Field("token") String token);


    /**
     * 验证安全手机
     */
    @FormUrlEncoded
    @POST("/api/account/verifySafePhone")
    Call<VerifyResponse> verifySafePhone(@Field("countryCode") String countryCode,
                                         @Field("cellphone") String cellphone);


    /**
     * 修改安全手机
     */
    @FormUrlEncoded
    @POST("/api/account/modifySafePhone")
    Call<BaseModel> modifySafePhone(@Field("countryCode") String countryCode,
                                    @Field("cellphone") String cellphone,
                                    @Field("authCode") String authCode,
                                    @Field("token") String token);


    /**
     * 修改绑定手机
     */
    @FormUrlEncoded
    @POST("/api/account/modifyLoginPhone")
    Call<BaseModel> modifyLoginPhone(@Field("countryCode") String countryCode,
                                     @Field("cellphone") String cellphone,
                                     @Field("authCode") String authCode,
                                     @Field("token") String token);


    /**
     * 通过手机验证码重置密码
     */
    @FormUrlEncoded
    @POST("/api/account/modifyPwdByPhone")
    Call<BaseModel> forgetPsw(@Field("countryCode") String countryCode,
                              @Field("cellphone") String cellphone,
                              @Field("authCode") String authCode,
                              @Field("password") String password);


    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("/api/setting/advice")
    Call<BaseModel> advice(@Field("content") String content);


    /**
     * 上传OSS授权信息
     */
    @POST("/api/init/aliOSSAuth")
    Call<AliOSSAuthModel> aliOSSAuth();


    /**
     * 上传VOD授权信息
     */
    @POST("/api2/init/aliVODAuth")
    Call<AliVODAuth> aliVODAuth();


    /**
     * 获取服务器域名
     */
    @POST("/api/init/getServerDomainName")
    Call<UrlResponse> getServerDomainName();


    /**
     * 获取启动页
     */
    @POST("/api/init/getLoading")
    Call<LoadingResponse> getLoading();


    /**
     * 获取改编作品列表
     */
    @FormUrlEncoded
    @POST("/api/home/getAdaptListById")
    Call<NewOpusResponse> getAdaptListById(@Field("type") String type,
                                           @Field("opusId") String opusId);


    /**
     * 获取推荐
     */
    @FormUrlEncoded
    @POST("/api/home/recommend")
    Call<RecommendResponse> homeRecommend(@Field("mood") String mood,
                                          @Field("nextKey") String nextKey,
                                          @Field("nextKeyUser") String nextKeyUser);


    /**
     * 获取首页合作
     */
    @FormUrlEncoded
    @POST("/api/home/cooperation")
    Call<RecommendResponse> cooperation(@Field("mood") String mood,
                                        @Field("nextKey") String nextKey,
                                        @Field("nextKeyUser") String nextKeyUser);


    /**
     * 获取心情
     */
    @POST("/api/mood/get")
    Call<MoodResponse> getMood();


    /**
     * 首页推荐视频
     */
    @FormUrlEncoded
    @POST("/api2/home/recommend")
    Call<RecommendResponseV> recommendHomeData(@Field("nextKey") String nextKey,
                                               @Field("nextKeyUser") String nextKeyUser);


    /**
     * Fetches a page of works for the detail screen of one work, read into OpusListResponse.
     * Because page is a primitive int it is always present in the body, so a call with opus id
     * "42" and page 2 sends opus_id=42&page=2. A null opus_id is dropped from the body and only
     * page goes out. Unlike the String page fields of the /api list calls, the caller cannot leave
     * this field out. The caller keeps track of which page comes next.
     */
    @FormUrlEncoded
    @POST("/api2/opus/details/recommend")
    Call<OpusListResponse> getRecommendData(@Field("opus_id") String opus_id,
                                            @Field("page") int page);



    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("/api/opus/like/deal")
    Call<BaseModel> dealLike(@Field("opusId") String opusId);


    /**
     *点赞 /api2/opus/like/deal
     */
    @FormUrlEncoded
    @POST("/api2/opus/like/deal")
    Call<BaseModel> dealLikeVideo(@Field("opusId") String opusId);

    /**
     * 关注
     */
    @FormUrlEncoded
    @POST("/api/home/follow")
    Call<ResponseWithKey> homeFollow(@Field("id") String id);


    /**
     * 关注
     */
    @FormUrlEncoded
    @POST("/api2/home/follow")
    Call<HomeFollowResoponseV> follow(@Field("id") String id);


    /**
     * 获取热门
     */
    @FormUrlEncoded
    @POST("/api/musicLib/getHotMusic")
    Call<HotOpusResponse> getHotMusic(@Field("page") String page,
                                      @Field("orderby") String orderby);


    /**
     * 获取最新
     */
    @FormUrlEncoded
    @POST("/api/musicLib/getNewOpus")
    Call<HotOpusResponse> getNewOpus(@Field("page") String page,
                                     @Field("orderby") String orderby);


    /**
     * 获取合作
     */
    @FormUrlEncoded
    @POST("/api/musicLib/getCooperation")
    Call<GetCooperationResponse> getCooperation(@Field("page") String page,
                                                @Field("cursor") String cursor,
                                                @Field("orderby") String orderby,
                                                @Field("type") String type);


    /**
     * 获取收益
     */
    @FormUrlEncoded
    @POST("/api/musicLib/getIncomeEredar")
    Call<IncomeEredarResponse> getIncomeEredar(@Field("page") String page,
                                               @Field("type") String type);


    /**
     * 获取名士榜
     */
    @FormUrlEncoded
    @POST("/api/musicLib/getFameRank")
    Call<FameRankResponse> getFameRank(@Field("page") String page,
                                       @Field("type") String type);


    /**
     * 按风格获取更多
     */
    @FormUrlEncoded
    @POST("/api/musicLib/styleMore")
    Call<HotOpusResponse> styleMore(@Field("page") String page,
                                    @Field("styleId") String styleId,
                                    @Field("cursor") String cursor,
                                    @Field("order") String order);


    /**
     * 推荐更多
     */
    @FormUrlEncoded
    @POST("/api/musicLib/recommendMore")
    Call<HotOpusResponse> recommendMore(@Field("page") String page);


    /**
     * 上报作品已读
     */
    @FormUrlEncoded
    @POST("/api/opus/postRead")
    Call<BaseModel> postRead(@Field("data") String data);


    /**
     * 获取歌词
     */
    @FormUrlEncoded
    @POST("/api/opus/search/searchLyric")
    Call<SearchLyricResponse> searchLyric(@Field("query") String query);


    /**
     * 获取旋律
     */
    @FormUrlEncoded
    @POST("/api/opus/search/searchMelody")
    Call<SearchLyricResponse> searchMelody(@Field("query") String query);


    /**
     * 获取搜索作品
     */
    @FormUrlEncoded
    @POST("/api/opus/search/searchOpus")
    Call<SearchOpusResponse> searchOpus(@Field("opusType") String opusType,
                                        @Field("sex") String sex,
                                        @Field("copyright") String copyright,
                                        @Field("styleId") String styleId,
                                        @Field("query") String query,
                                        @Field("from") String from,
                                        @Field("size") String size);


    /**
     * 获取搜索作品-视频
     */
    @FormUrlEncoded
    @POST("/api2/opus/search/searchOpus")
    Call<SearchOpusVideoResponse> searchOpusVedio(@Field("query") String query,
                                                  @Field("from") String from,
                                                  @Field("size") String size);



    /**
     * 获取搜索用户
     */
    @FormUrlEncoded
    @POST("/api/opus/search/searchUser")
    Call<SearchUserResponse> searchUser(@Field("sex") String sex,
                                        @Field("level") String level,
                                        @Field("query") String query,
                                        @Field("from") String from,
                                        @Field("size") String size);


    /**
     * 获取热词
     */
    @POST("/api/opus/search/hotkey")
    Call<HotkeyResponse> hotkey();


    /**
     * 获取图片列表
     */
    @POST("/api/photos/list")
    Call<PhotoResponse> getPhotoList();


    /**
     * 添加图片
     */
    @FormUrlEncoded
    @POST("/api/photos/add")
    Call<BaseModel> add(@Field("urls") String urls,
                        @Field("sign_value") String sign_value);


    /**
     * 删除图片
     */
    @FormUrlEncoded
    @POST("/api/photos/del")
    Call<BaseModel> del(@Field("photos_ids") String photos_ids);


    /**
     * 发送消息
     */
    @FormUrlEncoded
    @POST("/api/pm/to")
    Call<SendMessageBean> SendMessageTo(@Field("to_id") String to_id,
                                        @Field("content") String content);


    /**
     * 获取关注人列表
     */
    @FormUrlEncoded
    @POST("/api/relation/follows")
    Call<FollowerListResponse> followersList(@Field("lastId") String lastId,
                                             @Field("userId") String userId);


    /**
     * 获取粉丝列表
     */
    @FormUrlEncoded
    @POST("/api/relation/follower")
    Call<FansListResponse> fansList(@Field("lastId") String lastId,
                                    @Field("userId") String userId);


    /**
     * 获取热门粉丝列表
     */
    @FormUrlEncoded
    @POST("/api/relation/hotFansList")
    Call<FansListResponse> hotFansList(@Field("page") String page);


    /**
     * 获取好友列表
     */
    @FormUrlEncoded
    @POST("/api/relation/friend")
    Call<FriendResponse> getFriendList(@Field("lastId") String lastId);


    /**
     * 获取新加粉丝列表
     */
    @FormUrlEncoded
    @POST("/api/relation/newFollower")
    Call<NewFollowerResponse> getnewFollowerList(@Field("lastId") String lastId,
                                                 @Field("lastCallTime") String lastCallTime);


    /**
     * 搜索用户
     */
    @FormUrlEncoded
    @POST("/api2/opus/search/searchUser")
    Call<SearchUserResponse> searchUser(@Field("query") String query,
                                        @Field("from") int from);


    /**
     * 搜索音乐
     */
    @FormUrlEncoded
    @POST("/api2/opus/search/searchMusic")
    Call<SearchOpusResponse> searchMusic(@Field("query") String query,
                                         @Field("from") int from);


    /**
     * 搜索视频
     */
    @FormUrlEncoded
    @POST("/api2/opus/search/searchVideo")
    Call<SearchOpusResponse> searchVideo(@Field("query") String query,
                                         @Field("from") int from);


    /**
     * 加入黑名单
     */
    @FormUrlEncoded
    @POST("/api/relation/blacklist/add")
    Call<BaseModel> addBlack(@Field("userId") String userId);


    /**
     * 返回导入联系人的列表
     */
    @FormUrlEncoded
    @POST("/api/relation/contacts")
    Call<ImportContactResponseBean> importContact(@Field("mobiles") String mobiles);


    /**
     * Saves a remark text for another user, keyed by userId, and only a BaseModel status comes
     * back, so any list showing remarks must be reloaded or updated by the caller. The remark is
     * form-url-encoded on the way out. A space becomes "+" and non-ASCII characters become
     * percent-escaped UTF-8 bytes, so the caller passes raw text and must not pre-encode it, or it
     * would arrive double-encoded. Passing null for remarks leaves the field out entirely rather
     * than sending an empty value.
     */
    @FormUrlEncoded
    @POST("/api/relation/addRemarks")
    Call<BaseModel> addRemarks(@Field("userId") String userId,
                               @Field("remarks") String remarks);


    /**
     * 关注和取消关注
     */
    @FormUrlEncoded
    @POST("/api/relation/followTo")
    Call<FollowToResponse> followTo(@Field("follow_id") String follow_id,
                                    @Field("type") String type);


    /**
     * 发送好友申请
     */
    @FormUrlEncoded
    @POST("/api/relation/request")
    Call<BaseModel> request(@Field("to_id") String to_id,
                            @Field("source") String source);


    /**
     * 热推投放
     */
    @FormUrlEncoded
    @POST("/api/order/promote")
    Call<BaseModel> promote(@Field("money") String money,
                            @Field("opusId") String opusId,
                            @Field("type") String type,
                            @Field("cityId") String cityId,
                            @Field("sex") String sex,
                            @Field("level") String level,
                            @Field("age") String age);


    /**
     * 获取我的订单
     */
    @POST("/api/order/title/list")
    Call<OrderListResponse> getOrderList();


    /**
     * 获取配置
     */
    @POST("/api/ware/getTitleConfig")
    Call<RuleConfigModel> getTitleConfig();


    /**
     * 同意不同意优选订单
     */
    @FormUrlEncoded
    @POST("/api/order/title/deal")
    Call<BaseModel> orderDeal(@Field("orderId") String orderId,
                              @Field("type") String type,
                              @Field("reason") String reason);


    /**
     * 版权申请
     */
    @FormUrlEncoded
    @POST("/api/order/applyCopyright")
    Call<CopyrightResultModel> applyCopyright(@Field("money") String money,
                                              @Field("opusId") String opusId,
                                              @Field("type") String type);


    /**
     * 获取在线配置
     */
    @POST("/api/init/getOnlineConfig")
    Call<ConfigResponseModel> getOnlineConfig();


    /**
     * 认证
     */
    @FormUrlEncoded
    @POST("/api/auth")
    Call<AuthInfoResponse> auth(@Field("real_name") String real_name,
                                @Field("type") String type,
                                @Field("card_number") String card_number,
                                @Field("photo_1_url") String photo_1_url,
                                @Field("photo_2_url") String photo_2_url,
                                @Field("photo_3_url") String photo_3_url);


    /**
     * 获取认证信息
     */
    @POST("/api/auth/info")
    Call<AuthInfoResponse> authInfo();


    /**
     * 获取申请版权费用
     */
    @POST("/api/ware/getCopyrightCost")
    Call<CopyrightCostModel> getCopyrightCost();


    /**
     * 获取余额
     */
    @POST("/api/ware/getBalance")
    Call<BalanceResponse> getBalance();


    /**
     * 获取充值商品
     */
    @POST("/api/ware/getChargeWare")
    Call<GetChargeWareResponse> getChargeWare();


    /**
     * 购买钻石
     */
    @FormUrlEncoded
    @POST("/api/order/charge")
    Call<ChargeResponse> buyCharge(@Field("money") String money,
                                   @Field("payRealMoney") String payRealMoney,
                                   @Field("payType") String payType);


    /**
     * 获取收支记录类型
     */
    @POST("/api/wallet/getRecordType")
    Call<RecordTypeResponse> getRecordType();


    /**
     * 获取流水记录
     */
    @FormUrlEncoded
    @POST("/api/wallet/record")
    Call<TransResponse> transRecord(@Field("nextKey") String nextKey,
                                    @Field("type") String type,
                                    @Field("origin") String origin,
                                    @Field("imcome_type") String imcome_type);


    /**
     * 检查更新
     */
    @POST("/api/checkUpdate")
    Call<CheckRespose> checkUpdate();


    /**
     * 任务列表
     */
    @FormUrlEncoded
    @POST("/api/task/getList")
    Call<TaskResponse> getTaskList(@Field("customer_id") String customer_id);


    /**
     * 任务领取
     */
    @FormUrlEncoded
    @POST("/api/task/getAward")
    Call<BaseModel> getTaskAward(@Field("customer_id") String customer_id,
                                 @Field("task_id") String task_id);


    /**
     * 获取等级列表
     */
    @FormUrlEncoded
    @POST("/api/level/getList")
    Call<LevelResponse> getLevelList(@Field("customer_id") String customer_id);


    /**
     * 领取等级奖励
     */
    @FormUrlEncoded
    @POST("/api/level/getAward")
    Call<BaseModel> getAward(@Field("customer_id") String customer_id,
                             @Field("level") String level);


    /**
     * 获取黑名单列表
     */
    @POST("/api/relation/blacklist/list")
    Call<BlackResponse> getBlackList();


    /**
     * 删除黑名单列表
     */
    @FormUrlEncoded
    @POST("/api/relation/blacklist/del")
    Call<BaseModel> removeBlack(@Field("userId") String userId);


    /**
     * 获取推广配置
     */
    @POST("/api/ware/getPromoteConfig")
    Call<PromoteConfigResponse> getPromoteConfig();


    /**
     * 导出作品到邮箱
     */
    @FormUrlEncoded
    @POST("/api/opus/deal/export")
    Call<BaseModel> export(@Field("opusName") String opusName,
                           @Field("url") String url,
                           @Field("email") String email);


    /**
     * 返回礼物列表
     */
    @POST("/api/gift/list")
    Call<GiftResponse> giftList();


    /**
     * 获取所有礼物
     */
    @POST("/api/ware/getGift")
    Call<AllGiftResponse> getAllGift();


    /**
     * 返回礼物报表
     */
    @FormUrlEncoded
    @POST("/api/gift/record")
    Call<GiftReportResponse> record(@Field("type") String type,
                                    @Field("offset") String offset);


    /**
     * 发起赠送礼物
     */
    @FormUrlEncoded
    @POST("/api/order/giveGift")
    Call<GiveGiftResponse> giveGift(@Field("id") String id,
                                    @Field("opusId") String opusId,
                                    @Field("count") String count,
                                    @Field("payMoney") String payMoney);


    /**
     * 转发
     */
    @FormUrlEncoded
    @POST("/api/opus/share/add")
    Call<BaseModel> addShare(@Field("opusId") String opusId);


    /**
     * 上报分享信息
     */
    @FormUrlEncoded
    @POST("/api2/opus/share/add")
    Call<BaseModel> addShareVideo(@Field("opusId") String opusId,
                                  @Field("place") int place,
                                  @Field("sign_value") String sign_value);


    /**
     * 发起赠送礼物
     */
    @FormUrlEncoded
    @POST("/api2/order/giveGift")
    Call<GiveGiftResponse> giveGiftVideo(@Field("id") String id,
                                         @Field("opusId") String opusId,
                                         @Field("count") String count,
                                         @Field("payMoney") String payMoney);


    /**
     * 使用或者删除礼物
     */
    @FormUrlEncoded
    @POST("/api/gift/use")
    Call<BaseModel> use(@Field("gift_id") String gift_id,
                        @Field("count") String count,
                        @Field("opus_id") String opus_id,
                        @Field("type") String type);


    /**
     * 获取真爱
     */
    @FormUrlEncoded
    @POST("/api/gift/trueLove")
    Call<TrueLoveResponse> trueLove(@Field("page") String page);


    /**
     * 获取回复消息
     */
    @FormUrlEncoded
    @POST("/api/pm/find")
    Call<ReplyMessageResponse> findCoinReplyMessage(@Field("ids") String ids,
                                                    @Field("offset") String offset);


    /**
     * 获取联系人
     */
    @POST("/api/order/pm/moneyList")
    Call<MoneyResponse> getContactFromMoney();


    /**
     * 获取私信
     */
    @FormUrlEncoded
    @POST("/api/order/pm/list")
    Call<PmListResponse> getPmList(@Field("userId") String userId);


    /**
     * 同意私信
     */
    @FormUrlEncoded
    @POST("/api/order/pm/receive")
    Call<BalanceResponse> getReceivePm(@Field("id") String id);


    /**
     * 私信投币
     */
    @FormUrlEncoded
    @POST("/api/order/pm/coin")
    Call<BalanceResponse> plugInCoin(@Field("to_id") String to_id,
                                     @Field("count") String count);


    /**
     * 转让
     */
    @FormUrlEncoded
    @POST("/api/order/pm/transfer")
    Call<BalanceResponse> transfer(@Field("to_id") String to_id,
                                   @Field("count") String count);


    /**
     * 获取余额
     */
    @POST("/api/ware/getPM")
    Call<BalanceResponse> getPMBalance();


    /**
     * 获取角标
     */
    @POST("/api/relation/requestTotal")
    Call<RequestTotalResponse> requestTotal();


    /**
     * 获取申请列表
     */
    @FormUrlEncoded
    @POST("/api/relation/requestList")
    Call<RequestListResponse> requestList(@Field("offset") String offset);


    /**
     * 同意申请
     */
    @FormUrlEncoded
    @POST("/api/relation/requestConfirm")
    Call<BaseModel> requestConfirm(@Field("request_id") String request_id,
                                   @Field("userId") String userId);


    /**
     * 修改作品状态
     */
    @FormUrlEncoded
    @POST("/api/opus/deal/changeStatus")
    Call<BaseModel> changeStatus(@Field("opusId") String opusId,
                                 @Field("status") String status);


    /**
     * 获取教程视频
     */
    @FormUrlEncoded
    @POST("/api/video/getTutorial")
    Call<TutorialModel> getTutorial(@Field("type") String type);


    /**
     * 获取敏感词
     */
    @FormUrlEncoded
    @POST("/api/init/getBadwords")
    Call<BadwordsResponse> getBadwords(@Field("last_time") String last_time);


    /**
     * 上报敏感词
     */
    @FormUrlEncoded
    @POST("/api/badword/addBadwords")
    Call<BaseModel> addBadwords(@Field("customer_id") String customer_id,
                                @Field("type") String type,
                                @Field("content") String content,
                                @Field("data") String data);


    /**
     * 获取作品详情
     */
    @FormUrlEncoded
    @POST("/api/opus/getOne")
    Call<GetOneResponse> getOne(@Field("opusId") String opusId);


    /**
     * 获取作品详情，更改
     */
    @FormUrlEncoded
    @POST("/api2/opus/getOne")
    Call<OneVideoResopnse> getOneVideo(@Field("opusId") String opusId);


    /**
     * 获取用户相关表信息
     */
    @FormUrlEncoded
    @POST("/api/userInfo/get")
    Call<GetUserInfoResponse> getUserInfo(@Field("userId") String userId);


    /**
     * 获取用户点赞视频列表
     */
    @FormUrlEncoded
    @POST("/api2/userInfo/getUserLikeOpus")
    Call<NewOpusVResponse> getUserLikeOpus(@Field("userId") String userId,
                                           @Field("id") String id);


    /**
     * 获取历史作品 /api2/userInfo/history/list
     */
    @FormUrlEncoded
    @POST("/api2/userInfo/history/list")
    Call<OpusListResponse> getHistory(@Field("page") int page);


    /**
     * 删除历史
     */
    @FormUrlEncoded
    @POST("/api2/userInfo/history/del")
    Call<BaseModel> deleteHistory(@Field("ids") String ids,
                                  @Field("type") int type);


    /**
     * 获取用户的作品
     */
    @FormUrlEncoded
    @POST("/api/userInfo/getUserOpus")
    Call<GetUserOpusResponse> getUserOpus(@Field("userId") String userId,
                                          @Field("page") String page,
                                          @Field("type") String type);


    /**
     * 获取用户的作品
     */
    @FormUrlEncoded
    @POST("/api2/userInfo/getOpusList")
    Call<OpusListResponse> getOpusList(@Field("type") String type,
                                       @Field("user_id") String user_id,
                                       @Field("page") String page,
                                       @Field("last_opus_publish_time") String last_opus_publish_time);


    /**
     *  我的作品视频录音 /api2/opus/myStudio
     */
    @FormUrlEncoded
    @POST("/api2/opus/myStudio")
    Call<MyStudioResponse> myStudio(@Field("type") String type,
                                    @Field("status") String status,
                                    @Field("page") String page,
                                    @Field("last_opus_publish_time") String last_opus_publish_time);


    /**
     * 收藏作品-或者视频
     */
    @FormUrlEncoded
    @POST("/api2/opus/collect/deal")
    Call<BaseModel> deal(@Field("opusId") int opusId);


    /**
     * 获取用户关注相关数据
     */
    @FormUrlEncoded
    @POST("/api/userInfo/getUserAbout")
    Call<GetUserAboutResponse> getUserAbout(@Field("userId") String userId);


    /**
     * 举报
     */
    @FormUrlEncoded
    @POST("/api/opus/complaint/add")
    Call<BaseModel> jubao(@Field("type") String type,
                          @Field("user_id") String user_id,
                          @Field("opus_id") String opus_id,
                          @Field("title") String title,
                          @Field("content") String content,
                          @Field("commentsId") String commentsId,
                          @Field("commentsParentId") String commentsParentId,
                          @Field("comments") String comments);


    /**
     * 获取评论
     */
    @FormUrlEncoded
    @POST("/api2/opus/comment/list")
    Call<CommentListResponse> getCommentList(@Field("opusId") String opusId,
                                             @Field("nextToken") String nextToken);


    /**
     * 获取评论
     */
    @FormUrlEncoded
    @POST("/api/opus/comment/list")
    Call<CommentListResponse> commentList(@Field("opusId") String opusId,
                                          @Field("commentsId") String commentsId);


    /**
     * 获取一级评论下的二级评论 /api/opus/comment/secondList
     */
    @FormUrlEncoded
    @POST("/api/opus/comment/secondList")
    Call<CommentSecondListResponse> commentSecondList(@Field("opusId") String opusId,
                                                      @Field("commentsId") String commentsId,
                                                      @Field("parentId") String parentId);


    /**
     * 获取详情需要的数据
     */
    @FormUrlEncoded
    @POST("/api/opus/getDetail")
    Call<OpusDetailResponse> getDetail(@Field("opusId") String opusId,
                                       @Field("melodyId") String melodyId,
                                       @Field("lyricId") String lyricId,
                                       @Field("type") String type);


    /**
     * 添加评论
     */
    @FormUrlEncoded
    @POST("/api/opus/comment/add")
    Call<AddCommentModel> addComment(@Field("opusId") String opusId,
                                     @Field("commentsId") String commentsId,
                                     @Field("content") String content,
                                     @Field("toUserId") String toUserId,
                                     @Field("level") String level);


    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("/api/opus/comment/del")
    Call<BaseModel> delComment(@Field("opusId") String opusId,
                               @Field("commentsId") String commentsId,
                               @Field("parentId") String parentId);


    /**
     * 获取云信token
     */
    @FormUrlEncoded
    @POST("/api/account/refreshYunxinToken")
    Call<YunXinResponse> refreshYunxinToken(@Field("yunxinId") String yunxinId);


    /**
     * Posts a userId and a times value to the chat endpoint and gets back only a BaseModel status.
     * times is typed as String, so the caller turns the count into text before the call, and that
     * text is sent as it stands. For example, a count of 3 passed as "3" goes out as times=3. A
     * null times omits the field, so the request then carries only userId.
     */
    @FormUrlEncoded
    @POST("/api/chat/addTimes")
    Call<BaseModel> addTimes(@Field("userId") String userId,
                             @Field("times") String times);


    /**
     * 获取歌曲列表
     */
    @FormUrlEncoded
    @POST("/api2/opus/song/list")
    Call<RecommenStyleBean> getSongList(@Field("page") int page,
                                        @Field("type") int type,
                                        @Field("id") String id);


    /**
     * 获取歌曲流派
     */
    @POST("/api2/opus/song/genre")
    Call<RecommenStyleBean> getSongGenre();


    /**
     * 添加歌单
     */
    @FormUrlEncoded
    @POST("/api/song/add")
    Call<BaseModel> addSongToList(@Field("opus_id") String opus_id);


    /**
     * 获取我的歌单
     */
    @POST("/api/song/list")
    Call<ResponseWithKey> getMySongList();


    /**
     * 删除
     */
    @FormUrlEncoded
    @POST("/api/song/del")
    Call<BaseModel> deleteSongToList(@Field("opus_list") String opus_list);


    /**
     * 排序
     */
    @FormUrlEncoded
    @POST("/api/song/sort")
    Call<BaseModel> sortSongList(@Field("opus_list") String opus_list);


    /**
     * 修改改编权限
     */
    @FormUrlEncoded
    @POST("/api/opus/deal/changePermission")
    Call<BaseModel> changePermission(@Field("opusId") String opusId,
                                     @Field("melody") String melody,
                                     @Field("lyric") String lyric);


    //***************************************创作*************************************//

    /**
     * 获取配置
     */
    @FormUrlEncoded
    @POST("/api/create/getTuneMarker")
    Call<TryListenModel> getTuneMarker(@Field("style") String style,
                                       @Field("speed") String speed,
                                       @Field("key_sign") String key_sign);


    /**
     * 获取配置
     */
    @POST("/api/create/getOpusAttr")
    Call<CreationOptionsModel> getOpusAttr();


    /**
     * 获取该流派下的配置
     * 主弹和主音
     */
    @FormUrlEncoded
    @POST("/api/create/getOpusAttrAccompany")
    Call<AccompanimentsModel> getOpusAttrAccompany(@Field("style") String style,
                                                   @Field("speed") String speed,
                                                   @Field("key_sign") String key_sign,
                                                   @Field("musicalInsIn") String musicalInsIn);


    /**
     * 获取该流派下的配置
     * 主弹和主音
     */
    @FormUrlEncoded
    @POST("/api/create/getOpusAttrMusicalIns")
    Call<AccompanimentsModel> getOpusAttrMusicalIns(@Field("style") String style,
                                                    @Field("speed") String speed,
                                                    @Field("key_sign") String key_sign,
                                                    @Field("keyMain") String keyMain);


    /**
     * 获取该流派下的配置
     * 获取速度
     */
    @FormUrlEncoded
    @POST("/api/create/getOpusAttrSpeed")
    Call<SpeedModel> getOpusAttrSpeed(@Field("speedId") String speedId,
                                      @Field("styleId") String styleId);


    /**
     * 获取该流派下的配置
     * 获取移调
     */
    @FormUrlEncoded
    @POST("/api/create/getOpusAttrUpKey")
    Call<OpusUpKeyModel> getOpusAttrUpKey(@Field("style") String style,
                                          @Field("speed") String speed,
                                          @Field("key_sign") String key_sign,
                                          @Field("musicalInsIn") String musicalInsIn);


    /**
     * 获取流派列表
     */
    @POST("/api/create/getOpusAttrGenre")
    Call<StyleModel> getOpusAttrGenre();


    /**
     * 填词曲合作列表
     */
    @FormUrlEncoded
    @POST("/api/create/getLyric")
    Call<CoopOpusDataModel> getCreationWords(@Field("page") int page,
                                             @Field("cursor") String cursor,
                                             @Field("orderby") String orderby);


    /**
     * 演唱合作列表
     */
    @FormUrlEncoded
    @POST("/api/create/getSing")
    Call<CoopOpusDataModel> getCreationSings(@Field("page") int page,
                                             @Field("cursor") String cursor,
                                             @Field("orderby") String orderby);


    /**
     * 获取我的工作室作品
     */
    @FormUrlEncoded
    @POST("/api/create/getMyStudio")
    Call<CoopOpusDataModel> getCreationHome(@Field("page") int page,
                                            @Field("filter") int filter,
                                            @Field("type") int type);


    /**
     * 获取创作页数据
     */
    @POST("/api2/create/getMusic")
    Call<CreationPageInfoModel> getCreationPageInfo();


    /**
     * 获取创建相关信息
     */
    @POST("/api2/create/get")
    Call<CreationPageInfoModel> getPageInfo();


    //*************************************** 发现 ***************************************//


    /**
     * 获取频道
     */
    @POST("/api3/opus/discover/channel")
    Call<DiscoveryChannelModel> getChannel();


    /**
     * 获取频道内容数据
     */
    @FormUrlEncoded
    @POST("/api2/opus/discover/assort")
    Call<DiscoveryItemModel> getChannelContent(@Field("channel") String channel,
                                               @Field("feedId") String feedId);

    /**
     * 设置偏好
     */
    @FormUrlEncoded
    @POST("/api2/setting/preference")
    Call<BaseModel> preference(@Field("discover_wifi_auto") String discover_wifi_auto,
                               @Field("discover_4G_auto") String discover_4G_auto,
                               @Field("favor_setting") int favor_setting);



    //*************************************** 广告 ***************************************//


    /**
     * 标注广告位已读
     */
    @FormUrlEncoded
    @POST("/api2/ad/postRead")
    Call<PostReadModel> postReadAd(@Field("totalTime") int totalTime,
                                   @Field("readTime") int readTime,
                                   @Field("id") String id,
                                   @Field("sign_value") String sign_value);


    /**
     * 操作广告位点赞
     */
    @FormUrlEncoded
    @POST("/api2/ad/like")
    Call<BaseModel> likeAd(@Field("adId") String adId);


    /**
     * 上报广告位分享
     */
    @FormUrlEncoded
    @POST("/api2/ad/share")
    Call<BaseModel> shareAd(@Field("adId") String adId,
                            @Field("place") int place,
                            @Field("sign_value") String sign_value);


    /**
     * 获取广告详情
     */
    @FormUrlEncoded
    @POST("/api2/ad/get")
    Call<OneVideoResopnse> getAdDetail(@Field("adId") String adId);


    //*************************************** 视频 ***************************************//

    /**
     * 获取更多推荐
     */
    @FormUrlEncoded
    @POST("/api2/opus/getMoreVideo")
    Call<MoreVideoResponse> getMoreVideo(@Field("opus_id") String opus_id,
                                         @Field("mv_music_id") String mv_music_id);


    /**
     * 标注已读-videio
     */
    @FormUrlEncoded
    @POST("/api2/opus/deal/postRead")
    Call<PostReadModel> postReadVideo(@Field("data") String data,
                                      @Field("playType") int playType,
                                      @Field("sign_value") String sign_value);


    /**
     * 获取视频分类清单
     */
    @FormUrlEncoded
    @POST("/api2/opus/deal/getMusicByGenre")
    Call<SearchOpusVideoResponse> getMusicByGenre(@Field("genreId") String genreId,
                                                  @Field("page") String page);


    /**
     * 根据标签推荐音乐
     */
    @FormUrlEncoded
    @POST("/api2/opus/deal/recommendMusic")
    Call<RecommendMusicResponse> recommendMusic(@Field("label") String label);


    /**
     * 发布预处理作品
     */
    @FormUrlEncoded
    @POST("/api2/opus/deal/publish")
    Call<PublishResult> publish(@Field("caption") String caption,
                                @Field("cover_image_url") String cover_image_url,
                                @Field("mv_music_id") String mv_music_id,
                                @Field("time") String time,
                                @Field("url") String url,
                                @Field("mood_label") String mood_label,
                                @Field("is_seed") String is_seed,
                                @Field("video_size") String video_size,
                                @Field("topics") String topics);


    /**
     * 发布作品
     */
    @FormUrlEncoded
    @POST("/api/opus/deal/publish")
    Call<PublishResult> publish(@Field("name") String name,
                                @Field("cover_image_url") String cover_image_url,
                                @Field("background_url") String background_url,
                                @Field("allow_adapt_melody") String allow_adapt_melody,
                                @Field("allow_adapt_lyric") String allow_adapt_lyric,
                                @Field("caption") String caption,
                                @Field("key_sign") String key_sign,
                                @Field("speed") String speed,
                                @Field("style") String style,
                                @Field("type") String type,
                                @Field("mood") String mood,
                                @Field("genre") String genre,
                                @Field("time") String time,
                                @Field("url") String url,
                                @Field("melody_url") String melody_url,
                                @Field("melody_synth_url") String melody_synth_url,
                                @Field("accompany_url") String accompany_url,
                                @Field("lyric") String lyric,
                                @Field("lyric_id") String lyric_id,
                                @Field("melody_id") String melody_id,
                                @Field("is_original") String is_original,
                                @Field("accompany_structure") String accompany_structure,
                                @Field("melody_skip") String melody_skip,
                                @Field("lyric_url") String lyric_url,
                                @Field("lyric_type") String lyric_type,
                                @Field("content_type") String content_type);


    /**
     * 删除video
     */
    @FormUrlEncoded
    @POST("/api2/opus/deal/delete")
    Call<BaseModel> deleteVideo(@Field("opusId") String opusId);


    //*************************************** 音乐库 ***************************************//

    /**
     * 获取配置
     */
    @POST("/api/musicLib/get")
    Call<MusicLibResponse> getMusicLib();


    /**
     * 使用zing点助推作品
     */
    @FormUrlEncoded
    @POST("/api2/opus/zing/deal")
    Call<BaseModel> getboostwork(@Field("boost_value") String boost,
                                 @Field("zing_value") String zing_value,
                                 @Field("opusId") String opusId);


    /**
     * 查看zing点余额
     */
    @POST("/api2/user/getZingBalance")
    Call<ZingBalance> getZingbalance();


    /**
     * 提交zing点礼物信息
     */
    @FormUrlEncoded
    @POST("/api2/opus/zing/address")
    Call<BaseModel> postZingGift(@Field("user_name") String user_name,
                                 @Field("zing_id") String zing_id,
                                 @Field("reward_code") String reward_code,
                                 @Field("country") String country,
                                 @Field("postal_code") String postal_code,
                                 @Field("address") String address,
                                 @Field("email") String email,
                                 @Field("wallet_address") String wallet_address);


    /**
     * 获取zing清单
     */
    @FormUrlEncoded
    @POST("/api2/userInfo/zing/list")
    Call<ZingListModel> getZingList(@Field("page") int page);


    /**
     * 精品推送
     */
    @FormUrlEncoded
    @POST("/api2/opus/boutique_push")
    Call<BaseModel> boutiquePush(@Field("customer_id") String customer_id,
                                 @Field("opusId") int opusId,
                                 @Field("type") int type);


    /**
     * 评论点赞（包括一级，二级）
     */
    @FormUrlEncoded
    @POST("/api2/opus/comment/like")
    Call<BaseModel> likeComment(@Field("opusId") String opusId,
                                @Field("parentId") String parentId,
                                @Field("commentsId") String commentsId);


    @POST("/api2/label/get")
    Call<LabResponse> getLable();


    //*************************************** 话题 ***************************************//

    /**
     * 获取话题
     */
    @FormUrlEncoded
    @POST("/api2/topic/get")
    Call<TopicGetModel> getTopic(@Field("topicId") int topicId);


    /**
     * 获取话题视频
     */
    @FormUrlEncoded
    @POST("/api2/topic/getVideo")
    Call<TopicVideoBean> getTopicVideo(@Field("topicId") int topicId,
                                       @Field("page") int page);


    /**
     * 配置获取
     */
    @POST("/api2/task/getConfig")
    Call<ConfigYZModel> getConfig();


    /**
     * 邀请好友
     */
    @POST("/api2/task/getInvitationConfig")
    Call<InviteFriendsModel> getInvitationConfig();

    /**
     * Sends a showIncome value together with a sign_value, and the reply is a plain BaseModel
     * status, so the caller keeps its own record of what it sent. sign_value is built by the
     * caller; this interface only forwards the string. If the caller passes null for either
     * argument, that field is missing from the body, which changes what the server receives.
     * Several other calls here, such as the login methods, setPersonInfo, photo add, share, ad
     * reads and check-in, carry the same sign_value field.
     */
    @FormUrlEncoded
    @POST("/api2/task/showIncome")
    Call<BaseModel> showIncome(@Field("showIncome") String showIncome,
                               @Field("sign_value") String sign_value);


    /**
     * Links the signed-in account to an inviter by sending inviter_id, and only a BaseModel status
     * comes back. getInviteInfo looks an inviter up by invite code and returns an InviteResponse,
     * and a caller can take the inviter id from that response and pass it here. That makes a
     * two-step flow: resolve the code, then bind. A null inviter_id sends an empty form body, and
     * the request still goes out.
     */
    @FormUrlEncoded
    @POST("/api2/user/invite")
    Call<BaseModel> bindInviteInfo(@Field("inviter_id") String inviter_id);


    /**
     * Resolves an invite_code into inviter details, returned as InviteResponse. The code is
     * form-url-encoded, so characters outside the unreserved set are percent-escaped and a space
     * becomes "+". The caller should pass the code exactly as the user entered or received it,
     * with no encoding of its own. Whether the code was found shows up in the response object, not
     * as an exception from this method.
     */
    @FormUrlEncoded
    @POST("/api2/user/inviterInfo")
    Call<InviteResponse> getInviteInfo(@Field("invite_code") String invite_code);

    /**
     * Posts a daily check-in with a date string and a sign_value, read into UserCheckInModel. Both
     * arguments are plain Strings, so the date format is whatever the caller produces, and it is
     * sent as it stands after form encoding. For example, a slash in the date is percent-escaped
     * as %2F. Both parameters sit on one line but become two separate form fields. Leaving either
     * one null drops that field from the body.
     */
    @FormUrlEncoded
    @POST("/api2/user/check_in")
    Call<UserCheckInModel> userCheckIn(@Field("date") String date, @Field("sign_value") String sign_value);
}
