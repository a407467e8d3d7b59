/*
 * Wraps a platform Dialog built from the version-update layout and placed at full width along the
 * bottom of the screen. Builder collects the title, content, button texts and callbacks. create
 * inflates the view at once and stores the resulting Dialog back on the builder, where show and
 * dismiss find it. Button clicks never close the dialog themselves: each passes this wrapper to
 * its callback, which decides whether to dismiss.
 */
package fentelio.support.version;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * 版本更新对话
 */

class UpdateDialog {

    protected final Builder builder;

    protected TextView titleView;
    protected TextView contentView;

    protected Button negativeButton;
    protected Button positiveButton;

    protected UpdateDialog(Builder builder) {
        this.builder = builder;
        // createDialog also fills the view fields, so they are set by the time the constructor
        // returns.
        this.builder.dialog = createDialog(builder);
    }

    @UiThread
    public void show() {
        // Does nothing if creation left no dialog.
        if (builder != null && builder.dialog != null) {
            builder.dialog.show();
        }
    }

    @UiThread
    public void dismiss() {
        if (builder != null && builder.dialog != null) {
            builder.dialog.dismiss();
        }
    }

    @UiThread
    private Dialog createDialog(final Builder builder) {
        Dialog dialog = new Dialog(builder.context, R.style.BottomDialogs);

        // Inflated without a parent because the view becomes the dialog's content below.
        View dialogView = LayoutInflater.from(builder.context).inflate(R.layout.dialog_version_update, null);

        titleView = (TextView) dialogView.findViewById(R.id.text_title);
        contentView = (TextView) dialogView.findViewById(R.id.text_content);

        negativeButton = (Button) dialogView.findViewById(R.id.btn_negative);
        positiveButton = (Button) dialogView.findViewById(R.id.btn_positive);

        // Null texts keep whatever the layout defines; Builder has no setters for the button
        // texts, so those stay null unless its fields are set directly.
        if (builder.title != null) {
            titleView.setText(builder.title);
        }

        if (builder.content != null) {
            contentView.setText(builder.content);
        }

        if (builder.positiveText != null) {
            positiveButton.setText(builder.positiveText);
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback the button does nothing.
                if (builder.positiveListener != null) {
                    builder.positiveListener.onClick(UpdateDialog.this);
                }
            }
        });

        if (builder.negativeText != null) {
            negativeButton.setText(builder.negativeText);
        }

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (builder.negativeListener != null) {
                    builder.negativeListener.onClick(UpdateDialog.this);
                }
            }
        });


        dialog.setContentView(dialogView);

        // false blocks dismissal by back press and by a touch outside the dialog.
        dialog.setCancelable(builder.cancelable);

        // Applied after setContentView, so the window spans the full width and sits at the bottom.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        return dialog;
    }

    /**
     * 按钮点击回调
     */
    public interface ButtonCallback {
        void onClick(@NonNull UpdateDialog dialog);
    }

    public static class Builder {
        protected Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected boolean cancelable;
        protected ButtonCallback positiveListener;
        protected ButtonCallback negativeListener;
        /**
         * Filled in by UpdateDialog's constructor, not by the caller.
         */
        protected Dialog dialog;

        public Builder(@NonNull Context context) {
            this.context = context;
            // Dialogs are cancelable unless setCancelable(false) is called.
            this.cancelable = true;
        }

        public Builder setTitle(@StringRes int title) {
            // Resolves the string resource at once, using the builder's context.
            setTitle(context.getString(title));
            return this;
        }

        public Builder setTitle(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContent(@NonNull CharSequence content){
            this.content = content;
            return this;
        }

        public Builder setPositiveListener(@NonNull ButtonCallback positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setNegativeListener(@NonNull ButtonCallback negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Must run on the UI thread because it inflates views.
         */
        @UiThread
        public UpdateDialog create() {
            return new UpdateDialog(this);
        }
    }
}
