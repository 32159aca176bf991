/*
 * Tests for ApiResult, which reads a reply object under the key "<method>Result": a resultSummary
 * array of code/message pairs and a resultData value converted to the Type it is given. The checks
 * cover object, array and scalar data, the mapping of wire codes to ApiResultCode, and a reply
 * whose key does not match the method.
 */
package syvino.entities.api;

import static org.junit.Assert.*;

import com.google.gson.reflect.TypeToken;
import com.zalnonor.wasabi.services.WasabiInitData;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiResultTest {
    private static <T> ApiResult<T> init(String summaries, String data, Type type) throws Exception {
        // For example, init("{\"resultCode\":0}", "42", Integer.class) parses
        // {"InitResult":{"resultSummary":[{"resultCode":0}],"resultData":42}}.
        return new ApiResult<T>("Init", new JSONObject(
                "{\"InitResult\":{\"resultSummary\":[" + summaries + "],\"resultData\":" + data + "}}"), type);
    }

    @Test
    public void readsObjectArrayAndPlainData() throws Exception {
        ApiResult<WasabiInitData> init = init("{\"resultCode\":0,\"resultMessage\":\"ok\"}",
                "{\"isEnabled\":true,\"popupEnabled\":true,\"pendingPackageInstalls\":[\"a.b\"],"
                        + "\"userAppRating\":{\"rating\":-1}}", WasabiInitData.class);
        assertTrue(init.isSuccess());
        assertTrue(init.getData().getIsEnabled() && init.getData().getPopupEnabled());
        assertEquals(Arrays.asList("a.b"), init.getData().getPendingPackageInstalls());
        assertTrue(init.getData().getUserAppRating().isThumbsDown());
        ApiResult<List<String>> array = init("{\"resultCode\":0}", "[\"x\",\"y\"]",
                new TypeToken<List<String>>() {}.getType());
        assertEquals(Arrays.asList("x", "y"), array.getData());
        assertEquals(Integer.valueOf(42), init("{\"resultCode\":0}", "42", Integer.class).getData());
        assertEquals("plain", init("{\"resultCode\":0}", "\"plain\"", String.class).getData());
    }

    @Test
    public void mapsCodesByWireValue() throws Exception {
        ApiResult<Boolean> result = init("{\"resultCode\":4,\"resultMessage\":\"bad \"},"
                + "{\"resultCode\":3,\"resultMessage\":\"odd \"},{\"resultCode\":0,\"resultMessage\":\"fine\"}",
                "true", Boolean.class);
        assertFalse(result.isSuccess());
        // Wire code 4 maps to InvalidCredentials and 5 to ValidationError, while 3 has no matching
        // constant and gives a null code.
        assertEquals(ApiResultCode.InvalidCredentials, result.getSummaries().get(0).getCode());
        assertNull(result.getSummaries().get(1).getCode());
        assertTrue(result.hasResultCode(ApiResultCode.Success));
        assertFalse(result.hasResultCode(ApiResultCode.ServerError));
        // Messages are joined with no separator added, so "bad ", "odd " and "fine" become "bad
        // odd fine".
        assertEquals("bad odd fine", result.getMessageSummary());
        assertFalse(init("{\"resultCode\":3}", "true", Boolean.class).isSuccess());
        assertEquals(ApiResultCode.ValidationError, new ApiResultSummary((short) 5, "").getCode());
    }

    @Test
    public void aReplyWithoutItsMethodKeyIsNoSuccess() throws Exception {
        // The method Beacon looks for BeaconResult, so an InitResult-only reply yields no
        // summaries, no updates and an empty message.
        ApiResult<Boolean> result = new ApiResult<Boolean>("Beacon", new JSONObject("{\"InitResult\":{}}"), Boolean.class);
        assertFalse(result.isSuccess());
        assertTrue(result.getSummaries().isEmpty() && result.getUpdates().isEmpty());
        assertEquals("", result.getMessageSummary());
    }
}
