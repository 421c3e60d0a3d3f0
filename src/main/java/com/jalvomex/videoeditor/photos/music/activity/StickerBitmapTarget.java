/*
 * Glide target for a sticker image chosen in the sticker editor. Once the image is decoded it
 * starts a BitmapCopyTask, whose result StickerAddCallback adds to the activity's decor list.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.graphics.Bitmap;

import com.bumptech.glide.request.transition.Transition;

import unnamed.TaskExecutor;

class StickerBitmapTarget extends VideoDecorActivity.DecorBitmapTarget<Bitmap> {

    final VideoDecorActivity activity;

    StickerBitmapTarget(VideoDecorActivity activity, String filePath) {
        // DecorBitmapTarget is an inner class of the activity, so its constructor must be
        // qualified with the enclosing instance.
        activity.super(filePath);
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        super.onResourceReady(resource, transition);
        TaskExecutor.execute(new VideoDecorActivity.BitmapCopyTask(new StickerAddCallback(this)), new Bitmap[]{resource});
    }
}
