/*
 * Tests photo translation started from the main screen's photo dialog. writePhoto draws a line of
 * black text on a white PNG so the app has something to read, and tap sends a touch down and up.
 * openPhoto launches the crop screen and waits until the photo loads, and pressInPhotoDialog opens
 * the dialog and presses one of its buttons. One test picks a photo from the album, translates it
 * and speaks the result twice. The other takes a photo through the in-app camera, which needs
 * permission, and through an external camera app, then saves one photo.
 */
package can.mob.soft.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import can.mob.soft.AppContext;
import can.mob.soft.AppTestCase;
import can.mob.soft.framework.TranslateSettings;
import can.mob.soft.framework.util.AppFileUtils;
import can.mob.soft.framework.util.CameraFileUtils;

import com.ctgu08dx.translatorfoto.R;
import can.mob.soft.widget.OcrDialog;

import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoTranslationTest extends AppTestCase {

    /**
     * A photo of a line of printed text.
     */
    static File writePhoto(File file, String text) throws IOException {
        // At 900 by 200 with 64-point text on a baseline at y=120, the whole line fits inside the
        // image.
        BufferedImage image = new BufferedImage(900, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 900, 200);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 64));
        g.drawString(text, 30, 120);
        g.dispose();
        // Written as a PNG; the file is returned so callers can make a Uri from it.
        ImageIO.write(image, "png", file);
        return file;
    }

    static void tap(View view) {
        // Both events use the same time and the point (5, 5), so they form one tap that goes
        // through the view's touch handling instead of performClick.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    static PicActivity openPhoto(Intent intent) {
        PicActivity pic = launch(PicActivity.class, intent);
        CropImageView crop = pic.findViewById(R.id.iv_crop);
        // The cropped image stays null until the photo is loaded, so it is polled as the ready
        // signal.
        waitFor("the photo", () -> crop.getCroppedImage() != null);
        return pic;
    }

    static void pressInPhotoDialog(MainActivity main, int button) {
        main.findViewById(R.id.btn_ocr).performClick();
        // Idling the main looper lets the dialog fragment attach, so it can be found by its tag on
        // the next line.
        shadowOf(main.getMainLooper()).idle();
        ((OcrDialog) main.getSupportFragmentManager().findFragmentByTag("ocr_dialog")).getView().findViewById(button).performClick();
    }

    @Before
    public void setUpLanguages() {
        AppContext.startBackgroundService(app());
        TranslateSettings.setTargetLocale(app(), "es");
    }

    @Test
    public void readsAndTranslatesAPhotoFromTheAlbum() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        pressInPhotoDialog(main, R.id.btn_ocr_album);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The album pick must start for a result with request code 10000; the result is then sent
        // back carrying the written photo's file Uri.
        assertEquals(10000, pick.requestCode);
        Uri photo = Uri.fromFile(writePhoto(new File(app().getCacheDir(), "album.png"), "The house is big"));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent open = nextStarted(main);
        // The picked Uri is passed to the crop screen unchanged.
        assertEquals(photo, open.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE"));

        PicActivity pic = openPhoto(open);
        tap(pic.findViewById(R.id.btn_pic_translate));
        TextView source = pic.findViewById(R.id.et_source);
        TextView target = pic.findViewById(R.id.et_target);
        waitFor("the translated photo", () -> target.getText().length() > 0);
        assertEquals("The house is big", source.getText().toString().trim());
        assertEquals("La casa es grande", target.getText().toString().trim());

        // The same text spoken twice is fetched once.
        ImageView speak = pic.findViewById(R.id.btn_result_target_speech);
        // Each round waits for the play icon to return and then idles two seconds; after both
        // rounds the speech cache must hold one file, so the second round reused the first.
        for (int i = 0; i < 2; i++) {
            speak.performClick();
            waitFor("the spoken translation", () -> shadowOf(speak.getDrawable()).getCreatedFromResId() == R.drawable.icon_play_light);
            shadowOf(pic.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertEquals(1, AppFileUtils.getTtsCacheDir(app()).listFiles().length);
    }

    @Test
    public void takesPhotosWithTheCameraAppOrTheInAppCameraAndSavesThem() throws Exception {
        // Storage write is granted at the start, while the camera permission is granted only once
        // it is requested.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = launch(MainActivity.class, null);
        // No camera app: if allowed, the in-app camera opens; its photo goes to PicActivity with a save button.
        pressInPhotoDialog(main, R.id.btn_ocr_camera);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The in-app camera path asks for permission with request code 68, and the grant is
        // delivered by calling the result handler directly.
        assertEquals(68, asked.requestCode);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(68, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent inApp = nextStarted(main);
        assertEquals(OcrActivity.class.getName(), inApp.getComponent().getClassName());
        OcrActivity camera = launch(OcrActivity.class, inApp);
        camera.findViewById(R.id.btn_ocr_shoot).performClick();
        Intent shot = nextStarted(camera);
        // EXTRA_INTENT_FROM must be 1; the default 2 would come back if the extra were missing.
        assertEquals(1, shot.getIntExtra("EXTRA_INTENT_FROM", 2));
        assertEquals(Uri.fromFile(CameraFileUtils.getTempImageFile(app())), shot.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE"));

        // With a camera app: request 555 writes the photo to the same temp file.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new android.content.pm.ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "Camera";
        // Registering a handler for the capture intent gives the same button an external camera
        // app to use, so it starts a capture instead of the in-app camera.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(capture, cameraApp);
        pressInPhotoDialog(main, R.id.btn_ocr_camera);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(555, request.requestCode);
        // The test writes the photo into the temp file itself, the way the capture would, and then
        // reports RESULT_OK with no data.
        writePhoto(CameraFileUtils.getTempImageFile(app()), "Good morning");
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(PicActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // The save check reuses the in-app camera's intent, not the one just started.
        PicActivity pic = openPhoto(shot);
        View save = pic.findViewById(R.id.btn_pic_download);
        assertEquals(View.VISIBLE, save.getVisibility());
        tap(save);
        // The save button hides once saving is done, and then exactly one non-empty file must be
        // in the snap download directory.
        waitFor("the saved photo", () -> save.getVisibility() == View.GONE);
        File[] album = new File(AppFileUtils.getSnapDownloadDir(app())).listFiles();
        assertEquals(1, album.length);
        assertTrue(album[0].length() > 0);
    }
}
