/*
 * Turns a work id into a local MusicModel for the creation screens. Local works are loaded
 * directly. Server works are fetched by id, and their files are then downloaded one at a time in a
 * fixed chain of steps 3 to 7 (sung file, lyrics, accompaniment, melody, mix). Each step calls
 * downloadMusicUrl again with step+1 once its file is on disk, converted where needed, and its
 * path is stored on the one shared MusicModel. The requested type chooses the first step. A
 * success report at the end of the chain marks the model code 200. downloadRecommendModel wraps
 * all this with a progress dialog and opens the matching screen.
 */
package com.fenrevex.intelligentmusic.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.sing.CreateAccompanimentActivity;
import com.fenrevex.intelligentmusic.activity.sing.CreateLyricsActivity;
import com.fenrevex.intelligentmusic.activity.sing.SingActivity;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.bean.RecommendModel;
import com.fenrevex.intelligentmusic.bean.net.GetOneResponse;
import com.fenrevex.intelligentmusic.net.SimpleService.OnServiceListener;
import com.fenrevex.intelligentmusic.net.SimpleService.OnServiceProgressListener;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.music.DecodeEngine;
import com.fenrevex.intelligentmusic.utils.music.OnDecodeListener;
import com.fenrevex.intelligentmusic.utils.music.PitchUtil;
import com.fenrevex.intelligentmusic.utils.string.MD5Util;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.utils.wav.PcmUtils;

import java.io.File;

import rx.Observer;

/**
 * 保存的配合选择
 */
public class MusicDownloadService {

