/*
 * Checks how Retrofit HTTP errors become server errors. A JSON error body yields its code, and its
 * details joined into a message. A body that is not JSON falls back to the HTTP status, and an
 * exception that is not an HTTP error falls back to its own message.
 */
package com.garderio.data;

import static org.junit.Assert.assertEquals;

import com.garderio.data.entity.ServerError;
import com.garderio.data.utils.DataUtilsKt;
import com.google.gson.Gson;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.HttpException;
import retrofit2.Response;

public class ServerErrorParsingTest {
    private final Gson gson = new Gson();

    private static HttpException httpError(int code, String body) {
        // Wraps an error Response with the given status and a body typed application/json,
        // whatever the body's actual content.
        return new HttpException(Response.error(code, ResponseBody.create(body, MediaType.get("application/json"))));
    }

    @Test
    public void errorBodyGivesCodeAndDetails() {
        HttpException e = httpError(403, "{\"error\":{\"code\":\"VideoNotSubscribed\",\"message\":\"Not subscribed\",\"details\":[\"a\",\"b\"]}}");
        ServerError error = DataUtilsKt.parseServerError(e, gson);
        assertEquals("VideoNotSubscribed", error.getErrorResponse().getError().getCode());
        // Each detail is followed by a newline, including the last, so ["a","b"] gives "a\nb\n".
        assertEquals("a\nb\n", error.getMessage());
    }

    @Test
    public void unreadableBodyFallsBackToStatus() {
        // "<html>" cannot be parsed as JSON, so the code falls back to the status, 404 as the
        // string "404".
        assertEquals("404", DataUtilsKt.parseServerErrorCode(httpError(404, "<html>"), gson));
        assertEquals("boom", DataUtilsKt.parseServerError(new IllegalStateException("boom"), gson));
    }
}
