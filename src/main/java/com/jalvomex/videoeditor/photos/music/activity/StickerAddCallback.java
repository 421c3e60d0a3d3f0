/*
 * Receives the bitmap copied in the background by the task that StickerBitmapTarget starts, and
 * turns it into a new decor item at the end of the activity's list. It then refreshes the sticker
 * list, scrolls to the new row, selects it in the decor view and redraws frame 0. The progress
 * dialog is dismissed whether or not a usable bitmap arrived.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.graphics.Bitmap;

import com.jalvomex.videoeditor.photos.music.ProgressDialogHelper;

import unnamed.NetworkUtils;
import unnamed.PhotoItem;

class StickerAddCallback implements VideoDecorActivity.BitmapCallback {

    final StickerBitmapTarget target;

    StickerAddCallback(StickerBitmapTarget target) {
        this.target = target;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // If NetworkUtils reports the activity invalid, the method returns at once, so nothing is
        // added and the dialog is not touched.
        if (NetworkUtils.isActivityInvalid(target.activity)) {
            return;
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            // The list size before the add is the index the new item gets, e.g. 3 items means
            // position 3.
            int newPosition = target.activity.decorList.size();
            PhotoItem stickerPhoto = target.activity.decorView.createDecor(bitmap, target.activity.stickerDuration);
            target.activity.decorList.add(stickerPhoto);

            target.activity.stickerAdapter.notifyItemInserted(newPosition);
            target.activity.recyclerView.scrollToPosition(newPosition);
            target.activity.decorView.selectItem(newPosition);
            target.activity.previewView.setFrame(0);
        }
        ProgressDialogHelper.get(target.activity).dismiss();
    }
}
