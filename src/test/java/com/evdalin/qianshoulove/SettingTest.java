/*
 * Covers the settings screen in five tests. Logout ends the backend session, the push alias and
 * the main screen. The two protocol rows open fixed pages. Clearing the cache deletes the files
 * under the cache folder. A confirmed account deletion shows its hint on only the next login. A
 * permission denied without a rationale leads to the system's app details page.
 */
package com.evdalin.qianshoulove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.webkit.WebView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.evdalin.qianshoulove.common.UserInfoHelper;
import com.evdalin.qianshoulove.ui.MainActivity;
import com.evdalin.qianshoulove.ui.commonly.SimpleWebViewActivity;
import com.evdalin.qianshoulove.ui.login.LoginActivity;
import com.evdalin.qianshoulove.ui.setting.SettingActivity;
import com.evdalin.qianshoulove.ui.verify.CarVerifyActivity;
import com.evdalin.qianshoulove.widget.dialog.DialogSettingPermission;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class SettingTest extends AppTest {
    @Test
    public void logoutEndsTheSessionAndMainGoesToLogin() {
        JsonObject user = signedInUser();
        String id = user.get("userid").getAsString();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test waits until the push alias for this id is registered, so the later check that
        // logout removed it means something.
        waitUntil(() -> PushServiceFactory.getCloudPushService().getAliases().contains(id));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(user.get("mobile").getAsString(), text(settings, R.id.tv_userPhone));
        settings.findViewById(R.id.tv_logout).performClick();
        waitUntil(settings::isFinishing);
        // user is the backend's stored record, and BackendApi.logout removes userToken from it and
        // sets onlineStatus 0.
        assertFalse(user.has("userToken"));
        assertNull(UserInfoHelper.getInstance().getUser());
        assertFalse(PushServiceFactory.getCloudPushService().getAliases().contains(id));
        // Logging out from settings must also finish the main screen that was opened before, which
        // then leads to LoginActivity.
        assertTrue(main.isFinishing());
        next(main, LoginActivity.class);
    }

    @Test
    public void protocolRowsOpenTheirWebPages() {
        signedInUser();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_jumpUserProtocol).performClick();
        SimpleWebViewActivity page = next(settings, SimpleWebViewActivity.class);
        assertEquals("用户协议", text(page, R.id.tv_title));
        // The page's title and loaded URL both depend on which row was tapped.
        assertEquals("http://docs.example/1-userxieyi.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        settings.findViewById(R.id.ll_jumpPrivateProtocol).performClick();
        page = next(settings, SimpleWebViewActivity.class);
        assertEquals("隐私政策", text(page, R.id.tv_title));
        assertEquals("http://docs.example/1-yinsezhengce.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        signedInUser();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        File cached = new File(settings.getCacheDir(), "image_manager_disk_cache/photo.0");
        // A nested file under the cache directory checks that clearing also reaches subfolders.
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        settings.findViewById(R.id.ll_cleanCache).performClick();
        waitForToast("缓存已清除");
        assertFalse(cached.exists());
    }

    @Test
    public void confirmedDeletionLogsOutAndTheNextLoginShowsTheHintOnce() {
        JsonObject user = signedInUser();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_unregister).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The first visible text of the dialog is its message.
        assertTrue(visibleTexts(confirm.getWindow().getDecorView()).get(0).startsWith("确定要注销账户吗?"));
        // In this dialog tv_left is the confirming button.
        confirm.findViewById(R.id.tv_left).performClick();
        waitUntil(settings::isFinishing);
        assertFalse(user.has("userToken"));
        assertNull(UserInfoHelper.getInstance().getUser());

        // The first login screen after deletion must show the 注销成功 hint.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0).startsWith("注销成功"));
        // Resetting clears the recorded dialogs, so getLatestDialog below can only return a dialog
        // from the second launch.
        ShadowDialog.reset();
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The hint is shown once: the second login's dialog carries some other text.
        assertFalse(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0).startsWith("注销成功"));
    }

    @Test
    public void permanentlyDeniedPermissionOffersTheAppSettings() {
        signedInUser();
        CarVerifyActivity screen = Robolectric.buildActivity(CarVerifyActivity.class).setup().get();
        screen.findViewById(R.id.iv_car).performClick();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // A denial together with no rationale to show is how Android marks a permission denied for
        // good.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], false);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogSettingPermission && dialog.isShowing());
        dialog.findViewById(R.id.tvToOpen).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The intent targets this app through a package: URI.
        assertEquals("package:" + screen.getPackageName(), settings.getData().toString());
    }
}
