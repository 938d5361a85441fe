/*
 * Shows a rate-this-app dialog whose texts, on/off switch and show limit come from the server
 * config, and counts the shows in shared preferences. Update checks go to UpdateUtils. When the
 * dialog is not shown, the optional listener's handleAfter runs instead, so the caller can
 * continue.
 */
package com.ixdetro.adsdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.adsdk.rate.AppRate;
import com.ixdetro.adsdk.rate.OnRateListener;
import com.ixdetro.adsdk.update.OnButtonClickListener;
import com.ixdetro.adsdk.update.UpdateUtils;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JSPUtils;

import java.util.Map;

public class JAppHandler {

    private JAppHandler() {

    }

    private static JAppHandler sInstance = new JAppHandler();

    protected static JAppHandler getInstance() {
        return sInstance;
    }

    public void handleOnRate(@NonNull Context context, @Nullable OnRateListener onRateListener) {
        Map<String, String> config = JAdConf.get().getConfig();

        String rate_ok = config.get("rate_confirm_text_android");
        String rate_cancel = config.get("rate_cancel_text_android");
        String rate_message = config.get("rate_message_android");
        String enable_rate_android = config.get("enable_rate_android");
        String limit_times = config.get("rate_limit_time_android");

        // Config texts that are missing or empty fall back to built-in defaults.
        if (TextUtils.isEmpty(rate_cancel)) {
            rate_cancel = "下次再说";
        }
        if (TextUtils.isEmpty(rate_ok)) {
            rate_ok = "去评价";
        }
        if (TextUtils.isEmpty(rate_message)) {
            rate_message = "喜欢就去市场好评支持一下吧";
        }

        // The limit stays at 3 when the config value is missing or not an integer, because
        // parseInt throws on null or bad text and the catch only logs.
        int timeLimit = 3;
        try {
            timeLimit = Integer.parseInt(limit_times);
        } catch (Exception e) {
            JLog.e("time limit error");
        }

        // JAdSDK.build resets this counter to 0, so the limit counts shows since the last build.
        int times = JSPUtils.getInstance().getInt("sp_key_rate_times", 0);

        // The dialog is enabled only when the config holds exactly "true" and the limit has not
        // been reached. For example, with limit "2", counts 0 and 1 allow the dialog but count 2
        // does not.
        boolean rateEnable = TextUtils.equals(String.valueOf(true), enable_rate_android) && times < timeLimit;

        AppRate appRate = AppRate.getInstance()
                // 设置用户按钮点击行为监听器
                .setButtonClickListener(new OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int which) {
                    }
                })
                // 设置取消按钮文字
                .setCancelMessage(rate_cancel)
                // 设置温馨提示语类容
                .setMessage(rate_message)
                // 设置去评分按钮文字
                .setPlayStoreMessage(rate_ok)
                // 设置该App的包名
                .setAppPackage(context.getPackageName())
                //设置是否启用引导dialog
                .setRateEnable(rateEnable);

        // The counter goes up only when AppRate decides to show the dialog; otherwise control
        // passes to the listener.
        if (appRate.shouldShowDialog(context)) {
            appRate.showDialog(context);
            JSPUtils.getInstance().put("sp_key_rate_times", times + 1);
        } else {
            if (onRateListener != null) {
                onRateListener.handleAfter();
            }
        }
    }

    public void checkUpdate(Context context, boolean showNewerToast) {
        UpdateUtils.checkUpdate(context, showNewerToast);
    }
}
