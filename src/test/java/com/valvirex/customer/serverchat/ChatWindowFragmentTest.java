/*
 * Tests the customer-service chat tab. Opening it stores the banner URL from the stub server under
 * chat_window_img. The chat button then starts ZopimChatActivity after giving ZopimChat visitor
 * info: the phone number logIn leaves stored, and the app name as the note.
 */
package com.valvirex.customer.serverchat;

import android.app.Activity;

import com.sydsc.customer.R;
import com.valvirex.customer.AppTestBase;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.util.PrefsUtil;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The customer-service chat tab, opened from the side menu. */
public class ChatWindowFragmentTest extends AppTestBase {

    @Test
    public void showsTheBannerAndOpensTheChatWithTheVisitorInfo() throws Exception {
        logIn();
        // With the cached URL removed first, the wait passes only once the tab writes a fresh
        // value.
        PrefsUtil.remove(RuntimeEnvironment.getApplication(), "chat_window_img");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.chat).performClick();
        String banner = server.baseUrl() + "/static/uploads/photos/chat_banner.png";
        waitFor(() -> banner.equals(PrefsUtil.getString(main, "chat_window_img")));

        main.findViewById(R.id.chat_button).performClick();
        next(main, ZopimChatActivity.class);
        // The visitor info is read back from ZopimChat after the click, so the check covers what
        // the chat library was actually given.
        VisitorInfo info = ZopimChat.getVisitorInfo();
        assertEquals("0412345678", info.getPhoneNumber());
        assertEquals(main.getString(R.string.app_name), info.getNote());
    }
}
