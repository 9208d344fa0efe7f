/*
 * Launches the manifest's launcher activity with nobody signed in. MainActivity finishes and opens
 * LoginActivity, where the protocol dialog is showing, and cancelling that dialog finishes the
 * login screen.
 */
package com.evdalin.qianshoulove;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.evdalin.qianshoulove.ui.MainActivity;
import com.evdalin.qianshoulove.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {
    @Test
    public void launcherWithoutUserEndsOnLoginWithProtocolDialog() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Activity main = StartApp.launch();
        assertTrue(main instanceof MainActivity);
        assertTrue(main.isFinishing());
        LoginActivity login = next(main, LoginActivity.class);
        Dialog protocol = ShadowDialog.getLatestDialog();
        assertTrue(protocol.isShowing());
        protocol.findViewById(R.id.tv_cancel).performClick();
        assertTrue(login.isFinishing());
    }
}
