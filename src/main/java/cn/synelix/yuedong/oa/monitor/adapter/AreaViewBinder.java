/*
 * Renders each area entry of a device response as one list row that shows only the area name, for
 * use in a MultiType list. The binder keeps no state, so the same instance can be registered once
 * and reused for every area item.
 */
package cn.synelix.yuedong.oa.monitor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.synelix.yuedong.oa.monitor.R;
import cn.synelix.yuedong.oa.sdk.parser.DeviceRsp;

import me.drakeet.multitype.ItemViewBinder;

public class AreaViewBinder extends ItemViewBinder<DeviceRsp.AreasInfoDTO,AreaViewBinder.ViewHolder>{
    @Override
    protected AreaViewBinder.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false so that the RecyclerView attaches the row itself, while the
        // parent's layout params still apply to the inflated root.
        View view = inflater.inflate(R.layout.monitor_item_device_area, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(AreaViewBinder.ViewHolder holder, DeviceRsp.AreasInfoDTO areasInfoDTO) {
        holder.areaName.setText(areasInfoDTO.areaName);
    }

    /**
     * Caches the looked-up name view, so binding a recycled row needs no new findViewById call.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView areaName;

        ViewHolder(View itemView) {
            super(itemView);

            areaName = itemView.findViewById(R.id.areaName);
        }
    }
}
