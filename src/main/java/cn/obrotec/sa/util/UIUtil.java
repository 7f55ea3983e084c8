/*
 * Static helpers for dialogs, toasts and the dialer. One loading dialog at a time is held in a
 * static field: showing a new one first dismisses the old one, and dismissLoadingDialog always
 * clears the reference.
 */
package cn.obrotec.sa.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import cn.obrotec.sa.App;

public class UIUtil {
    private static ProgressDialog loadingDialog;

    public static void showLoadingDialog(Context context) {
        // Dismissing first keeps a single tracked dialog, so an earlier one is never left open
        // with no reference to it.
        dismissLoadingDialog();
        loadingDialog = ProgressDialog.show(context, null, "加载中…");
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                XLog.d("dismiss " + e.getMessage());
            }
            loadingDialog = null;
        }
    }

    public static void toastLong(String msg) {
        // Toasts use the application context, so they can be shown without an activity.
        Toast.makeText(App.getApp(), msg, Toast.LENGTH_LONG).show();
    }

    public static void toastCenter(String msg) {
        Toast toast = Toast.makeText(App.getApp(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void confirm(Context context, String title, String msg, String ok,
                               DialogInterface.OnClickListener okListener, String cancel,
                               DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(ok, okListener).setNegativeButton(cancel, cancelListener).show();
    }

    /** Opens the dialer on the number. */
    public static void call(Context context, String phone, String saleEventId) {
        XLog.d("call " + phone + ", saleEventId=" + saleEventId);
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // ACTION_DIAL fills in the dialer without placing the call; the new-task flag lets a
        // non-activity context start it. saleEventId is only logged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
