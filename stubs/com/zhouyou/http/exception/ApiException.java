// Small working replacement of the RxEasyHttp library's ApiException for this app: the failure that
// EasyHttp hands to a callback, with a code (the HTTP status, or one of the codes below) and a
// message fit to show.
package com.zhouyou.http.exception;

public class ApiException extends Exception {

    /** The server could not be reached or the connection broke. */
    public static final int NETWORK_ERROR = 1001;
    /** The answer was not the JSON that the callback asked for. */
    public static final int PARSE_ERROR = 1002;
    /** The file could not be written. */
    public static final int FILE_ERROR = 1003;

    private final int code;
    private final String displayMessage;

    public ApiException(Throwable cause, int code) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
        this.displayMessage = displayMessageFor(code, getMessage());
    }

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
        this.displayMessage = displayMessageFor(code, message);
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    private static String displayMessageFor(int code, String message) {
        switch (code) {
            case NETWORK_ERROR:
                return "网络连接失败";
            case PARSE_ERROR:
                return "数据解析错误";
            case FILE_ERROR:
                return "文件保存失败";
            default:
                return "请求失败(" + code + ")" + (message == null ? "" : ": " + message);
        }
    }
}
