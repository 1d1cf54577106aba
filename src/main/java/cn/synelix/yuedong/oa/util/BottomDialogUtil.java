/*
 * Builds bottom-anchored dialogs: a menu with two choices and a cancel button, and a list for
 * picking a service site. Each show call inflates a fresh layout and puts a new Dialog into the
 * shared dialog field, so onClick and the list callback act on the dialog shown most recently.
 * Results leave through two listener fields, which callers set before the user taps.
 */
package cn.synelix.yuedong.oa.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.adapter.ChangeServicesAdapter;
import cn.synelix.yuedong.oa.sdk.parser.GetServicesParser;

import com.blankj.utilcode.util.SizeUtils;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class BottomDialogUtil implements View.OnClickListener {

    private Context context;

    private Dialog dialog;

    private onDateChooseListener listener;
    private onChangeServiceListener onchangeService;

    /**
     * The dialog made here is replaced by either show method before anything is displayed, so it
     * only keeps the field non-null until then.
     */
    public BottomDialogUtil(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.MyDialogStyle);
    }

    /**
     * Labels the first two buttons from the arguments and fixes the third to the cancel text. All
     * three use this object as their click listener, and onClick tells them apart by view id.
     */
    public void showDialog(String stringFirst, String stringSecond) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_choose, null);
        Button btnFirst = view.findViewById(R.id.first_choose);
        Button btnSecond = view.findViewById(R.id.second_choose);
        Button btnCancel = view.findViewById(R.id.cancel_choose);
        btnFirst.setText(stringFirst);
        btnSecond.setText(stringSecond);
        btnFirst.setOnClickListener(this);
        btnSecond.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnCancel.setText("取消");
        dialog = new Dialog(context, R.style.MyDialogStyle);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The padding is in raw pixels, not dp, and is set on the decor view, leaving a 30px gap
        // at the sides and bottom so the sheet sits away from the screen edge.
        window.getDecorView().setPadding(30, 0, 30, 30);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.setContentView(view);
        // A tap outside dismisses the dialog without calling any listener, unlike the cancel
        // button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Shows the sites in a vertical list with dividers. When a change-service listener is set, a
     * row tap forwards that site and then closes the dialog; without a listener a tap does
     * nothing.
     */
    public void showChangeServiceDialog(List<GetServicesParser.SiteListDTO> data) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_service, null);
        RecyclerView rv=view.findViewById(R.id.dialog_change_service_rv);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.BLACK);
        float radius = SizeUtils.dp2px(10);
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top corners are rounded; at density 3, 10dp gives 30px.
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});

        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter();
        ChangeServicesAdapter adapter = new ChangeServicesAdapter();
        adapter.setDataChangeListener(new ChangeServicesAdapter.DataChangeListener() {
            @Override
            public void onDataChange(GetServicesParser.SiteListDTO siteListDTO) {
                if(onchangeService!=null){
                    onchangeService.onchangeService(siteListDTO);
                    dialog.dismiss();
                }
            }
        });
        multiTypeAdapter.register(GetServicesParser.SiteListDTO.class, adapter);
        multiTypeAdapter.setItems(data);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_work));
        rv.addItemDecoration(dividerItemDecoration);
        rv.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        rv.setAdapter(multiTypeAdapter);

        dialog = new Dialog(context, R.style.MyDialogStyle);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Here the inset is only 1px, so this sheet sits almost against the screen edges, unlike
        // the 30px choice dialog.
        window.getDecorView().setPadding(1, 0, 1, 1);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawable(drawable);
        window.setAttributes(lp);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        // Each case dismisses before it notifies, so a listener that opens another dialog from
        // this object replaces the field only after the old dialog is closed.
        switch (v.getId()) {
            case R.id.first_choose:
                dialog.dismiss();
                if (listener != null) {
                    listener.onFirstChoose();
                }
                break;
            case R.id.second_choose:
                dialog.dismiss();
                if (listener != null) {
                    listener.onSecondChoose();
                }
                break;
            case R.id.cancel_choose:
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
    }

    public void setOnChangeService(onChangeServiceListener onChangeService) {
        this.onchangeService = onChangeService;
    }

    public void setOnDateChooseListener(onDateChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the three buttons of showDialog; onCancel fires for the cancel button only,
     * not for an outside tap.
     */
    public interface onDateChooseListener {
        void onFirstChoose();

        void onSecondChoose();

        void onCancel();
    }

    public interface onChangeServiceListener {
        void onchangeService(GetServicesParser.SiteListDTO site);
    }
}
