package cn.synelix.yuedong.oa.util;

import android.view.View;
import android.widget.Toast;

import cn.synelix.yuedong.oa.helper.CheckApp;

public class ToastUtil {
    /**
     * One Toast is shared, so quick calls replace its text instead of queuing.
     */
    private static Toast toast;

    public static void showToast(String string) {
        if (toast == null) {
            toast = Toast.makeText(CheckApp.getContext(), string, Toast.LENGTH_SHORT);
        } else {
            toast.setText(string);
        }
        toast.show();
    }

    public static void showToast(int resId) {
        showToast(CheckApp.getContext().getString(resId));
    }

    public static void show(View view, int gravity) {
        // The view and gravity apply only when no toast exists yet. Otherwise the existing toast
        // shows unchanged.
        if (toast == null) {
            toast = new Toast(CheckApp.getContext());
            toast.setGravity(gravity, 0, 0);
            toast.setView(view);
        }
        toast.show();
    }

}
