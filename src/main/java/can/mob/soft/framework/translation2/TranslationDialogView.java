package can.mob.soft.framework.translation2;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import can.mob.soft.framework.ActionStatisticsHelper;
import can.mob.soft.framework.QuotaResetHelper;
import can.mob.soft.framework.R;
import can.mob.soft.framework.TranslateSettings;
import can.mob.soft.framework.base.BaseAppContext;

import io.candy.common.net.NetworkUtils;

/**
 * The TranslationView of an activity: it keeps the daily character and photo limits and, when one
 * is reached, offers the subscription or the free trial through the presenter.
 */
public class TranslationDialogView implements TranslationContract.TranslationView {

    private final Activity activity;
    private final TranslationContract.TranslationPresenter presenter;

    private TranslationDialogView(Activity activity, TranslationContract.TranslationPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    public static void attach(Activity activity, TranslationContract.TranslationPresenter presenter) {
        presenter.setView(new TranslationDialogView(activity, presenter));
    }

    @Override
    public boolean checkNetwork() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            return true;
        }
        Toast.makeText(activity, R.string.toast_no_network, Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public boolean canTranslate(String text) {
        QuotaResetHelper.resetCharLimitIfExpired(activity);
        if (QuotaResetHelper.isTranslatedCharLimitReached(activity)) {
            showLimitDialog();
            return false;
        }
        return true;
    }

    @Override
    public void recordUsage(String sourceText) {
        int count = sourceText.length();
        QuotaResetHelper.addTranslatedChars(activity, count);
        ActionStatisticsHelper.recordTextInput(activity, count);
        BaseAppContext.trackSingleInputEvent(activity, count);
    }

    /**
     * The day's free photos come first, then the extra ones that daily check-ins added.
     */
    @Override
    public boolean checkOcrAllowed() {
        QuotaResetHelper.resetCloudVisionIfExpired(activity);
        if (!QuotaResetHelper.isCloudVisionLimitReached(activity)
                || TranslateSettings.getRemainOcrTimes(activity) > 0) {
            return true;
        }
        showLimitDialog();
        return false;
    }

    @Override
    public void refreshUsage() {
        if (!QuotaResetHelper.isCloudVisionLimitReached(activity)) {
            QuotaResetHelper.incrementCloudVisionCount(activity);
        } else {
            int remain = TranslateSettings.getRemainOcrTimes(activity);
            if (remain > 0) {
                TranslateSettings.setRemainOcrTimes(activity, remain - 1);
            }
        }
    }

    private void showLimitDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_limit_title)
                .setMessage(R.string.dialog_limit_message)
                .setPositiveButton(R.string.dialog_limit_subscribe, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.onSubscribeRequested();
                    }
                })
                .setNegativeButton(R.string.dialog_limit_free_trial, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.onLimitReached();
                    }
                })
                .show();
    }
}
