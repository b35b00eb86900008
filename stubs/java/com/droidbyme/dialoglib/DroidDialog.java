// Stand-in for the DroidDialog library (com.droidbyme.dialoglib), which no registry here serves:
// a small working alert dialog built from platform views, with only the members the app calls.
package com.droidbyme.dialoglib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builder collects the icon, title, message, button texts with their listeners, cancel settings
 * and colours, and show() builds the dialog from platform views: a coloured header holding the
 * icon (only when non-zero) and the title (only when non-null), then the message, then a
 * right-aligned button row. A button is added only when its text was set. A click hands the dialog
 * to the listener but does not dismiss it. show() displays the dialog and returns it.
 */
public class DroidDialog extends Dialog {

    public interface onPositiveListener {
        void onPositive(Dialog droidDialog);
    }

    public interface onNegativeListener {
        void onNegative(Dialog droidDialog);
    }

    private DroidDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int icon;
        private String title;
        private String content;
        private boolean cancelable = true;
        private boolean cancelableTouchOutside = true;
        private String positiveText;
        private onPositiveListener positiveListener;
        private String negativeText;
        private onNegativeListener negativeListener;
        private int headerColor = Color.DKGRAY;
        private int headerTextColor = Color.WHITE;
        private int buttonColor = Color.DKGRAY;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder icon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder cancelable(boolean cancelable, boolean cancelableTouchOutside) {
            this.cancelable = cancelable;
            this.cancelableTouchOutside = cancelableTouchOutside;
            return this;
        }

        public Builder positiveButton(String text, onPositiveListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder negativeButton(String text, onNegativeListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** Header background, header text and button text colours. */
        public Builder color(int headerColor, int headerTextColor, int buttonColor) {
            this.headerColor = headerColor;
            this.headerTextColor = headerTextColor;
            this.buttonColor = buttonColor;
            return this;
        }

        /** The entry animation's number; this stand-in shows the dialog without animation. */
        public Builder animation(int animation) {
            return this;
        }

        public DroidDialog show() {
            final DroidDialog dialog = new DroidDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelableTouchOutside);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            LinearLayout header = new LinearLayout(context);
            header.setGravity(Gravity.CENTER);
            header.setPadding(pad, pad, pad, pad);
            header.setBackgroundColor(headerColor);
            if (icon != 0) {
                ImageView iconView = new ImageView(context);
                iconView.setId(android.R.id.icon);
                iconView.setImageResource(icon);
                header.addView(iconView, new LinearLayout.LayoutParams(pad * 3, pad * 3));
            }
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setId(android.R.id.title);
                titleView.setText(title);
                titleView.setTextColor(headerTextColor);
                titleView.setTextSize(18);
                titleView.setPadding(pad, 0, 0, 0);
                header.addView(titleView);
            }
            root.addView(header);

            TextView contentView = new TextView(context);
            contentView.setId(android.R.id.message);
            contentView.setText(content);
            contentView.setTextColor(Color.BLACK);
            contentView.setPadding(pad, pad, pad, pad);
            root.addView(contentView);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            if (negativeText != null) {
                Button negative = button(android.R.id.button2, negativeText);
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeListener.onNegative(dialog);
                    }
                });
                buttons.addView(negative);
            }
            if (positiveText != null) {
                Button positive = button(android.R.id.button1, positiveText);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveListener.onPositive(dialog);
                    }
                });
                buttons.addView(positive);
            }
            root.addView(buttons);

            dialog.setContentView(root);
            dialog.show();
            return dialog;
        }

        private Button button(int id, String text) {
            Button button = new Button(context);
            button.setId(id);
            button.setText(text);
            button.setTextColor(buttonColor);
            button.setBackgroundColor(Color.TRANSPARENT);
            return button;
        }
    }
}
