/*
 * Opens the detail screen of another finished user and checks three things: the profile fields
 * from that user's record, the look-mode rows that take no taps, and the chat button passing the
 * user's id on.
 */
package com.evdalin.qianshoulove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdalin.qianshoulove.ui.home.userdetail.UserDetailActivity;
import com.evdalin.qianshoulove.ui.msgcenter.chat.ChatDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class UserDetailTest extends AppTest {
    /**
     * Returns the current text of a TextView on the detail screen as a String.
     */
    private static String text(UserDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void userDetailShowsTheOtherUserInLookModeAndOpensChat() throws Exception {
        signedInUser();
        JsonObject other = finishedUser();
        File photo = File.createTempFile("photo", ".png");
        // A real 8×8 PNG is written so the avatar can be decoded, which the wait below needs
        // before it can end.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        other.addProperty("personalFrontPhoto", photo.getPath());
        // Gender 0 is expected to show the icon_ud_sex_man drawable.
        other.addProperty("gender", 0);
        other.addProperty("profession", "教师");
        // currentCity appears in both tv_address and tv_city, while otherCurrentCity fills
        // tv_selectCity.
        other.addProperty("currentCity", "杭州市");
        other.addProperty("userConstellation", "天秤座");
        other.addProperty("otherCurrentCity", "上海市");
        long id = other.get("userid").getAsLong();
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("userId", id)).setup().get();

        String name = other.get("nickname").getAsString();
        // Both the name and the avatar arrive asynchronously, so the test waits for both before
        // asserting anything else.
        waitUntil(() -> name.equals(text(detail, R.id.tv_userName)) && ((ImageView) detail.findViewById(R.id.iv_userAvatar)).getDrawable() != null);
        assertEquals(name, text(detail, R.id.tv_title));
        assertEquals("教师", text(detail, R.id.tv_job));
        assertEquals("杭州市", text(detail, R.id.tv_address));
        assertEquals("天秤座", text(detail, R.id.tv_starMark));
        assertEquals("杭州市", text(detail, R.id.tv_city));
        assertEquals("上海市", text(detail, R.id.tv_selectCity));
        assertEquals(detail.getDrawable(R.drawable.icon_ud_sex_man).getConstantState(),
                ((ImageView) detail.findViewById(R.id.img_sexMark)).getDrawable().getConstantState());
        // In look mode the edit rows have no click listeners, while the WeChat row keeps one.
        assertFalse(detail.findViewById(R.id.ll_selectJob).hasOnClickListeners());
        assertTrue(detail.findViewById(R.id.rl_wechat).hasOnClickListeners());
        assertFalse(detail.findViewById(R.id.ll_selectOtherCurrentCity).hasOnClickListeners());

        detail.findViewById(R.id.ll_chat).performClick();
        // Chat must be opened with targetUserId set to the viewed user's id.
        assertEquals(id, next(detail, ChatDetailActivity.class).getIntent().getLongExtra("targetUserId", -1));
    }
}
