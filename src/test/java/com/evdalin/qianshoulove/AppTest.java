package com.evdalin.qianshoulove;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evdalin.qianshoulove.bean.UserInfoBean;
import com.evdalin.qianshoulove.common.UserInfoHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Base of the app's tests: the backend stand-in on a loopback port, the app pointed at it, and screen helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer backend;
    private static int mobiles;
    private static final List<JsonObject> hidden = new ArrayList<>();

    @Before
    public void pointAppAtBackend() {
        if (backend == null) {
            backend = BackendServer.start();
        }
        System.setProperty("qianshoulove.base_url", backend.baseUrl());
        System.setProperty("qianshoulove.upload_host", backend.uploadHost());
    }

    /** Runs the main looper until the condition holds (Rx work runs on real threads), at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the activity that {@code from} started last, as Android would, and asserts its class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static String newMobile() {
        return String.format("139%08d", ++mobiles + (int) (System.nanoTime() % 1000) * 10000);
    }

    /** A user past registration and payment in the backend's store, saved as the app's logged-in user. */
    protected static JsonObject signedInUser() {
        JsonObject user = finishedUser();
        UserInfoHelper.getInstance().setUser(new Gson().fromJson(user, UserInfoBean.class));
        return user;
    }

    /** A user who finished registration (set in the stand-in's store from test code only). */
    protected static JsonObject finishedUser() {
        JsonObject user = backend.newUser(newMobile());
        user.addProperty("nickname", "user" + user.get("userid").getAsLong());
        user.addProperty("identityAuthenticationStatus", 2);
        user.addProperty("livepersonAuthenticationStatus", 2);
        user.addProperty("registrationPaid", true);
        user.addProperty("nextStep", 0);
        return user;
    }

    /** Takes every finished user but the saved one out of the stand-in's lists for this test (nextStep 9). */
    protected static void hideFinishedUsers() {
        for (long id = 10001; backend.user(id) != null; id++) {
            JsonObject u = backend.user(id);
            if (id != UserInfoHelper.getInstance().getUserId() && u.get("nextStep").getAsInt() == 0) {
                u.addProperty("nextStep", 9);
                hidden.add(u);
            }
        }
    }

    @After
    public void showHiddenUsers() {
        hidden.forEach(u -> u.addProperty("nextStep", 0));
        hidden.clear();
    }

    /** A chat message from one stored user to another, sent through the stand-in's chat/sendMessage path. */
    protected static void sendMessage(JsonObject from, long toUserId, String content) {
        JsonObject body = new JsonObject();
        body.addProperty("toUserId", toUserId);
        body.addProperty("content", content);
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(backend.baseUrl() + "chat/sendMessage").openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("qianshou_token", from.get("userToken").getAsString());
            http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            assertTrue(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"1001\""));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A pull on the list, past the spinner's settling (an animation Robolectric does not draw): the layout's refresh listener. */
    public static void pullDown(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a person sees: every shown TextView under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
