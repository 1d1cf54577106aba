/*
 * Renders each camera entry of a device response as a clickable row and sends taps to a listener
 * method chosen by the camera's brand string. onBindViewHolder fills in the name and an optional
 * location, then installs a click handler that captures the bound device. The handler reads the
 * single listener field at tap time, so it does nothing for matching brands while no listener is
 * set.
 */
package cn.synelix.yuedong.oa.monitor.adapter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.synelix.yuedong.oa.monitor.R;
import cn.synelix.yuedong.oa.sdk.parser.DeviceRsp;
import cn.synelix.yuedong.oa.util.ToastUtil;

import me.drakeet.multitype.ItemViewBinder;

public class DeviceViewBinder extends ItemViewBinder<DeviceRsp.AreasInfoDTO.CustomerFlowEquipmentsDTO, DeviceViewBinder.ViewHolder> {

    /**
     * Null until setOnDevicesClickListener is called, and read at each tap, so a listener set
     * after rows are bound still receives clicks.
     */
    private OnDeviceClickListener onDeviceClickListener;

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.monitor_item_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final DeviceRsp.AreasInfoDTO.CustomerFlowEquipmentsDTO device) {
        holder.cameraName.setText(device.equipmentName);
        // The VISIBLE branch is needed because a recycled row may still be hidden from an earlier
        // item that had no location.
        if (TextUtils.isEmpty(device.location)) {
            holder.cameraPosition.setVisibility(View.GONE);
        } else {
            holder.cameraPosition.setVisibility(View.VISIBLE);
            holder.cameraPosition.setText(device.location);
        }
        // Copied into a final local so the anonymous click handler can capture it.
        final String cameraType = device.brandId;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A device whose reported primary ABI is exactly "x86" gets a toast and no
                // listener call.
                if (TextUtils.equals(Build.CPU_ABI, "x86")) {
                    ToastUtil.showToast("对不起，您的设备暂不支持");
                    return;
                }
                // brand "2" is not handled here
                if (TextUtils.isEmpty(cameraType)|| !TextUtils.equals("2", cameraType)) {
                    // brandId is matched exactly against two literal strings. An empty or null
                    // brandId, or any value other than these and "2", falls through to the
                    // unknown-type toast.
                    if (!TextUtils.isEmpty(cameraType) && TextUtils.equals("海康", cameraType)) {
                        //海康视频
                        if (onDeviceClickListener != null) {
                            // Empty strings are passed for appKey, appSecret and token, and the
                            // device's cameraIndexCode is passed as equipmentSerial.
                            onDeviceClickListener.onHaiKangCameraClick("", "", "", device.cameraIndexCode,device.url);
                        }
                    } else if (!TextUtils.isEmpty(cameraType) && TextUtils.equals("大华", cameraType)) {
                        //大华视频
                        if (onDeviceClickListener != null) {
                            onDeviceClickListener.onDaHuaCameraClick("",device.url);
                        }
                    } else {
                        // For brandId "5" the message ends in 5. For a null brandId, string
                        // concatenation appends the text null.
                        ToastUtil.showToast("未知的摄像头类别:" + cameraType);
                    }
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView cameraName;
        private TextView cameraPosition;
        private TextView busyFields;
        private TextView freeFields;

        ViewHolder(View itemView) {
            super(itemView);

            cameraName = itemView.findViewById(R.id.cameraName);
            cameraPosition = itemView.findViewById(R.id.cameraposition);
            busyFields = itemView.findViewById(R.id.busyfields);
            freeFields = itemView.findViewById(R.id.freefields);
        }
    }

    public void setOnDevicesClickListener(OnDeviceClickListener onDevicesClickListener) {
        this.onDeviceClickListener = onDevicesClickListener;
    }

    public interface OnDeviceClickListener {
        //老版视频
        void onOldCameraClick(String cameraVideoPry, String cameraRtspIp, String cameraRtspUrl, String cameraName);

        //海康视频
        void onHaiKangCameraClick(String appKey, String appSecret, String token, String equipmentSerial,String url);

        //大华视频
        void onDaHuaCameraClick(String deviceId,String url);
    }
}
