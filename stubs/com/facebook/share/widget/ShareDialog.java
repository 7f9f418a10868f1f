/**
 * Stand-in for the Facebook share dialog (outside service, not available here): logs and keeps each share, and the
 * stand-in Facebook app answers at once with success and a post id made from the shared photos.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShareDialog {
    /** Each share that reached the stand-in, e.g. "show:photos=1". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(SharePhotoContent content) {
        // post id: size and pixel hash of each photo
        StringBuilder postId = new StringBuilder("post");
        for (SharePhoto photo : content.getPhotos()) {
            Bitmap bitmap = photo.getBitmap();
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            postId.append('_').append(bitmap.getWidth()).append('x').append(bitmap.getHeight())
                    .append('_').append(Integer.toHexString(Arrays.hashCode(pixels)));
        }
        Log.d("ShareDialog", "show: " + postId);
        CALLS.add("show:photos=" + content.getPhotos().size());
        if (callback != null) {
            callback.onSuccess(new Sharer.Result(postId.toString()));
        }
    }
}
