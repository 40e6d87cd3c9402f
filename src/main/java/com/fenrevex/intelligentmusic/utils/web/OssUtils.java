/*
 * Uploads local files to the object storage named by a server auth answer, downloads files from
 * web addresses, and builds addresses for stored keys. getInstance keeps the answer in the
 * instance, which uses it to sign uploads, and in a static field. It also saves the storage
 * address in shared preferences, so getRealUrl and getLiOSSAuthModel work without an instance, and
 * getRealUrl still works after a restart. All transfers go through one shared OkHttp client, so
 * listeners are called on its dispatcher threads; failLater moves early failures there too.
 * Progress comes from the streaming loops in progressBody and save.
 */
package com.fenrevex.intelligentmusic.utils.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.fenrevex.intelligentmusic.bean.net.AliOSSAuthModel;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

/**
 * Files in the object storage that the server's aliOSSAuth answer names: an object with key k
 * lies at endpoint/bucket/k. Uploads are HTTP PUTs signed with the answer's short-lived key
 * (the storage's "OSS AccessKeyId:signature" header); downloads are plain GETs. Every listener
 * is called on a background thread.
 */
public class OssUtils {
    /**
     * The storage address of the last auth answer, kept so that getRealUrl works after a restart.
     */
    private static final String KEY_STORAGE_URL = "OSS_STORAGE_URL";
    /**
     * Used when the file name gives no known type; the same variable feeds both the Content-Type
     * of the body and the signed text, so the two always match.
     */
    private static final String CONTENT_TYPE_DEFAULT = "application/octet-stream";
    /**
     * The most bytes read per step in both transfer loops, which also sets how often progress can
     * change.
     */
    private static final int BUFFER_SIZE = 8192;
    /**
     * Picture widths for getRealUrl's types 1 to 4 (small icon, cover, large banner, gift).
     */
    private static final int[] IMAGE_WIDTHS = {0, 200, 480, 720, 300};

    /**
     * One client for every transfer, so all transfers share its connection pool and dispatcher;
     * each 60-second limit applies to a single connect, read or write step, not to a whole
     * transfer.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Static copy of the last credentials, read by getLiOSSAuthModel and getRealUrl; it is cleared
     * only when getLiOSSAuthModel finds it expired.
     */
    private static AliOSSAuthModel authModel;
    private static OssUtils instance;

    /**
     * The credentials this instance signs its uploads with; they are fixed for its lifetime.
     */
    private final AliOSSAuthModel model;

    public interface OnProgressListener {
        /**
         * @param progress percent done, 0 to 100
         */
        void onProgress(int progress);

        void onSuccess();

        void onFailed();
    }

    /**
     * OnProgressListener that hands back the two numbers the transfer was started with.
     */
    public interface OnProgressListenerWithParam {
        void onProgress(int i, int j, int progress);

        void onSuccess(int i, int j);

        void onFailed(int i, int j);
    }

    private OssUtils(AliOSSAuthModel model) {
        this.model = model;
    }

    /**
     * An uploader with these credentials; they are also kept for getLiOSSAuthModel and their
     * storage address for getRealUrl.
     */
    public static synchronized OssUtils getInstance(AliOSSAuthModel model, Context context) {
        // Compared by identity: passing the same object returns the cached instance untouched,
        // while any other object, even one with equal fields, builds a new instance and replaces
        // the stored copies.
        if (instance == null || instance.model != model) {
            instance = new OssUtils(model);
            authModel = model;
            String storageUrl = storageUrl(model);
            // A model without an endpoint leaves the saved address as it was, so getRealUrl falls
            // back to the previous one.
            if (storageUrl != null) {
                SharedPrefsHelper.putValue(KEY_STORAGE_URL, storageUrl);
            }
        }
        return instance;
    }

    /**
     * The credentials last handed to getInstance, or null if there are none or they have
     * expired (Expiration in milliseconds since 1970; 0 means not given).
     */
    public static synchronized AliOSSAuthModel getLiOSSAuthModel() {
        // Only a positive Expiration at or before now counts as expired; the field is then
        // cleared, so later calls return null until getInstance supplies new credentials.
        if (authModel != null && authModel.Expiration > 0 && authModel.Expiration <= System.currentTimeMillis()) {
            authModel = null;
        }
        return authModel;
    }

    /**
     * The key that uploadFile(prefix, path) stores the file under: prefix, the user's id and the
     * file's name.
     */
    public static String getKey(String prefix, String path) {
        // Example: prefix "avatar", id "42" and path "/x/a.jpg" give "avatar/42/a.jpg"; with no
        // stored id the result is "avatar/a.jpg". Only the file's name is used, so two files with
        // the same name and prefix get the same key.
        String userId = SharedPrefsHelper.getValue("customer_id", "");
        String name = new File(path).getName();
        return TextUtils.isEmpty(userId) ? prefix + "/" + name : prefix + "/" + userId + "/" + name;
    }

