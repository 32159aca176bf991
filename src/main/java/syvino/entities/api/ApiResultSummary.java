/*
 * One status entry of an API reply, holding a result code and a message keyed by b annotations;
 * the default constructor gives Unknown with an empty message, and the short constructor maps a
 * raw code through c.a.
 */
package syvino.entities.api;

import com.a.b.a.a.b;

import syvino.a.f.c;

public final class ApiResultSummary {

    @b(a = "resultCode")
    private ApiResultCode code;

    @b(a = "resultMessage")
    private String message;

    public ApiResultSummary() {
        this(ApiResultCode.Unknown, "");
    }

    public ApiResultSummary(short code, String message) {
        this(c.a(ApiResultCode.class, Short.valueOf(code)), message);
    }

    public ApiResultSummary(ApiResultCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public final ApiResultCode getCode() {
        return this.code;
    }

    public final String getMessage() {
        // A null message reads as empty, so ApiResult.getMessageSummary never appends the text
        // "null".
        return (null == this.message) ? "" : this.message;
    }
}
