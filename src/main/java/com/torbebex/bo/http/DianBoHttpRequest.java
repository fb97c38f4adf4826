/*
 * Builds the parameter maps for every call the app makes to its film server and hands each one to
 * DianBoClient, which sends it. Each public method follows the same path: make a new HashMap of
 * string keys and values, put the caller's arguments under the key names the server expects, then
 * call DianBoClient.getInstance().get or post with a fixed endpoint, the map, the caller's typed
 * DianBoHttpHandler and a boolean flag. The class keeps no request state; its only field is its
 * shared instance, so calls may be made in any order and each result arrives through the handler
 * passed in.
 */
package com.torbebex.bo.http;

import android.content.Context;

import com.torbebex.bo.bean.ApplyRecommendBeanList;
import com.torbebex.bo.bean.BaseBean;
import com.torbebex.bo.bean.CommentListBean;
import com.torbebex.bo.bean.DanmuListResult;
import com.torbebex.bo.bean.FilmBean;
import com.torbebex.bo.bean.FilmDetailResultBean;
import com.torbebex.bo.bean.FilmListBean;
import com.torbebex.bo.bean.MoreClassifyBeanList;
import com.torbebex.bo.bean.RollBannerList;
import com.torbebex.bo.bean.TokenBean;
import com.torbebex.bo.bean.UserInfo;
import com.torbebex.bo.bean.UserMessage;
import com.torbebex.bo.bean.VersionBean;
import com.torbebex.bo.util.StringUtil;

import java.util.HashMap;

/**
 * 网络请求类
 */
public class DianBoHttpRequest {


    /**
     * Holds the single shared instance; it stays null until getInstance is first called, and
     * nothing else in the class reads or writes it.
     */
    private static DianBoHttpRequest mInstance = null;

    /**
     * Returns the shared instance, creating it on the first call, so every later call gets the
     * same object; the object keeps no data between requests.
     */
    public static DianBoHttpRequest getInstance() {
        // The null check is what makes creation happen once: the first call sees null and builds
        // the object, and each later call skips straight to the return.
        if(mInstance == null)
            mInstance = new DianBoHttpRequest();

        return mInstance;
    }

