/*
 * Lets the user take a photo or pick one from the gallery, in a window pinned to the bottom of the
 * screen, and hands the image back in one of two ways. If the launching intent sets isResult, the
 * file path is returned under PHOTO_MANAGER_URL with result code 10; otherwise the image is
 * cropped to 300 by 300, stored as a Base64 PNG in the static imageBase64, and its uri is saved to
 * preferences. photoUri is shared between steps: a capture or crop sets it before starting, and
 * onActivityResult reads it when the result arrives.
 */
package com.valvirex.customer.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sydsc.customer.R;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.util.StorageHelper;
import com.valvirex.customer.util.UriPathUtils;
import com.valvirex.customer.view.ToastView;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class PhotoManagerActivity extends Activity {

    @Bind(R.id.open_camare)
    TextView openCamare;

    @Bind(R.id.open_photos)
    TextView openPhotos;

    @Bind(R.id.cancle)
    TextView cancle;


    /**
     * Request codes that onActivityResult tells apart; they only need to differ from each other.
     */
    private static int requestPick =1011;
    private static int requestCrop =1021;
    private static int requestCapture =1022 ;
    private Uri photoUri;
    String tempFilePath;
    String imageName;

    /**
     * Static, so it can still be read after this activity finishes; onCreate resets it to null, so
     * it holds this launch's crop or null.
     */
    public static String imageBase64;
    /**
     * Read from the pay_photo extra; picks the preference key under which the cropped image's uri
     * is stored.
     */
    boolean payPhoto;

    /*
    * 裁剪图片
    * */
    private void cropImage(Uri uri, int requestCodes) {
        String path;
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From KitKat on, the uri is resolved to a file path and passed as a file uri; older
        // versions pass the uri as given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            path = UriPathUtils.getPath(this, uri);
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        // Requests a square 300 by 300 JPEG written to EXTRA_OUTPUT rather than returned inline.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        try {
            String pre_temp_file = StorageHelper.instance.getFilePath("temp/"+System.currentTimeMillis() + ".png", this);
            // An empty path is handled like any other failure here: a toast and a return, so no
            // crop starts and photoUri keeps its old value.
            if ("".equals(pre_temp_file)) {
                throw new Exception("---save file path is null----");
            }
            photoUri = Uri.fromFile(new File(pre_temp_file));
        } catch (Exception e) {
            ToastView.instance.show(getBaseContext(), "手机存储卡有问题，不能存储临时图片", 2000);
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, requestCrop);
    }




    private void openGallery() {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The picked uri comes back in onActivityResult under requestPick and is sent on to
        // cropImage.
        startActivityForResult(intent, requestPick);

    }

    /**
     * With isResult set, a result carrying data, or a successful capture, ends the activity with
     * the file's path: a capture reads photoUri, other requests read the returned uri. Without it,
     * a successful crop builds imageBase64, a pick with data starts a crop, and a successful
     * capture starts a crop of photoUri.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent ;
        // A camera that wrote to EXTRA_OUTPUT may return null data, so a taken capture comes in too.
        if(data!=null || (resultCode == RESULT_OK && requestCode == requestCapture)) {
            boolean intentOrUri =getIntent().getBooleanExtra("isResult",false);
            if(intentOrUri==true) {
                intent = new Intent();
                if(requestCode == requestCapture){
                    intent.putExtra("PHOTO_MANAGER_URL", UriPathUtils.getPath(this, photoUri));
                }else {
                    intent.putExtra("PHOTO_MANAGER_URL", UriPathUtils.getPath(this, data.getData()));
                }
                setResult(10,intent);
                finish();
                super.onActivityResult(requestCode, resultCode, data);
            }else {

            if (requestCode == requestCrop && resultCode == RESULT_OK) {

                Bitmap bitmap;
                // The crop may return the bitmap inline; otherwise it is read from photoUri, where
                // EXTRA_OUTPUT asked for it, and a failed read shows a toast and keeps the
                // activity open.
                if (data.getExtras() != null && (data.getExtras().getParcelable("data")) != null) {
                    bitmap = (Bitmap) (data.getExtras().getParcelable("data"));
                } else {
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap
                                (this.getContentResolver(), photoUri);
                    } catch (Exception e) {
                        ToastView.instance.show(getBaseContext(),"APP程序内部错误",2000);
                        return;
                    }
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // A null bitmap finishes the activity with imageBase64 still null.
                if(bitmap==null){
                    finish();
                    return;
                }

                // PNG is lossless, so the quality 100 is ignored; Base64.DEFAULT inserts line
                // breaks in the encoded text.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                imageBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                if(payPhoto) {
                    PrefsUtil.putString(this, "pay_img_uri", photoUri.toString());
                }else {
                    PrefsUtil.putString(this, "photo_uri", photoUri.toString());
                }
                finish();
            }
            // cropImage replies under requestCrop whatever request code it is given.
            if (requestCode == requestPick) {
                cropImage(data.getData(), requestCode);
            }
            }
        }
        // isResult callers got the capture's path above; for the others only RESULT_OK moves on
        // to the crop.
        if (resultCode == RESULT_OK && requestCode == requestCapture && !getIntent().getBooleanExtra("isResult",false)) {
            // cropImage gives the crop its own new output file, so photoUri moves from the shot to
            // the crop output before the crop result arrives.
            cropImage(photoUri, requestPick);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_get);
        ButterKnife.bind(this);
        // Reset on each launch so a value left in the static field by an earlier launch is not
        // taken as this one's.
        imageBase64 = null;
        payPhoto = getIntent().getBooleanExtra("pay_photo",false);
        imageName = getIntent().getStringExtra("image_name");
        Window window = getWindow();
        WindowManager.LayoutParams windowParmas = window.getAttributes();
        window.getWindowManager().getDefaultDisplay();

        // Full width and content height at the bottom edge; touches outside the window do not
        // close it.
        windowParmas.width =  WindowManager.LayoutParams.MATCH_PARENT;
        windowParmas.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParmas);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        this.setFinishOnTouchOutside(false);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        openPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();
            }
        });

        openCamare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A missing or empty image_name gets a timestamped temp name ending in _pre.png.
                    // Otherwise the given name is reused, so repeated captures overwrite the same
                    // file.
                    if(TextUtils.isEmpty(imageName)){
                        tempFilePath = StorageHelper.instance.getFilePath("temp/"+System.currentTimeMillis() + "_pre.png", PhotoManagerActivity.this);
                    }else {
                        tempFilePath = StorageHelper.instance.getFilePath("temp/"+imageName, PhotoManagerActivity.this);
                    }
                    File file = new File(tempFilePath);
                    photoUri = Uri.fromFile(file);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    // If getting the path or starting the camera throws, the tap ends with nothing
                    // shown.
                    startActivityForResult(intent,requestCapture);
                } catch (Exception e) {

                }
            }
        });

    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // open_camare defaults to true; false hides the camera row.
        if(getIntent().getBooleanExtra("open_camare",true)){
            openCamare.setVisibility(View.VISIBLE);
        }else{
            openCamare.setVisibility(View.GONE);
        }
    }
}
