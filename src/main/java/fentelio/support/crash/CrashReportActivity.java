/*
 * Screen opened after a crash that shows which app stopped and offers to exit or to email the
 * stack trace passed in the intent. Every way out (exit, email, back key) goes through
 * CrashHandler.finishAndKill, so the screen always ends the process when it closes.
 */
package fentelio.support.crash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class CrashReportActivity extends Activity {

    private Button exitButton;
    private Button emailButton;
    private String exceptionText;

    /**
     * Set by CrashHandler.install. When supportEmail is empty or null the email button is hidden,
     * and when either field is empty sendErrorEmail sends nothing.
     */
    protected static String supportEmail;
    protected static String emailSubject;

    private TextView contentText;


    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CrashHandler.finishAndKill(CrashReportActivity.this);
        }
    };


    private View.OnClickListener emailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sendErrorEmail();
            CrashHandler.finishAndKill(CrashReportActivity.this);
        }
    };


    /**
     * When the early return is taken, the email click still goes on to finishAndKill, so the
     * screen simply closes.
     */
    private void sendErrorEmail() {
        //检查support邮箱和邮件主题内容
        if (TextUtils.isEmpty(supportEmail) || TextUtils.isEmpty(emailSubject))
            return;

        Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        sendIntent.setType("plain/text");
        // A mailto URI with ACTION_SENDTO limits the chooser to mail apps, with the recipient
        // taken from the URI.
        sendIntent.setData(Uri.parse("mailto:" + supportEmail));
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);

        //邮件正文
        if (!TextUtils.isEmpty(exceptionText)) {
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, exceptionText);
        }

        this.startActivity(Intent.createChooser(sendIntent, "Send Email"));

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_crash);
        // Touches outside the window do not close the screen, so closing it always goes through
        // the kill path.
        setFinishOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        //需要发送的邮件内容由intent传入
        exceptionText = getIntent().getStringExtra(CrashHandler.ACTIVITY_INTENT_KEY_EXCEPTION);

        exitButton = (Button) findViewById(R.id.exit_button);
        emailButton = (Button) findViewById(R.id.email_button);

        exitButton.setOnClickListener(exitClickListener);
        emailButton.setOnClickListener(emailClickListener);

        if (TextUtils.isEmpty(supportEmail)) {
            emailButton.setVisibility(View.GONE);
        }

        contentText = (TextView) findViewById(R.id.content_text);

        //显示哪个app crashed
        String msgStr = getResources().getString(R.string.label_crash_message);

        // Used when looking up the package's label throws NameNotFoundException.
        String appName = "app";

        try {
            appName = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).applicationInfo.loadLabel(getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }

        // The label_crash_message resource is expected to contain a format placeholder for the app
        // name.
        msgStr = String.format(msgStr, appName);
        contentText.setText(msgStr);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击屏幕上的返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CrashHandler.finishAndKill(this);
        }

        // The back key ends the process through finishAndKill just above, so this call only
        // matters for other keys.
        return super.onKeyDown(keyCode, event);
    }
}
