/*
 * Full-screen subscription offer with three purchase buttons and a cancel button. Each purchase
 * click records a tracking event and then starts a purchase through PurchaseUtils with the same
 * product id string, so the tracked id and the purchased id stay identical. The onDestroy and
 * onActivityResult overrides only call the superclass.
 */
package can.mob.soft.activity;

import android.animation.AnimatorInflater;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import can.mob.soft.framework.base.BaseAppContext;

import com.ctgu08dx.translatorfoto.R;

import io.candy.common.util.PurchaseUtils;

public class VipActivity extends AppCompatActivity implements View.OnClickListener {

    private View monthButton;
    private View yearButton;
    private View trialButton;
    private View cancelButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView, which hides the status bar on this
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_purchase_vip);

        AppBarLayout view = findViewById(R.id.appBarLayout);
        // State list animators exist only from API 21 (LOLLIPOP); the null check lets a layout
        // without the app bar still load.
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setStateListAnimator(AnimatorInflater.loadStateListAnimator(this, R.animator.appbar_elevation));
        }

        monthButton = findViewById(R.id.btn_subscribe_vip_month);
        monthButton.setClickable(true);
        monthButton.setOnClickListener(this);

        yearButton = findViewById(R.id.btn_subscribe_vip_year);
        yearButton.setClickable(true);
        yearButton.setOnClickListener(this);

        trialButton = findViewById(R.id.btn_subscribe_free_trial);
        // Unlike the other buttons, this one is not made clickable explicitly; setOnClickListener
        // makes the view clickable anyway.
        trialButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.btn_subscribe_cancel);
        cancelButton.setClickable(true);
        cancelButton.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_subscribe_vip_month:
                // Tracking comes before the purchase call, so the click is recorded even if the
                // purchase flow is abandoned.
                BaseAppContext.trackIapClickEvent(this, "vip_monthly_2.99");
                PurchaseUtils.purchase(this, "sku", "vip_monthly_2.99");
                break;
            case R.id.btn_subscribe_vip_year:
                BaseAppContext.trackIapClickEvent(this, "vip_yearly_19.99");
                PurchaseUtils.purchase(this, "sku", "vip_yearly_19.99");
                break;
            case R.id.btn_subscribe_free_trial:
                BaseAppContext.trackIapClickEvent(this, "vip_7day_trial_three_month_6.99");
                PurchaseUtils.purchase(this, "sku", "vip_7day_trial_three_month_6.99");
                break;
            case R.id.btn_subscribe_cancel:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
