/*
 * Shows a rating dialog whose message and two button labels travel in the fragment arguments, so
 * they come back when the fragment is recreated, while the result listener lives in a static field
 * shared by all instances. Pressing the store button sets a flag and opens the store through
 * AppRate; when the fragment resumes afterwards the flag triggers dismissal. onDismiss then passes
 * the values from AppRate.calculateNeverShowAgain to the listener. Cancelling clears the flag, so
 * no callback fires.
 */
package com.ixdetro.adsdk.rate;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixdetro.adsdk.R;

public class RateDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "RateDialogFragment";

    private TextView messageTextView;
    private Button playStoreButton;
    private Button cancelButton;

    private String message;
    private String playStoreMessage;
    private String cancelMessage;

    /**
     * Only the store button sets this; it decides both the dismissal on resume and whether
     * onDismiss notifies the listener.
     */
    private boolean clickBack = false;

    /**
     * Static, so each newInstance call replaces the listener for every instance, and it is not
     * restored from the arguments.
     */
    private static OnRateListener onRateListener;

    public static RateDialogFragment newInstance(String message, String playStoreMessage, String cancelMessage, OnRateListener onRateListener) {
        RateDialogFragment rateDialogFragment = new RateDialogFragment();
        RateDialogFragment.onRateListener = onRateListener;
        Bundle args = new Bundle();
        args.putString("arg_message", message);
        args.putString("arg_playstore_text", playStoreMessage);
        args.putString("arg_cancel_text", cancelMessage);

        rateDialogFragment.setArguments(args);

        return rateDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            initWithArguments(getArguments());
        }
    }

    private void initWithArguments(Bundle arguments) {
        message = arguments.getString("arg_message");
        playStoreMessage = arguments.getString("arg_playstore_text");
        cancelMessage = arguments.getString("arg_cancel_text");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.sdk_dialog_rate, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        initView(content);
        setTexts();

        return content;
    }

    private void initView(View content) {
        messageTextView = content.findViewById(R.id.rate_message_textview);
        playStoreButton = content.findViewById(R.id.playstore_button);
        cancelButton = content.findViewById(R.id.cancel_button);

        playStoreButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * A null text leaves the label defined in the layout unchanged.
     */
    private void setTexts() {
        if (message != null) {
            messageTextView.setText(message);
        }

        if (playStoreMessage != null) {
            playStoreButton.setText(playStoreMessage);
        }

        if (cancelMessage != null) {
            cancelButton.setText(cancelMessage);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == playStoreButton) {
            // The dialog stays open here, so the flag must be set before leaving the app.
            clickBack = true;
            AppRate.getInstance().goToPlayStore(getContext());
        } else if (v == cancelButton) {
            // Cleared so that onDismiss skips the listener.
            clickBack = false;
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back from the store closes the dialog
        if (clickBack) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (clickBack && onRateListener != null) {
            // Reads the first two elements, so calculateNeverShowAgain must return at least two
            // values.
            long[] nextRequests = AppRate.calculateNeverShowAgain();
            onRateListener.handleRateBack(nextRequests[0], nextRequests[1]);
        }

        // The listener runs before the base class completes the dismissal.
        super.onDismiss(dialog);
    }
}