    /**
     * The address of a stored key. type 0 is the file itself; 1 to 4 ask for a picture scaled to
     * IMAGE_WIDTHS[type]. Web addresses and local paths are returned as they are, and so is a
     * key while no storage address is known.
     */
    public static String getRealUrl(String key, int type) {
        if (TextUtils.isEmpty(key) || key.startsWith("http://") || key.startsWith("https://") || key.startsWith("/")) {
            return key;
        }
        AliOSSAuthModel model = authModel;
        // The live credentials win; the saved address is used only when there are none or they
        // name no endpoint.
        String base = model == null ? null : storageUrl(model);
        if (base == null) {
            base = SharedPrefsHelper.getValue(KEY_STORAGE_URL, "");
        }
        // HttpUrl.parse returns null for anything that is not an http or https address, and then
        // the key comes back unchanged.
        HttpUrl url = TextUtils.isEmpty(base) ? null : HttpUrl.parse(base);
        if (url == null) {
            return key;
        }
        // addPathSegments splits the key on slashes and encodes each segment. Example: base
        // endpoint/bucket, key "covers/7.jpg" and type 2 give endpoint/bucket/covers/7.jpg with
        // x-oss-process=image/resize,w_480.
        HttpUrl.Builder builder = url.newBuilder().addPathSegments(key);
        // Type 0 and out-of-range types such as 5 or -1 get no resize parameter, and so the
        // original file.
        if (type > 0 && type < IMAGE_WIDTHS.length) {
            builder.addQueryParameter("x-oss-process", "image/resize,w_" + IMAGE_WIDTHS[type]);
        }
        return builder.build().toString();
    }