    /**
     * 保存配合参数
     *
     * @param type     保存的场景：1 伴奏  2 歌词  3 录唱
     * @param opusId   保存的音乐ID
     * @param state    音乐状态
     * @param listener 保存监听
     */
    public static void saveCreationModel(final Context context,
                                         final int type,
                                         String opusId,
                                         final int state,
                                         final OnServiceProgressListener<MusicModel> listener) {
        // A local id skips the server: the model comes straight from SimpleService.getMusicById
        // and no progress is reported. Every other id goes through the server fetch and the
        // download chain.
        if (MusicModel.isLocalOpus(opusId)) {
            //没有合成过的音乐，使用本地音乐简单保存
            SimpleService.getMusicById(opusId, new OnServiceListener<MusicModel>() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(e);
                    }
                }

                @Override
                public void onSuccess(final MusicModel musicModel) {
                    if (listener != null) {
                        listener.onSuccess(musicModel);
                    }
                }
            });
        } else {
            //已经合成成功的音乐，调用服务器接口获取并有序下载
            downloadMusic(context, type, opusId, state, new OnServiceProgressListener<MusicModel>() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(e);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                }

                @Override
                public void onSuccess(final MusicModel musicModel) {
                    if (listener != null) {
                        listener.onSuccess(musicModel);
                    }
                }
            });
        }
    }

    /**
     * 下载合成过的音乐数据，包括合成的原文件、合成文件、副歌、伴奏、歌词的下载
     */
    private static void downloadMusic(final Context context,
                                      final int type,
                                      String opusId,
                                      final int state,
                                      final OnServiceProgressListener<MusicModel> listener) {
        //拉取作品详情
        APIService.getOne(new Observer<GetOneResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onNext(final GetOneResponse response) {
                // A null response or a non-200 code shows a toast and reports an error to the
                // listener.
                if (response != null) {
                    if (response.code == 200) {
                        // The overload takes (model, state, type), which is a different order from
                        // the public entry point's (type, opusId, state). Swapping the arguments
                        // would silently pick the wrong first step.
                        MusicDownloadService.saveCreationModel(response.data, state, type, listener);
                    } else {
                        ToastUtil.toast(context, response);
                        if (listener != null) {
                            listener.onError(new Exception("get opus failed"));
                        }
                    }
                } else {
                    ToastUtil.toast(context, R.string.net_not_work);
                    if (listener != null) {
                        listener.onError(new Exception("get opus failed"));
                    }
                }
            }
        }, opusId);
    }

    /**
     * 将合成过的音乐下载到本地，并对下载结果进行处理，保存的场景：1 伴奏 2 歌词 3 录唱
     */
    public static void saveCreationModel(final RecommendModel recommendModel,
                                         final int state,
                                         final int type,
                                         final OnServiceProgressListener<MusicModel> listener) {

        // A fresh MusicModel is filled from the server record, with cover and background cleared
        // and the state taken from the caller. Download paths are added to it step by step.
        final MusicModel musicModel = new MusicModel();
        musicModel.setOneInfo(recommendModel);
        musicModel.cover = "";
        musicModel.background = null;
        musicModel.backgroundUrl = "";
        musicModel.state = state;
        musicModel.pitchCount = 8;
        // speed arrives as a string. A null or non-numeric value throws, is caught and falls back
        // to 100.0, so the later pitch read always gets a number.
        try {
            musicModel.speed = Double.parseDouble(recommendModel.speed);
        } catch (Exception e) {
            e.printStackTrace();
            musicModel.speed = 100.0;
        }

        LogUtil.e("recommendModel:" + recommendModel + ",----------- musicModel:" + musicModel);

        // The type picks where the chain starts. Type 3 starts at step 3 and fetches all five
        // files. Type 2 starts at 4 and skips the sung file. Type 1, or any other value, starts at
        // 5 and fetches only accompaniment, melody and mix.
        int firstPosition = 3;
        if (type == 2) {
            firstPosition = 4;
        } else if (type != 3) {
            firstPosition = 5;
        }
        // firstPosition is passed twice: once as the fixed start used for progress math, and once
        // as the moving step.
        downloadMusicUrl(
                firstPosition,
                firstPosition,
                recommendModel,
                musicModel,
                new OnServiceProgressListener<BaseModel>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel result) {
                        // Only a result with code 200 stamps the model with code 200 and hands it
                        // on. Any other result is dropped without a callback.
                        if (result != null && result.code == 200) {
                            if (listener != null) {
                                musicModel.code = 200;
                                listener.onSuccess(musicModel);
                            }
                        }
                    }
                }
        );
    }

    /**
     * 下载音乐相关文件，包括合成的原文件、合成文件、副歌、伴奏、歌词
     *
     * @param step 3 录唱  4 歌词  5 伴奏  6 副歌  7 合成文件，其余表示下载结束
     */
    private static void downloadMusicUrl(final int firstPosition,
                                         final int step,
                                         final RecommendModel recommendModel,
                                         final MusicModel musicModel,
                                         final OnServiceProgressListener<BaseModel> listener) {
        String url;
        // This default path never names a file, because every branch that gets past the empty-url
        // check below overwrites it.
        String path = FileUtils.getMainMelodyPath(recommendModel.melody_url);
        // Each step reads one URL field. An empty field skips the step by recursing to step+1 at
        // once; this frame then falls to the empty-url return below, so the rest of the chain runs
        // from the recursive call.
        if (step == 7) {
            url = recommendModel.melody_synth_url;
            if (TextUtils.isEmpty(url)) {
                downloadMusicUrl(firstPosition, step + 1, recommendModel, musicModel, listener);
            } else {
                path = FileUtils.getMixDownloadPath(url);
            }
        } else if (step == 6) {
            url = recommendModel.melody_url;
            if (TextUtils.isEmpty(url)) {
                downloadMusicUrl(firstPosition, step + 1, recommendModel, musicModel, listener);
            } else {
                path = FileUtils.getMainMelodyPath(url);
            }
        } else if (step == 5) {
            url = recommendModel.accompany_url;
            if (TextUtils.isEmpty(url)) {
                downloadMusicUrl(firstPosition, step + 1, recommendModel, musicModel, listener);
            } else {
                path = FileUtils.getAccompanimentPath(url);
            }
        } else if (step == 4) {
            url = recommendModel.lyric;
            if (TextUtils.isEmpty(url)) {
                downloadMusicUrl(firstPosition, step + 1, recommendModel, musicModel, listener);
            } else {
                path = FileUtils.getLrcPath(url);
            }
        } else if (step == 3) {
            url = recommendModel.url;
            if (TextUtils.isEmpty(url)) {
                downloadMusicUrl(firstPosition, step + 1, recommendModel, musicModel, listener);
            } else {
                path = FileUtils.getSingPath(url);
            }
        } else {
            // Any step outside 3 to 7 ends the chain. Whether it starts at 3, 4 or 5, the chain
            // reaches this point at step 8, after step 7.
            if (listener != null) {
                listener.onSuccess(new BaseModel(200));
            }
            return;
        }
        LogUtil.e("type:" + step + ", url:" + url + ", path:" + path);
        // An empty url or path ends this frame without calling the listener. For an empty url, the
        // recursion above has already carried the chain on.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return;
        }
        File localFile = new File(path);
        // A file already at the URL-derived path is reused without downloading, so that step sends
        // no progress and goes straight to its handler.
        if (localFile.exists()) {
            // Melody (step 6) and accompaniment (step 5) go through WAV handling before moving on.
            // Lyrics, sung file and mix only record their path and advance.
            if (step == 6) {
                setRecordInfo(firstPosition, step, recommendModel, musicModel, listener, path);
            } else if (step == 5) {
                setAccompanimentInfo(firstPosition, step, recommendModel, musicModel, listener, path);
            } else if (step == 4) {
                musicModel.lrcPath = path;
                downloadMusicUrl(firstPosition, step + 1, recommendModel, musicModel, listener);
            } else if (step == 3) {
                musicModel.singMixWavPath = path;
                downloadMusicUrl(firstPosition, step + 1, recommendModel, musicModel, listener);
            } else if (step == 7) {
                musicModel.mixPath = path;
                downloadMusicUrl(firstPosition, step + 1, recommendModel, musicModel, listener);
            } else {
                if (listener != null) {
                    listener.onSuccess(new BaseModel(200));
                }
            }
        } else {
            // Downloads run one at a time. The next step starts only from this callback, so steps
            // never overlap and the model is filled in order.
            SimpleService.downloadFile(url, path, new OnServiceProgressListener<BaseModel>() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(e);
                    }
                    // A failed download is reported and the chain stops here.
                }

                @Override
                public void onProgress(int progress) {
                    if (listener != null) {
                        // The per-file percent is spread over the steps counted from the start.
                        // For example, starting at 3 gives 5 steps, so step 5 at 50% reports
                        // 100*2/5 + 50/5 = 40 + 10 = 50. Integer division rounds down, and skipped
                        // or cached steps leave jumps in the sequence.
                        int totalSteps = 7 - firstPosition + 1;
                        listener.onProgress(100 * (step - firstPosition) / totalSteps + (progress / totalSteps));
                    }
                }

                @Override
                public void onSuccess(final BaseModel result) {
                    // The local path of the saved file comes back in result.msg, and the chain
                    // advances only when it is non-empty.
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        if (step == 6) {
                            setRecordInfo(firstPosition, step, recommendModel, musicModel, listener, result.msg);
                        } else if (step == 5) {
                            setAccompanimentInfo(firstPosition, step, recommendModel, musicModel, listener, result.msg);
                        } else if (step == 4) {
                            musicModel.lrcPath = result.msg;
                            downloadMusicUrl(firstPosition, step + 1, recommendModel, musicModel, listener);
                        } else if (step == 3) {
                            musicModel.singMixWavPath = result.msg;
                            downloadMusicUrl(firstPosition, step + 1, recommendModel, musicModel, listener);
                        } else if (step == 7) {
                            musicModel.mixPath = result.msg;
                            downloadMusicUrl(firstPosition, step + 1, recommendModel, musicModel, listener);
                        }
                    }
                }
            });
        }
    }

    /**
     * 副歌下载完成后转为wav格式并保存相关信息
     */
    private static void setRecordInfo(final int firstPosition,
                                      final int step,
                                      final RecommendModel recommendModel,
                                      final MusicModel musicModel,
                                      final OnServiceProgressListener<BaseModel> listener,
                                      String url) {

        // Both cache names come from the MD5 of the melody's local path, so the same file maps to
        // the same PCM and WAV names on every run.
        String pcmPath = FileUtils.getPcmFile(MD5Util.getMD5String(url) + ".pcm");
        String convertWavPath = FileUtils.getMainMelodyPath(MD5Util.getMD5String(url) + ".wav");
        LogUtil.e("convertWavPath:" + convertWavPath);

        final File wavFile = new File(convertWavPath);
        // A converted WAV left by an earlier run skips decoding.
        if (wavFile.exists()) {
            setMainMelodyInfo(firstPosition, convertWavPath, pcmPath, musicModel, step, recommendModel, listener);
        } else {
            decodeWavAndNext(firstPosition, url, pcmPath, convertWavPath, musicModel, step, recommendModel, listener);
        }
    }

    /**
     * 如果是伴奏需要进行wav格式转换
     */
    private static void setAccompanimentInfo(final int firstPosition,
                                             final int step,
                                             final RecommendModel recommendModel,
                                             final MusicModel musicModel,
                                             final OnServiceProgressListener<BaseModel> listener,
                                             String accompanimentPath) {
        // The suffix test is case-sensitive and has no dot: a path ending in lowercase "wav" is
        // used as is, and anything else is decoded.
        if (accompanimentPath.endsWith("wav")) {
            musicModel.accompanimentPath = accompanimentPath;
            downloadMusicUrl(firstPosition, step + 1, recommendModel, musicModel, listener);
        } else {
            // Unlike the melody, no existing converted file is checked here, so a non-WAV
            // accompaniment is decoded on every call.
            String convertWavPath = FileUtils.getAccompanimentPath(MD5Util.getMD5String(accompanimentPath) + ".wav");
            LogUtil.e("convertWavPath:" + convertWavPath);

            // The PCM path can be empty because the step-5 branch of the decode callback never
            // reads it.
            decodeWavAndNext(firstPosition, accompanimentPath, "", convertWavPath, musicModel, step, recommendModel, listener);
        }
    }

    /**
     * 音频转换后保存副歌的相关文件路径
     */
    private static void setMainMelodyInfo(final int firstPosition, String mainMelodyPath,
                                          String pcmPath, MusicModel musicModel, final int step,
                                          final RecommendModel recommendModel,
                                          final OnServiceProgressListener<BaseModel> listener) {
        musicModel.mainMelodyPath = mainMelodyPath;
        // An existing PCM is reused; otherwise it is extracted from the WAV. The pitch byte count
        // is read from the PCM using the model's duration and speed, so speed must already be set,
        // which the builder above does.
        if (new File(pcmPath).exists()) {
            musicModel.pcmPath = pcmPath;
            musicModel.pitchByteCount = PitchUtil.readPitchByteCountFromFile(
                    pcmPath, musicModel.duration, musicModel.speed);
        } else {
            // If conversion fails, this method leaves pcmPath and pitchByteCount unset, and the
            // chain still moves on to the next step.
            if (PcmUtils.wavToPcm(mainMelodyPath, pcmPath)) {
                musicModel.pcmPath = pcmPath;
                musicModel.pitchByteCount = PitchUtil.readPitchByteCountFromFile(
                        pcmPath, musicModel.duration, musicModel.speed);
            }
        }
        LogUtil.e("mainMelodyPath:" + mainMelodyPath + ", pcm:" + musicModel.pcmPath);
        downloadMusicUrl(firstPosition, step + 1, recommendModel, musicModel, listener);
    }


    /**
     * 转换wav格式后开启下一次下载
     */
    private static void decodeWavAndNext(final int firstPosition,
                                         final String url,
                                         final String pcmPath,
                                         final String convertWavPath,
                                         final MusicModel musicModel,
                                         final int step,
                                         final RecommendModel recommendModel,
                                         final OnServiceProgressListener<BaseModel> listener) {
        //将音频文件转为wav格式
        try {
            // The chain resumes only from decodeSuccess. Decode progress is ignored, so the
            // overall percent holds still while a file converts.
            DecodeEngine.getInstance().convertMusicFileToWaveFile(url, convertWavPath,
                    new OnDecodeListener() {
                        @Override
                        public void decodeSuccess() {
                            // Only steps 6 and 5 reach here. Step 6 still needs its PCM and pitch
                            // data, while step 5 only records the WAV path.
                            if (step == 6) {
                                setMainMelodyInfo(firstPosition, convertWavPath, pcmPath, musicModel, step, recommendModel, listener);
                            } else if (step == 5) {
                                musicModel.accompanimentPath = convertWavPath;
                                downloadMusicUrl(firstPosition, step + 1, recommendModel, musicModel, listener);
                            }
                        }

                        @Override
                        public void updateDecodeProgress(int progress) {
                        }

                        @Override
                        public void decodeFail() {
                            // A failed decode is reported, and the chain stops here.
                            LogUtil.e("decode main failed");
                            if (listener != null) {
                                listener.onError(new Exception("decode main failed"));
                            }
                        }
                    });
        } catch (Exception e) {
            // An exception thrown while starting the decode is printed and reported.
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * 下载推荐的model转为本地model
     */
    public static void downloadRecommendModel(final RecommendModel recommendModel,
                                              final int type,
                                              final BaseActivity activity,
                                              final OnServiceProgressListener<BaseModel> listener) {
        // The dialog is shown only for a live activity. A null activity still runs the download,
        // but without any dialog.
        if (activity != null && !activity.isFinishing()) {
            activity.showDialog();
        }
        // The state passed is always 3, and the activity doubles as the Context for the toasts in
        // the fetch step.
        MusicDownloadService.saveCreationModel(activity, type, recommendModel.opus_id, 3, new OnServiceProgressListener<MusicModel>() {
            @Override
            public void onError(Throwable e) {
                // Errors from any stage end here: the dialog is dismissed on the main thread and
                // the error is passed on.
                e.printStackTrace();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.dismissDialog();
                        }
                    });
                }
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onProgress(final int progress) {
                // Progress text is posted with runOnUiThread, so it reaches the view on the main
                // thread whichever thread calls back. For example, 40 shows "40% " followed by the
                // jump_loading string.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.setLoadingText(progress + "% " + activity.getString(R.string.jump_loading));
                        }
                    });
                }
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onSuccess(final MusicModel musicModel) {
                // The listener gets the model before the UI block below sets oldLrcId, isOrigin
                // and the other fields on that same object, so those fields are not yet set when
                // it is called.
                if (listener != null) {
                    listener.onSuccess(musicModel);
                }
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.dismissDialog();
                            // Navigation happens only when the model carries code 200. Anything
                            // else, including a null model, shows a parameter-error toast.
                            if (musicModel != null && musicModel.code == 200) {
                                LogUtil.e("musicmodel:" + musicModel);
                                // For server works, the record's type string and the requested
                                // type pick isOrigin and contentType. With type 2, record types
                                // "1", "2" and "3" get contentType 4; with type 3, record types
                                // "2" and "3" get 6. isOrigin is 1 only for "1" with type 2 and
                                // for "2" with type 3. Any other pair leaves both fields
                                // untouched.
                                if (!MusicModel.isLocalOpus(recommendModel.opus_id)) {
                                    musicModel.oldLrcId = recommendModel.lyric_id;
                                    musicModel.oldMelodyId = recommendModel.melody_id;
                                    if ("1".equals(recommendModel.type) && type == 2) {
                                        musicModel.isOrigin = 1;
                                        musicModel.contentType = 4;
                                    } else if ("2".equals(recommendModel.type) && type == 2) {
                                        musicModel.isOrigin = 0;
                                        musicModel.contentType = 4;
                                    } else if ("2".equals(recommendModel.type) && type == 3) {
                                        musicModel.isOrigin = 1;
                                        musicModel.contentType = 6;
                                    } else if ("3".equals(recommendModel.type) && type == 2) {
                                        musicModel.isOrigin = 0;
                                        musicModel.contentType = 4;
                                    } else if ("3".equals(recommendModel.type) && type == 3) {
                                        musicModel.isOrigin = 0;
                                        musicModel.contentType = 6;
                                    }
                                } else {
                                    // For a local work, record type "2" with type 2 clears the
                                    // lyrics. Both that case and record type "3" with type 3 get a
                                    // new local id from the current time.
                                    if ("2".equals(recommendModel.type) && type == 2) {
                                        musicModel.lrcPath = "";
                                        musicModel.lrcString = "";
                                        musicModel.updateLocalOpusId(System.currentTimeMillis());
                                    } else if ("3".equals(recommendModel.type) && type == 3) {
                                        musicModel.updateLocalOpusId(System.currentTimeMillis());
                                    }
                                }
                                // Type 1 always gets a fresh local id before opening its screen.
                                // Each screen receives the same three extras, and a type other
                                // than 1 to 3 opens nothing.
                                if (type == 1) {
                                    musicModel.updateLocalOpusId(System.currentTimeMillis());
                                    Intent intent = new Intent(activity, CreateAccompanimentActivity.class);
                                    intent.putExtra("KEY_FROM_COOPERATION", true);
                                    intent.putExtra("KEY_LOCAL_MUSIC_MODEL", musicModel);
                                    intent.putExtra("KEY_RECOMMEND_MODEL", recommendModel);
                                    activity.startActivity(intent);
                                } else if (type == 2) {
                                    Intent intent = new Intent(activity, CreateLyricsActivity.class);
                                    intent.putExtra("KEY_FROM_COOPERATION", true);
                                    intent.putExtra("KEY_LOCAL_MUSIC_MODEL", musicModel);
                                    intent.putExtra("KEY_RECOMMEND_MODEL", recommendModel);
                                    activity.startActivity(intent);
                                } else if (type == 3) {
                                    Intent intent = new Intent(activity, SingActivity.class);
                                    intent.putExtra("KEY_FROM_COOPERATION", true);
                                    intent.putExtra("KEY_LOCAL_MUSIC_MODEL", musicModel);
                                    intent.putExtra("KEY_RECOMMEND_MODEL", recommendModel);
                                    activity.startActivity(intent);
                                }
                            } else {
                                ToastUtil.toast(activity, R.string.param_error);
                            }
                        }
                    });
                }
            }
        });
    }
}
