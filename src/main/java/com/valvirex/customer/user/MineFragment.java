/*
 * Drives the account screen. It loads the profile from the API and fills in the head icon, phone
 * number and three counters. Each row click opens a screen, starts the update download, opens
 * customer chat, or starts logout. Screens share state with it through preference keys: onResume
 * reloads the profile while "load_userinfo" is set, shows the "new_push" badge, and shows and
 * uploads a picture found under "photo_uri". Network calls run on an io thread and report back on
 * the main thread. The loading indicator is shown on subscribe and hidden on completion or error.
 */
package com.valvirex.customer.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sydsc.customer.R;
import com.valvirex.customer.base.BaseFragment;
import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.ImageLoader;
import com.valvirex.customer.net.entity.user.Result;
import com.valvirex.customer.services.DownLoadService;
import com.valvirex.customer.startup.PermissionHelper;
import com.valvirex.customer.util.AppConstants;
import com.valvirex.customer.util.AppUtils;
import com.valvirex.customer.util.BitmapUtil;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.util.ToastUtil;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import java.io.File;

public class MineFragment extends BaseFragment {

    @Bind(R.id.head_icon)
    CircleImageView headIcon;
    @Bind(R.id.username)
    TextView username;
    @Bind(R.id.tv_ordernumber)
    TextView tvOrdernumber;
    @Bind(R.id.tv_judgenumber)
    TextView tvJudgenumber;
    @Bind(R.id.tv_favournumber)
    TextView tvFavournumber;
    @Bind(R.id.version)
    TextView version;
    /**
     * Badge that is visible only while the "new_push" preference holds a value, and shows that
     * value.
     */
    @Bind(R.id.push_num)
    TextView mPushnum;

