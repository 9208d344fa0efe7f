/*
 * Two-button message dialog created through its Builder. The builder collects the message and
 * button texts, and build hands them to the private constructor, which inflates the layout and
 * wires both buttons. A listener must be set through setOnClickListener before either button is
 * pressed.
 */
package com.evdalin.qianshoulove.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdalin.qianshoulove.R;

/**
 * A message with two buttons; each button calls its callback and closes the dialog.
 */
public class DialogMessageHint extends Dialog {
    /**
     * Set after construction and read at click time, so it can be replaced while the dialog is
     * showing.
     */
    private OnClickListener listener;

    /**
     * Private so only Builder.build creates the dialog, with its texts already applied.
     */
    private DialogMessageHint(Builder builder) {
        super(builder.context, R.style.SimpleDialog);
        setContentView(R.layout.dialog_message_hint);
        ((TextView) findViewById(R.id.tv_msg)).setText(builder.msg);
        TextView tvLeft = findViewById(R.id.tv_left);
        TextView tvRight = findViewById(R.id.tv_right);
        tvLeft.setText(builder.leftText);
        tvRight.setText(builder.rightText);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it still sees the dialog open.
                listener.onLeftClick();
                dismiss();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClick();
                dismiss();
            }
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onLeftClick();

        void onRightClick();
    }

    public static class Builder {
        private final Context context;
        private String msg;
        private String leftText;
        private String rightText;

        /**
         * The context is required and fixed; texts left unset stay null and show as empty.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public DialogMessageHint build() {
            return new DialogMessageHint(this);
        }
    }
}