    /**
     * Uploads the file at path under getKey(prefix, path).
     */
    public void uploadFile(String prefix, String path, final OnProgressListener listener) {
        final File file = new File(path);
        // The key is built once, so the same value goes into the request path and into the signed
        // resource below.
        String key = getKey(prefix, path);
        String base = storageUrl(model);
        HttpUrl url = base == null ? null : HttpUrl.parse(base);
        // A missing endpoint, or a path that is not a regular file, fails without a request, but
        // the listener is still told asynchronously through failLater.
        if (url == null || !file.isFile()) {
            LogUtil.e("upload failed, no storage or no file: " + path);
            failLater(listener);
            return;
        }
        url = url.newBuilder().addPathSegments(key).build();
        // Guessed from the file name's extension alone; the file's contents are not read.
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        if (contentType == null) {
            contentType = CONTENT_TYPE_DEFAULT;
        }
        // One date string serves both as the Date header and in the signed text, so the two cannot
        // differ even if a second passes in between.
        String date = httpDate();
        Request.Builder request = new Request.Builder()
                .url(url)
                .put(progressBody(file, MediaType.parse(contentType), listener))
                .header("Date", date);
        // Stays empty without a token, so the signed text then has no line for that header.
        String tokenHeader = "";
        if (!TextUtils.isEmpty(model.SecurityToken)) {
            request.header("x-oss-security-token", model.SecurityToken);
            tokenHeader = "x-oss-security-token:" + model.SecurityToken + "\n";
        }
        // Without both a key id and a secret, no Authorization header is added and the PUT is sent
        // unsigned.
        if (!TextUtils.isEmpty(model.AccessKeyId) && !TextUtils.isEmpty(model.AccessKeySecret)) {
            // The lines follow the storage's order: method, an empty Content-MD5, Content-Type,
            // Date, the x-oss headers, then /bucket/key. Each must equal what is actually sent, so
            // a change to the headers above has to be mirrored here or the signature will not
            // match.
            String stringToSign = "PUT\n\n" + contentType + "\n" + date + "\n" + tokenHeader
                    + (TextUtils.isEmpty(model.bucket) ? "" : "/" + model.bucket) + "/" + key;
            request.header("Authorization", "OSS " + model.AccessKeyId + ":" + sign(model.AccessKeySecret, stringToSign));
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("upload failed: " + e);
                listener.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response body is not needed; closing it first frees the connection, and the
                // status code can still be read afterwards.
                response.close();
                if (response.isSuccessful()) {
                    listener.onSuccess();
                } else {
                    LogUtil.e("upload failed: HTTP " + response.code());
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * Downloads url to path. The file appears at path only when complete.
     */
    public static void downFile(String url, final String path, final OnProgressListener listener) {
        // A null address or one that is not http or https, such as a local path, fails here
        // without a request.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            LogUtil.e("download failed, not a web address: " + url);
            failLater(listener);
            return;
        }
        client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("download failed: " + e);
                listener.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean saved = false;
                try {
                    // A non-success status skips saving entirely, so nothing from an error reply
                    // is written at path.
                    saved = response.isSuccessful() && save(response.body(), new File(path), listener);
                } catch (IOException e) {
                    LogUtil.e("download failed: " + e);
                } finally {
                    // Closed before the listener runs, so the connection is released even if the
                    // listener blocks or throws.
                    response.close();
                }
                if (saved) {
                    listener.onSuccess();
                } else {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * downFile for callers that download several files in a loop: i and j come back in each
     * call of the listener.
     */
    public void downFile(String url, String path, final int i, final int j, final OnProgressListenerWithParam listener) {
        // Wraps the listener so the static downFile does the work; i and j are only captured for
        // the callbacks and play no part in the transfer.
        downFile(url, path, new OnProgressListener() {
            @Override
            public void onProgress(int progress) {
                listener.onProgress(i, j, progress);
            }

            @Override
            public void onSuccess() {
                listener.onSuccess(i, j);
            }

            @Override
            public void onFailed() {
                listener.onFailed(i, j);
            }
        });
    }

    /**
     * endpoint/bucket of the auth answer, or null if it names no endpoint.
     */
    private static String storageUrl(AliOSSAuthModel model) {
        if (model == null || TextUtils.isEmpty(model.endpoint)) {
            return null;
        }
        // Endpoint "E" with bucket "b" gives "E/b", and with no bucket "E/"; a trailing slash
        // already on the endpoint is not doubled.
        String endpoint = model.endpoint.endsWith("/") ? model.endpoint : model.endpoint + "/";
        return TextUtils.isEmpty(model.bucket) ? endpoint : endpoint + model.bucket;
    }

    private static boolean save(ResponseBody body, File target, OnProgressListener listener) throws IOException {
        if (body == null) {
            return false;
        }
        // The result of mkdirs is not checked; if the directory still does not exist,
        // createTempFile throws an IOException, which downFile logs as a failure.
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // Each download has its own part file, so that several downloads of one address may run
        // at once.
        File part = File.createTempFile(target.getName(), ".part", parent);
        boolean saved = false;
        try {
            // contentLength is -1 when the server sends no length; then no progress is reported at
            // all, only the final outcome.
            long total = body.contentLength();
            BufferedSource source = body.source();
            Sink sink = Okio.sink(part);
            try {
                okio.Buffer buffer = new okio.Buffer();
                long done = 0;
                int last = -1;
                long n;
                while ((n = source.read(buffer, BUFFER_SIZE)) != -1) {
                    sink.write(buffer, n);
                    done += n;
                    if (total > 0) {
                        // Example: a total of 20000 bytes read in steps of 8192, 8192 and 3616
                        // reports 40, 81 and 100. Because last starts at -1, the first value, even
                        // 0, is always reported, and repeated values are skipped.
                        int progress = (int) (done * 100 / total);
                        if (progress != last) {
                            last = progress;
                            listener.onProgress(progress);
                        }
                    }
                }
            } finally {
                // The part file is closed before the rename below, including when reading fails
                // part way.
                sink.close();
            }
            // The old file at target is removed first, so renameTo only has to move the part file
            // into a free name; if that fails, saved stays false and the finally block deletes the
            // part file.
            target.delete();
            saved = part.renameTo(target);
        } finally {
            if (!saved) {
                part.delete();
            }
        }
        return saved;
    }

    private static RequestBody progressBody(final File file, final MediaType contentType, final OnProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // A known length lets OkHttp send a Content-Length header instead of chunked
                // encoding.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = file.length();
                Source source = Okio.source(file);
                try {
                    long done = 0;
                    int last = -1;
                    long n;
                    // Reads go straight into the sink's buffer and are flushed each step, so
                    // progress follows bytes handed to the connection, not just bytes read from
                    // disk; the check for a total of 0 keeps the division from failing.
                    while ((n = source.read(sink.buffer(), BUFFER_SIZE)) != -1) {
                        sink.flush();
                        done += n;
                        int progress = total > 0 ? (int) (done * 100 / total) : 100;
                        if (progress != last) {
                            last = progress;
                            listener.onProgress(progress);
                        }
                    }
                } finally {
                    source.close();
                }
            }
        };
    }

    /**
     * Reports a failure found before any request, on a background thread like every other call
     * of the listener.
     */
    private static void failLater(final OnProgressListener listener) {
        // The dispatcher's executor runs this on one of OkHttp's threads, so onFailed never runs
        // on the caller's thread, just as it would not for a real request.
        client.dispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                listener.onFailed();
            }
        });
    }

    private static String httpDate() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps day and month names in English, and the GMT zone matches the literal
        // 'GMT' in the pattern.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    /**
     * Base64 of the HMAC-SHA1 of text under the secret.
     */
    private static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
            // NO_WRAP keeps the Base64 on one line, since a line break would break the
            // Authorization header; a failure here propagates out of uploadFile on the caller's
            // thread.
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
