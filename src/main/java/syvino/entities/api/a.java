package syvino.entities.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The type of an ApiResult's summary list.
 */
final class a extends TypeToken<List<ApiResultSummary>> {
    /**
     * The result is not used. The subclass exists so getType keeps the List<ApiResultSummary>
     * argument.
     */
    a(ApiResult<?> result) {
    }

    Type a() {
        return getType();
    }
}
