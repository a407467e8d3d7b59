/*
 * A dialog fragment with subscribe and close buttons: subscribe opens VipActivity, and either
 * button then dismisses the dialog. newInstance decides whether Back or an outside touch may also
 * close it.
 */
package can.mob.soft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ctgu08dx.translatorfoto.R;

/**
 * Shown when the day's free translations are used up: it offers the subscription screen.
 */
public class FreeTrialDialog extends DialogFragment implements View.OnClickListener {

    public static FreeTrialDialog newInstance(boolean cancelable) {
        FreeTrialDialog dialog = new FreeTrialDialog();
        // With false, Back and outside touches no longer close the dialog.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_free_trial, container, false);
        // Both buttons share onClick, which tells them apart by view id.
        view.findViewById(R.id.btn_free_trial_subscribe).setOnClickListener(this);
        view.findViewById(R.id.btn_free_trial_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_free_trial_subscribe) {
            startActivity(new Intent(getActivity(), VipActivity.class));
        }
        // Runs for both buttons, so subscribing closes the dialog as VipActivity starts.
        dismiss();
    }
}
