/*
 * Shows a dialog where a change button reveals a list of service sites, the user picks one, and
 * confirm commits it. Picking a row hides the list, stores the row in siteListDTO and shows its
 * name. Confirming then notifies the listener, dismisses the dialog and writes the site's name and
 * ids to shared preferences, while cancel only dismisses. The site list and the listener arrive
 * only through the two-argument constructor and are not saved with the fragment.
 */
package cn.synelix.yuedong.oa.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.adapter.ChangeServicesAdapter;
import cn.synelix.yuedong.oa.sdk.parser.GetServicesParser;
import cn.synelix.yuedong.oa.sdk.util.ISharedPreferencesHelper;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 设置服务点的Dialog
 *
 */
public class ChangeServiceDialog extends DialogFragment {

    /**
     * Rows offered in the list; may be null, in which case the list opens empty.
     */
    private List<GetServicesParser.SiteListDTO> siteList;
    /**
     * Told of the confirmed site before preferences are written; null is allowed and just skips
     * that call.
     */
    private OnServiceSelectedListener onServiceSelectedListener;
    /**
     * Row last picked in the list; null until a pick is made, and confirm will not proceed while
     * it is null.
     */
    private GetServicesParser.SiteListDTO siteListDTO;

    /**
     * Used when the framework recreates the fragment, leaving siteList, the listener and the pick
     * all null.
     */
    public ChangeServiceDialog() {
    }

    public ChangeServiceDialog(List<GetServicesParser.SiteListDTO> siteList, OnServiceSelectedListener onServiceSelectedListener) {
        this.siteList = siteList;
        this.onServiceSelectedListener = onServiceSelectedListener;
    }

    @Override

    public Dialog onCreateDialog(Bundle savedInstanceState) {

// Use the Builder class for convenient dialog construction

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_main_change_service, null);

//        取消按钮

        TextView tvCancel = view.findViewById(R.id.dialog_main_change_service_tv_cancel);

//        确定按钮

        TextView tvConfirm = view.findViewById(R.id.dialog_main_change_service_tv_confirm);

//        更改按钮
        TextView tvChange = view.findViewById(R.id.dialog_main_chage_service_tv_change);
//        服务点的名字
        TextView tvName = view.findViewById(R.id.tv_change_service_name);
//        更改服务点的recyclerview
        RecyclerView rvChageService = view.findViewById(R.id.rv_change_service);

        // The adapter is built first because its pick callback must already hold the RecyclerView,
        // tvChange and tvName.
        ChangeServicesAdapter changeServicesAdapter = getChangeServicesAdapter(rvChageService, tvChange, tvName);

        tvCancel.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {

            @Override
            public void onDebouncingClick(View v) {

                dismiss();

            }

        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming without a pick only shows a toast and keeps the dialog open.
                if (siteListDTO == null) {
                    ToastUtils.showShort("请选择服务点");
                } else {
                    if (onServiceSelectedListener != null) {
                        onServiceSelectedListener.onServiceSelected(siteListDTO);
                    }
                    dismiss();
                    // The saved serviceName is whatever tvName shows, which onDataChange set to
                    // the picked site's name; the numeric ids are stored as strings via
                    // String.valueOf.
                    ISharedPreferencesHelper iSharedPreferencesHelper = SharedPreferencesHelper.getInstance()
                            .save("serviceName", tvName.getText().toString())
                            .save("venueId", String.valueOf(siteListDTO.getVenueId()))
                            .save("instId", String.valueOf(siteListDTO.getVenueId()))
                            .save("centerId", String.valueOf(siteListDTO.getCenterId()));

                    // coachId is saved only when present, so no coachId key is written for a site
                    // without one.
                    if (siteListDTO.getCoachId() != null) {
                        iSharedPreferencesHelper.save("coachId", siteListDTO.getCoachId());
                    }

                    // All the saves above are committed together by this single apply.
                    iSharedPreferencesHelper.apply();
                }

            }

        });

        // Only SiteListDTO rows are registered, and all of them are rendered by the one
        // ChangeServicesAdapter.
        final MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter();
        multiTypeAdapter.register(GetServicesParser.SiteListDTO.class, changeServicesAdapter);
        //加载Recyclerview，设置分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_work));
        rvChageService.addItemDecoration(dividerItemDecoration);
        rvChageService.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvChageService.setAdapter(multiTypeAdapter);
        tvChange.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                rvChageService.setVisibility(View.VISIBLE);
                // The RecyclerView stays empty until this tap. Each tap reloads the whole list; an
                // instance the framework recreated has none.
                multiTypeAdapter.setItems(siteList != null ? siteList : new ArrayList<>());
                multiTypeAdapter.notifyDataSetChanged();
            }
        });

//        取消按钮背景

        GradientDrawable cancelBackground = new GradientDrawable();
        cancelBackground.setColor(Color.WHITE);
        cancelBackground.setCornerRadius(SizeUtils.dp2px(10));
        cancelBackground.setStroke(SizeUtils.dp2px(3), Color.parseColor("#7C7C7C"));
        tvCancel.setBackground(cancelBackground);

//        确定按钮背景

        GradientDrawable confirmBackground = new GradientDrawable();
        confirmBackground.setColor(Color.parseColor("#4996D2"));
        confirmBackground.setCornerRadius(SizeUtils.dp2px(10));
        tvConfirm.setBackground(confirmBackground);

        builder.setView(view);

        AlertDialog dialog = builder.create();

        // getWindow can return null, in which case the window styling below is skipped.
        if (dialog.getWindow() != null) {

            // A transparent window background leaves only the inflated layout's own drawing
            // visible instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            if (dialog.getWindow().getDecorView() instanceof ViewGroup) {

                ViewGroup dialogView = (ViewGroup) dialog.getWindow().getDecorView();

                // Turning off clipping on the decor view lets child views draw outside their
                // parents' bounds.
                dialogView.setClipChildren(false);

                dialogView.setClipToPadding(false);

            }

        }

        return dialog;

    }

    /**
     * Builds the row adapter whose pick callback hides the list, records the pick and shows its
     * name; nothing is stored until confirm.
     */
    private ChangeServicesAdapter getChangeServicesAdapter(RecyclerView rvChageService, TextView tvChange, TextView tvName) {
        ChangeServicesAdapter changeServicesAdapter = new ChangeServicesAdapter();
        changeServicesAdapter.setDataChangeListener(new ChangeServicesAdapter.DataChangeListener() {
            @Override
            public void onDataChange(GetServicesParser.SiteListDTO siteListDTO) {

                rvChageService.setVisibility(View.GONE);
                ChangeServiceDialog.this.siteListDTO = siteListDTO;
                // Clears the change button's label once a site has been chosen.
                tvChange.setText("");
                tvName.setText(siteListDTO.getName());

            }
        });
        return changeServicesAdapter;
    }

    /**
     * Receives the confirmed site; it runs before the dialog is dismissed and before preferences
     * are saved.
     */
    public interface OnServiceSelectedListener {

        void onServiceSelected(GetServicesParser.SiteListDTO site);

    }

}
