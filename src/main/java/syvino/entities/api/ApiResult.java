/*
 * Wraps one API method's reply: the parsing constructor finds the object named after the method
 * plus "Result", converts its resultSummary array into summaries and its resultData into the
 * requested type. Success depends on the first summary's code alone, while message text joins all
 * summaries. Parse failures are logged and leave data null, and after that constructor summaries
 * and updates are never null.
 */
package syvino.entities.api;

import com.a.b.a.at;

import syvino.a.c.b;
import syvino.a.f.g;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiResult<T> {
    /**
     * Index 0 alone decides isSuccess.
     */
    private List<ApiResultSummary> summaries;

    /**
     * Never filled from the reply; the parsing constructor leaves it an empty map.
     */
    private Map<String, ApiResultUpdate> updates;

    private T data;

    private String methodName;

    /**
     * Its only summary carries Unknown, so isSuccess reports false; updates stays null and
     * methodName is not stored.
     */
    public ApiResult(String methodName) {
        this.summaries = new ArrayList<ApiResultSummary>();
        this.summaries.add(new ApiResultSummary());
    }

    public ApiResult(final String methodName, final JSONObject returnVal, final Type dataType) {
        this.methodName = methodName;

        syvino.entities.c.a converterFactory = new syvino.entities.c.a();

        try {
            // For methodName "login" the reply must hold a "loginResult" object; without it the
            // finally block still installs empty collections, so isSuccess is false.
            final JSONObject methodObj = returnVal.optJSONObject(this.methodName + "Result");

            if (null == methodObj) {
                b.c("Failed to parse result for method: %s", this.methodName);
                return;
            }

            Type summaryType =
                new a(this).a();

            JSONArray jsonArr = methodObj.optJSONArray("resultSummary");

            // A missing resultSummary leaves summaries null until the finally block replaces it
            // with an empty list.
            if (null != jsonArr) {
                this.summaries = g.a(jsonArr.toString(), summaryType, converterFactory);
            }

            jsonArr = methodObj.optJSONArray("updates");

            if (null != jsonArr && 0 < jsonArr.length()) {
                // updates are not parsed
            }

            JSONObject data = methodObj.optJSONObject("resultData");

            // resultData may be an object, an array or a plain value
            if (null != data) {
                this.data = g.a(data.toString(), dataType, converterFactory);
            }
            else {
                // An object is tried first, then an array; only when neither fits is resultData
                // read as a string, and getString throws when the key is absent, which the catch
                // logs, leaving data null.
                jsonArr = methodObj.optJSONArray("resultData");
                if (null != jsonArr) {
                    this.data = g.a(jsonArr.toString(), dataType, converterFactory);
                }
                else {
                    this.data = new at().a()
                            .a(methodObj.getString("resultData"), dataType);
                }
            }

        }
        catch (Exception ex) {
            b.b(ex, "Could not parse ApiResult");
        }
        finally {
            // Runs on the early return and after exceptions as well, so callers can iterate
            // summaries and updates without null checks.
            if (null == this.summaries) {
                this.summaries = new ArrayList<ApiResultSummary>();
            }
            if (null == this.updates) {
                this.updates = new HashMap<String, ApiResultUpdate>();
            }
        }
    }

    public final List<ApiResultSummary> getSummaries() {
        return this.summaries;
    }

    /**
     * Only the first summary counts: codes [Success, ServerError] give true, [ServerError,
     * Success] give false.
     */
    public final boolean isSuccess() {
        if (null != this.summaries && 0 < this.summaries.size()) {
            ApiResultSummary summary = summaries.get(0);
            if (null == summary) return false;
            return ApiResultCode.Success == summary.getCode();
        } else {
            return false;
        }
    }

    /**
     * Messages are joined with no separator, in list order.
     */
    public final String getMessageSummary() {
        if (null != this.summaries && 0 < this.summaries.size()) {
            StringBuilder formMsg = new StringBuilder();
            for (ApiResultSummary msg : this.summaries) {
                formMsg.append(msg.getMessage());
            }
            return formMsg.toString();
        } else {
            return "";
        }
    }

    /**
     * Unlike isSuccess, this looks at every summary, not just the first.
     */
    public final boolean hasResultCode(ApiResultCode resultCode) {
        if (null != this.summaries && 0 < this.summaries.size()) {
            for (ApiResultSummary msg : this.summaries) {
                if (resultCode == msg.getCode()) {
                    return true;
                }
            }
        }

        return false;
    }

    public final Map<String, ApiResultUpdate> getUpdates() {
        return this.updates;
    }

    public final T getData() {
        return this.data;
    }
}
