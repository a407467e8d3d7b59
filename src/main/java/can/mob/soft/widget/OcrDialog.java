package can.mob.soft.widget;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import can.mob.soft.activity.MainActivity;

import com.ctgu08dx.translatorfoto.R;

/**
 * Asks where the photo to translate comes from: the camera, or the album (request 10000 on the
 * activity).
 */
public class OcrDialog extends DialogFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ocr, container, false);
        view.findViewById(R.id.btn_ocr_camera).setOnClickListener(this);
        view.findViewById(R.id.btn_ocr_album).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        MainActivity activity = (MainActivity) getActivity();
        dismiss();
        if (v.getId() == R.id.btn_ocr_camera) {
            // Without the permission MainActivity gets the answer to request 68 and opens the
            // camera from there.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                activity.openCamera();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 68);
            }
        } else {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.setType("image/*");
            activity.startActivityForResult(pick, 10000);
        }
    }
}
