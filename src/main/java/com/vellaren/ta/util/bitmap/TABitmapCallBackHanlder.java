package com.vellaren.ta.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Sets images on their views; shows the loading image until the real one arrives.
 */
public class TABitmapCallBackHanlder {

    private Bitmap loadingBitmap;

    public void setLoadingImage(Context context, int resId) {
        loadingBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public void onStart(ImageView view) {
        view.setImageBitmap(loadingBitmap);
    }

    public void onSuccess(ImageView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }
}
