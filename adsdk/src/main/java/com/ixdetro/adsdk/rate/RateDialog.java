/*
 * Builds a centered rating dialog from the texts and listener held by the AppRate singleton and
 * handles its two buttons. The constructor copies those values, inflates the layout, sizes the
 * window and binds the views, in that order. Cancel tells the listener and closes the dialog. Rate
 * tells the listener, calls goToPlayStore (which saves the never-show flag and opens the store),
 * then closes the dialog.
 */
package com.ixdetro.adsdk.rate;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.utils.ScreenUtils;

/**
 * Centered rating dialog whose texts and listener come from AppRate.
 */
public class RateDialog extends Dialog implements View.OnClickListener{
    private String message;
    private String playStoreMessage;
    private String cancelMessage;
    private com.ixdetro.adsdk.update.OnButtonClickListener buttonClickListener;
    /**
     * Kept from the constructor so the rate click can hand it to goToPlayStore.
     */
    private Context context;
    public RateDialog(@NonNull Context context) {
        super(context, R.style.UpdateDialog);
        init(context);
    }

    /**
     * Values are copied from AppRate here, so later setter calls do not change a dialog already
     * built.
     */
    private void init(Context context) {
        this.context = context;
        message = AppRate.getInstance().getMessage();
        playStoreMessage = AppRate.getInstance().getPlayStoreMessage();
        cancelMessage = AppRate.getInstance().getCancelMessage();
        buttonClickListener = AppRate.getInstance().getButtonClickListener();

        // Inflated with a null parent, so the root view's layout params are dropped; setWindowSize
        // sets the size instead.
        View view = LayoutInflater.from(context).inflate(R.layout.sdk_dialog_rate,null);
        setContentView(view);
        // Runs after setContentView so the window exists. Example width: 0.8 × 1080 px screen =
        // 864 px.
        setWindowSize();
        initView(view);
    }

    private void initView(View view) {
        Button btnCancel = view.findViewById(R.id.cancel_button);
        Button btnRate = view.findViewById(R.id.playstore_button);
        TextView tvMsg = view.findViewById(R.id.rate_message_textview);
        tvMsg.setText(message);
        btnCancel.setText(cancelMessage);
        btnRate.setText(playStoreMessage);
        btnRate.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void setWindowSize() {
        // Touching outside does not close it; only the two buttons do.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler; clicks from any other id do nothing.
        int id = v.getId();
        if (id == R.id.cancel_button) {
            // The listener is optional; when it is null the callback is skipped and the dialog
            // still closes.
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick(OnButtonClickListener.CANCEL);
            }
            dismiss();
        } else if (id == R.id.playstore_button) {
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick(OnButtonClickListener.RATE);
            }
            // The listener has already been told before this call saves the never-show flag and
            // starts the store.
            AppRate.getInstance().goToPlayStore(context);
            dismiss();
        }
    }
}
