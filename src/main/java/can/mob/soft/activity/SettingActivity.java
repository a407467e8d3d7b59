/*
 * Settings screen where each row triggers one action: going back, rating, sharing, a support
 * email, and, on API 23 (M) and later, a speech speed dialog. Every row goes through the single
 * onClick switch keyed on the view id.
 */
package can.mob.soft.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import can.mob.soft.widget.SpeedSettingDialog;

import com.ctgu08dx.translatorfoto.R;

import io.candy.common.util.EmailUtils;
import io.candy.common.util.RateUtils;
import io.candy.common.util.ShareUtils;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initViews();
    }

    private void initViews() {
        ImageView back = findViewById(R.id.setting_btn_back);
        TextView rate = findViewById(R.id.setting_tv_rate);
        TextView share = findViewById(R.id.setting_tv_share);
        TextView speed = findViewById(R.id.setting_tv_speech);
        TextView support = findViewById(R.id.setting_tv_support);

        back.setClickable(true);
        rate.setClickable(true);
        share.setClickable(true);
        support.setClickable(true);

        back.setOnClickListener(this);
        rate.setOnClickListener(this);
        share.setOnClickListener(this);
        support.setOnClickListener(this);

        // The speech speed row is shown and wired only on API 23 and up; below that it is hidden
        // and has no listener, so its onClick case is never reached there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            speed.setVisibility(View.VISIBLE);
            speed.setClickable(true);
            speed.setOnClickListener(this);
        } else {
            speed.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_btn_back:
                onBackPressed();
                break;
            case R.id.setting_tv_speech:
                // Made non-cancelable right after show, so touching outside the dialog or pressing
                // back does not dismiss it.
                SpeedSettingDialog dialog = new SpeedSettingDialog();
                dialog.show(getSupportFragmentManager(), "speed");
                dialog.setCancelable(false);
                break;
            case R.id.setting_tv_rate:
                RateUtils.rate(this);
                break;
            case R.id.setting_tv_support:
                // The subject puts the app name and the device model in brackets, so each support
                // mail identifies the device it came from.
                EmailUtils.sendEmail(this, "support@mail.example", "[" + getString(R.string.app_name) + "][" + Build.MODEL + "] For Support");
                break;
            case R.id.setting_tv_share:
                // The share message is paired with the app's store page, built from the running
                // package name.
                ShareUtils.share(this, "Use your icon_camera for text scanning and translation!Go", "https://play.google.com/store/apps/details?id=" + getPackageName());
                break;
        }
    }
}
