/*
 * Shows a live camera preview and turns one tap of the shoot button into a JPEG that PicActivity
 * opens. The camera comes from onResume or the permission answer, and the preview holder comes
 * from surfaceCreated. startPreview is called on both paths but starts only once both are present,
 * so whichever arrives second starts the preview. onPause releases the camera, and the next
 * onResume opens it again.
 */
package can.mob.soft.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import can.mob.soft.framework.util.CameraFileUtils;

import com.ctgu08dx.translatorfoto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The in-app camera, used when no camera app is there or the camera permission was refused: it
 * takes a photo into the camera temp file and opens PicActivity with it.
 */
public class OcrActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /**
     * Null whenever no camera is open; onPause resets it so openCamera will open a new one.
     */
    private Camera camera;
    /**
     * Null until surfaceCreated and again after surfaceDestroyed.
     */
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr);
        ((SurfaceView) findViewById(R.id.ocr_preview)).getHolder().addCallback(this);
        findViewById(R.id.btn_ocr_shoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the camera is open does nothing.
                if (camera != null) {
                    // Only the third callback, which receives the JPEG bytes, is set; the shutter
                    // and raw callbacks are null.
                    camera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            onPhoto(data);
                        }
                    });
                }
            }
        });
        // On a first start, onResume then finds no permission and skips the camera;
        // onRequestPermissionsResult opens it once permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, which Android gives when the request is interrupted, ends the activity
        // the same way a denial does.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            finish();
        }
    }

    private void openCamera() {
        if (camera == null) {
            // Camera.open returns the first back-facing camera, or null if there is none, in which
            // case startPreview does nothing.
            camera = Camera.open();
            startPreview();
        }
    }

    private void startPreview() {
        // Called from both openCamera and surfaceCreated; this check makes the earlier of the two
        // calls a no-op.
        if (camera != null && holder != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                finish();
            }
        }
    }

    private void onPhoto(byte[] jpeg) {
        File file = CameraFileUtils.getTempImageFile(this);
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(jpeg);
            out.close();
        } catch (IOException e) {
            finish();
            return;
        }
        Intent intent = new Intent(this, PicActivity.class);
        intent.putExtra("CROP_IMAGE_EXTRA_SOURCE", Uri.fromFile(file));
        // 1 shows PicActivity's save button.
        intent.putExtra("EXTRA_INTENT_FROM", 1);
        startActivity(intent);
        // Finishing here means Back from PicActivity does not return to this camera.
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the holder is forgotten; the camera is released in onPause.
        this.holder = null;
    }
}
