/*
 * Tests RefreshTokenAuthenticator on a real OkHttpClient against a MockWebServer, with stored
 * tokens access1 and refresh1. The data call and the refresh call go to the same server, because
 * the RefreshTokenApi Retrofit uses the server's root as its base URL. The queued responses are
 * therefore used in the order data call, refresh, retry. setUp also inserts one history row, so a
 * test can see clearing of the user's data as an empty histories table.
 */
package com.garderio.shared.retrofit.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import androidx.room.Room;

import com.garderio.data.mapper.HistoryRecordMapper;
import com.garderio.data.mapper.MediaRecordMapper;
import com.garderio.data.repository.HistoryMappingTest;
import com.garderio.data.request.DeviceInfo;
import com.garderio.data.retrofit.RefreshTokenApi;
import com.garderio.data.room.AppDatabase;
import com.garderio.shared.manager.UserManager;
import com.garderio.shared.usecase.ClearUserDataUsecase;
import com.google.gson.Gson;

import java.util.Collections;

import kotlinx.coroutines.Dispatchers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshTokenAuthenticatorTest {
    /**
     * JUnit 4 builds a new test instance for each method, so each test gets its own server, which
     * is started in setUp and shut in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Robolectric runs the test on the main thread, and Room rejects queries there unless allowed.
     * setUp inserts rows and failedRefreshClearsTheUser queries directly from that thread.
     */
    private final AppDatabase database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
            .allowMainThreadQueries().build();
    private UserManager userManager;
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        server.start();
        // This row proves that clearing happened: after a failed refresh the histories table must
        // be empty, not merely left unchanged.
        database.historyDao().insertHistories(Collections.singletonList(
                new HistoryRecordMapper(new MediaRecordMapper()).map(HistoryMappingTest.history("m", 1f), true)));
        Gson gson = new Gson();
        userManager = new UserManager(RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE),
                gson, Dispatchers.getIO());
        // Precondition for both tests: the refresh request must carry refresh1 as its header and
        // access1 in its body.
        userManager.setLoginCredentials("access1", "refresh1");
        RefreshTokenApi refreshTokenApi = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create(gson)).build().create(RefreshTokenApi.class);
        // Unconfined starts the clearing coroutine in the caller's thread, so its effects can
        // already be seen when the call returns.
        ClearUserDataUsecase clearUserData = new ClearUserDataUsecase(userManager, database, Dispatchers.getUnconfined());
        DeviceInfo device = new DeviceInfo("uuid", "name", "android", "mobile", "15", null);
        // OkHttp calls the authenticator only on a 401 response. A returned request is sent again,
        // while null hands the 401 back to the caller.
        client = new OkHttpClient.Builder()
                .authenticator(new RefreshTokenAuthenticator(userManager, device, gson, refreshTokenApi, clearUserData))
                .build();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        database.close();
    }

    /**
     * The stored token goes into Authorization exactly as stored, so the first recorded request
     * shows plain access1.
     */
    private Response callWithStoredToken() throws Exception {
        return client.newCall(new Request.Builder().url(server.url("/data"))
                .header("Authorization", userManager.getAccessToken()).build()).execute();
    }

    @Test
    public void retriesWithTheRefreshedToken() throws Exception {
        // These three responses answer, in this order, the original call, the refresh and the
        // retried call.
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setBody("{\"data\":{\"accessToken\":\"access2\",\"refreshToken\":\"refresh2\"}}"));
        server.enqueue(new MockResponse().setBody("ok"));

        try (Response response = callWithStoredToken()) {
            assertEquals("ok", response.body().string());
        }
        // takeRequest yields requests in arrival order, so this is the original call.
        assertEquals("access1", server.takeRequest().getHeader("Authorization"));
        RecordedRequest refresh = server.takeRequest();
        assertEquals("/user/v1.1/sessions/refresh", refresh.getPath());
        assertEquals("refresh1", refresh.getHeader("Authorization"));
        // The refresh sends the expired access token in its JSON body, beside the refresh token in
        // the header.
        assertTrue(refresh.getBody().readUtf8().contains("\"accessToken\":\"access1\""));
        assertEquals("access2", server.takeRequest().getHeader("Authorization"));
        // The new pair from the refresh answer was saved, not only used for the retry.
        assertEquals("refresh2", userManager.getRefreshToken());
    }

    @Test
    public void failedRefreshClearsTheUser() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(401));
        // A 400 to the refresh makes the authenticator give up instead of retrying.
        server.enqueue(new MockResponse().setResponseCode(400));

        try (Response response = callWithStoredToken()) {
            assertEquals(401, response.code());
        }
        // Two requests, the original call and the refresh, and no retry.
        assertEquals(2, server.getRequestCount());
        assertFalse(userManager.isLoggedIn());
        try (Cursor histories = database.query("SELECT * FROM histories", null)) {
            assertEquals(0, histories.getCount());
        }
    }
}
