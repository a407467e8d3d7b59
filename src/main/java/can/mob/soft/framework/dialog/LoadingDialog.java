/*
 * Cancelable loading dialog that shows a spinning progress image on a transparent window. The spin
 * starts in show and stops in dismiss.
 */
package can.mob.soft.framework.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import can.mob.soft.framework.R;

public class LoadingDialog extends AlertDialog {

	/**
	 * Applied only when onCreate runs, so it must be set before the first show to appear.
	 */
	protected String message;
	protected TextView messageView;
	
	public LoadingDialog(Context context) {
		super(context);
	}
	
	private ImageView progressView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_progress_dialog);

		messageView = (TextView) findViewById(R.id.message);
		if(messageView != null && !TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}
		progressView = (ImageView) findViewById(R.id.progress);
		
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Touching outside the dialog or pressing back dismisses it, and speakText treats a
		// dismissed dialog as cancelled.
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		
	}

	private ObjectAnimator spinAnimator;
	@Override
	public void show() {
		super.show();
		
		// One full turn every 1400 ms, repeating until dismiss() cancels it. super.show() runs
		// onCreate first, so progressView is already looked up by then. A second show replaces
		// the running animator, which is cancelled first.
		if (spinAnimator != null) {
			spinAnimator.cancel();
		}
		spinAnimator = ObjectAnimator.ofFloat(progressView, "rotation", 0f, 360f);
		spinAnimator.setInterpolator(new LinearInterpolator());
		spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
		spinAnimator.setDuration(1400);
		spinAnimator.start();
	}

	@Override
	public void dismiss() {
		// Cancelling and clearing the animator stops the endless rotation, and a later show builds
		// a new one.
		super.dismiss();
		
		if (spinAnimator != null) {
			spinAnimator.cancel();
			spinAnimator = null;
		}
	}
}
