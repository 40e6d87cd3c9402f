// Small working replacement of the RxEasyHttp library's EasyHttp for this app: form POST requests
// whose JSON answer is parsed with Gson, and file downloads with progress, both run by OkHttp 3 and
// answered on the main thread; each call returns an rxjava2 Disposable that cancels it.
package com.zhouyou.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpHeaders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class EasyHttp {

    private static OkHttpClient sClient;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private EasyHttp() {
    }

    /**
     * Built on first use with fixed timeouts. Unlike RxEasyHttp, nothing like EasyHttp.init or a
     * base URL comes first, so each url must be complete.
     */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static DownloadRequest downLoad(String url) {
        return new DownloadRequest(url);
    }

    /**
     * Stops the request behind the Disposable; its callback hears nothing more. Null is ignored.
     */
    public static void cancelSubscription(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /** A running OkHttp call as a Disposable. */
    private static final class CallDisposable implements Disposable {
        private final Call call;
        private volatile boolean disposed;

        CallDisposable(Call call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            disposed = true;
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        /** Runs the callback code on the main thread unless the call was cancelled by then. */
        void deliver(final Runnable runnable) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (!disposed) {
                        runnable.run();
                    }
                }
            });
        }
    }

    public static final class PostRequest {
        private final String url;
        private HttpHeaders headers;
        private boolean timeStamp;

        PostRequest(String url) {
            this.url = url;
        }

        public PostRequest headers(HttpHeaders headers) {
            this.headers = headers;
            return this;
        }

        /**
         * With true the form carries "timeStamp", the current time in milliseconds.
         */
        public PostRequest timeStamp(boolean timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        /**
         * Kept for the call chain: the session token travels in the caller's own "token" header,
         * so nothing else is added.
         */
        public PostRequest accessToken(boolean accessToken) {
            return this;
        }

        /**
         * Posts the form and hands the JSON answer, parsed as the callback's type argument, to
         * onSuccess; any failure goes to onError.
         */
        public <T> Disposable execute(final SimpleCallBack<T> callBack) {
            // This PostRequest has no params() as RxEasyHttp's has, so the form carries at most
            // the timestamp.
            FormBody.Builder form = new FormBody.Builder();
            if (timeStamp) {
                form.add("timeStamp", String.valueOf(System.currentTimeMillis()));
            }
            Request.Builder request = new Request.Builder().url(url).post(form.build());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
                    request.header(header.getKey(), header.getValue());
                }
            }
            final Type type = typeArgument(callBack);
            final CallDisposable disposable = new CallDisposable(client().newCall(request.build()));
            disposable.call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(disposable, callBack, new ApiException(e, ApiException.NETWORK_ERROR));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    final Object result;
                    try {
                        ResponseBody body = response.body();
                        String text = body == null ? "" : body.string();
                        if (!response.isSuccessful()) {
                            fail(disposable, callBack, new ApiException(response.message(), response.code()));
                            return;
                        }
                        // The whole body is read as T here. RxEasyHttp by default reads it as an
                        // ApiResult of code, msg and data, fails when the code is not 0, and hands
                        // only data to onSuccess.
                        result = type == String.class ? text : new Gson().fromJson(text, type);
                    } catch (IOException e) {
                        fail(disposable, callBack, new ApiException(e, ApiException.NETWORK_ERROR));
                        return;
                    } catch (RuntimeException e) {
                        fail(disposable, callBack, new ApiException(e, ApiException.PARSE_ERROR));
                        return;
                    } finally {
                        response.close();
                    }
                    disposable.deliver(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            callBack.onSuccess((T) result);
                        }
                    });
                }
            });
            return disposable;
        }

        private static void fail(CallDisposable disposable, final SimpleCallBack<?> callBack, final ApiException e) {
            disposable.deliver(new Runnable() {
                @Override
                public void run() {
                    callBack.onError(e);
                }
            });
        }

        /** The T of "new SimpleCallBack<T>() {...}"; String when it cannot be read. */
        private static Type typeArgument(Object callBack) {
            Class<?> current = callBack.getClass();
            while (current != null && current != SimpleCallBack.class) {
                Type superType = current.getGenericSuperclass();
                if (superType instanceof ParameterizedType
                        && ((ParameterizedType) superType).getRawType() == SimpleCallBack.class) {
                    Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                    return argument instanceof Class || argument instanceof ParameterizedType ? argument : String.class;
                }
                current = current.getSuperclass();
            }
            return String.class;
        }
    }

    public static final class DownloadRequest {
        private final String url;
        private String savePath;
        private String saveName;

        DownloadRequest(String url) {
            this.url = url;
        }

        /** The folder to save into; it is created when missing. */
        public DownloadRequest savePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        /** The file name; without one the last part of the URL's path is used. */
        public DownloadRequest saveName(String saveName) {
            this.saveName = saveName;
            return this;
        }

        /**
         * Downloads into a ".part" file beside the target and renames it once complete, so the
         * target only exists when whole. A failed or cancelled download leaves no file.
         */
        public <T> Disposable execute(final DownloadProgressCallBack<T> callBack) {
            final CallDisposable disposable;
            try {
                disposable = new CallDisposable(client().newCall(new Request.Builder().url(url).build()));
            } catch (IllegalArgumentException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onStart();
                        callBack.onError(new ApiException(e, ApiException.NETWORK_ERROR));
                    }
                });
                return Disposables.disposed();
            }
            String name = saveName;
            if (name == null || name.isEmpty()) {
                List<String> segments = disposable.call.request().url().pathSegments();
                name = segments.get(segments.size() - 1).isEmpty() ? "download" : segments.get(segments.size() - 1);
            }
            final File target = new File(savePath == null ? System.getProperty("java.io.tmpdir") : savePath, name);
            disposable.deliver(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
            disposable.call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    error(new ApiException(e, ApiException.NETWORK_ERROR));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    File part = new File(target.getPath() + ".part");
                    try {
                        ResponseBody body = response.body();
                        if (!response.isSuccessful() || body == null) {
                            error(new ApiException(response.message(), response.code()));
                            return;
                        }
                        final long total = body.contentLength();
                        File dir = target.getParentFile();
                        if (dir != null && !dir.exists() && !dir.mkdirs()) {
                            error(new ApiException("cannot create " + dir, ApiException.FILE_ERROR));
                            return;
                        }
                        long read = 0;
                        int lastPercent = -1;
                        InputStream in = body.byteStream();
                        OutputStream out = new FileOutputStream(part);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                read += n;
                                int percent = total > 0 ? (int) (read * 100 / total) : -1;
                                if (percent > lastPercent && read < total) {
                                    lastPercent = percent;
                                    progress(read, total, false);
                                }
                            }
                        } finally {
                            out.close();
                        }
                        if (disposable.isDisposed()) {
                            part.delete();
                            return;
                        }
                        if (target.exists()) {
                            target.delete();
                        }
                        if (!part.renameTo(target)) {
                            part.delete();
                            error(new ApiException("cannot write " + target, ApiException.FILE_ERROR));
                            return;
                        }
                        if (read > 0) {
                            progress(read, total > 0 ? total : read, true);
                        }
                        disposable.deliver(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onComplete(target.getAbsolutePath());
                            }
                        });
                    } catch (IOException e) {
                        part.delete();
                        error(new ApiException(e, ApiException.NETWORK_ERROR));
                    } finally {
                        response.close();
                    }
                }

                private void progress(final long read, final long total, final boolean done) {
                    disposable.deliver(new Runnable() {
                        @Override
                        public void run() {
                            callBack.update(read, total, done);
                        }
                    });
                }

                private void error(final ApiException e) {
                    disposable.deliver(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(e);
                        }
                    });
                }
            });
            return disposable;
        }
    }
}
