/*
 * Wraps Glide requests that put a remote URL, a local File or a drawable resource into an
 * ImageView. The requests add placeholder and error drawables, a crossfade, optional circular
 * cropping through GlideCircleImage, and an optional completion callback. Each method starts a
 * request bound to the given Context and returns at once, and the image arrives later. The
 * variants taking a GlideLoadedListener use an anonymous DrawableImageViewTarget that sets the
 * drawable itself and then calls over(), so the listener fires only after a successful load.
 */
package com.ly.image.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ly.image.R;

import java.io.File;

/**
 * Description  图片加载的封装
 */

public class GlideImgManager {

    /**
     * 通用的加载，可设置 错误 和 占位 图片
     */
    public static void loadImage(Context context, String url, int defImg, int errorImg, final ImageView imageView) {
        // A null URL is replaced by an empty string so load() is always handed a non-null String.
        if (url == null) url = "";
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.noTransformation()
                        .placeholder(defImg)
                        .error(errorImg)
                        .skipMemoryCache(false)//是否跳过内存缓存
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//设置缓存策略,只缓存最终的图像，即降低分辨率后的（或者是转换后的）
                )
                .transition(DrawableTransitionOptions.withCrossFade(300))//渐变
                .into(new DrawableImageViewTarget(imageView) {
                    // Overriding without calling super sets the drawable directly, so the
                    // crossfade passed to transition() is not run for this target.
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        imageView.setImageDrawable(resource);
                    }
                });
    }

    /**
     * Delegates with a null listener, so def_img serves as both placeholder and error image
     * instead of caller-chosen ones.
     */
    public static void loadImage(Context context, String url, final ImageView imageView) {
        loadImage(context, url, imageView, null);
    }

    /**
     * Only onResourceReady is overridden, so a failed load shows def_img through the inherited
     * error handling and never calls over().
     */
    public static void loadImage(Context context, String url, final ImageView imageView, GlideLoadedListener loadedListener) {
        if (url == null) url = "";
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.noTransformation()
                        .placeholder(R.drawable.def_img)
                        .error(R.drawable.def_img)
                        .skipMemoryCache(false)//是否跳过内存缓存
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//设置缓存策略,只缓存最终的图像，即降低分辨率后的（或者是转换后的）
                )
                .transition(DrawableTransitionOptions.withCrossFade(300))//渐变
                .into(new DrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        imageView.setImageDrawable(resource);
                        if (loadedListener != null) loadedListener.over();
                    }
                });
    }

    //加载gif
    public static void loadGifImage(Context context, String url, final ImageView imageView) {
        // asGif() makes Glide decode the source as an animated GIF, and a source that cannot be
        // decoded that way fails and shows def_img.
        if (url == null) url = "";
        Glide.with(context)
                .asGif()
                .load(url)
                .apply(RequestOptions.centerCropTransform()
                        .placeholder(R.drawable.def_img)
                        .error(R.drawable.def_img)
                )
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .into(imageView);
    }


    /**
     * Unlike the URL version, no placeholder or error drawable is set, so the view is left empty
     * while loading and on failure.
     */
    public static void loadGifImage(Context context, int resourceId, final ImageView imageView) {
        Glide.with(context)
                .asGif()
                .load(resourceId)
                .apply(RequestOptions.centerCropTransform())
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .into(imageView);
    }

    //加载圆形图片
    public static void loadCircleImage(Context context, String url, final ImageView imageView) {
        // The GlideCircleImage transformation runs before caching, and with
        // DiskCacheStrategy.RESOURCE it is the transformed result that is written to disk.
        if (url == null) url = "";
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.centerCropTransform()
                        .placeholder(R.drawable.def_img)
                        .error(R.drawable.def_img)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new GlideCircleImage())
                )
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .into(imageView);
    }

    //加载圆形图片 监听完成
    public static void loadCircleImage(Context context, String url, final ImageView imageView, GlideLoadedListener loadedListener) {
        // Same request as the three-argument version apart from the missing skipMemoryCache call,
        // with a target that reports completion to loadedListener.
        if (url == null) url = "";
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.centerCropTransform()
                        .placeholder(R.drawable.def_img)
                        .error(R.drawable.def_img)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new GlideCircleImage())
                )
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .into(new DrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        imageView.setImageDrawable(resource);
                        if (loadedListener != null) loadedListener.over();
                    }
                });
    }


    //加载file的图片
    public static void loadImage(Context context, File file, final ImageView imageView) {
        // There is no null check here, and disk caching is left at Glide's default since no
        // strategy is set.
        Glide.with(context)
                .load(file)
                .apply(RequestOptions.centerCropTransform()
                        .placeholder(R.drawable.def_img)
                        .error(R.drawable.def_img)
                )
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .into(imageView);
    }

    //加载资源图片
    public static void loadImage(Context context, int resourceId, final ImageView imageView) {
        // No placeholder or error drawable is set, so nothing is shown until the resource has
        // loaded.
        Glide.with(context)
                .load(resourceId)
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .into(imageView);
    }

    //加载圆形图片
    public static void loadCircleImage(Context context, File file, final ImageView imageView, GlideLoadedListener loadedListener) {
        // The crossfade here has zero length, and the overridden target below does not run the
        // transition in any case.
        Glide.with(context)
                .load(file)
                .apply(RequestOptions.centerCropTransform()
                        .placeholder(R.drawable.def_img)//占位图
                        .error(R.drawable.def_img)//错误占图位
                        .transform(new GlideCircleImage())
                )
                .transition(DrawableTransitionOptions.withCrossFade(0))//渐变
                .into(new DrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        imageView.setImageDrawable(resource);
                        if (loadedListener != null) loadedListener.over();
                    }
                });
    }

    //加载监听
    public interface GlideLoadedListener {
        /**
         * Called by the listener-taking loaders right after a successful load has put the drawable
         * in the view, and not on failure.
         */
        void over();
    }

    //Bitmap监听
    public interface BitListener {
        void onResourceReady(Bitmap bitmap);
    }

}
