/*
 * Shows one venue name per RecyclerView cell. Tapping a cell starts MonitorDevicesListActivity
 * with the venue's name as title, its id, and the staffId and token last given through setInfo.
 * refresh swaps in a new list and redraws every cell, and a null list shows no cells.
 */
package cn.synelix.yuedong.oa.monitor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.synelix.yuedong.oa.monitor.R;
import cn.synelix.yuedong.oa.monitor.activity.MonitorDevicesListActivity;
import cn.synelix.yuedong.oa.sdk.entity.Venue;

import java.util.List;

/**
 * 场馆宫格; a tap opens the venue's camera list with the staff member's credentials.
 */
public class VenueAdapter extends RecyclerView.Adapter<VenueAdapter.ViewHolder> {
    private List<Venue> venues;
    private String staffId;
    private String token;

    public VenueAdapter(List<Venue> venues) {
        this.venues = venues;
    }

    /**
     * The click listeners read these fields when a cell is tapped, not when it is bound. A later
     * call therefore also applies to cells already shown, and until the first call the extras
     * carry null.
     */
    public void setInfo(String staffId, String token) {
        this.staffId = staffId;
        this.token = token;
    }

    /**
     * Replaces the list reference and rebinds every cell, since notifyDataSetChanged reports no
     * finer change.
     */
    public void refresh(List<Venue> venues) {
        this.venues = venues;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.monitor_item_venue, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A new listener is set on every bind, so a recycled item view always opens the venue now
        // at this position.
        final Venue venue = venues.get(position);
        holder.venueName.setText(venue.getVenueName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, MonitorDevicesListActivity.class);
                // The keys "title", "staffId", "token" and "venueId" must match the ones the
                // started activity reads.
                intent.putExtra("title", venue.getVenueName());
                intent.putExtra("staffId", staffId);
                intent.putExtra("token", token);
                intent.putExtra("venueId", venue.getVenueId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before the first refresh.
        return venues == null ? 0 : venues.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView venueName;

        ViewHolder(View itemView) {
            super(itemView);
            venueName = itemView.findViewById(R.id.venueName);
        }
    }
}
