/*
 * Unchecked error that keeps the original throwable as its cause and carries a numeric code, a
 * display message and, optionally, the raw message; ExceptionHandler builds it from any failure.
 */
package cn.synelix.yuedong.oa.sdk.http;

public class ResponseThrowable extends RuntimeException {
    private int code;
    /**
     * Shadows Throwable's message: getMessage returns this field, not the cause text that
     * super(throwable) would otherwise report.
     */
    private String message;
    private boolean error;
    private String throwMessage;

    public ResponseThrowable(Throwable throwable, int code, String message) {
        super(throwable);
        this.code = code;
        this.message = message;
    }

    /**
     * This form leaves code at 0, so getCode cannot tell it apart from a genuine zero code.
     */
    public ResponseThrowable(Throwable throwable, boolean error,String message) {
        super(throwable);
        this.error = error;
        this.message = message;
    }

    public ResponseThrowable(Throwable throwable, int code, String message,String throwMessage) {
        super(throwable);
        this.code = code;
        this.message = message;
        this.throwMessage = throwMessage;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public boolean isError() {
        return error;
    }

    public String getThrowMessage() {
        return throwMessage;
    }

}
