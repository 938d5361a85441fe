/*
 * Shows an own-ad app recommendation as a dialog sized to three quarters of the screen width.
 * launch stores the listener in a static field, puts the NovaInfo in the arguments bundle and adds
 * the fragment. onCreate reads the info back, and onCreateView binds the views, fills them and
 * reports the view. The close button tells the listener and dismisses; the install button tells
 * the listener, hands the click to a StreamNovaInter and dismisses.
 */
package com.ixdetro.adsdk.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.ads.bean.NovaInfo;
import com.ixdetro.adsdk.ads.bean.StreamNovaInter;
import com.ixdetro.adsdk.ads.config.NovaConst;
import com.ixdetro.adsdk.ads.listener.OnInterRecommendListener;
import com.ixdetro.adsdk.service.AnalysisUtils;

import java.util.Random;

public class AdDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "AdDialogFragment";
    /**
     * Bundle key for the NovaInfo; a fragment keeps its arguments, so the info comes back when the
     * system re-creates the fragment.
     */
    private static final String KEY_AD = "key_ad";
    private NovaInfo novaInfo;
    /**
     * This is static, so each launch replaces the listener for every instance. It may be null and
     * is checked before each call. It is released when the dialog is destroyed for good.
     */
    private static OnInterRecommendListener listener;

    private TextView tvAppTitle;
    private TextView tvAppDesc;
    private TextView tvAppRank;
    private ImageView btnClose;
    private ImageView appIcon;
    private Button btnInstall;

    public static void launch(@NonNull FragmentActivity activity,@NonNull NovaInfo novaInfo,@Nullable OnInterRecommendListener listener) {
        AdDialogFragment.listener = listener;
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_AD, novaInfo);
        AdDialogFragment fragment = new AdDialogFragment();
        fragment.setArguments(bundle);
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Added with a tag and no container: a DialogFragment shows itself as a dialog, and the
        // tag names it in the fragment manager.
        ft.add(fragment, TAG);
        // Commits even after the activity has saved its state, instead of throwing; a transaction
        // made then may be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog gets its content, so this comes
        // before the layout is inflated and returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.sdk_dialog_ad_rcmd, container, false);
        initView(view);
        loadData();
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only when called before the dialog is created, which happens after
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.sdk_dialog_fragment);
        if (getArguments() != null) {
            // Without arguments novaInfo stays null: loadData fills nothing and the install button
            // does nothing.
            novaInfo = (NovaInfo) getArguments().getSerializable(KEY_AD);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Kept for the dialog that a configuration change makes anew.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            listener = null;
        }
    }

    /**
     * 设置Dialog大小
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is 75% of the screen, e.g. 1080 px wide gives 810 px; height wraps the
            // content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initView(View view) {
        tvAppTitle = view.findViewById(R.id.tv_app_title);
        tvAppDesc = view.findViewById(R.id.tv_app_desc);
        tvAppRank = view.findViewById(R.id.tv_app_rank);
        btnClose = view.findViewById(R.id.btn_close);
        btnInstall = view.findViewById(R.id.btn_app_install);
        appIcon = view.findViewById(R.id.iv_app_icon);

        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.jadsdk_anim_shake); //加载动画资源文件
        btnInstall.startAnimation(shake); //给组件播放动画效果

        // Raised above its siblings so the close button draws on top and gets touches where views
        // overlap.
        btnClose.bringToFront();
        btnClose.setOnClickListener(this);
        btnInstall.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    private void loadData() {
        if (novaInfo != null) {
            // Runs on each view creation, so a re-created dialog reports the view again.
            AnalysisUtils.handleView(NovaConst.POS_INTER_RECOMMEND, novaInfo);
            tvAppTitle.setText(novaInfo.getAppTitle());
            tvAppDesc.setText(novaInfo.getAppDesc());
            Random random = new Random();
            // nextInt(9000) gives 0 to 8999, so the shown number always has four digits, e.g. 3456
            // shows as "(3456)"; it is drawn anew each time and not taken from novaInfo.
            int randNum = random.nextInt(9000) + 1000;
            tvAppRank.setText("(" + randNum + ")");
            JAdConf.get().loadImage(appIcon, novaInfo.getAppLogo());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            if (listener != null) {
                listener.onAdClosed();
            }
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.btn_app_install) {
            // With no info the install click is ignored and the dialog stays open.
            if (novaInfo != null) {
                if (listener != null) {
                    // The listener hears of the click before it is handled.
                    listener.onAdClicked();
                }
                // The own-ad click (report, permission, download, install) goes on after the
                // dialog closes.
                new StreamNovaInter(novaInfo).handleClick((ViewGroup) getView());
                dismissAllowingStateLoss();
            }
        }
    }
}
