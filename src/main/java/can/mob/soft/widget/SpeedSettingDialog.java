package can.mob.soft.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import can.mob.soft.framework.util.PreferenceUtils;

import com.ctgu08dx.translatorfoto.R;

/**
 * Sets the speech speed "speed", 0 to 100 with 50 as normal, that the players read. The callers
 * make it not cancelable, so it closes with its own OK button.
 */
public class SpeedSettingDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_speed_setting, container, false);
        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_speed);
        seekBar.setProgress((Integer) PreferenceUtils.getPreference(getContext(), "speed", 50));
        view.findViewById(R.id.btn_speed_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.putPreference(getContext(), "speed", seekBar.getProgress());
                dismiss();
            }
        });
        return view;
    }
}
