package com.evdalin.qianshoulove;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evdalin.qianshoulove.bean.UserInfoBean;
import com.evdalin.qianshoulove.common.UserInfoHelper;
import com.evdalin.qianshoulove.common.http.request.RetrofitManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.OkHttpClient;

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

    /** Lets the app's requests still in flight end within this test, so their answers reach no later test. */
    @After
    public void finishRequests() throws InterruptedException {
        OkHttpClient client = (OkHttpClient) RetrofitManager.getInstance().getRetrofit().callFactory();
        waitUntil(() -> client.dispatcher().runningCallsCount() == 0);
        // An ended call's answer still goes from its io thread to the main looper after the count drops.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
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
        return signIn(finishedUser());
    }

    /** Saves the stored user as the app's logged-in user. */
    protected static JsonObject signIn(JsonObject user) {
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

    /** Plays a person picking one image (a fresh real file) in the gallery the screen opened; returns the file. */
    protected static File pickImage() throws IOException {
        File file = File.createTempFile("pick", ".jpg");
        Files.write(file.toPath(), ("image " + System.nanoTime()).getBytes());
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        return file;
    }

    /** Asserts that the image URL the app sent names the upload of this file at the Qiniu stand-in. */
    protected static void assertUploaded(File file, String url) throws IOException {
        assertArrayEquals(Files.readAllBytes(file.toPath()), backend.uploads().get(url.substring(url.indexOf('/', "http://".length()) + 1)));
    }

    /** Waits for the option picker to open, turns its wheels to these rows and taps 确定. */
    public static void choose(int... rows) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        descendants(picker.getWindow().getDecorView(), views);
        int wheel = 0;
        for (View v : views) if (v instanceof NumberPicker && wheel < rows.length) turn((NumberPicker) v, rows[wheel++]);
        for (View v : views) if (v instanceof Button && ((Button) v).getText().toString().equals("确定")) v.performClick();
    }

    /** Turns the wheel as a person does, so its listener hears of it (setValue alone tells no one). */
    private static void turn(NumberPicker wheel, int row) {
        try {
            Method setValue = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            setValue.setAccessible(true);
            setValue.invoke(wheel, row, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
        assertTrue(post("chat/sendMessage", from.get("userToken").getAsString(), body).contains("\"1001\""));
    }

    /** A stored user signing in by SMS code through the stand-in's login paths, as from another phone. */
    protected static void logIn(JsonObject user) {
        JsonObject body = new JsonObject();
        body.add("mobile", user.get("mobile"));
        post("login/sendVerificationCode", null, body);
        body.addProperty("code", backend.smsCode(user.get("mobile").getAsString()));
        post("login/validateUserInforByMobileandCode", null, body);
    }

    /** Posts the body to a path of the stand-in, with this token (or none), and returns the answer. */
    private static String post(String path, String token, JsonObject body) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
            http.setDoOutput(true);
            if (token != null) http.setRequestProperty("qianshou_token", token);
            http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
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

    private static void descendants(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) descendants(((ViewGroup) view).getChildAt(i), views);
        }
    }

    /** The text of the screen's TextView with this id. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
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
