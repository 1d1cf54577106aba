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
        // A toast of its own, so the shared text toast is neither shown here nor given this view.
        Toast viewToast = new Toast(CheckApp.getContext());
        viewToast.setGravity(gravity, 0, 0);
        viewToast.setView(view);
        viewToast.show();
    }

}
