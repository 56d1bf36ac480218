// Stand-in for the Zopim chat SDK's chat screen (com.zopim.android.sdk.prechat.ZopimChatActivity).
// There is no chat server here: it shows the visitor info the app set, in a plain TextView.
package com.zopim.android.sdk.prechat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;

public class ZopimChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows visitor info as text; the real screen opens a live chat.
        VisitorInfo info = ZopimChat.getVisitorInfo();
        TextView textView = new TextView(this);
        if (info != null) {
            textView.setText(info.getPhoneNumber() + "\n" + info.getNote());
        }
        setContentView(textView);
    }
}
