/*
 * Shows one blocking warning at a time, keeping a static reference to the last dialog shown.
 */
package cn.synelix.yuedong.oa.util;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.synelix.yuedong.oa.R;

/**
 * 只有一个按钮、不可取消的警告框。A second call while one is showing shows nothing more.
 */
public class WaringDialog {
    private static AlertDialog dialog;

    public static void showDialog(Activity activity, String message, String buttonText, final View.OnClickListener onClickListener) {
        // The static dialog is used only for this check. A null activity, or a dialog still
        // showing, makes the call do nothing.
        if (activity == null || (dialog != null && dialog.isShowing())) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_warning, null);
        ((TextView) view.findViewById(R.id.dialog_warning_tips)).setText(message);
        Button action = view.findViewById(R.id.dialog_warning_action);
        action.setText(buttonText);
        // Not cancelable, so back presses and outside taps are ignored and the button is the only
        // way out.
        final AlertDialog shown = new AlertDialog.Builder(activity).setView(view).setCancelable(false).show();
        dialog = shown;
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog this button was built with, not the static one, then runs
                // the caller's listener.
                shown.dismiss();
                onClickListener.onClick(v);
            }
        });
    }
}