    /**
     * 第三方登录注册
     * @param context
     * @param userInfo
     * @param register_time
     * @param register_type
     * @param imei
     * @param mobile_version
     * @param sys_version
     * @param phone
     * @param handler
     */
    public void registerUser(Context context, UserInfo userInfo,String register_time, String register_type,
                             String imei, String mobile_version, String sys_version,String phone, DianBoHttpHandler<UserMessage> handler) {
        // A fresh map is built on every call, so no parameters leak from one request into the
        // next.
        HashMap<String, String> params = new HashMap<String, String>();
        // When userInfo is null nothing is put at all, not even register_time, imei or phone,
        // which do not come from userInfo; the request is still sent, with an empty map.
        if (userInfo != null) {
            params.put("userName", userInfo.getUserName());
            params.put("snsNumb", userInfo.getSnsNumb());
            params.put("gender", userInfo.getGender());
            params.put("city", userInfo.getCity());
            params.put("mood", userInfo.getMood());
            params.put("path", userInfo.getPath());
            params.put("register_time", register_time);
            params.put("register_type", register_type);
            params.put("imei", imei);
            params.put("mobile_version", mobile_version);
            params.put("sys_version", sys_version);
            params.put("phone",phone);

        }

        // The boolean passed to DianBoClient is fixed at true here; as in most methods below, the
        // caller cannot change it.
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/myMessageController/disanfangLogin.html", params, handler, true);
    }
    /**
     * 查询所有电影的影片基本信息
     * @param context
     * @param start
     * @param handler
     * @param isRefresh
     */
    public void getlistAllMove(Context context, int start, DianBoHttpHandler<FilmListBean> handler, boolean isRefresh) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The int is turned into its decimal text by string concatenation, so a start of 20 is
        // sent as "20" and a negative start is sent as it is, for example "-5".
        params.put("start", start+"");
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/moveDetailsController/queryAllMoveLimitPage.html" ,params, handler, isRefresh);
    }

    /**
     * 查询所有电影的影片基本信息分页
     * @param context
     * @param start
     * @param handler
     * @param isRefresh
     */

    public void queryAllMoveLimitPage(Context context, int start, DianBoHttpHandler<FilmListBean> handler, boolean isRefresh) {
        // Builds exactly the same request as getlistAllMove: same key, same endpoint, same handler
        // type and the caller's isRefresh flag, so either method gives the same result.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("start", start+"");
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/moveDetailsController/queryAllMoveLimitPage.html",params, handler, isRefresh);
    }

    /**
     * 获取轮播图片
     *
     * @param context
     * @param handler
     */
    public void getlunBoMuve(Context context, DianBoHttpHandler<RollBannerList> handler) {
        // The map stays empty because this endpoint takes no arguments, but a map object is still
        // passed to the client.
        HashMap<String, String> params = new HashMap<String, String>();
        // Only place in the class where the client flag is fixed at false rather than true or left
        // to the caller.
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/slideInfoController/getAll.html"  ,params, handler, false);
    }


    /**
     * 按分类查询影片
     * @param context
     * @param pageid
     * @param start
     * @param handler
     * @param isRefresh
     */
    public void queryAllclassMove(Context context, String pageid,int start, DianBoHttpHandler<FilmListBean> handler, boolean isRefresh) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The category is sent under the key pageid, the same key pageVisit uses for its page
        // name.
        params.put("pageid", pageid);
        params.put("start", start+"");
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/moveDetailsController/queryMovieByType.html" ,params, handler, isRefresh);
    }

    /**
     * 查詢影片的詳情頁数据
     * @param context
     * @param movieId
     * @param userId
     * @param handler
     */
    public void queryAllMoveDetailsById(Context context, String movieId,String userId,DianBoHttpHandler<FilmDetailResultBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // queryAllMoveDetailsById and queryMoveDetailsById call the same endpoint; the only
        // difference is that this one also sends userId.
        params.put("movieId", movieId);
        params.put("userId", userId);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/moveDetailsController/queryAllMoveDetailsById.html", params, handler, true);
    }
    /**
     * 查詢影片的詳情頁数据,不加入userId
     * @param context
     * @param movieId
     * @param handler
     */
    public void queryMoveDetailsById(Context context, String movieId,DianBoHttpHandler<FilmDetailResultBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Unlike queryAllMoveDetailsById, no userId key is put, so the server receives only the
        // movie id.
        params.put("movieId", movieId);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/moveDetailsController/queryAllMoveDetailsById.html", params, handler, true);
    }
    /**
     * 根据电影id查詢该电影所有的评论
     * @param context
     * @param movieId
     * @param handler
     */
    public void getlistAllMoveReview(Context context, String movieId,DianBoHttpHandler<CommentListBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("movieId", movieId);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/moveDetailsController/listAllMoveReview.html", params, handler, true);
    }
    /**
     * 电影收藏
     * @param context
     * @param snsNumb
     * @param movieId
     * @param collectTime
     * @param handler
     */
    public void insertCollect(Context context, String snsNumb,String movieId,String collectTime,DianBoHttpHandler<FilmBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The user key is added only when StringUtil.isEmpty reports it is not empty, so an
        // anonymous favourite is sent with just the movie id and time.
        if(!StringUtil.isEmpty(snsNumb))
           params.put("sns_numb", snsNumb);
        // This endpoint expects the lower-case keys movieid and sns_numb, while deleteCollect uses
        // movieId and snsNumb; each key must match its own endpoint exactly or the server will not
        // find the value.
        params.put("movieid", movieId);
        params.put("time", collectTime);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/infocollect/collectMovieAction.html", params, handler, true);
    }
    /**评论
     * @param context
     * @param snsNumb
     * @param movieId
     * @param review
     * @param handler
     */
    public void insertReview(Context context, String snsNumb,String movieId,String review,DianBoHttpHandler<BaseBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // HashMap accepts null values, so a null snsNumb, movieId or review is stored as a null
        // entry and it is left to DianBoClient how that is sent.
        params.put("snsNumb", snsNumb);
        params.put("movieId", movieId);
        params.put("review", review);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/moveDetailsController/insertReview.html", params, handler, true);
    }
    /**增加播放次数
     * @param context
     * @param movieId
     * @param handler
     */
    public void addCountPlay(Context context, String movieId,DianBoHttpHandler<BaseBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Only the movie id is sent; the count is kept on the server, so each call is one more
        // play there.
        params.put("movieId", movieId);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/moveDetailsController/addCountPlay.html", params, handler, true);
    }

    /**
     * 弹幕添加
     * @param context
     * @param movie_id
     * @param times
     * @param valuess
     * @param snsNumb
     * @param ablolutetime
     * @param handler
     */
    public void insertDanmu(Context context, String movie_id,String times,String valuess,  String snsNumb,  String ablolutetime, DianBoHttpHandler<BaseBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The Java parameter names differ from the keys: movie_id goes out as movieid and
        // ablolutetime as absolutetime, while getDanmu reads comments back with the key movie_id.
        params.put("movieid", movie_id);
        params.put("times", times);
        params.put("valuess", valuess);
        params.put("sns_numb", snsNumb);
        params.put("absolutetime", ablolutetime);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/danmuController/insertDanmu.html", params, handler, true);
    }

    /**
     * 我收藏的影片
     * @param context
     * @param snsNumb
     * @param handler
     */
    public void listAllMyMoveCollect(Context context, String snsNumb,DianBoHttpHandler<FilmListBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Collections are looked up by user only; the list returned in FilmListBean is whatever
        // the server returns for that user.
        params.put("snsNumb", snsNumb);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/moveDetailsController/listAllMyMoveCollect.html", params, handler, true);
    }
    /**
     * 我的评论
     * @param context
     * @param snsNumb
     * @param handler
     */

    public void listAllMyMoveReview(Context context, String snsNumb,DianBoHttpHandler<CommentListBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Uses the same key spelling, snsNumb, as insertReview, which writes the reviews this call
        // lists.
        params.put("snsNumb", snsNumb);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/moveDetailsController/listAllMyMoveReview.html", params, handler, true);
    }

    /**
     * 手机登陆
     * @param context
     * @param phone
     * @param pwd
     * @param imei
     * @param handler
     */
    public void phoneLogin(Context context, String phone, String pwd, String imei, DianBoHttpHandler<UserMessage> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("pwd", pwd);
        params.put("imei", imei);
        // One of the four calls sent with post instead of get; the others are phoneRegisterLogin,
        // resetByVerification and updatePwd, all of which carry a pwd value.
        DianBoClient.getInstance().post(context, "http://203.0.113.7:8088/filmDataSys/myMessageController/phoneLogin.html" ,params,  handler, true);
    }
    /**
     * 根据snsNumb，获得用户所有信息
     */
    public void getAllMyMessage(Context context, String snsNumb, DianBoHttpHandler<UserMessage> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The reply is parsed into UserMessage, the same type returned by the login and register
        // calls.
        params.put("snsNumb", snsNumb);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/myMessageController/getAllMyMessage.html" ,params, handler, true);
    }
    /**
     * 删除用户评论
     */
    public void deleteReview(Context context, String id, DianBoHttpHandler<BaseBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Deletes by the review's own id, not by user or movie, so the caller must already hold an
        // id from a review list.
        params.put("id", id);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/moveDetailsController/deleteReview.html", params, handler, true);
    }


    /**
     * 删除用户收藏的电影
     */
    public void deleteCollect(Context context, String snsNumb,String movieId, DianBoHttpHandler<FilmBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Keys here are camel case, unlike insertCollect, which adds a favourite with movieid and
        // sns_numb.
        params.put("snsNumb", snsNumb);
        params.put("movieId", movieId);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/moveDetailsController/deleteCollect.html", params, handler, true);
    }

    /**
     * 用户注销
     */
    public void quit(Context context, String snsNumb,DianBoHttpHandler<BaseBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends only the user key; any local sign-out state is up to the caller and its handler.
        params.put("snsNumb", snsNumb);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/myMessageController/quit.html", params, handler, true);
    }

    /**
     *发送验证码
     *@param type 发送验证码的类型
     */
    public void getTestnumb(Context context, String phone,String type, DianBoHttpHandler<BaseBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        // The type value is passed through untouched; this class does not check it or limit it to
        // any set of values.
        params.put("type", type);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/myMessageController/getTestnumb.html", params, handler, true);
    }
    /**
     *手机注册
     */
    public void phoneRegisterLogin(Context context, String phone, String pwd, String verification, String register_time, String imei, String mobile_version, String sys_version, DianBoHttpHandler<UserMessage> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("pwd", pwd);
        params.put("verification", verification);
        params.put("register_time", register_time);
        params.put("imei", imei);
        params.put("mobile_version", mobile_version);
        params.put("sys_version", sys_version);
        // Sends seven keys by post; verification should be the code got earlier from getTestnumb
        // for the same phone.
        DianBoClient.getInstance().post(context, "http://203.0.113.7:8088/filmDataSys/myMessageController/phoneRegisterLogin.html", params, handler, true);
    }
    /**
     * 忘记密码
     * 用短信验证码重置密码
     * @param context
     * @param phone
     * @param pwd
     * @param verification
     * @param handler
     */
    public void resetByVerification(Context context, String phone, String pwd,String verification, DianBoHttpHandler<UserMessage> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("pwd", pwd);
        params.put("verification", verification);
        // Sends the new password together with the verification code, not the old password;
        // updatePwd is the one that needs both the current and the new password.
        DianBoClient.getInstance().post(context, "http://203.0.113.7:8088/filmDataSys/myMessageController/resetByVerification.html", params, handler, true);
    }
    /**
     * 修改密码
     * @param context
     * @param phone
     * @param pwd
     * @param newPwd
     * @param handler
     */
    public void updatePwd(Context context, String phone, String pwd, String newPwd, DianBoHttpHandler<BaseBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("pwd", pwd);
        params.put("newPwd", newPwd);
        // Both pwd and newPwd go in the same map and are sent by post.
        DianBoClient.getInstance().post(context, "http://203.0.113.7:8088/filmDataSys/myMessageController/updatePwd.html", params, handler, true);
    }
    /**
     * 获取上传凭证
     * @param context
     * @param handler
     */
    public void getUpTokon(Context context, DianBoHttpHandler<TokenBean> handler) {
        // The map is empty because this endpoint needs no arguments; the token comes back in the
        // TokenBean passed to the handler.
        HashMap<String, String> params = new HashMap<String, String>();
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/userDealController/getUpTokon.html"  ,params, handler, true);
    }

    /**
     * 更新我的信息
     * @param context
     * @param handler
     */
    public void updateMyMessage(Context context, String snsNumb, String userName,
                                String gender, String city,String mood, String path, DianBoHttpHandler<BaseBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Uses the same keys as the profile part of registerUser, userName, gender, city, mood and
        // path, under the user's snsNumb.
        params.put("snsNumb", snsNumb);
        params.put("userName", userName);
        params.put("gender", gender);
        params.put("city", city);
        params.put("mood", mood);
        params.put("path", path);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/myMessageController/updateMyMassage.html", params, handler, true);
    }

    /**
     * 更新app
     * @param context
     * @param version
     * @param handler
     */
    public void updateApp(Context context, String version, DianBoHttpHandler<VersionBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The current version is sent so the server can reply with VersionBean; this class does
        // not compare versions itself.
        params.put("version", version);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/userDealController/UpdateApp.html", params, handler, true);
    }

    /**
     * Sends the same key to the same endpoint as updateApp, so calling either one gives the same
     * request.
     */
    public void updateApps(Context context, String version,DianBoHttpHandler<VersionBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", version);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/userDealController/UpdateApp.html", params, handler, true);
    }

    /**
     * 获取弹幕
     * @param context
     * @param handler
     */
    public void getDanmu(Context context, String movie_id, DianBoHttpHandler<DanmuListResult> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The key is movie_id with an underscore, not the movieid used by insertDanmu to write to
        // this same list.
        params.put("movie_id", movie_id);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/danmuController/getDanmu.html", params, handler, true);
    }


    /**
     * 删除用户
     * @param context
     * @param snsNumb
     * @param handler
     */
    public void deleteMessage(Context context, String snsNumb,DianBoHttpHandler<BaseBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends only the user key, the same single parameter that quit sends, but to a different
        // endpoint.
        params.put("snsNumb", snsNumb);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/myMessageController/deleteMyMessage.html", params, handler, true);
    }
    /**
     * 查看影片后，分享
     */
    public void shareMovie(Context context, String movie_id,String  time, String type, String imei, DianBoHttpHandler<FilmBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the same four keys that userLook sends, but with time and type in place of the
        // open and close times.
        params.put("movieid", movie_id);
        params.put("time", time);
        params.put("type", type);
        params.put("imei", imei);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/infocollect/shareMovieAction.html", params, handler, true);
    }
    /**
     * 首次打开app
     */
    public void firstOpen(Context context, String app_from,String  mobile_version, String first_open_time, String imei, String phone, String sys_version, DianBoHttpHandler<BaseBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Only call that sends app_from; the other fields match those sent on registration, so the
        // server can tie a first open to the device.
        params.put("app_from", app_from);
        params.put("mobile_version", mobile_version);
        params.put("first_open_time", first_open_time);
        params.put("imei", imei);
        params.put("phone", phone);
        params.put("sys_version", sys_version);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/infocollect/firstOpenAction.html", params, handler, true);
    }
    /**
     * 页面访问统计
     */
    public void pageVisit(Context context,  String pageNmae, String openVideoTime, String phoneDeviceId, DianBoHttpHandler<BaseBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The page name goes out under the key pageid and the device id under imei, so the Java
        // names do not match the keys the server reads.
        params.put("pageid", pageNmae);
        params.put("open_time", openVideoTime);
        params.put("imei", phoneDeviceId);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/infocollect/watchPageAction.html", params, handler, true);
    }
    /**
     * 看影片，记录打开和关闭时间
     */

    public void userLook(Context context,  String moveid, String open_time, String close_time, String imei, DianBoHttpHandler<BaseBean> handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Open and close times are passed as the caller formats them; this class does no parsing
        // or checking of them.
        params.put("movieid", moveid);
        params.put("open_time", open_time);
        params.put("close_time", close_time);
        params.put("imei", imei);
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/infocollect/watchMovieAction.html", params, handler, true);
    }
    /**
     * app推荐应用的展示列表
     * @param context
     * @param handler
     */
    public void applyRecommend(Context context, DianBoHttpHandler<ApplyRecommendBeanList> handler, boolean isRefresh) {
        // No arguments are sent; unlike most methods, the client flag comes from the caller's
        // isRefresh.
        HashMap<String, String> params = new HashMap<String, String>();
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/userCenter/getAppRecommend.html", params, handler, isRefresh);
    }

    public void moreClasif(Context context, DianBoHttpHandler<MoreClassifyBeanList> handler) {
        // Another call with an empty map; its MoreClassifyBeanList reply is a list of pages, and
        // each page id can be passed back to queryAllclassMove as pageid.
        HashMap<String, String> params = new HashMap<String, String>();
        DianBoClient.getInstance().get(context, "http://203.0.113.7:8088/filmDataSys/page/getPageList.html", params, handler, true);
    }
}
