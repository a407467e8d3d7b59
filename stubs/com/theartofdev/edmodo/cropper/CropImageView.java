// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper): the members this app calls.
package com.theartofdev.edmodo.cropper;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Image view that loads a picture from a Uri in the background. There is no crop UI:
 * getCroppedImage returns the whole loaded bitmap.
 */
public class CropImageView extends ImageView {

    private static final String TAG = "CropImageView";

    public enum Guidelines {
        OFF
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    /** Bumped by every load and clear, so a load that finishes late is dropped. */
    private int loadCount;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No guidelines are drawn. */
    public void setGuidelines(Guidelines guidelines) {
    }

    /**
     * Decodes the image behind uri (content:// or file://) on a background thread and shows it on
     * the main thread.
     */
    public void setImageUriAsync(final Uri uri) {
        final int load = ++loadCount;
        final ContentResolver resolver = getContext().getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = null;
                try {
                    InputStream in = resolver.openInputStream(uri);
                    try {
                        // Decodes at full size without EXIF rotation, whereas the library samples
                        // the image down and turns it by its EXIF orientation.
                        decoded = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    Log.w(TAG, "cannot load " + uri, e);
                }
                final Bitmap result = decoded;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (load == loadCount) {
                            bitmap = result;
                            setImageBitmap(result);
                        }
                    }
                });
            }
        }).start();
    }

    public void clearImage() {
        loadCount++;
        bitmap = null;
        setImageBitmap(null);
    }

    /** The loaded bitmap, or null when nothing is loaded. */
    public Bitmap getCroppedImage() {
        return bitmap;
    }
}
