/*
 * Checks the app's HTTP layer. ExceptionEngine must turn each kind of failure into an ApiException
 * with a type, a user-facing message and a code, keeping the original as its cause. HttpObserver
 * must hand every error to onError, wrapping ones that are not ApiExceptions, and must post
 * TokenExpiredEvent only for a server-type error with code 2001. A local socket server that never
 * answers checks that every attempt the app's OkHttpClient makes carries the token header.
 * ServerResultFunction is run on live backend answers: it must return the data or throw the
 * server's code and tip.
 */
package com.evdalin.qianshoulove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.ParseException;

import com.evdalin.qianshoulove.bean.UserInfoBean;
import com.evdalin.qianshoulove.common.http.api.service.MessageService;
import com.evdalin.qianshoulove.common.http.api.service.UserService;
import com.evdalin.qianshoulove.common.http.exception.ApiException;
import com.evdalin.qianshoulove.common.http.exception.ExceptionEngine;
import com.evdalin.qianshoulove.common.http.exception.ExceptionType;
import com.evdalin.qianshoulove.common.http.exception.ServerException;
import com.evdalin.qianshoulove.common.http.function.ServerResultFunction;
import com.evdalin.qianshoulove.common.http.observer.HttpObserver;
import com.evdalin.qianshoulove.common.http.request.RetrofitManager;
import com.evdalin.qianshoulove.event.TokenExpiredEvent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

public class HttpRulesTest extends AppTest {
    @Test
    public void exceptionEngineMapsEachKindToItsTypeAndMessage() {
        // Each row is the thrown value, expected type, message and code. Only the HTTP and server
        // kinds carry a code, and for HTTP it is the status written as text.
        Object[][] cases = {
                {new HttpException(Response.error(404, ResponseBody.create(null, ""))), ExceptionType.HTTP_EXCEPTION, "网络不给力，请稍后再试", "404"},
                {new ServerException("1002", "验证码错误"), ExceptionType.SERVER_EXCEPTION, "验证码错误", "1002"},
                {new JsonParseException("x"), ExceptionType.JSON_EXCEPTION, "数据解析失败", null},
                {new JSONException("x"), ExceptionType.JSON_EXCEPTION, "数据解析失败", null},
                {new ParseException("x"), ExceptionType.JSON_EXCEPTION, "数据解析失败", null},
                {new MalformedJsonException("x"), ExceptionType.JSON_EXCEPTION, "数据解析失败", null},
                {new ConnectException("x"), ExceptionType.CONNECT_EXCEPTION, "连接服务器失败，请检查您的网络", null},
                {new SocketTimeoutException("x"), ExceptionType.SOCKET_TIMEOUT_EXCEPTION, "连接服务器超时，请检查您的网络", null},
                {new IllegalStateException("x"), ExceptionType.OTHER_EXCEPTION, "网络不给力，请重试", null}};
        for (Object[] c : cases) {
            ApiException e = ExceptionEngine.handleException((Throwable) c[0]);
            // The simple class name labels which row failed.
            assertEquals(c[0].getClass().getSimpleName(), c[1], e.getExceptionType());
            assertEquals(c[2], e.getMsg());
            assertEquals(c[3], e.getCode());
            assertSame(c[0], e.getCause());
        }
    }

    public static class ExpiryListener {
        int count;

        @Subscribe
        public void onExpired(TokenExpiredEvent event) {
            count++;
        }
    }

    @Test
    public void httpObserverPostsTokenExpiredOnlyForServerErrorCode2001() {
        ExpiryListener listener = new ExpiryListener();
        List<ApiException> errors = new ArrayList<>();
        // onStart and onSuccess do nothing, so the errors list records exactly what reaches
        // onError.
        HttpObserver<Object> observer = new HttpObserver<Object>(null) {
            protected void onStart(Disposable d) {
            }

            protected void onError(ApiException e) {
                errors.add(e);
            }

            protected void onSuccess(Object o) {
            }
        };
        EventBus.getDefault().register(listener);
        try {
            // Code 2001 with the HTTP type must not count as expiry, so both the type and the code
            // decide.
            observer.onError(new ApiException(null, ExceptionType.HTTP_EXCEPTION, "2001"));
            observer.onError(new ApiException(null, ExceptionType.SERVER_EXCEPTION, "1002"));
            // A plain IOException must reach onError wrapped as OTHER_EXCEPTION, which becomes
            // entry 2 of the errors list.
            observer.onError(new IOException("x"));
            assertEquals(0, listener.count);
            observer.onError(new ApiException(null, ExceptionType.SERVER_EXCEPTION, "2001"));
            assertEquals(1, listener.count);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        // All four errors reach onError, including the one that also posted the event.
        assertEquals(4, errors.size());
        assertEquals(ExceptionType.OTHER_EXCEPTION, errors.get(2).getExceptionType());
    }

    @Test
    public void aCallThatFailsOnTheNetworkIsNotSentAgainWithoutTheToken() throws IOException {
        String token = signedInUser().get("userToken").getAsString();
        List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 takes any free port on the loopback address.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                // Reads each request's head, then drops the connection without an answer.
                while (true) {
                    try (Socket socket = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                        StringBuilder head = new StringBuilder();
                        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) head.append(line).append('\n');
                        requests.add(head.toString());
                    } catch (IOException e) {
                        // accept fails once the try-with-resources closes the server socket, and
                        // that ends this thread.
                        return;
                    }
                }
            }).start();
            OkHttpClient app = (OkHttpClient) RetrofitManager.getInstance().getRetrofit().callFactory();
            try {
                // This request sets no header itself, so any token seen by the server must have
                // been added by the app's client. A retry after the dropped connection is recorded
                // as well.
                app.newCall(new Request.Builder().url("http://127.0.0.1:" + server.getLocalPort() + "/home/initializeApp").build()).execute();
                fail();
            } catch (IOException expected) {
            }
        }
        // Each recorded attempt, however many the client made, must carry the token.
        assertFalse(requests.isEmpty());
        for (String head : requests) assertTrue(head, head.contains("qianshou_token: " + token));
    }

    @Test
    public void serverResultFunctionPassesDataOrThrowsTheServersStatusAndTips() throws Exception {
        long myId = signedInUser().get("userid").getAsLong();
        JsonObject profile = new JsonObject();
        profile.addProperty("bevieweduserid", myId);
        // blockingFirst waits on this thread for the backend's answer, which is still wrapped in
        // the server's envelope.
        UserService users = RetrofitManager.getInstance().getRetrofit().create(UserService.class);
        // Loading one's own profile returns data, and the function hands it back as the bean.
        assertEquals(myId, new ServerResultFunction<UserInfoBean>().apply(users.loadUserInfo(profile).blockingFirst()).getUserid());
        MessageService service = RetrofitManager.getInstance().getRetrofit().create(MessageService.class);
        JsonObject blank = new JsonObject();
        blank.addProperty("toUserId", myId);
        // The backend refuses a one-space message with status 1002 and the tip 消息内容不能为空, so the
        // function must throw them as a ServerException.
        blank.addProperty("content", " ");
        try {
            new ServerResultFunction<Object>().apply(service.sendChatMessage(blank).blockingFirst());
            fail();
        } catch (ServerException e) {
            assertEquals("1002", e.getCode());
            assertEquals("消息内容不能为空", e.getContent());
        }
    }
}
