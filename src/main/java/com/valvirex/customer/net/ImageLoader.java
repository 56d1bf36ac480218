/*
 * Static wrappers over Glide that load a URL into an ImageView. Each request is tied to a Context,
 * a Fragment or the view's own context, so Glide can pause or cancel it with that owner's
 * lifecycle. Other overloads add a placeholder, an error image and a RequestListener, or hand the
 * drawable to a caller's target instead of a view.
 */
package com.valvirex.customer.net;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 图片加载，基于 Glide。
 */
public class ImageLoader {

    public static void load(String url, ImageView view) {
        // Uses the view's own context, so the load follows whatever lifecycle that context belongs
        // to.
        Glide.with(view.getContext()).load(url).into(view);
    }

    public static void load(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    public static void load(Fragment fragment, String url, ImageView view) {
        // Tying the load to the fragment lets Glide stop it along with the fragment.
        Glide.with(fragment).load(url).into(view);
    }

    public static void load(Context context, String url, int placeholder, ImageView view,
                            RequestListener<String, GlideDrawable> listener) {
        Glide.with(context).load(url).placeholder(placeholder).listener(listener).into(view);
    }

    public static void load(Context context, String url, int placeholder, int error, ImageView view,
                            RequestListener<String, GlideDrawable> listener) {
        Glide.with(context).load(url).placeholder(placeholder).error(error).listener(listener).into(view);
    }

    /**
     * Hands the loaded drawable to target on the main thread; nothing is called on failure.
     */
    public static void load(Context context, String url, final SimpleTarget<Drawable> target) {
        // Adapts Glide's GlideDrawable target to the caller's Drawable target. The target has no
        // set size, so the image is loaded at its original dimensions.
        Glide.with(context).load(url).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                // A GlideDrawable is a Drawable, so it passes on as it is. The animation argument
                // is always null.
                target.onResourceReady(resource, null);
            }
        });
    }
}
