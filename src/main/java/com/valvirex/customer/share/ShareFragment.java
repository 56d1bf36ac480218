/*
 * Shows a user's invite statistics and offers four ways to share an invite: two WeChat targets, an
 * SMS to a picked contact, and an on-screen QR code. The fragment is the view for a presenter
 * created in initData. onResume asks the presenter for invite info, which arrives through
 * showInviteInfo and is kept in inviteData. Each share action checks that this data is present
 * before handing its discount and URL to the presenter. The ShareView methods sendWeChatRequest,
 * sendInviteSms and showInviteCode carry out a share with the values given to them.
 */
package com.valvirex.customer.share;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.sydsc.customer.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valvirex.customer.base.BaseFragment;
import com.valvirex.customer.net.entity.ApiResponse;
import com.valvirex.customer.util.ToastUtil;

public class ShareFragment extends BaseFragment implements ShareContract.ShareView
 {

    @Bind(R.id.tv_share_send_num)
    TextView mSendNum;
    @Bind(R.id.tv_share_receive_num)
    TextView mReceiveNum;
    @Bind(R.id.tv_share_reward)
    TextView mReward;
    @Bind(R.id.tv_share_invite)
    TextView mInvite;
    @Bind(R.id.tv_share_complete)
    TextView mComplete;

    /**
     * Created and registered in initData; checkWeChatAvailable and sendWeChatRequest depend on it,
     * so initData must run first.
     */
    private IWXAPI                  wxApi;
    /**
     * Null until the first showInviteInfo call; checkInviteDataReady gates every share option on
     * it.
     */
    ApiResponse inviteData;
    ShareContract.SharePresenter presenter;

    public static BaseFragment newInstance()
 {
     return new ShareFragment();
 }

    @OnClick({ R.id.tv_share_wechat_friend, R.id.tv_share_wechat, R.id.tv_share_msg, R.id.tv_share_f2f })
    void OnClick(View view)
    {
        switch (view.getId()) 
        {
            case R.id.tv_share_wechat_friend:
                // Both WeChat targets require the app to be installed and to support the API, and
                // the invite data to be loaded. They share the invitee discount.
                if (checkWeChatAvailable() && checkInviteDataReady()) 
                {
                    presenter.shareToTimeline(inviteData.getInvite_info().getInvitee_coupon_discount(),
                            inviteData.getInvite_info().getInvite_url());
                }
                break;
            case R.id.tv_share_wechat:
                if (checkWeChatAvailable() && checkInviteDataReady()) 
                {
                    presenter.shareToSession(inviteData.getInvite_info().getInvitee_coupon_discount(),
                            inviteData.getInvite_info().getInvite_url());
                }
                break;
            case R.id.tv_share_msg:
                // SMS needs only invite data; the message itself is built in sendInviteSms once a
                // contact has been chosen.
                if (checkInviteDataReady()) 
                {
                    pickContact();
                }
                break;
            case R.id.tv_share_f2f:
                if (checkInviteDataReady()) 
                {
                    // This route passes the inviter discount, while the other routes pass the
                    // invitee discount.
                    presenter.shareInvite(inviteData.getInvite_info().getInviter_coupon_discount(),
                            inviteData.getInvite_info().getInvite_url());
                }
        }
    }

    /**
     * 从通讯录中选择联系人
     */
    private void pickContact() 
    {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Request code 1001 is matched in onActivityResult.
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void initData() 
    {
        presenter = new WeChatSharePresenter(this);
        // The same app id is used to create the API and to register the app with it.
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void initListener() { }

    @Override
    protected void initView(Bundle mSavedInstanceState) { }

    @Override
    public void sendWeChatRequest(SendMessageToWX.Req req)
    {
        wxApi.sendReq(req);
    }

    @Override
    public void showInviteInfo(ApiResponse response)
    {
        inviteData = response;
        // Each figure is formatted into a string resource. The reward is prefixed with "$", and
        // both user counts get a unit character appended.
        mSendNum.setText(String.format(getString(R.string.share_gift_info),
                response.getInvite_info().getInvitee_coupon_discount()));
        mReceiveNum.setText(String.format(getString(R.string.share_gift_success), 
                response.getInvite_info().getInviter_coupon_discount()));
        mReward.setText("$" + response.getInvite_info().getTotal_reward_fee());
        mInvite.setText(response.getInvite_info().getTotal_invitee_user_count() + "人");
        mComplete.setText(response.getInvite_info().getTotal_invitee_complete_user_count() + "人");
    }

    @Override
    public void sendInviteSms(String phone)
    {
        // The smsto: URI pre-addresses the message. The body is the formatted invite text followed
        // directly by the short invite URL.
        Uri    smsToUri = Uri.parse("smsto:" + phone);
        Intent intent   = new Intent(Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("sms_body", String.format(getContext().getString(R.string.invite_msg),
                inviteData.getInvite_info().getInvitee_coupon_discount(),
                getString(R.string.app_name)) + inviteData.getInvite_info().getInvite_short_url());
        startActivity(intent);
    }

    @Override
    public void showInviteCode(String discountNum, String codeUrl)
    {
        // Uses the activity's platform FragmentManager because ShowCodeDialog extends the platform
        // DialogFragment.
        ShowCodeDialog.newInstance(codeUrl, discountNum).show(getActivity().getFragmentManager(), "ShowCodeDialog");
    }

    @Override
    protected int getLayoutId() 
    {
        return R.layout.fragment_share;
    }

    // 判断微信是否安装
    public boolean checkWeChatAvailable() 
    {
        // Each failed check shows its own tip; the method returns true only when both checks pass.
        if (!wxApi.isWXAppInstalled()) 
        {
            ToastUtil.show(getContext(), getString(R.string.share_tips_one), 2);
        }
        else if (!wxApi.isWXAppSupportAPI()) 
        {
            ToastUtil.show(getContext(), getString(R.string.share_tips_two), 2);
        }
        else
        {
            return true;
        }
        return false;
    }

    public boolean checkInviteDataReady() 
    {
        if (inviteData == null) 
        {
            ToastUtil.show(getActivity(), getString(R.string.error_invite), 0);
        }
        else 
        {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case 1001:
                // 从通讯录选择了联系人
                if (resultCode == Activity.RESULT_OK) 
                {
                    // Only a confirmed pick reaches here. The contact URI is queried and the
                    // cursor moved to its first row before the presenter reads the phone number
                    // from it.
                    Uri phoneUri = data.getData();// 得到联系人  
                    Cursor contactCursor = getContext().getContentResolver().query(phoneUri, null, null, null, null);
                    contactCursor.moveToFirst();

                    presenter.loadContactPhone(contactCursor);
                }
                break;
        }
    }

    @Override
    public void onResume() 
    {
        super.onResume();
        // Invite info reloads on every resume, so the statistics refresh after returning from a
        // share screen.
        presenter.loadInviteInfo();
    }

    @Override
    public void onStart() 
    {
        super.onStart();
    }
}
