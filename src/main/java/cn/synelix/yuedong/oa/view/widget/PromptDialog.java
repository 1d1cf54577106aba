/*
 * Builds a bottom sheet in code: a white vertical list of text rows, with an optional grey title,
 * the given buttons in order and the cancel button last. A click on a row dismisses the dialog and
 * calls that button's listener with the button itself; cancelling calls the cancel button's
 * listener. Only one dialog is kept, and each new sheet replaces the last.
 */
package cn.synelix.yuedong.oa.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 底部选项框（action sheet）。The first button is the cancel button: it is shown last, and
 * cancelling the sheet by back or a tap outside counts as a click on it.
 */
public class PromptDialog {
    private final Activity activity;
    private Dialog dialog;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showAlertSheet(String title, boolean cancelable, final PromptButton cancelButton, PromptButton... buttons) {
        // Closing the previous sheet first leaves only the dialog held in the field on screen.
        dismiss();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            // The title row has no button, so it gets no click listener.
            sheet.addView(row(title, Color.GRAY, null));
        }
        for (PromptButton button : buttons) {
            sheet.addView(row(button.text, button.textColor, button));
        }
        sheet.addView(row(cancelButton.text, cancelButton.textColor, cancelButton));
        dialog.setContentView(sheet);
        // With cancelable false, back presses and outside taps do nothing, so this cancel listener
        // never fires.
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // A row click calls dismiss(), not cancel(). So this runs only for back presses or
                // outside taps, and the cancel listener is never called twice for one close.
                cancelButton.listener.onClick(cancelButton);
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Removes the dialog's default window background, so only the white sheet shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Set after show(), stretching the sheet to the full width; its height follows the rows.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView row(String text, int color, final PromptButton button) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextColor(color);
        // Measured in sp, the unit setTextSize(float) uses by default.
        row.setTextSize(17);
        row.setGravity(Gravity.CENTER);
        // 50 dp converted to pixels, for example 150 px at density 3.
        row.setMinHeight(SizeUtils.dp2px(50));
        if (button != null) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses whatever dialog the field holds at click time, which is this sheet
                    // unless another one has been shown since.
                    dialog.dismiss();
                    button.listener.onClick(button);
                }
            });
        }
        return row;
    }
}
