/*
 * Builds an optional prompt that asks the user to allow auto-start, pointing at a device-specific
 * settings screen. buildAutoStartDialog checks a fixed, ordered list of package and activity pairs
 * against the package manager and keeps the first one this device can resolve. If none resolves,
 * it returns null and builds no dialog. The positive button gets a ComponentLaunchListener that
 * opens the chosen activity, and the negative button gets a DismissListener. Both listeners are
 * given null callbacks, so a click only launches the screen or closes the dialog.
 */
package app.announcer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import itcs.announcer.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  创建自动启动提示窗口；用户点击则会打开厂商的自启管理窗口
 */
public class AutoStartDialogs {

    /**
     * 用于回调
     */
    public interface AcceptCallback {
        /**
         * Called by ComponentLaunchListener just before it starts the activity, when a callback
         * was supplied.
         */
        void onAccept();
    }

    /**
     * 用于回调
     */
    public interface DismissCallback {
        /**
         * Called by DismissListener when the negative button is clicked, when a callback was
         * supplied.
         */
        void onDismiss();
    }

    /**
     * 构建对话框；
     * 由于各厂商的自启管理窗口不同，故在 components 列表中保存了可能存在的窗口信息，
     * 判断本机是否可以响应 Intent，即可判断窗口类型
     * @param context 上下文
     * @return 构建的窗口，找不到可用窗口时为 null
     */
    public static AlertDialog buildAutoStartDialog(Context context) {

        /*
         窗口名
         */
        List<ComponentName> components = new ArrayList<>();
        // Order matters because the loop stops at the first entry that resolves; several entries
        // share a package, so alternative screens from one package are tried in turn.
        components.add(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        components.add(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
        components.add(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
        components.add(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        components.add(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"));
        components.add(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
        components.add(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"));
        components.add(new ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"));
        components.add(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
        components.add(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"));
        components.add(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
        components.add(new ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"));
        components.add(new ComponentName("com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity"));
        components.add(new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"));
        ComponentName component = null;
        for (ComponentName candidate : components) {
            final Intent intent = new Intent();
            intent.setComponent(candidate);

            // resolveActivity returns null when no installed activity matches, so screens that are
            // absent are skipped without throwing.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                component = candidate;
                break;
            }
        }
        // Callers must null-check the result; on devices with none of these screens nothing should
        // be shown.
        if (component == null) {
            return null;
        }

        // 创建构造器，设置标题、消息、 “点击” 监控
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getText(R.string.dialog_battery_title));
        builder.setMessage(context.getText(R.string.dialog_battery_message));
        // With a null callback, the negative button does nothing beyond the dialog's own
        // dismissal.
        DismissListener dismissListener = new DismissListener(null);
        builder.setNegativeButton(context.getText(R.string.dialog_battery_button_negative), dismissListener);
        // The context that built the dialog is kept and later used to start the chosen activity.
        ComponentLaunchListener launchListener = new ComponentLaunchListener(null, component, context);
        builder.setPositiveButton(context.getText(R.string.dialog_battery_button_positive), launchListener);
        return builder.create();
    }
}
