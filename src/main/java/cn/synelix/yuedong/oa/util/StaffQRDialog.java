/*
 * Shows a staff member's name, id and QR code in a fixed-size dialog whose image is filled in from
 * outside. A subscription to StaffQrParser events on RxBus draws each code it receives into the
 * image view. The caller's click listener is attached to the image, and the close text disposes
 * the subscription before dismissing. The dialog is kept in a static field that isShow reads.
 */
package cn.synelix.yuedong.oa.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.sdk.parser.StaffQrParser;
import cn.synelix.yuedong.oa.sdk.util.RxBus;

import com.scwang.smartrefresh.layout.util.DensityUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class StaffQRDialog {
    private static AlertDialog dialog;

    public static void showDialog(Context context, String name, String id, View.OnClickListener onClick) {
        View contentView = View.inflate(context, R.layout.dialog_staff_qr, null);
        TextView tvName = contentView.findViewById(R.id.tv_name);
        TextView tvId = contentView.findViewById(R.id.tv_staff_id);
        TextView tvClose = contentView.findViewById(R.id.tv_close);
        ImageView ivQR = contentView.findViewById(R.id.iv_qr);
        tvName.setText(name);
        tvId.setText("ID: " + id);

        // Each event redraws the code at the image view's current width, so a later event replaces
        // the earlier image; null events are skipped.
        Disposable subscribe = RxBus.get().toFlowable(StaffQrParser.class)
                .subscribe(new Consumer<StaffQrParser>() {
                    @Override
                    public void accept(StaffQrParser staffQrParser) throws Exception {
                        if (staffQrParser != null) {
                            QRUtil.createQRImage(staffQrParser.getQrCode(), ivQR);
                        }
                    }
                });
        ivQR.setOnClickListener(onClick);
        dialog = new AlertDialog.Builder(context)
                .setView(contentView)
                .setCancelable(false)
                .show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // 315x390dp becomes 945x1170px at density 3.
        attributes.width = DensityUtil.dp2px(315);
        attributes.height = DensityUtil.dp2px(390);
        dialog.getWindow().setAttributes(attributes);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribe.dispose();
                dialog.dismiss();
            }
        });
    }

    public static boolean isShow() {
        return dialog != null && dialog.isShowing();
    }
}
