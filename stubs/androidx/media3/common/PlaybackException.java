// Stand-in for AndroidX Media3 (not served by any registry here): plain, nothing is decoded or drawn.
package androidx.media3.common;

public class PlaybackException extends Exception {
    public static final int ERROR_CODE_IO_UNSPECIFIED = 2000;

    public final int errorCode;

    public PlaybackException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public String getErrorCodeName() {
        // Every other code is named "invalid error code" here, while Media3 names each code it
        // defines.
        return errorCode == ERROR_CODE_IO_UNSPECIFIED ? "ERROR_CODE_IO_UNSPECIFIED" : "invalid error code";
    }
}
