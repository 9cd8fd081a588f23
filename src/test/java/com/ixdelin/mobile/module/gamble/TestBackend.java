package com.ixdelin.mobile.module.gamble;

import android.content.Context;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.ApiManager;
import com.ixdelin.mobile.module.common.utils.UserHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for the tests, started once and reset to its seed for each test, and the
 * host's part: signing a member in and running the main looper while answers arrive.
 */
public final class TestBackend {

    private static BackendServer server;

    public static BackendServer start() throws IOException {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty(ApiManager.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.port() + "/");
        }
        server.reset();
        return server;
    }

    /**
     * Writes the preferences that the sign-in leaves behind.
     */
    public static void signIn(String userId, String username, String addressId) {
        RuntimeEnvironment.getApplication().getSharedPreferences(UserHelper.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(UserHelper.KEY_USER_ID, userId)
                .putString(UserHelper.KEY_USERNAME, username)
                .putString(UserHelper.KEY_ADDRESS_ID, addressId)
                .commit();
    }

    /**
     * A seed record as the app's model.
     */
    public static <T> T seed(String collection, String id, Class<T> type) {
        return new Gson().fromJson(server.find(collection, id), type);
    }

    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the backend's answer");
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
