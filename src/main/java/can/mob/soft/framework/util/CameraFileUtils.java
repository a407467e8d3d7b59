package can.mob.soft.framework.util;

import android.content.Context;

import java.io.File;

public class CameraFileUtils {

    /**
     * The one file the camera writes the photo to: the same path on every call, inside the
     * FileProvider's "camera/" cache path. Null when the folder can't be made.
     */
    public static File getTempImageFile(Context context) {
        File dir = new File(context.getCacheDir(), "camera");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, "temp_photo.jpg");
    }
}
