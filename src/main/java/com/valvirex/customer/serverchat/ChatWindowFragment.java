/*
 * Shows a chat entry screen whose banner image comes from a URL cached in preferences. When no
 * cached copy exists, it fetches the URL once from a server setting. initView hands the stored
 * phone number and the app name to the Zopim chat SDK as visitor info. Tapping the chat button
 * opens the SDK's chat activity.
 */
package com.valvirex.customer.serverchat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.sydsc.customer.R;
import com.valvirex.customer.App;
import com.valvirex.customer.base.BaseFragment;
import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.ImageLoader;
import com.valvirex.customer.net.entity.SettingResponse;
import com.valvirex.customer.util.PrefsUtil;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatWindowFragment extends BaseFragment
{

    @Bind(R.id.image_chat)
    ImageView imageChat;
    @Bind(R.id.chat_button)
    LinearLayout chatButton;

    public static ChatWindowFragment newInstance() 
    {
        // The arguments bundle is empty; the factory only gives the fragment a non-null argument
        // set.
        Bundle        arg= new Bundle();
        ChatWindowFragment fragment = new ChatWindowFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected void initData()
 {
     // Once "chat_window_img" is stored, later loads skip the network request entirely.
     String imgUrl = PrefsUtil.getString(getContext(), "chat_window_img");
     if(!TextUtils.isEmpty(imgUrl))
     {
         ImageLoader.load(getActivity(), imgUrl, imageChat);
     }
     else
     {
         // The request runs on an IO thread and its result is delivered on the main thread, so
         // onNext can update the ImageView directly.
         ApiClient.getInstance().getApiService().getSetting("melbsc.customer_agent_app_index_banner_image")
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new Observer<SettingResponse>()
                 {
                     @Override
                     public void onCompleted() { }
                     
                     @Override
                     public void onError(Throwable throwable) 
                     {
                         // On failure nothing is cached, so the next initData tries the request
                         // again.
                         handleError(throwable);
                     }
                     
                     @Override
                     public void onNext(SettingResponse settingResponse) 
                     {
                         // A response without a setting is ignored and leaves the cache empty, so
                         // the request repeats on the next visit.
                         if (settingResponse.getSetting() != null)
                         {
                             // The value is stored through the application context first and then
                             // loaded into the banner, so later visits read it straight from
                             // preferences.
                             PrefsUtil.putString(App.getInstance(), "chat_window_img", settingResponse.getSetting().getValue());
                             ImageLoader.load(context, settingResponse.getSetting().getValue(), imageChat);
                         }
                     }
                 });
     }
 }

    @Override
    protected void initView(Bundle extras) 
    {
        // The phone number is read from preferences and the app name is used as the note. Both are
        // registered globally on ZopimChat, so the chat screen opened from clickEvent carries
        // them.
        VisitorInfo visitorInfo = new VisitorInfo.Builder()
                .phoneNumber(PrefsUtil.getString(context, "phone_number"))
                .note(getString(R.string.app_name))
                .build();
        ZopimChat.setVisitorInfo(visitorInfo);

    }

    @Override
    protected void initListener() 
    {

    }

    @Override
    protected int getLayoutId() 
    {
        return R.layout.fragment_chat_window;
    }

    @OnClick(R.id.chat_button)
    void clickEvent()
    {
        // Opens the SDK's chat screen from the fragment's context.
        context.startActivity(new Intent(context, ZopimChatActivity.class));
    }
}