    /**
     * Sends the picked picture as an image/png body. On code 0 it caches the returned icon path
     * and passes it to the host activity. A null photoUri sends a null body.
     */
    private void uploadHeadIcon(String photoUri) {
        RequestBody file = null;

        if (photoUri != null) {
            Uri uri = Uri.parse(photoUri);
            // The URI's path part is taken as a local file path.
            file = RequestBody.create(MediaType.parse("image/png"), new File(uri.getPath()));
        }
        // doOnSubscribe sits after subscribeOn, so showLoading runs on the thread that calls
        // subscribe, not on the io thread.
        ApiClient.getInstance().getApiService().uploadHeadIcon(file).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoading();
                    }
                }).subscribe(new Subscriber<Result>() {
            @Override
            public void onCompleted() {
                hideLoading();
                // "photo_uri" is removed only here, so a failed upload leaves it set and the next
                // onResume shows and uploads the same picture again.
                PrefsUtil.remove(context, "photo_uri");
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onNext(Result result) {
                if (result.getCode()==0) {

                    Logger.getInstance().log("icon:"+result.getHeadIcon());
                    notifyHeadIconChanged(result.getHeadIcon());
                    // Caching "head_icon" lets other screens read the new path without another
                    // request.
                    PrefsUtil.putString(context, "head_icon", result.getHeadIcon());
                } else if (result.getCode()==10000 || result.getCode()==10001) {
                    // session is no longer valid: clear stored data and ask for a new login
                    ToastUtil.show(context, getString(R.string.login_invilide), 4);
                    PrefsUtil.clearLoginInfo(context);
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Any other code keeps the local picture and shows the server's message.
                    ToastUtil.show(context, result.getMessage(),3);
                }
            }
        });
    }

    private void showHeadIcon(String url) {
        // The server returns a relative path, which is joined to photoStaticUrl. The default head
        // picture is used as the placeholder.
        ImageLoader.load(context, AppConstants.photoStaticUrl + url, R.mipmap.headpic_default, headIcon, null);
    }

    private void notifyHeadIconChanged(String icon) {
        // Only a host that implements HeadIconListener hears about the change; any other host gets
        // no update.
        if (context instanceof HeadIconListener) {
            ((HeadIconListener) context).loadHeadIcon(icon, false);
        }
    }


    public static BaseFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.framgment_mine;
    }

    @Override
    protected void initData() {

    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Clears a pick left from before this view existed, so the first onResume does not upload
        // it.
        PrefsUtil.remove(getActivity(), "photo_uri");
        // The app's version name fills the placeholder in the current_version format string.
        version.setText(String.format(getResources().getString(R.string.current_version), AppUtils.getVersionName(getActivity())));
    }

    @OnClick({R.id.layout_coupon, R.id.head_icon, R.id.layout_modifypass, R.id.layout_report, R.id.layout_feedback, R.id.layout_notification, R.id.layout_checkupdate, R.id.btn_logout})
    void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.layout_coupon: {
                Intent intent = new Intent(context, CouponListActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.head_icon: {
                openPhotoPicker();
                break;
            }
            case R.id.layout_modifypass: {
                Intent intent = new Intent(context, ModifyPassActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.layout_report: {
                openCustomerService();
                break;
            }
            case R.id.layout_feedback:
                startActivity(new Intent(context, ReportActivity.class));
                break;
            case R.id.layout_notification:
                Intent intent = new Intent(context, NotifiedActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_checkupdate:
                // DownLoadService 从这两个键读取新版安装包的地址和文件名
                PrefsUtil.putString(context, AppConstants.DownloadKeys.downloadUrl, AppConstants.getBaseUrl() + "/static/app/customer.apk");
                PrefsUtil.putString(context, AppConstants.DownloadKeys.downloadName, "customer.apk");
                // The service is started on every click, and the two keys must be written before
                // it starts.
                context.startService(new Intent(context, DownLoadService.class));
                break;
            case R.id.btn_logout:
                showLogoutDialog();
                break;
        }
    }

    private void openPhotoPicker() {
        // Denial does nothing, and the picker opens only after the grant. Its result comes back
        // through "photo_uri" in onResume.
        PermissionHelper.requestPermissions(getActivity(), null, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                Intent intent = new Intent(context, PhotoManagerActivity.class);
                startActivity(intent);
            }

            @Override
            public void onDenied(String[] permissions) {

            }
        });
    }

    private void showLogoutDialog() {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.dialog_tips))
                .setContentText(getString(R.string.dialog_logout_tips))
                .setConfirmText(getString(R.string.dialog_confirm))
                .setCancelText(getString(R.string.dialog_cancel))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The dialog closes before the request starts, so the loading indicator is
                        // not hidden behind it.
                        sweetAlertDialog.dismissWithAnimation();
                        logout();
                    }
                })
                .show();
    }

    /**
     * Stored prefs are cleared and login opened only on code 0. Other codes and errors leave the
     * user signed in locally and tell why.
     */
    private void logout() {
        ApiClient.getInstance().getApiService().logout().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoading();
                    }
                }).subscribe(new Subscriber<Result>() {
            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                // Network or parse failures go to the base class's handleError, and login state is
                // left as it is.
                handleError(e);
            }

            @Override
            public void onNext(Result result) {
                if (result.getCode()==0) {
                    PrefsUtil.clearLoginInfo(context);
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.show(context, result.getMessage(), 3);
                }
            }
        });
    }

    /**
     * Fills the profile views on code 0. On 10000 or 10001 it clears login data and opens login.
     * Other codes change nothing and show no message.
     */
    private void loadUserInfo() {
        ApiClient.getInstance().getApiService().getUserInfo().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoading();
                    }
                }).subscribe(new Subscriber<Result>() {
            @Override
            public void onCompleted() {
                hideLoading();
                // The reload flag is cleared only after a completed request, so a failed load is
                // tried again on the next onResume.
                PrefsUtil.remove(context, "load_userinfo");
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onNext(Result result) {
                if (result.getCode()==0) {
                    showHeadIcon(result.getUser().getHeadIcon());
                    // The path is cached under "head_icon", the same key the upload writes.
                    PrefsUtil.putString(context, "head_icon", result.getUser().getHeadIcon());
                    username.setText(result.getUser().getPhoneNumber());
                    tvOrdernumber.setText(String.valueOf(result.getUser().getOrderCount()));
                    tvJudgenumber.setText(String.valueOf(result.getUser().getReviewCount().toString()));
                    tvFavournumber.setText(String.valueOf(result.getUser().getFavCount()));
                } else if (result.getCode()==10000 || result.getCode()==10001) {
                    ToastUtil.show(context, getString(R.string.login_invilide), 4);
                    PrefsUtil.clearLoginInfo(context);
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }

        });
    }
    private void openCustomerService(){
        // Visitor info is set before the chat screen starts, so the session carries the stored
        // phone number and the app name as its note.
        ZopimChat.setVisitorInfo(new VisitorInfo.Builder()
                .phoneNumber(PrefsUtil.getString(context,"phone_number"))
                .note(getString(R.string.app_name))
                .build());
        startActivity(new Intent(context, ZopimChatActivity.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void loadData() {
        // Called when the base class asks for data. Here that always means a fresh profile
        // request.
        loadUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any non-null value of "load_userinfo" triggers a reload; the value itself is not read.
        if(PrefsUtil.getString(context, "load_userinfo")!=null) {
            loadUserInfo();
        }
        String newPush=PrefsUtil.getString(context, "new_push");
        if(newPush!=null){
            mPushnum.setText(newPush);
            mPushnum.setVisibility(View.VISIBLE);
        }else{
            // A missing "new_push" value hides the badge so an old count does not remain.
            mPushnum.setVisibility(View.GONE);
        }
        // a photo picked in PhotoManagerActivity is shown at once and then uploaded
        String photoUri = PrefsUtil.getString(context, "photo_uri");
        if (photoUri != null) {
            // The decoded bitmap is shown before the upload finishes, so the new picture appears
            // at once.
            Bitmap bm = BitmapUtil.decodeUri(photoUri);
            headIcon.setImageBitmap(bm);
            uploadHeadIcon(photoUri);
        }
    }
}
