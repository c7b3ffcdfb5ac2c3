/*
 * Shows a singleton login dialog with QQ, WeChat and close buttons. getInstance stores the context
 * and, as a side effect, builds or re-shows the dialog. Views and resource ids are looked up by
 * name at runtime. A button click either starts YSDK login for a platform or cancels, which
 * reports code 2 to TcyPlugin.
 */
package com.ct108.sdk.msdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ct108.plugin.TcyPlugin;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.common.PackageUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import java.lang.ref.WeakReference;

public class LoginDialog implements View.OnClickListener {

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built instance to other threads.
     */
    private static volatile LoginDialog instance;
    /**
     * A weak reference keeps the long-lived singleton from holding on to an Activity after it is
     * gone.
     */
    private WeakReference<Context> reference;

    private LinearLayout layout;
    private Dialog dialog;

    /**
     * Resource ids resolved in createDialog; onClick compares the clicked view's id with them.
     */
    private int qqButton;
    private int wxButton;


    private LoginDialog() {

    }

    public static LoginDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginDialog.class) {
                if (instance == null) instance = new LoginDialog();
            }
        }
        instance.setContext(context);
        return instance;
    }

    /**
     * This can return null if getInstance has never been called.
     */
    public static LoginDialog getInstanceNotShow() {
        return instance;
    }


    private void setContext(Context context) {
        if (reference == null) {
            createDialog(context);
        } else {
            Context curContext = reference.get();
            // Same context with a dialog: it is shown again. A different context, one already
            // collected, or one that had no dialog built rebuilds the views.
            if (curContext == context && dialog != null) {
                dialog.show();
            } else {
                createDialog(context);
            }
        }
    }

    private void createDialog(Context context) {
        reference = new WeakReference<>(context);

        // Ids are found by resource name through PackageUtils rather than a generated R class.
        int layoutId = PackageUtils.getIdByName(context, "layout", "ct108_login_dialog");
        int closeId = PackageUtils.getIdByName(context, "id", "close_button");
        qqButton = PackageUtils.getIdByName(context, "id", "qq_button");
        wxButton = PackageUtils.getIdByName(context, "id", "wx_button");


        layout = (LinearLayout) LayoutInflater.from(context).inflate(layoutId, null);
        layout.findViewById(qqButton).setOnClickListener(this);
        layout.findViewById(wxButton).setOnClickListener(this);
        layout.findViewById(closeId).setOnClickListener(this);

        show(context);
    }

    private void show(Context context) {
        // Dialogs need a live Activity. For non-Activity, finishing or destroyed contexts the
        // views are still built, but nothing is shown.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        try {
            // Any earlier dialog is dismissed before it is replaced. Errors, such as one from a
            // window that is already gone, are only printed.
            if (dialog != null) {
                dialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        int themeId = PackageUtils.getIdByName(context, "style", "Ct108DialogTheme");
        dialog = new Dialog(context, themeId);
        dialog.setContentView(layout);
        // Back and outside touches cannot dismiss the dialog, so only the buttons end it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void close(boolean isCancel) {
        if (isCancel) {
            TcyPlugin.getInstance().onChannelLogined(2,
                    "取消登录", null);
        }
        try {
            if (dialog != null) {
                dialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == qqButton) {
            login(ePlatform.QQ);
        } else if (id == wxButton) {
            login(ePlatform.WX);
        } else {
            // Any id other than the two login buttons, including the close button, is treated as a
            // user cancel.
            close(true);
        }
    }


    /**
     * The method is static and does not dismiss the dialog. It clears the saved token, initializes
     * YSDK with the top context, starts login and records the time. isLogined is set to true as
     * soon as login is requested, before any result arrives.
     */
    public static void login(ePlatform platform) {
        MsdkSharedPreference.getInstance().saveAccessToken("");
        YSDKApi.onCreate((Activity) CT108SDKManager.getInstance().getTopContext());
        YSDKApi.login(platform);
        MsdkSharedPreference.getInstance().saveTime(System.currentTimeMillis());
        MsdkPlugin.isLogined = true;
    }

}
