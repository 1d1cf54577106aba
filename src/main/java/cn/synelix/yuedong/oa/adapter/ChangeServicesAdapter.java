/*
 * Renders each site entry from the services response as a row showing its name, and forwards a tap
 * on that name to a DataChangeListener. The multitype library calls onCreateViewHolder to inflate
 * a row and onBindViewHolder to fill it. One listener serves every row, and it must be set before
 * rows are bound.
 */
package cn.synelix.yuedong.oa.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.sdk.parser.GetServicesParser;

import me.drakeet.multitype.ItemViewBinder;

public class ChangeServicesAdapter extends ItemViewBinder<GetServicesParser.SiteListDTO, ChangeServicesAdapter.ViewHolder> {
    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    private DataChangeListener dataChangeListener;
    public interface DataChangeListener{
        void onDataChange(GetServicesParser.SiteListDTO data);
    }
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_change_services, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, GetServicesParser.SiteListDTO item) {
        viewHolder.textView.setText(item.getName());
        // The click handler is attached only when a listener exists at bind time. Rows bound
        // before setDataChangeListener stay unclickable until they are bound again.
        if (null != dataChangeListener) {
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the listener the same entry object that onBindViewHolder received for
                    // this row.
                    dataChangeListener.onDataChange(item);
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private final ConstraintLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_change_services_tv_text);
            layout = itemView.findViewById(R.id.item_change_services_layout);
        }
    }
}
