package com.fenrevex.intelligentmusic.net;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.common.utils.CommonUtil;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.contact.ReportFriendActivity;
import com.fenrevex.intelligentmusic.activity.pay.CionHallActivity;
import com.fenrevex.intelligentmusic.adapter.HomeAdapter;
import com.fenrevex.intelligentmusic.adapter.HomeVideoAdapter;
import com.fenrevex.intelligentmusic.adapter.MusicVideoAdapter;
import com.fenrevex.intelligentmusic.adapter.PersonMusicVideoAdapter;
import com.fenrevex.intelligentmusic.aidl.model.SongInfo;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.CoopOpusDataModel;
import com.fenrevex.intelligentmusic.bean.CoopOpusModel;
import com.fenrevex.intelligentmusic.bean.GiftDetailModel;
import com.fenrevex.intelligentmusic.bean.LrcListModel;
import com.fenrevex.intelligentmusic.bean.MessageModel;
import com.fenrevex.intelligentmusic.bean.MusicListModel;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.Pitch;
import com.fenrevex.intelligentmusic.bean.PitchListModel;
import com.fenrevex.intelligentmusic.bean.PostModel;
import com.fenrevex.intelligentmusic.bean.ReadModel;
import com.fenrevex.intelligentmusic.bean.RecommendModel;
import com.fenrevex.intelligentmusic.bean.RecommendOpusModel;
import com.fenrevex.intelligentmusic.bean.ResponseWithKey;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.bean.TutorialModel;
import com.fenrevex.intelligentmusic.bean.net.AllGiftResponse;
import com.fenrevex.intelligentmusic.bean.net.BalanceResponse;
import com.fenrevex.intelligentmusic.bean.net.FollowToResponse;
import com.fenrevex.intelligentmusic.bean.net.GiveGiftResponse;
import com.fenrevex.intelligentmusic.bean.net.MoodResponse;
import com.fenrevex.intelligentmusic.bean.net.PostReadModel;
import com.fenrevex.intelligentmusic.dialog.SelectGiftAndMsgDialog;
import com.fenrevex.intelligentmusic.dialog.SelectGiftDialog;
import com.fenrevex.intelligentmusic.dialog.SendGiftTipDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.fragment.HomeSecondFragment;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.myinterface.ShareHelper;
import com.fenrevex.intelligentmusic.utils.chat.MyOrderAttachment;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.floatwindow.FloatWindowUtils;
import com.fenrevex.intelligentmusic.utils.io.AssetCopyer;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.io.LrcReader;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.music.PitchUtil;
import com.fenrevex.intelligentmusic.utils.string.MD5Util;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.sheetmusic.ShowPitchable;
import com.yhao.floatwindow.FloatWindow;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SimpleService {

    private static SimpleDialog downloadTipDialog;
    /**
     * startShare sets this static flag back to true after it reports each share that has a model.
     */
    private static boolean isFistFail = true;

    /**
     * Fetches the mood data and reports it through the listener. A response with code 200 goes to
     * onSuccess; any other code shows the server's message as a toast, and a null response shows
     * the network-failure text. Both of those failure cases then call onError with null, so a
     * listener must accept a null Throwable, while transport errors reach onError with the real
     * exception. With a null listener only the toasts appear.
     */
    public static void getMood(final Context context, final OnServiceListener<MoodResponse> listener){
        APIService.getMood(new Observer<MoodResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if(listener != null){
                    listener.onError(e);
                }
            }

            @Override
            public void onNext(MoodResponse response) {
                if(response != null){
                    if(response.code == 200){
                        if(listener != null){
                            listener.onSuccess(response);
                            // Returning here keeps a successful call from also reaching the
                            // onError(null) below.
                            return;
                        }
                    }else{
                        ToastUtil.toast(context, response);
                    }
                }else{
                    ToastUtil.toast(context, R.string.net_not_work);
                }
                if(listener != null){
                    listener.onError(null);
                }
            }
        });
    }

    /**
     * Resolves the stored url through OssUtils.getRealUrl with argument 0 and saves it to path. On
     * success the listener gets a BaseModel with code 200 and the path as the second constructor
     * value, the same slot setLrcText reads back as msg. On failure it gets a Throwable naming
     * both url and path. Progress updates are dropped by this overload.
     */
    public static void downloadFile(final String url, final String path, final OnServiceListener<BaseModel> listener){
        OssUtils.downFile(OssUtils.getRealUrl(url, 0), path, new OssUtils.OnProgressListener() {

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess() {
                if(listener != null){
                    listener.onSuccess(new BaseModel(200, path));
                }
            }

            @Override
            public void onFailed() {
                if(listener != null){
                    listener.onError(new Throwable("download file failed! url:" + url + ",  path:" + path));
                }
            }
        });
    }

    /**
     * Same download as the overload above, but each OssUtils progress value is forwarded to the
     * listener. setLrcText and getLrc reach this overload because they pass an anonymous
     * OnServiceProgressListener, and they start parsing only from its onSuccess.
     */
    public static void downloadFile(final String url, final String path, final OnServiceProgressListener<BaseModel> listener){
        OssUtils.downFile(OssUtils.getRealUrl(url, 0), path, new OssUtils.OnProgressListener() {

            @Override
            public void onProgress(int progress) {
                if(listener != null){
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onSuccess() {
                if(listener != null){
                    listener.onSuccess(new BaseModel(200, path));
                }
            }

            @Override
            public void onFailed() {
                if(listener != null){
                    listener.onError(new Throwable("download file failed! url:" + url + ",  path:" + path));
                }
            }
        });
    }

    /**
     * Writes a count into tvCount, optionally through a format string resId (see setTextView).
     * Only values above 10000 are shortened, to units of 10000 with one truncated decimal and a
     * "w" suffix; everything up to and including 10000 is written in full, with no "k" form. For
     * "25300": 25300 / 10000 = 2 and (25300 / 1000) % 10 = 5, giving "2.5w"; "30000" has no
     * remainder by 1000 and gives "3w". Empty text gives "0", and text that does not parse leaves
     * tempCount at 0, so it also gives "0".
     */
    public static void setTextViewCount(Context context,int resId, final TextView tvCount, final String count){
        if(TextUtils.isEmpty(count)){
            setTextView(context,  tvCount,resId, "0");
            return;
        }
        int tempCount = 0;
        try{
            tempCount = Integer.parseInt(count);
        }catch(Exception e){
            e.printStackTrace();
        }
        if(tempCount > 10000){
            if(tempCount % 1000 > 0){
                setTextView(context,  tvCount,resId, tempCount / 10000 + "." + ((tempCount) / 1000) % 10 + "w");
            }else{
                setTextView(context,  tvCount,resId, tempCount / 10000 + "w");
            }
        }else{
            setTextView(context,  tvCount,resId, Integer.toString(tempCount));
        }
    }

    /**
     * A positive resId is used as a format string with the count as its one argument; zero or a
     * negative id writes the count unchanged. tvCount must be non-null here, since it is not
     * checked.
     */
    private static void setTextView(Context context, TextView tvCount,int resId, String s) {
        if(resId > 0){
            tvCount.setText(context.getString(resId,s));
        }else{
            tvCount.setText(s);
        }
    }

    /**
     * Null views are ignored; the text comes from getDigitalCount(String).
     */
    public static void setTextViewCount( final TextView tvCount, final String count){
        if(tvCount == null){
            return;
        }
        tvCount.setText(getDigitalCount(count));
    }

    /**
     * Turns a count string into a short label. Below 1000 the number is written as is, 1000 to
     * 9999 becomes thousands with a "k" suffix, and 10000 or more becomes units of 10000 with a
     * "w" suffix, each with one truncated decimal. For "1250": 1250 / 1000 = 1 and (1250 / 100) %
     * 10 = 2, so "1.2k"; "1999" gives "1.9k", not "2.0k". "2000" divides evenly by 100 and gives
     * "2k". Empty input returns "0", and unparsable input is logged and treated as 0.
     */
    public static String getDigitalCount(final String count){
        if(TextUtils.isEmpty(count)){
            return "0";
        }
        int tempCount = 0;
        try{
            tempCount = Integer.parseInt(count);
        }catch(Exception e){
            e.printStackTrace();
        }
        if(tempCount >= 1000 && tempCount < 10000){
            if(tempCount % 100 > 0){
                return tempCount / 1000 + "." + ((tempCount) / 100) % 10 + "k";
            }else{
                return tempCount / 1000 + "k";
            }
        }else if(tempCount >= 10000){
            if(tempCount % 1000 > 0){
                return tempCount / 10000 + "." + ((tempCount) / 1000) % 10 + "w";
            }else{
                return tempCount / 10000 + "w";
            }
        }else{
            return Integer.toString(tempCount);
        }
    }

    /**
     * Same thresholds and truncation as the String overload, for callers that already hold an int.
     * Negative values fall into the last branch and are written unchanged, so -5 gives "-5".
     */
    public static String getDigitalCount(int count){
        if(count >= 1000 && count < 10000){
            if(count % 100 > 0){
                return count / 1000 + "." + ((count) / 100) % 10 + "k";
            }else{
                return count / 1000 + "k";
            }
        }else if(count >= 10000){
            if(count % 1000 > 0){
                return count / 10000 + "." + ((count) / 1000) % 10 + "w";
            }else{
                return count / 10000 + "w";
            }
        }else{
            return Integer.toString(count);
        }
    }

    /**
     * Applies one increment or decrement step to count, then both shows and returns the result.
     * Adding increments; removing subtracts one but clamps at 0, so 0 with isAdd false stays 0.
     * The view gets the short form from getDigitalCount while the caller gets plain digits: 999
     * with isAdd true shows "1k" and returns "1000", which keeps the returned value usable as the
     * next count.
     */
    public static String setTextViewCount( final TextView tvCount, final int count, final boolean isAdd){
        int cal = count;
        if(isAdd){
            cal ++;
        }else{
            cal = Math.max(cal - 1, 0);
        }
        setTextViewCount(tvCount, Integer.toString(cal));
        return Integer.toString(cal);
    }

    /**
     * Any count that Integer.parseInt rejects, including null or empty text, is taken as 0, so the
     * result is "1" when adding and "0" when removing.
     */
    public static String setTextViewCount( final TextView tvCount, final String count, final boolean isAdd){
        try{
            return setTextViewCount(tvCount, Integer.parseInt(count), isAdd);
        }catch(Exception e){
            return setTextViewCount(tvCount, 0, isAdd);
        }
    }

    /**
     * Runs saveCreationModel(MusicModel) on a new thread and reports on the main thread. A write
     * that fails with an IOException still arrives through onSuccess, carrying code 0 instead of
     * 200, so callers must check the code. Only exceptions thrown out of the update, such as Gson
     * failing on the stored file, reach onError.
     */
    public static void saveCreationModel(final MusicModel model, final OnServiceListener<BaseModel> listener){
        Observable.create(new Observable.OnSubscribe<BaseModel>() {
            @Override
            public void call(Subscriber<? super BaseModel> subscriber) {
                try{
                    subscriber.onNext(new BaseModel(saveCreationModel(model) ? 200 : 0));
                    subscriber.onCompleted();
                }catch(Exception e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(listener != null){
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(BaseModel string) {
                        if(listener != null){
                            listener.onSuccess(string);
                        }
                    }
                });
    }

    /**
     * Merges one work into the stored list and rewrites the file. Every stored entry that equals
     * the model by MusicModel.equals is replaced with the model's copyWithoutPitches() result;
     * other non-null entries are kept as stored, and null entries are dropped. The method is
     * static synchronized, so it holds the SimpleService.class lock that changeCreationState and
     * deleteCreationModel also take, and their read-modify-write cycles on the file do not
     * interleave.
     */
    public static synchronized boolean saveCreationModel(MusicModel model){
        //读取之前的音乐model
        String oldString = readCreationModel();
        List<MusicModel> modelList = new ArrayList<>();
        if(!TextUtils.isEmpty(oldString)){
            MusicListModel listModel = new Gson().fromJson(oldString, MusicListModel.class);
            if(listModel != null && listModel.models != null){
                for(int i = 0; i < listModel.models.size(); i++){
                    MusicModel temp = listModel.models.get(i);
                    if(temp != null){
                        if(temp.equals(model)){
                            //相同的话，添加不带pitch的model
                            temp = model.copyWithoutPitches();
                        }
                        modelList.add(temp);
                    }
                }
            }
        }
        // contains uses MusicModel.equals on the rebuilt list; the pitch-free copy is appended
        // only when no equal element is found.
        if(!modelList.contains(model)){
            modelList.add(model.copyWithoutPitches());
        }

        //这里需要按照时间来排序
        Collections.sort(modelList, new Comparator<MusicModel>() {
            @Override
            public int compare(MusicModel m1, MusicModel m2) {
                // Orders by updateTime, newest first: for m1 at 100 and m2 at 300, sub is 200 > 0
                // and 1 is returned, so the 300 entry sorts ahead. Mapping the sign of the long
                // difference to -1, 0 or 1 avoids the truncation a cast of that difference to int
                // could cause.
                long sub = m2.updateTime - m1.updateTime;
                if(sub > 0){
                    return 1;
                }else if(sub < 0){
                    return -1;
                }
                return 0;
            }
        });

        Gson gson = new Gson();
        // The whole list is serialized again and written over the old file; the boolean result is
        // the write's success.
        return saveCreationModel(gson.toJson(new MusicListModel(modelList)));
    }

    /**
     * Looks up a stored work by localOpusId on a new thread and delivers it on the main thread.
     * The listener receives null through onSuccess when the id is empty or no entry matches, so it
     * must check for null. A found model gets code 200 set before delivery.
     */
    public static void getMusicById(final String oldOpusId, final OnServiceListener<MusicModel> listener){
        Observable.create(new Observable.OnSubscribe<MusicModel>() {
            @Override
            public void call(Subscriber<? super MusicModel> subscriber) {
                try{
                    subscriber.onNext(getMusicById(oldOpusId));
                    subscriber.onCompleted();
                }catch(Exception e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MusicModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(listener != null){
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(MusicModel model) {
                        if(listener != null){
                            if(model != null){
                                model.code = 200;
                            }
                            listener.onSuccess(model);
                        }
                    }
                });
    }

    /**
     * Returns the first stored entry whose localOpusId equals oldOpusId, or null. Unlike the
     * writers, it reads the file without taking the class lock.
     */
    private static MusicModel getMusicById(String oldOpusId) {
        if(TextUtils.isEmpty(oldOpusId)){
            return null;
        }
        //获取所有的model
        String oldString = readCreationModel();
        List<MusicModel> oldModelList = new ArrayList<>();
        if(!TextUtils.isEmpty(oldString)){
            MusicListModel oldMusicList = new Gson().fromJson(oldString, MusicListModel.class);
            if(oldMusicList != null && oldMusicList.models != null){
                //逐个判断，返回id相同的model
                for(int i = 0; i < oldMusicList.models.size(); i++){
                    MusicModel singleModel = oldMusicList.models.get(i);
                    if(singleModel != null && oldOpusId.equals(singleModel.localOpusId)){
                        return singleModel;
                    }
                }
            }
        }
        return null;
    }

    /**
     * @param jsonString 作品的json
     */
    private static boolean saveCreationModel(String jsonString)  {
        // Writes jsonString as the entire content of the works file, creating the file first when
        // absent. It returns true only when every step succeeded; any IOException is logged and
        // yields false. This writer and readCreationModel both use the platform default charset,
        // so the text read back matches what was written.
        try {
            File savedFile = new File(FileUtils.getMusicJsonFileName());
            if (!savedFile.exists()) {
                savedFile.createNewFile();
            }
            // Opening without append mode truncates the file, so it holds only the new JSON and no
            // leftover tail from a longer older list.
            FileOutputStream outStream = new FileOutputStream(savedFile);
            //用字符流来写入
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream));
            writer.write(jsonString);
            writer.flush();
            writer.close();//记得关闭
            outStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the works file as one string, or "" when the file does not exist. Lines are joined
     * without separators; Gson's output escapes line breaks inside strings, so dropping them does
     * not change the parsed value. After an IOException part-way through, whatever was read so far
     * is returned.
     */
    public static String readCreationModel() {
        StringBuilder builder = new StringBuilder();
        try {
            File creationFile = new File(FileUtils.getMusicJsonFileName());
            if (!creationFile.exists()) {
                return "";
            }
            FileInputStream input = new FileInputStream(creationFile);
            // 读取
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            String temp;
            while ((temp = reader.readLine()) != null) {
                builder.append(temp);
            }

            reader.close();
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Sets newState on every stored entry equal to musicModel, calls updateName() on each, and
     * rewrites the file. A null model returns at once without any callback. The work runs on a
     * plain Thread, so the listener is called on that background thread rather than the main
     * thread and must post UI work itself. If nothing matches, the list is rewritten unchanged
     * apart from dropped null entries, and onSuccess still fires.
     */
    public static void changeCreationState(final MusicModel musicModel, final int newState, final OnServiceListener<BaseModel> listener){
        LogUtil.e("musicmodel:" + musicModel);
        if(musicModel == null){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Takes the same class lock as the static synchronized
                // saveCreationModel(MusicModel) and deleteCreationModel. This keeps a state change
                // from being lost between another writer's read and write.
                synchronized (SimpleService.class) {
                //获取之前的作品列表，找到相应的作品然后修改之前的model
                String oldString = readCreationModel();
                List<MusicModel> modelList = new ArrayList<>();
                if(!TextUtils.isEmpty(oldString)){
                    MusicListModel listModel = new Gson().fromJson(oldString, MusicListModel.class);
                    if(listModel != null && listModel.models != null){
                        for(int i = 0; i < listModel.models.size(); i++){
                            MusicModel temp = listModel.models.get(i);
                            if(temp != null){
                                if(musicModel.equals(temp)){
                                    //相同的话，更改状态
                                    temp.state = newState;
                                    temp.updateName();
                                }
                                modelList.add(temp);
                            }
                        }
                    }
                }
                Gson gson = new Gson();
                if(saveCreationModel(gson.toJson(new MusicListModel(modelList)))){
                    if(listener != null){
                        listener.onSuccess(new BaseModel(200));
                    }
                }else{
                    if(listener != null){
                        listener.onError(new Exception("save creation model failed"));
                    }
                }
                }
            }
        }).start();
    }

    /**
     * Removes every stored entry whose localOpusId equals the given id, passing each removed model
     * to FileUtils.delete, then rewrites the list. An empty id returns without a callback. As with
     * changeCreationState, the listener runs on the background thread, and an id that is not found
     * still ends in onSuccess after an unchanged rewrite.
     */
    public static void deleteCreationModel(final String localOpusId, final OnServiceListener<BaseModel> listener){
        if(TextUtils.isEmpty(localOpusId)){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (SimpleService.class) {
                //获取之前的作品列表，删除相应的作品后重新保存
                String oldString = readCreationModel();
                List<MusicModel> modelList = new ArrayList<>();
                if(!TextUtils.isEmpty(oldString)){
                    MusicListModel listModel = new Gson().fromJson(oldString, MusicListModel.class);
                    if(listModel != null && listModel.models != null){
                        for(int i = 0; i < listModel.models.size(); i++){
                            MusicModel temp = listModel.models.get(i);
                            if(temp != null){
                                if(localOpusId.equals(temp.localOpusId)){
                                    //相同的话，删除这个数据
                                    FileUtils.delete(temp);
                                }else{
                                    modelList.add(temp);
                                }
                            }
                        }
                    }
                }
                Gson gson = new Gson();
                if(saveCreationModel(gson.toJson(new MusicListModel(modelList)))){
                    if(listener != null){
                        listener.onSuccess(new BaseModel(200));
                    }
                }else{
                    if(listener != null){
                        listener.onError(new Exception("save creation model failed"));
                    }
                }
                }
            }
        }).start();
    }

    /**
     * Builds the draft list from the works file on a new thread. Every non-null entry whose state
     * is not 1 is converted with toCoopOpusModel, in the order the file holds them, which
     * saveCreationModel sorts by updateTime. An empty file string makes Gson return null, which
     * gives an empty list rather than an error. The result is delivered on the main thread with
     * code 200.
     */
    public static void getMyDraft(final OnServiceListener<CoopOpusDataModel> listener){
        Observable.create(new Observable.OnSubscribe<CoopOpusDataModel>() {
            @Override
            public void call(Subscriber<? super CoopOpusDataModel> subscriber) {
                try{
                    String jsonString = SimpleService.readCreationModel();
                    MusicListModel oldModels = new Gson().fromJson(jsonString, MusicListModel.class);
                    List<CoopOpusModel> opusModels = new ArrayList<>();
                    if(oldModels != null && oldModels.models != null){
                        int len = oldModels.models.size();
                        for(int i = 0; i < len; i++){
                            MusicModel temp = oldModels.models.get(i);
                            if(temp != null && temp.state != 1){
                                opusModels.add(temp.toCoopOpusModel());
                            }
                        }
                    }
                    LogUtil.e("opusModels:" + opusModels);
                    subscriber.onNext(new CoopOpusDataModel(opusModels));
                    subscriber.onCompleted();
                }catch(Exception e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CoopOpusDataModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(listener != null){
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(CoopOpusDataModel model) {
                        if(listener != null){
                            model.code = 200;
                            listener.onSuccess(model);
                        }
                    }
                });
    }

    /**
     * Reports whether opus_id matches an entry of the cached play list under the prefix rule of
     * findPositionInList(String, List). An empty id, an empty cache or an empty list gives false.
     */
    public static boolean isInList(String opus_id) {
        boolean ret = false;
        if (!TextUtils.isEmpty(opus_id)) {
            String userPlayListKey = SharedPrefsHelper.getUserKey("KEY_PLAY_LIST");
            String jsonString = SharedPrefsHelper.getValue(userPlayListKey, "");
            if (!TextUtils.isEmpty(jsonString)) {
                ResponseWithKey responseWithKey = new Gson().fromJson(jsonString, ResponseWithKey.class);
                if (responseWithKey != null && responseWithKey.data != null && !responseWithKey.data.isEmpty()) {
                    int position = findPositionInList(opus_id, responseWithKey.data);
                    if (position > -1) {
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Returns the index of the first cached play-list entry matching opus_id, or -1 when the cache
     * is empty or nothing matches. The list is parsed again from preferences on each call.
     */
    public static int findPositionInList(String opus_id) {
        String userPlayListKey = SharedPrefsHelper.getUserKey("KEY_PLAY_LIST");
        String jsonString = SharedPrefsHelper.getValue(userPlayListKey, "");
        if (!TextUtils.isEmpty(jsonString)) {
            ResponseWithKey responseWithKey = new Gson().fromJson(jsonString, ResponseWithKey.class);
            if (responseWithKey != null && responseWithKey.data != null && !responseWithKey.data.isEmpty()) {
                return findPositionInList(opus_id, responseWithKey.data);
            }
        }
        return -1;
    }

    /**
     * Returns the cached entry at index, or null when the cache is empty. The index is not
     * range-checked here, so a value outside 0..size-1 makes List.get throw
     * IndexOutOfBoundsException.
     */
    public static RecommendModel getRecommendModelByIndex(int index) {
        String userPlayListKey = SharedPrefsHelper.getUserKey("KEY_PLAY_LIST");
        String jsonString = SharedPrefsHelper.getValue(userPlayListKey, "");
        if (!TextUtils.isEmpty(jsonString)) {
            ResponseWithKey responseWithKey = new Gson().fromJson(jsonString, ResponseWithKey.class);
            if (responseWithKey != null && responseWithKey.data != null && !responseWithKey.data.isEmpty()) {
                return responseWithKey.data.get(index);
            }
        }
        return null;
    }

    /**
     * Finds the first entry where either opus_id is a prefix of the other; the equals test is
     * already covered by the two startsWith tests. For example, "123_a" matches a stored "123",
     * and "12" matches "123" as well. Entries must carry a non-null opus_id, because startsWith is
     * called both on it and with it. Returns -1 for an empty id, a null or empty list, or no
     * match.
     */
    public static int findPositionInList(String opus_id, List<RecommendModel> list) {
        if(TextUtils.isEmpty(opus_id) || list == null || list.isEmpty()){
            return -1;
        }
        int length = list.size();
        for(int i = 0; i < length; i++){
            RecommendModel model = list.get(i);
            if(model != null &&
                    ((opus_id.startsWith(model.opus_id) || opus_id.equals(model.opus_id) || model.opus_id.startsWith(opus_id)))){
                return i;
            }
        }
        return -1;
    }

    /**
     * Same prefix rule as the String overload, applied to songInfo.getSongId(). playNextMedia uses
     * it to place the playing song in the cached list.
     */
    public static int findPositionInList(SongInfo songInfo, List<RecommendModel> list) {
        if(songInfo == null || TextUtils.isEmpty(songInfo.getSongId()) || list == null || list.isEmpty()){
            return -1;
        }
        int length = list.size();
        for(int i = 0; i < length; i++){
            RecommendModel model = list.get(i);
            if(model != null && ((songInfo.getSongId().startsWith(model.opus_id) || songInfo.getSongId().equals(model.opus_id) || model.opus_id.startsWith(songInfo.getSongId())))){
                return i;
            }
        }
        return -1;
    }

    /**
     * 设置歌词
     */
    public static void setLrcText(final TextView lrcView, final String url, final OnServiceListener<BaseModel> listener) {
        // Shows lyric text for url in lrcView and reports it to the listener; an empty url returns
        // without any callback. A local file is parsed directly, and a remote url is first
        // downloaded and then parsed. In both branches LrcReader runs on a new thread, and the
        // view and listener are updated on the main thread. lrcView may be null.
        if(TextUtils.isEmpty(url)){
            return;
        }
        if (FileUtils.isLocalFile(url)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    try{
                        subscriber.onNext(LrcReader.getInstance().getLrcString(url));
                        subscriber.onCompleted();
                    }catch(Exception e){
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            if(listener != null){
                                listener.onError(e);
                            }
                            if(lrcView != null){
                                // A failed parse clears the view so it shows no stale text.
                                lrcView.setText("");
                            }
                        }

                        @Override
                        public void onNext(String string) {
                            if(lrcView != null){
                                lrcView.setText(string);
                            }
                            if(listener != null){
                                // The lyric text travels as the BaseModel's second value, which
                                // the remote branch reads back as msg.
                                listener.onSuccess(new BaseModel(200, string));
                            }
                        }
                    });
        } else {
            // The remote lyric is saved to the local path FileUtils.getLrcPath gives for this url,
            // and parsed from there.
            final String lrcPath = FileUtils.getLrcPath(url);
            downloadFile(url, lrcPath, new OnServiceProgressListener<BaseModel>() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onSuccess(BaseModel baseModel) {
                    // Parsing is wrapped in its own Observable so the read runs on a new thread
                    // and lrcView is touched on the main thread, whichever thread delivers the
                    // download callback.
                    Observable.create(new Observable.OnSubscribe<BaseModel>() {
                        @Override
                        public void call(Subscriber<? super BaseModel> subscriber) {
                            try{
                                subscriber.onNext(new BaseModel(200,LrcReader.getInstance().getLrcString(lrcPath)));
                                subscriber.onCompleted();
                            }catch(Exception e){
                                e.printStackTrace();
                                subscriber.onError(e);
                            }
                        }
                    }).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<BaseModel>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    if(listener != null){
                                        listener.onError(e);
                                    }
                                }

                                @Override
                                public void onNext(BaseModel model) {
                                    if(lrcView != null){
                                        // msg holds the lyric string passed as the second
                                        // BaseModel argument above.
                                        lrcView.setText(model.msg);
                                    }
                                    if(listener != null){
                                        listener.onSuccess(model);
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * Follows the same local-or-download path as setLrcText, but parses with LrcReader.getLrc into
     * an LrcListModel and touches no view. An empty url returns without a callback.
     */
    public static void getLrc(String url, final OnServiceListener<LrcListModel> listener){
        if(TextUtils.isEmpty(url)){
            return;
        }
        if (FileUtils.isLocalFile(url)) {
            Observable.create(new Observable.OnSubscribe<LrcListModel>() {
                @Override
                public void call(Subscriber<? super LrcListModel> subscriber) {
                    try{
                        LrcListModel model = new LrcListModel(LrcReader.getInstance().getLrc(url));
                        subscriber.onNext(model);
                        subscriber.onCompleted();
                    }catch(Exception e){
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<LrcListModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            if(listener != null){
                                listener.onError(e);
                            }
                        }

                        @Override
                        public void onNext(LrcListModel model) {
                            if(listener != null){
                                listener.onSuccess(model);
                            }
                        }
                    });
        } else {
            final String lrcPath = FileUtils.getLrcPath(url);
            downloadFile(url, lrcPath, new OnServiceProgressListener<BaseModel>() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onSuccess(BaseModel baseModel) {
                    // As in setLrcText, parsing after the download is moved to a new thread and
                    // its result to the main thread.
                    Observable.create(new Observable.OnSubscribe<LrcListModel>() {
                        @Override
                        public void call(Subscriber<? super LrcListModel> subscriber) {
                            try{
                                LrcListModel model = new LrcListModel(LrcReader.getInstance().getLrc(lrcPath));
                                subscriber.onNext(model);
                                subscriber.onCompleted();
                            }catch(Exception e){
                                e.printStackTrace();
                                subscriber.onError(e);
                            }

                        }
                    }).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<LrcListModel>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    if(listener != null){
                                        listener.onError(e);
                                    }
                                }

                                @Override
                                public void onNext(LrcListModel model) {
                                    if(listener != null){
                                        listener.onSuccess(model);
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * 设置音准
     *
     * @param pitchFilePath 音准文件路径
     */
    public static void showPitches(final ShowPitchable showPitchable,
                                   final String pitchFilePath,
                                   final long duration,
                                   final double speed,
                                   final int pitchByteCount,
                                   final OnServiceListener<PitchListModel> listener) {
        LogUtil.e("pcm:" + pitchFilePath + ", duration:" + duration + ", speed:" + speed + ", pitchbytecount:" + pitchByteCount);
        // Loads pitch data from pitchFilePath and hands it to showPitchable. An empty path calls
        // onError synchronously, before anything is scheduled. Otherwise
        // PitchUtil.readPitchFromFile runs on a new thread with duration and speed, and the list
        // is wrapped with pitchByteCount in a PitchListModel. On the main thread refreshPitch gets
        // the list before the listener's onSuccess. showPitchable must be non-null, since it is
        // not checked.
        if(TextUtils.isEmpty(pitchFilePath)){
            if(listener != null){
                listener.onError(new Exception("pcm path is null"));
            }
            return;
        }
        Observable.create(new Observable.OnSubscribe<PitchListModel>() {
            @Override
            public void call(Subscriber<? super PitchListModel> subscriber) {
                try{
                    PitchListModel model = new PitchListModel(PitchUtil.readPitchFromFile(pitchFilePath, duration, speed, null), pitchByteCount);
                    subscriber.onNext(model);
                    subscriber.onCompleted();
                }catch(Exception e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PitchListModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(listener != null){
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(PitchListModel model) {
                        showPitchable.refreshPitch(model.pitchList);
                        if(listener != null){
                            listener.onSuccess(model);
                        }
                    }
                });
    }

    /**
     * 对于音准进行分组
     *
     * @param pitchList 音准集合
     */
    public static List<List<Pitch>> pitchListList(List<Pitch> pitchList, int groupSize, OnServiceListener<Integer> listener) {
        // Splits pitches into display rows and reports, through the listener, the input index of
        // the last non-null pitch. Each non-null input pitch is changed in place, getting
        // showTime, oldPosition and position. The list is padded with nulls to a multiple of
        // groupSize and then cut into rows of 8 entries. Within a row, a pitch equal in note and
        // octave to the one before it is merged into that one by raising its showTime. The
        // listener is called synchronously before the rows are returned; on an exception it gets
        // onError, and the rows built so far are returned.
        List<List<Pitch>> lyricList = new ArrayList<>();
        int lastPosition = -1;
        try{
            if (pitchList != null) {
                ArrayList<Pitch> pitches = new ArrayList<>();
                //初始化显示时长和原始位置
                for (int i = 0; i < pitchList.size(); i++) {
                    Pitch pitch = pitchList.get(i);
                    if (pitch != null) {
                        // Every pitch starts at one slot and remembers its input index, which the
                        // last-position search below reads.
                        pitch.showTime = 1;
                        pitch.oldPosition = i;
                    }
                    pitches.add(pitch);
                }
                //对于每一行音调进行占位填充
                if (pitches.size() > 0 && pitches.size() % groupSize > 0) {
                    // Padding example: 11 pitches with groupSize 8 gives 11 % 8 = 3, so n = 5
                    // nulls are added, for 16 entries. An empty list is not padded and yields no
                    // rows and a reported position of -1.
                    int n = groupSize - pitches.size() % groupSize;
                    for (int i = 0; i < n; i++) {
                        pitches.add(null);
                    }
                }
                //每8个分为一行，并将相邻的相同音准合并
                List<Pitch> line = new ArrayList<>();
                int positionPitch = 0;
                for (int i = 0; i < pitches.size(); i++) {
                    // Rows are fixed at 8 entries of the padded list, independent of groupSize. A
                    // merge leaves the row shorter than 8, but the next row still starts at the
                    // next multiple of 8, so merges never cross rows.
                    if (i % 8 == 0) {
                        line = new ArrayList<>();
                    }
                    Pitch temp = pitches.get(i);
                    if (line.size() > 0) {
                        Pitch lastPitch = line.get(line.size() - 1);
                        if (temp != null && lastPitch != null) {
                            // Merge example: inputs A, A, B, where both A entries share note and
                            // octave. At i = 1 the first A's showTime becomes 2 and positionPitch
                            // is stepped back, so B then gets position 1 rather than 2. When
                            // either side is null, no merge happens.
                            if (lastPitch.note == temp.note && lastPitch.octave == temp.octave) {
                                lastPitch.showTime++;
                                positionPitch--;
                                line.remove(line.size() - 1);
                                // After the decrement, positionPitch equals the slot the merged
                                // pitch already had, so its position is rewritten with the same
                                // value, and the remove and re-add leaves the row as it was apart
                                // from the dropped duplicate.
                                lastPitch.position = positionPitch;
                                line.add(lastPitch);
                            } else {
                                if (temp != null) {
                                    temp.position = positionPitch;
                                }
                                line.add(temp);
                            }
                        } else {
                            if (temp != null) {
                                temp.position = positionPitch;
                            }
                            line.add(temp);
                        }
                    } else {
                        if (temp != null) {
                            temp.position = positionPitch;
                        }
                        line.add(temp);
                    }
                    // positionPitch is not reset per row, so positions count kept slots across the
                    // whole result, null fillers included.
                    positionPitch++;
                    //添加line到列表
                    if (i % 8 == 7) {
                        // A full row closes at each index that is 7 modulo 8. The i == size - 1
                        // test closes a final partial row when the padded length is not a multiple
                        // of 8; for example, groupSize 6 with 6 pitches gives one row of 6.
                        lyricList.add(line);
                    } else if (i == pitches.size() - 1) {
                        lyricList.add(line);
                    }
                }
                //从后往前找到最后一个有效音准的原始位置
                for(int i = lyricList.size() - 1; i >= 0; i--){
                    // The search walks rows and entries from the end, skipping null fillers, and
                    // stops at the first non-null pitch. With the A, A, B example padded to 8, it
                    // skips five nulls, finds B and reports 2, B's input index; with no non-null
                    // pitch it reports -1.
                    for(int j = lyricList.get(i).size() - 1; j >= 0; j--){
                        Pitch pitch = lyricList.get(i).get(j);
                        if(pitch != null && pitch.oldPosition > -1 && lastPosition == -1){
                            lastPosition = pitch.oldPosition;
                            break;
                        }else if(lastPosition > -1){
                            break;
                        }
                    }
                    if(lastPosition > -1){
                        break;
                    }
                }
            }
            if(listener != null){
                listener.onSuccess(lastPosition);
            }
        }catch (Exception e){
            e.printStackTrace();
            if(listener != null){
                listener.onError(e);
            }
        }
        return lyricList;
    }

    /**
     * 更新点赞
     */
    public static void updateLike(String opus_id, OnServiceListener<BaseModel> listener) {
        // Sends dealLike for opus_id. Every reply, including a null one or one with a non-200
        // code, goes to onSuccess unchecked; errors are only printed, so the listener's onError is
        // not called from here.
        APIService.dealLike(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(BaseModel responseLike) {
                if (listener != null) {
                    listener.onSuccess(responseLike);
                }
            }
        }, opus_id);
    }

    /**
     * Sends a follow request for the author of recommendModel and refreshes the holder's attention
     * view. A missing model, user info, holder or context returns without a request.
     */
    public static void updateAttentionView(final Context context,final RecommendModel recommendModel,
                                           final HomeAdapter.ViewHolder itemViewHolder){
         if(recommendModel==null||recommendModel.userInfo==null||itemViewHolder==null||context==null){
             return;
        }
        // When the current relation is "0" the request sends state 1, and any other relation sends
        // 0. For relation "0", a successful reply shows the follow-success text, otherwise the
        // cancel text.
        final int state="0".equals(recommendModel.userInfo.relation)?1:0;
        APIService.followTo(new Observer<FollowToResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtil.toast(context, R.string.net_not_work);
            }

            @Override
            public void onNext(FollowToResponse model) {
                if(model != null){
                    if(model.code == 200){
                        if(state==0){
                            Toast.makeText(context,context.getResources().getString(R.string.cancel_guan_zhu_success),Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(context,context.getResources().getString(R.string.guan_zhu_success),Toast.LENGTH_SHORT).show();
                        }
                        // The holder is updated with the relation the server returns rather than
                        // the requested state; model.data must be non-null on a 200 reply, since
                        // it is read without a check.
                        itemViewHolder.updateAttention(model.data.relation,recommendModel);
                    }else{
                        ToastUtil.toast(context, model);
                    }
                }else{
                    ToastUtil.toast(context, R.string.net_not_work);
                }
            }
        }, recommendModel.userInfo.userId,""+state);
    }
    /**
     * Requests the full gift list and opens the gift dialogs for recommendModel through
     * showGiftList. HomeSecondFragment.isShowGift is set false on a transport error, a non-200
     * code or a null response, and by showGiftList once the dialog is up; a 200 reply with null
     * data changes nothing.
     */
    public static void showGiftDialog(final BaseActivity activity, final RecommendModel recommendModel){
        APIService.getAllGift(new Observer<AllGiftResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                HomeSecondFragment.isShowGift = false;
                ToastUtil.toast(activity, R.string.net_not_work);
            }

            @Override
            public void onNext(AllGiftResponse allGiftResponse) {
                if(allGiftResponse != null){
                    if(allGiftResponse.code == 200){
                        if(allGiftResponse.data != null){
                            showGiftList(activity, recommendModel, allGiftResponse.data.gift);
                        }
                    }else{
                        HomeSecondFragment.isShowGift = false;
                        ToastUtil.toast(activity, allGiftResponse);
                    }
                }else{
                    HomeSecondFragment.isShowGift = false;
                    ToastUtil.toast(activity, R.string.net_not_work);
                }
            }
        });
    }

    /**
     * Checks the cached balance against the cost of num gifts, then either sends the give request
     * or shows a shortfall dialog. The dialog is configured before the check but shown only when
     * the balance is short; its right button closes it and opens CionHallActivity.
     */
    private static void giveGift(final BaseActivity activity,final RecommendModel model, final GiftDetailModel giftDetailModel,final int num) {
        int balance= SharedPrefsHelper.getValue( "BALANCE", 0);
        // The total is the gift's integer price times num: price "5" and num 3 give 15, and a
        // cached balance of 12 then shows the dialog instead of sending. A price that is not an
        // integer string makes parseInt throw. The balance is the local "BALANCE" value, which
        // defaults to 0 when never stored.
        final int totalMoney=Integer.parseInt(giftDetailModel.price)*num;
        final SimpleDialog dialog=new SimpleDialog(activity);
        dialog.setDialogCancelable(true);
        dialog.setDialogCanceledOnTouchOutside(true);
        dialog.setLeftText(R.string.cancel).setRightText(R.string.sure);
        if(balance>=totalMoney){
            getGiveGiftServer(activity,giftDetailModel.id,model.opus_id,""+num,""+totalMoney);
        }
        else{
            dialog.setContent(activity.getResources().getString(R.string.money_is_not_more))
                    .setLeftListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    })
                    .setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent1=new Intent(activity, CionHallActivity.class);
                            activity.startActivity(intent1);
                        }
                    }).showDialog();
        }
    }

    /**
     * On a 200 reply, the cached "BALANCE" is replaced by the balance the server returns, which
     * the next giveGift or sendMoneyMsg check reads. Any other reply, including null, goes to
     * ToastUtil.toast.
     */
    private static void getGiveGiftServer(final BaseActivity activity,String gift_id,String opus_id,String count,String money){
        APIService.giveGift(new Observer<GiveGiftResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.toast(activity, R.string.net_not_work);
            }

            @Override
            public void onNext(GiveGiftResponse giveGiftResponse) {
                if(giveGiftResponse != null && giveGiftResponse.code == 200){
                    SharedPrefsHelper.putValue( "BALANCE",giveGiftResponse.balance);
                    Toast.makeText(activity,activity.getResources().getString(R.string.give_gift_success),Toast.LENGTH_SHORT).show();
                }else{
                    ToastUtil.toast(activity, giveGiftResponse);
                }
            }
        },gift_id,opus_id,count,money);
    }
    /**
     * Wires three dialogs: the gift-and-message picker over list, a count editor and a confirm
     * tip. Confirming a gift or a message closes both the tip and the picker before giveGift or
     * sendMoneyMsg runs. Cancelling closes only the tip, leaving the picker open for another
     * choice. isShowGift is cleared right after the picker is shown.
     */
    private static void showGiftList(final BaseActivity activity, final RecommendModel recommendModel, List<GiftDetailModel> list) {
        final SelectGiftAndMsgDialog selectGiftDialog = new SelectGiftAndMsgDialog(activity, R.style.my_dialog, list);
        final SelectGiftDialog dialog = new SelectGiftDialog(activity, R.style.my_dialog);
        final SendGiftTipDialog tipdialog = new SendGiftTipDialog(activity);
        tipdialog.setDialogCancelable(true);
        tipdialog.setDialogCanceledOnTouchOutside(true);
        tipdialog.setLeftText(R.string.cancel).setRightText(R.string.sure);
        selectGiftDialog.setMyDialogInterface(new SelectGiftAndMsgDialog.MyDialogInterface() {
            @Override
            public void onClickGift(final GiftDetailModel giftDetailModel,final int num) {
                // The tip shows the receiver's nick, the count, the gift name and the same
                // price-times-count total that giveGift later charges; price "5" with 3 shows
                // "15".
                tipdialog.setContent(recommendModel.userInfo.nick, ""+num, giftDetailModel.name, ""+Integer.parseInt(giftDetailModel.price)*num);
                tipdialog.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipdialog.dismiss();
                    }
                })
                        .setRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipdialog.dismiss();
                                selectGiftDialog.dismiss();
                                giveGift(activity,recommendModel,giftDetailModel,num);
                            }
                        }).showDialog();
            }

            @Override
            public void onSendMsg(final int num, final String msg) {
                // For coin messages, the tip shows the formatted send_coin_tip text with the nick,
                // and the coin count num.
                tipdialog.setContentMoney(activity.getString(R.string.send_coin_tip,recommendModel.userInfo.nick), "" + num);
                tipdialog.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipdialog.dismiss();
                    }
                })
                        .setRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipdialog.dismiss();
                                selectGiftDialog.dismiss();
                                sendMoneyMsg(activity,recommendModel,num,msg);
                            }
                        }).showDialog();
            }

            @Override
            public void editCount(int count) {
                // The count editor is given the cached balance; the count picked there is pushed
                // back into the picker through setGiftCount.
                dialog.updateDialog(activity.getString(R.string.edit_zeng_song_count), SharedPrefsHelper.getValue("BALANCE", 0), false);
                dialog.setMyDialogInterface(new SelectGiftDialog.MyDialogInterface() {
                    @Override
                    public void onClick(int count) {
                        dialog.dismiss();
                        selectGiftDialog.setGiftCount(count);
                    }
                });
            }
        });
        selectGiftDialog.show();
        HomeSecondFragment.isShowGift = false;
    }

    /**
     * Coins are compared one to one with the cached balance. num 20 against a balance of 15 shows
     * the shortfall dialog, while 15 or fewer goes straight to plugInCoin for the receiver's
     * userId.
     */
    private static void sendMoneyMsg(final BaseActivity activity,final RecommendModel recommendModel, final int num, final String msg) {
        int balance=SharedPrefsHelper.getValue("BALANCE", 0);
        final SimpleDialog dialog=new SimpleDialog(activity);
        dialog.setDialogCancelable(true);
        dialog.setDialogCanceledOnTouchOutside(true);
        dialog.setLeftText(R.string.cancel).setRightText(R.string.sure);
        if(balance>=num){
            plugInCoin(activity,""+num,msg,recommendModel.userInfo.userId);
        }
        else{
            dialog.setContent(activity.getResources().getString(R.string.money_is_not_more))
                    .setLeftListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    })
                    .setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent1=new Intent(activity, CionHallActivity.class);
                            activity.startActivity(intent1);
                        }
                    }).showDialog();
        }
    }

    /**
     * Sends count coins to friendId through the server, then announces them over IM. Only after a
     * 200 reply is the cached balance updated and a custom P2P message built. That message is a
     * MessageModel of type "200" carrying the coin count, the text, the server's serviceId as
     * packet_id, the sender's customer_id and the current time, serialized with Gson into the
     * MyOrderAttachment title. Non-200 or null replies go to ToastUtil.toast, and no message is
     * sent.
     */
    private static void plugInCoin(final BaseActivity activity, final String count, final String textMsg, final String friendId) {
        APIService.plugInCoin(new Observer<BalanceResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.toast(activity, R.string.net_not_work);
            }

            @Override
            public void onNext(BalanceResponse balanceResponse) {
                if(balanceResponse != null && balanceResponse.code == 200){
                    SharedPrefsHelper.putValue( "BALANCE",balanceResponse.data.balance);
                    MessageModel messageModel=new MessageModel();
                    messageModel.type="200";
                    messageModel.zing=""+count;
                    messageModel.text=textMsg;
                    messageModel.packet_id=balanceResponse.data.serviceId;
                    messageModel.from=SharedPrefsHelper.getValue("customer_id", "");
                    messageModel.timestamp=""+System.currentTimeMillis();
                    MyOrderAttachment myOrderAttachment=new MyOrderAttachment();
                    myOrderAttachment.setTitle(new Gson().toJson(messageModel));
                    // The IM session id is the lowercase MD5 string of friendId, derived here with
                    // MD5Util.
                    IMMessage message = MessageBuilder.createCustomMessage(MD5Util.getMD5String(friendId).toLowerCase(), SessionTypeEnum.P2P, myOrderAttachment);
                    // The same map with the sender's id, icon and nick is set as both the push
                    // payload and the remote extension; the local extension marks isPlay as true.
                    Map<String, Object> push = new HashMap<>();
                    Map<String, Object> localExtension = new HashMap<>();
                    push.put("userId", SharedPrefsHelper.getValue("customer_id", ""));
                    push.put("icon",SharedPrefsHelper.getValue("ICON", ""));
                    push.put("nickName", SharedPrefsHelper.getValue("NICK_NAME", ""));
                    localExtension.put("isPlay",true);
                    message.setPushPayload(push);
                    message.setLocalExtension(localExtension);
                    message.setRemoteExtension(push);
                    //调用发送消息接口
                    NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // Only a successful send is reported, with a toast; the failure and
                            // exception callbacks show nothing.
                            Toast.makeText(activity,activity.getResources().getString(R.string.send_msg_success),Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailed(int code) {

                        }

                        @Override
                        public void onException(Throwable exception) {

                        }
                    });
                }else{
                    ToastUtil.toast(activity, balanceResponse);
                }
            }
        },friendId,count);
    }
    /**
     * 导出合唱
     *
     * @param model
     */
    public static void export(final Context context, final CoopOpusModel model, String localPath, final OnServiceListener<BaseModel> listener) {
        // Asks the server to export the work under model.name from its resolved url to localPath.
        // A 200 reply goes to onSuccess, and transport errors go to onError. Any other or null
        // reply shows the network-failure toast, and the listener is not called.
        APIService.export(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (baseModel != null && baseModel.code == 200) {
                    if (listener != null) {
                        listener.onSuccess(baseModel);
                    }
                } else {
                    ToastUtil.toast(context, R.string.net_not_work);
                }
            }
        }, model.name, OssUtils.getRealUrl(model.url, 0), localPath);
    }
    /**
     * 分享作品
     *
     * @param share    share实例
     * @param position 作品所在整个列表positon
     * @param itemM    作品model
     */
    public static void shareProduct(final int pos, final Activity activity, final ShareHelper share, final int position,
                                    final ShareModel itemM, final String title, final OnServiceEListener<BaseModel> listener) {
        startShare(pos, activity, share, position, itemM,listener);
    }
    /**
     * Reports a share action and carries out the targets handled locally. Nothing happens if the
     * activity is finishing or the model is null. For targets below 11 with an opusId, the report
     * depends on opusType; every other case reports through addShare with an empty id. Target 10
     * copies contentUrl to the clipboard, target 11 opens ReportFriendActivity for the work, and
     * other targets are only logged here.
     */
    private static void startShare(int pos, final Activity activity, ShareHelper share, int position, final ShareModel shareModel, final OnServiceEListener<BaseModel> listener) {
        if(activity.isFinishing()){
            return;
        }
        if (shareModel == null) {
            LogUtil.e(" 没有 数据 ");
            return;
        } else {
            //分享埋点，按opus_type类型区分上报
            if(pos<11&&shareModel.opusId!=null){
                Log.e("Share","------"+pos);
                switch (shareModel.opusType) {
                    case 1://视频
                        Log.e("Share","------video");
                        addShareVideo(shareModel.opusId,pos);
                        break;
                    case 3://晒收入
                        Log.e("Share","------晒收入");
                        showIncome(shareModel.opusId);
                        break;
                    case 4://广告
                        Log.e("Share","------广告");
                        addShareAd(shareModel.opusId,pos);
                        break;
                    default:
                        Log.e("Share","------no video");
                        addShare(shareModel.opusId);
                        break;
                }
            }
            else {
                Log.e("Share","opusId == null");
                addShare("");
            }
            isFistFail = true;
        }
        final String imageUrl = shareModel.url;
        final String title = shareModel.title;
        final String desc = shareModel.text;
        final String url = shareModel.contentUrl;
        LogUtil.e("share type >>>  " + pos);
        switch (pos) {
        case 10://复制链接
            try {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard gets contentUrl under the label "share". Any exception is
                // swallowed, so a failure only means the copy_success toast does not appear.
                ClipData clip = ClipData.newPlainText("share", shareModel.contentUrl);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(activity,activity.getResources().getString(R.string.copy_success),Toast.LENGTH_LONG).show();
            }catch (Exception e){

            }
                break;
            case 11://举报
                if(activity.isFinishing()){
                    return;
                }
                // runOnUiThread runs the start at once when already on the main thread and posts
                // it otherwise. The report screen gets type "2", the opus id and the owner's user
                // id as extras.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent=new Intent(activity, ReportFriendActivity.class);
                        intent.putExtra("type","2");
                        intent.putExtra("opus_id",shareModel.opusId);
                        intent.putExtra("friendId",shareModel.opusUserId);
                        activity.startActivity(intent);
                    }
                });
                break;
            default:
                LogUtil.e("share default >>>  ");
        }
        // Copying the link and "not interested" are done here, so their result goes back at once,
        // with the target as its code.
        if ((pos == 10 || pos == 12) && listener != null) {
            // Target 12 has no case in the switch, so this callback is all that happens for it
            // locally; target 11 does not call the listener.
            listener.onSuccess(new BaseModel(pos));
        }
    }
    /**
     * Reports an ad share with the target pos; failures are ignored, and success is only logged.
     */
    private static void addShareAd(String opusId, int pos) {
        APIService.shareAd(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel baseModel) {
                if(baseModel!=null&&baseModel.code==200){
                    Log.e("Share","addShareAd---------onNext: ");
                }
            }
        },opusId,pos);
    }

    /**
     * Reports an income share; the result is only logged.
     */
    private static void showIncome(String opusId) {
        APIService.showIncome(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel baseModel) {
                if(baseModel!=null&&baseModel.code==200){
                    Log.e("Flash","showIncome---------onNext: ");
                }
            }
        });
    }

    /**
     * Generic share report for opusId, which startShare passes as "" when no per-type report
     * applies; both outcomes are only logged.
     */
    private static void addShare(String opusId) {
        APIService.addShare(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("Flash","addShare-------onError:");
            }

            @Override
            public void onNext(BaseModel baseModel) {
                Log.e("Flash","addShare-------onNext:");
            }
        },opusId);
    }

    /**
     * Video share report with the target pos; both outcomes are only logged.
     */
    private static void addShareVideo(String opusId,int pos) {
        APIService.addShareVideo(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("Flash","addShareVideo-------onError:");
            }

            @Override
            public void onNext(BaseModel baseModel) {
                Log.e("Flash","addShareVideo-------onNext:");
            }
        },opusId,pos);
    }

    /**
     * 上报作品阅读
     * @param itemModel
     */
    public static void postRead(RecommendModel itemModel, final OnServiceListener<BaseModel> listener) {
        // Reports a view of itemModel, built with ReadModel(itemModel).toRead(). Every reply goes
        // to onSuccess without a code check, and transport errors go to onError.
        APIService.postRead(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(listener != null){
                    listener.onError(e);
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if(listener != null){
                    listener.onSuccess(baseModel);
                }
            }
        },new ReadModel(itemModel).toRead());
    }

    /**
     * 上报视频播放进度，播放完成后不再上报
     * @param recommendOpusModel
     */
    public static void postRead(OpusModel recommendOpusModel,final HomeVideoAdapter.ViewHolder holder, final OnServiceListener<BaseModel> listener){
        // Reports video progress for a home-feed item with read type 1. Nothing is sent once the
        // holder is marked complete, or while position or duration is not positive. After a reply,
        // a position within 1000 of the duration marks the holder complete so later calls stop:
        // duration 60000 and position 59200 leave 800, which completes it, while 58500 leaves 1500
        // and reporting continues.
        if(holder.mHasReadComplete || holder.mCurrentPosition <= 0 || holder.mDuration <= 0){
            return;
        }
        APIService.postReadVideo(new Observer<PostReadModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(listener != null){
                    listener.onError(e);
                }
            }

            @Override
            public void onNext(PostReadModel baseModel) {
                if(holder.mDuration - holder.mCurrentPosition < 1000){
                    holder.mHasReadComplete = true;
                }
                if(listener != null){
                    listener.onSuccess(baseModel);
                }
            }
        },new PostModel(recommendOpusModel, holder.mCurrentPosition, holder.mDuration).toRead(), 1);
    }
    /**
     * Reports progress with a caller-given position and read type. Unlike the holder-based
     * overloads, it has no guard and does not mark the holder complete; the holder only supplies
     * the duration.
     */
    public static void postRead(
            int getType, long current, final OpusModel recommendOpusModel
            ,final MusicVideoAdapter.VideoViewHolder holder, final OnServiceListener<PostReadModel> listener){
        APIService.postReadVideo(new Observer<PostReadModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(listener != null){
                    listener.onError(e);
                }
            }

            @Override
            public void onNext(PostReadModel baseModel) {
                if(listener != null){
                    listener.onSuccess(baseModel);
                }
            }
        },new PostModel(recommendOpusModel, current, holder.mDuration).toRead(), getType);
    }

    /**
     * 作品点击量
     *
     * @param itemModel
     * @param listener
     */
    public static void postRead(OpusModel itemModel,final PersonMusicVideoAdapter.VideoViewHolder holder, final OnServiceListener<BaseModel> listener) {
        // Same guard and completion rule as the home-feed overload, for the personal page's video
        // holder, with the same 1000 margin and read type 1.
        if(holder.mHasReadComplete || holder.mCurrentPosition <= 0 || holder.mDuration <= 0){
            return;
        }
        APIService.postReadVideo(new Observer<PostReadModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(listener != null){
                    listener.onError(e);
                }
            }

            @Override
            public void onNext(PostReadModel baseModel) {
                if(holder.mDuration - holder.mCurrentPosition < 1000){
                    holder.mHasReadComplete = true;
                }
                if(listener != null){
                    listener.onSuccess(baseModel);
                }
            }
        }, new PostModel(itemModel, holder.mCurrentPosition, holder.mDuration).toRead(), 1);
    }

    /**
     * 纯上报
     *
     * @param recommendOpusModel
     * @param current
     * @param duration
     */
    public static void postRead(final OpusModel recommendOpusModel, final long current, final long duration, final OnServiceListener<PostReadModel> listener) {
        // Report with no holder state: a non-positive current or duration is skipped; otherwise
        // the values are sent as given with read type 1, and the reply is passed on unchecked.
        if(current <= 0 || duration <= 0){
            return;
        }
        APIService.postReadVideo(new Observer<PostReadModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(listener != null){
                    listener.onError(e);
                }
            }

            @Override
            public void onNext(PostReadModel baseModel) {
                if(listener != null){
                    listener.onSuccess(baseModel);
                }
            }
        }, new PostModel(recommendOpusModel, current, duration).toRead(), 1);
    }


    /**
     * 设置文本
     *
     * @param count
     */
    public static String setTextViewCount(final String count) {
        // Same formatting as getDigitalCount(String), returning the label without touching any
        // view; "3456" gives 3 and (3456 / 100) % 10 = 4, so "3.4k".
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        int tempCount = 0;
        try {
            tempCount = Integer.parseInt(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tempCount >= 1000 && tempCount < 10000) {
            if (tempCount % 100 > 0) {
                return tempCount / 1000 + "." + ((tempCount) / 100) % 10 + "k";
            } else {
                return tempCount / 1000 + "k";
            }
        } else if (tempCount >= 10000) {
            if (tempCount % 1000 > 0) {
                return tempCount / 10000 + "." + ((tempCount) / 1000) % 10 + "w";
            } else {
                return tempCount / 10000 + "w";
            }
        } else {
            return Integer.toString(tempCount);
        }
    }

    /**
     * 设置文本
     *
     * @param count
     */
    public static String setTextCount(final String count) {
        // Like setTextViewCount(String), except the thousands branch tests the remainder by 1000
        // instead of 100. "1200" gives "1.2k" here, since 1200 % 1000 = 200 > 0, and "5000" gives
        // "5k". The branch for 10000 and up matches the other helpers.
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        int tempCount = 0;
        try {
            tempCount = Integer.parseInt(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tempCount >= 1000 && tempCount < 10000) {
            if (tempCount % 1000 > 0) {
                return tempCount / 1000 + "." + ((tempCount / 100) % 10) + "k";
            } else {
                return tempCount / 1000 + "k";
            }
        } else if (tempCount >= 10000) {
            if (tempCount % 1000 > 0) {
                return tempCount / 10000 + "." + ((tempCount / 1000) % 10) + "w";
            } else {
                return tempCount / 10000 + "w";
            }
        } else {
            return Integer.toString(tempCount);
        }
    }

    /**
     * Result callback used by most methods here. onError may receive null, because getMood passes
     * null after it has already shown a toast. The calling thread depends on the method:
     * Observable-based methods call it on the main thread, changeCreationState and
     * deleteCreationModel on their worker thread, and pitchListList on the caller's thread.
     */
    public interface OnServiceListener<T> {
        public void onSuccess(T model);

        public void onError(Throwable e);
    }

    /**
     * Callback for downloads that report progress as OssUtils gives it; used by the downloadFile
     * overload that forwards progress.
     */
    public interface OnServiceProgressListener<T> {
        public void onSuccess(T model);

        public void onProgress(int progress);

        public void onError(Throwable e);
    }

    /**
     * Callback for downloadMusic, which uses it as a raw type: onStart when EasyHttp starts,
     * onProgress with whole percents, and onSuccess with the saved path as a String.
     */
    public interface OnMusicDownloadListener<T> {
        public void onSuccess(T model);

        public void onProgress(int progress);

        public void onError(Throwable e);

        public void onStart();
    }

    /**
     * Share callback. startShare calls only onSuccess, for targets 10 and 12, with the target pos
     * as the BaseModel code.
     */
    public interface OnServiceEListener<T> {
        public void onSuccess(T model);

        public void onError(Throwable e);

        public void onCancel();
    }

    /**
     * 响应教程悬浮按钮
     *
     * @param page 页面（102：跟唱教程，其他：作歌教程）
     */
    public static void getTutorial(final int page, final Context app, final Activity activity) {
        // Fetches tutorial content for page, sent as its decimal string, and shows it in a
        // floating window. Any window registered under "CREATE_DEMO_TAG" is destroyed first. Page
        // 102 builds the sing demo window; any other page builds the create demo window, which
        // also receives page. Errors, including exceptions from the window setup, are only
        // printed.
        APIService.getTutorial(new Observer<TutorialModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(TutorialModel tutorialModel) {
                try {
                    if (tutorialModel != null && tutorialModel.data != null) {
                        LogUtil.e("FloatWindow.get(Constants.CREATE_DEMO_TAG):"+FloatWindow.get("CREATE_DEMO_TAG"));
                        if (FloatWindow.get("CREATE_DEMO_TAG") != null) { // tag 重复则销毁之前
                            FloatWindow.destroy("CREATE_DEMO_TAG");
                        }
                        if(page==102){
                            FloatWindowUtils.getInstance().initSingDemoWindow(app, activity, tutorialModel.data.image,
                                    tutorialModel.data.content, null);
                        }
                        else{
                            FloatWindowUtils.getInstance().initCreateDemoWindow(app, activity, tutorialModel.data.image, page,
                                    tutorialModel.data.content, null);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, Integer.toString(page));
    }

    /**
     * Puts content first in the per-user comma-separated search history, followed by older entries
     * that differ from any already kept, so an older copy of content moves to the front instead of
     * repeating. The loop stops once the list holds more than 10 entries, so at most 11 are
     * stored: with 12 distinct older entries, content plus the first 10 of them are kept. A comma
     * inside content splits it into separate entries on the next read.
     */
    public static void saveSearchHistory(String content) {
        List<String> strings = new ArrayList<>();
        strings.add(content);
        StringBuilder builder = new StringBuilder(content);
        String userHistoryKey = SharedPrefsHelper.getUserKey("HISTORY");
        String history = SharedPrefsHelper.getValue(userHistoryKey, "");
        if (!TextUtils.isEmpty(history)) {
            String[] others = history.split(",");
            if (others != null && others.length > 0) {
                for (int i = 0; i < others.length; i++) {
                    if (!strings.contains(others[i])) {
                        strings.add(others[i]);
                        builder.append(",");
                        builder.append(others[i]);
                    }
                    if (strings.size() > 10) {
                        break;
                    }
                }
            }
        }
        SharedPrefsHelper.putValue(userHistoryKey, builder.toString());
    }

    /**
     * Chooses what plays after the current track from the cached play list. Not being logged in,
     * an empty cache or list, or no current song restarts the current track with seekTo(0), as
     * does a list of one entry.
     */
    private void playNextMedia(boolean byUser, boolean success) {
        boolean isLogin = SharedPrefsHelper.getValue("isLogin", false);
        if (!isLogin) {
            if (MusicManager.get() != null) {
                MusicManager.get().seekTo(0);
            }
            return;
        }
        String userPlayListKey =  SharedPrefsHelper.getUserKey("KEY_PLAY_LIST");
        String jsonString = SharedPrefsHelper.getValue(userPlayListKey, "");
        if(TextUtils.isEmpty(jsonString)){
            if (MusicManager.get() != null) {
                MusicManager.get().seekTo(0);
            }
            return;
        }
        ResponseWithKey responseWithKey = new Gson().fromJson(jsonString, ResponseWithKey.class);
        SongInfo songInfo = MusicManager.get().getCurrPlayingMusic();
        if (responseWithKey == null || responseWithKey.data == null || responseWithKey.data.isEmpty() || songInfo == null) {
            if (MusicManager.get() != null) {
                MusicManager.get().seekTo(0);
            }
            return;
        }
        int length = responseWithKey.data.size();
        int position = SimpleService.findPositionInList(songInfo, responseWithKey.data);
        if (length == 1) {
            if (MusicManager.get() != null) {
                MusicManager.get().seekTo(0);
            }
        } else if (length == 2) {
            // With two entries the other one is chosen by (position + 1) % 2, so an unmatched
            // position of -1 picks index 0; a null entry there restarts the current track instead.
            position = (position + 1) % length;
            RecommendModel recommendModel = responseWithKey.data.get(position);
            if (recommendModel != null) {
                if (MusicManager.get() != null) {
                    MusicManager.get().pauseMusic();
                }
                MusicManager.get().playMusicByInfo(songInfo);

            } else {
                if (MusicManager.get() != null) {
                    MusicManager.get().seekTo(0);
                }
            }
        } else {
            // With three or more entries, a successful change moves forward when byUser is true
            // and backward otherwise, wrapping around. Length 5 and position 4 give (4 + 1) % 5 =
            // 0 forward and (4 - 1 + 5) % 5 = 3 back; an unmatched position of -1 gives 0 forward
            // and 3 back. Without success, an index other than position is drawn at random.
            int index = 0;
            if (success) {
                if (byUser) {
                    index = (position + 1) % length;
                } else {
                    index = (position - 1 + length) % length;
                }
            } else {
                Random random = new Random(length);
                index = position;
                while (index == position) {
                    index = random.nextInt(length);
                }
            }
            // A null entry at the chosen index restarts the current track instead of starting
            // playback.
            RecommendModel recommendModel = responseWithKey.data.get(index);
            if (recommendModel != null) {
                MusicManager.get().playMusicByInfo(songInfo);
            } else {
                if (MusicManager.get() != null) {
                    MusicManager.get().seekTo(0);
                }
            }
        }
    }

    /**
     * Downloads the accompaniment for model.url into the directory and file name FileUtils derives
     * from the url, and returns the Disposable that can cancel the download. After a toast, it
     * returns null without a callback when there is no network or CommonUtil.SDFreeSize() reports
     * less than 10000000. Callers must therefore check for null before disposing.
     */
    public static Disposable downloadMusic(final Context context, RecommendOpusModel model, final OnMusicDownloadListener listener) {
        if (!CommonUtil.hasNetwork(context)) {
            ToastUtil.toast(context, R.string.aliyun_network_not_connect);
            return null;
        }
        if (CommonUtil.SDFreeSize() < 10000000L) {
            ToastUtil.toast(context, R.string.aliyun_no_free_memory);
            return null;
        }
        return EasyHttp.downLoad(OssUtils.getRealUrl(model.url, 0))
                .savePath(FileUtils.getMD5VideoAccompanimentDirectory())
                .saveName(FileUtils.getMD5VideoAccompanimentName(model.url))
                .execute(new DownloadProgressCallBack<String>() {

                    @Override
                    public void update(long bytesRead, long
                            contentLength, boolean done) {
                        // Percent done in whole numbers, computed in long before the cast so large
                        // files do not overflow: 5,000,000 of 20,000,000 bytes gives 25. The final
                        // done update is not forwarded, because completion arrives through
                        // onComplete with the path.
                        final int progress = (int) (bytesRead * 100 / contentLength);
                        if (listener != null && !done) {
                            listener.onProgress(progress);
                        }
                    }

                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }

                    @Override
                    public void onComplete(String path) {
                        if (listener != null) {
                            listener.onSuccess(path);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }
                });
    }


    /**
     * Copies the bundled share_logo.png asset with AssetCopyer and returns the value its copy call
     * gives.
     */
    public static String getAssetPath(Context context) {
        return new AssetCopyer(context).copy("share_logo.png");
    }

    /**
     * 将RecommendModel列表转化为SongInfo列表
     *
     * @param opusModels RecommendModel列表
     * @return SongInfo列表
     */
    public static List<SongInfo> getSongList(List<RecommendModel> opusModels) {
        // Converts each model with toSongInfo(3), keeping list order. opusModels and its items
        // must be non-null, since both are dereferenced.
        List<SongInfo> songInfoList = new ArrayList<>();
        for (RecommendModel model : opusModels) {
            songInfoList.add(model.toSongInfo(3));
        }
        return songInfoList;
    }

}
