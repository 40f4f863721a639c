package app.announcer;

import android.content.DialogInterface;

/**
 * 创建 onClick 监听器时使用；用于处理用户点击 AlertDialog 的响应
 */
public class DismissListener implements DialogInterface.OnClickListener {

    public final AutoStartDialogs.DismissCallback listener;

    /**
     * 构造方法，传入 AutoStartDialogs.DismissCallback 用于回调
     * @param listener 回调对象，在用户点击 AlertDialog 后响应
     */
    public DismissListener(AutoStartDialogs.DismissCallback listener) {
        this.listener = listener;
    }

    /**
     * 在 AlertDialog 被点击时调用，回调函数
     * @param dialog 被点击的 AlertDialog
     * @param which 未被使用
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The callback may be null, and then the click has no effect here.
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }
}
