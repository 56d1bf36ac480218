/*
 * Drives the photo picker by playing the camera, gallery and crop apps: each started intent is
 * answered through receiveResult, with PNG files written wherever the picker asked for output. The
 * tests cover the profile head icon through to its upload, the camera with no image_name, the
 * payment key, and callers that want the picked or shot path back with result code 10 instead of a
 * crop.
 */
package com.valvirex.customer.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.sydsc.customer.R;
import com.valvirex.customer.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo picker: the camera, gallery and crop apps are played by the test. */
public class HeadIconTest extends UserTestBase {

    /** Writes a small PNG, as a camera or crop app would. */
    private static File png(File file) throws IOException {
        // An 8 by 8 ARGB bitmap compressed as PNG makes a real image file, and try-with-resources
        // closes the stream.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private Intent galleryPhoto() throws IOException {
        // The gallery answer is a file uri pointing to a PNG in the app's cache directory.
        return new Intent().setData(Uri.fromFile(png(new File(app.getCacheDir(), "gallery.png"))));
    }

    private static Intent nextRequest(Activity picker, String action) {
        // Takes the next started intent off the queue and fails unless its action matches.
        Intent request = shadowOf(picker).getNextStartedActivity();
        assertEquals(action, request.getAction());
        return request;
    }

    /** Picks from the gallery, then plays the crop app; returns the cropped file's uri. */
    private Uri pickAndCrop(PhotoManagerActivity picker) throws IOException {
        click(root(picker), R.id.open_photos);
        shadowOf(picker).receiveResult(nextRequest(picker, Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, galleryPhoto());
        Intent crop = nextRequest(picker, "com.android.camera.action.CROP");
        // The crop request names its output file. The test writes a PNG there and answers with an
        // empty intent, after which the picker finishes.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(out.getPath()));
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(picker.isFinishing());
        return out;
    }

    private static PhotoManagerActivity picker(Intent intent) {
        return Robolectric.buildActivity(PhotoManagerActivity.class, intent).setup().get();
    }

    @Test
    public void picksCropsShowsAndUploadsTheHeadIcon() throws Exception {
        grantPermissions();
        logIn();
        ActivityController<MainActivity> main = openProfile();
        click(mine(main.get()).getView(), R.id.head_icon);
        Uri cropped = pickAndCrop(next(main.get(), PhotoManagerActivity.class));
        // The cropped uri is stored under photo_uri for the profile to read.
        assertEquals(cropped.toString(), pref("photo_uri"));

        // Pausing and resuming the profile uploads the stored photo. head_icon then holds a name
        // starting head_1_, and photo_uri is removed.
        main.pause().resume();
        waitFor(() -> pref("head_icon") != null && pref("head_icon").startsWith("head_1_"));
        assertNull(pref("photo_uri"));
    }

    @Test
    public void servesTheCameraThePaymentAndTheShareScreens() throws Exception {
        grantPermissions();
        // the profile passes no image_name: the camera still gets a file to write
        PhotoManagerActivity picker = picker(new Intent(app, PhotoManagerActivity.class));
        assertTrue(picker.findViewById(R.id.open_camare).isShown());
        click(root(picker), R.id.open_camare);
        Intent camera = nextRequest(picker, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Without image_name the camera still gets an output file ending _pre.png, and after the
        // shot that same uri becomes the crop's data.
        assertTrue(shot.getPath().endsWith("_pre.png"));
        png(new File(shot.getPath()));
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(shot, nextRequest(picker, "com.android.camera.action.CROP").getData());

        // the payment screen reads the crop under its own key
        Uri receipt = pickAndCrop(picker(new Intent(app, PhotoManagerActivity.class).putExtra("pay_photo", true)));
        // With pay_photo set, the crop uri is stored under pay_img_uri and photo_uri stays unset.
        assertEquals(receipt.toString(), pref("pay_img_uri"));
        assertNull(pref("photo_uri"));

        // the share screen hides the camera and gets the picked path back at once
        picker = picker(new Intent(app, PhotoManagerActivity.class).putExtra("isResult", true)
                .putExtra("open_camare", false).putExtra("image_name", "c_1.png"));
        // isResult with open_camare false hides the camera button. A gallery pick then returns
        // result code 10 with the picked path in PHOTO_MANAGER_URL.
        assertFalse(picker.findViewById(R.id.open_camare).isShown());
        click(root(picker), R.id.open_photos);
        Intent gallery = galleryPhoto();
        shadowOf(picker).receiveResult(nextRequest(picker, Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, gallery);
        assertEquals(10, shadowOf(picker).getResultCode());
        assertEquals(gallery.getData().getPath(), shadowOf(picker).getResultIntent().getStringExtra("PHOTO_MANAGER_URL"));
    }

    @Test
    public void aCameraShotGoesBackAsAPathWhenTheCallerAsksForOne() throws Exception {
        grantPermissions();
        PhotoManagerActivity picker = picker(new Intent(app, PhotoManagerActivity.class).putExtra("isResult", true));
        click(root(picker), R.id.open_camare);
        Intent camera = nextRequest(picker, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(shot.getPath()));
        // the camera wrote the file it was given and returns no data
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        // With isResult set, the shot's path goes back with result code 10, and no crop is
        // started.
        assertEquals(10, shadowOf(picker).getResultCode());
        assertEquals(shot.getPath(), shadowOf(picker).getResultIntent().getStringExtra("PHOTO_MANAGER_URL"));
        assertNull(shadowOf(picker).getNextStartedActivity());
    }
}
