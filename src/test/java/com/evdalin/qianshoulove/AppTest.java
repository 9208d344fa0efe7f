package com.evdalin.qianshoulove;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdalin.qianshoulove.bean.UserInfoBean;
import com.evdalin.qianshoulove.common.UserInfoHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Base of the app's tests: the backend stand-in on a loopback port, the app pointed at it, and screen helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer backend;
    private static int mobiles;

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
