/*
 * Builds and runs the app-update prompt. It reads the entity and configuration of the shared
 * UpdateManager, inflates one of four layouts chosen by the entity's style, sizes the window, then
 * binds the title, size, changelog and two buttons. A click reports UPDATE or CANCEL to the
 * configured button listener. The update button then either opens the store listing or, once the
 * storage permission is granted, starts UpdateService to download the APK. When the entity reports
 * a forced upgrade, the close button, the back key and an outside touch cannot close the dialog,
 * so the update button is the only action left.
 */
package com.ixdetro.adsdk.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.utils.ActivityUtils;
import com.ixdetro.adsdk.utils.AlertDialog;
import com.ixdetro.adsdk.utils.PermissionUtils;
import com.ixdetro.adsdk.utils.ScreenUtils;

import java.util.List;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    /**
     * Captured once from UpdateEntity.isForce() in init, so later changes to the entity or the
     * local version do not affect a dialog that is already built.
     */
    private boolean forcedUpgrade;
    private UpdateManager manager;
    private Context context;
    private Button update;
    private OnButtonClickListener buttonClickListener;

    public UpdateDialog(@NonNull Context context) {
        super(context, R.style.UpdateDialog);
        init(context);
    }

    /**
     * The UpdateManager configuration must be set before this runs, because the button listener is
     * read straight from getConfiguration(). The steps run in order: content view first, then
     * window size, then view binding on the inflated tree.
     */
    private void init(Context context) {
        this.context = context;
        manager = UpdateManager.getInstance();
        forcedUpgrade = manager.getUpdateEntity().isForce();

        buttonClickListener = manager.getConfiguration().getOnButtonClickListener();
        View view;
        int style = manager.getUpdateEntity().getStyle();
        // Style values outside 1 to 4 fall back to the style-1 layout, including the 0 that
        // UpdateUtils stores when no style is configured.
        switch (style) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.sdk_dialog_update_style1,null);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.sdk_dialog_update_style2,null);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.sdk_dialog_update_style3,null);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.sdk_dialog_update_style4,null);
                break;
           default:
               view = LayoutInflater.from(context).inflate(R.layout.sdk_dialog_update_style1,null);
               break;
        }
        setContentView(view);
        setWindowSize();
        initView(view);
    }



    /**
     * Every layout must provide these ids; the line view is only touched when the upgrade is
     * forced.
     */
    private void initView(View view) {
        View ibClose = view.findViewById(R.id.ib_close);
        TextView title = view.findViewById(R.id.tv_title);
        TextView size = view.findViewById(R.id.tv_size);
        TextView description = view.findViewById(R.id.tv_description);
        update = view.findViewById(R.id.btn_update);
        View line = view.findViewById(R.id.line);
        update.setOnClickListener(this);
        ibClose.setOnClickListener(this);
        //强制升级,隐藏关闭与取消按钮
        if(forcedUpgrade) {
            line.setVisibility(View.GONE);
            ibClose.setVisibility(View.GONE);
            // Consuming KEYCODE_BACK here, together with setCanceledOnTouchOutside(false) in
            // setWindowSize, leaves no way to dismiss a forced dialog except through the update
            // button.
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        // The template from getTitleMsg always contains %s, so a version name such as "2.1" fills
        // it; with no version name the layout's own title stays.
        if (!TextUtils.isEmpty(manager.getUpdateEntity().getVerName())){
            title.setText(String.format(manager.getUpdateEntity().getTitleMsg(), manager.getUpdateEntity().getVerName()));
        }
        // A forced upgrade overwrites the versioned title with the force message, so the order of
        // these two checks matters.
        if (manager.isForcedUpgrade()) {
            title.setText(manager.getUpdateEntity().getTitleMsgForce());
        }
        // The size line is only made visible when a size string is present; otherwise the layout's
        // own visibility applies.
        if (!TextUtils.isEmpty(manager.getUpdateEntity().getFileSize())) {
            size.setText(String.format("新版本大小：%s",manager.getUpdateEntity().getFileSize()));
            size.setVisibility(View.VISIBLE);
        }
        // Server text carries line breaks as the two characters backslash and n, and they are
        // turned into real newlines here.
        description.setText(manager.getUpdateEntity().getVerLog().replace("\\n","\n"));

        int style = manager.getUpdateEntity().getStyle();
        // Styles 2 and 3 get black button text; every other style, including the style-1 fallback,
        // gets white.
        if (style == 2 || style == 3) {
            update.setTextColor(Color.BLACK);
        } else {
            update.setTextColor(Color.WHITE);
        }

    }

    /**
     * Touching outside never cancels the dialog. The width is three quarters of the screen width,
     * so a 1080 px wide screen gives 810 px; the height wraps the content and the window is
     * centred.
     */
    private void setWindowSize() {
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.75f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss the dialog only when the upgrade is not forced, but they notify the
        // listener in either case. The listener is called before any store or download action
        // starts.
        int id = v.getId();
        if(id == R.id.ib_close) {
            if (!forcedUpgrade) {
                dismiss();
            }
            if(buttonClickListener != null) {
                buttonClickListener.onButtonClick(OnButtonClickListener.CANCEL);
            }
        } else if(id == R.id.btn_update) {
            if (!forcedUpgrade) {
                dismiss();
            }
            if(buttonClickListener != null) {
                buttonClickListener.onButtonClick(OnButtonClickListener.UPDATE);
            }
            // When the entity's download flag is false, the APK is not fetched in-app; the store
            // listing opens instead and no permission is asked for.
            if (!manager.getUpdateEntity().isDownload()) {
                goToPlayStore();
                return;
            }
            // The storage permission group is requested through PermissionUtils. The service
            // starts from onGranted, or straight away when the permission is already held, so no
            // download begins without it.
            if (!PermissionUtils.isGranted("android.permission-group.STORAGE")){
                PermissionUtils.permission("android.permission-group.STORAGE")
                        .rationale(new PermissionUtils.OnRationaleListener() {
                            @Override
                            public void rationale(ShouldRequest shouldRequest) {
                                showRationaleDialog(shouldRequest);
                            }
                        })
                        .callback(new PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(List<String> permissionsGranted) {
                                context.startService(new Intent(context, UpdateService.class));
                            }

                            @Override
                            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                // Only permanent denials lead to the settings prompt; an ordinary
                                // denial ends silently, and the user can tap update again.
                                if (!permissionsDeniedForever.isEmpty()) {
                                    showOpenAppSettingDialog();
                                }
                            }
                        })
                        .theme(new PermissionUtils.ThemeCallback() {
                            @Override
                            public void onActivityCreate(Activity activity) {
                                // The activity handed to the theme callback for the permission
                                // request is made translucent before it is shown.
                                ScreenUtils.convertActivityToTranslucent(activity);
                            }
                        })
                        .request();
            } else {
                context.startService(new Intent(context, UpdateService.class));
            }
        }
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK is added because the stored context need not be an Activity. The
     * market: scheme is tried first. If no activity handles it, the ActivityNotFoundException
     * leads to the same listing on the Play web site instead; both use this app's package name.
     */
    private void goToPlayStore() {
        try {
            Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(storeIntent);
        } catch (ActivityNotFoundException anfe) {
            Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(storeIntent);
        }
    }
    /**
     * Show the rationale for ask permission dialog when user has denied the permission before but not select
     * "Don't ask again".
     *
     * @param shouldRequest The request.
     */
    private void showRationaleDialog(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        // The prompt is built on the current top activity, not on this dialog's context; if there
        // is none or it is finishing, nothing is shown and again() is never called.
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }
        AlertDialog.newBuilder(topActivity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.sdk_permission_rationale_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // again(true) repeats the permission request and again(false) gives it up;
                        // setCancelable(false) makes the user pick one of the two.
                        shouldRequest.again(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shouldRequest.again(false);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Show the dialog for open the application detail settings page when user has been denied
     * the permission and select "Don't ask again".
     */
    private void showOpenAppSettingDialog() {
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }
        AlertDialog.newBuilder(topActivity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.sdk_permission_denied_forever_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the app's system details page so the user can grant storage by
                        // hand; cancel only closes the prompt.
                        PermissionUtils.launchAppDetailsSettings();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(false)
                .create()
                .show();
    }
}
