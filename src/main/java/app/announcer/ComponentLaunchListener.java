package app.announcer;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 在注册对话框时，创建 onClick 监听器时使用；显示提供的自启动窗口（华为、小米等厂商的第一方窗口）
 */
public class ComponentLaunchListener implements DialogInterface.OnClickListener {

    public final AutoStartDialogs.AcceptCallback listener;
    public final ComponentName component;
    public final Context context;

    /**
     * 构造方法，使用 AutoStartDialogs.AcceptCallback 以在点击后回调 onAccept() 方法；
     * 保存 component，指向目标 Activity；保存 context
     * @param listener 回调函数接口
     * @param component 目标 Activity
     * @param context 上下文
     */
    public ComponentLaunchListener(AutoStartDialogs.AcceptCallback listener, ComponentName component, Context context) {
        this.listener = listener;
        this.component = component;
        this.context = context;
    }

    /**
     * 在 AlertDialog 被点击时调用，回调函数
     * @param dialog 被点击的 AlertDialog
     * @param which 未被使用
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The callback may be null. It runs before the launch, so it is notified even if
        // startActivity throws.
        if (this.listener != null) {
            this.listener.onAccept();
        }
        Intent intent = new Intent();
        // The intent is explicit, so only the stored component can be started.
        intent.setComponent(this.component);
        this.context.startActivity(intent);
    }
}
