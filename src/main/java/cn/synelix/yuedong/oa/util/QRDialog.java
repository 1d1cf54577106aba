/*
 * Shows a fixed-size dialog with a title and a QR code for the given text. The last dialog shown
 * is kept in a static field, which isShow reads to tell whether it is still on screen.
 */
package cn.synelix.yuedong.oa.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.synelix.yuedong.oa.R;

import com.google.zxing.WriterException;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class QRDialog {
    private static AlertDialog dialog;

    public static void showDialog(Context context, String title, String url) {
        View contentView = View.inflate(context, R.layout.dialog_qr, null);
        TextView tvName = contentView.findViewById(R.id.tv_name);
        TextView tvClose = contentView.findViewById(R.id.tv_close);
        ImageView ivQR = contentView.findViewById(R.id.iv_qr);

        tvName.setText(title);
        // An encoding failure is only logged; the dialog still appears, with an empty image.
        try {
            Bitmap bitmap = QRUtil.Create2DCode(url);
            ivQR.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        dialog = new AlertDialog.Builder(context)
                .setView(contentView)
                .setCancelable(false)
                .show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // The 315x390dp size is converted to pixels; at density 2 the window is 630x780px.
        attributes.width = DensityUtil.dp2px(315);
        attributes.height = DensityUtil.dp2px(390);
        dialog.getWindow().setAttributes(attributes);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static boolean isShow() {
        return dialog != null && dialog.isShowing();
    }
}
