/*
 * Shows each menu entry as a row with its name and icon, and turns a tap into one of three
 * listener calls chosen by the entry's URL prefix. Rows are inflated in onCreateViewHolder and
 * filled in onBindViewHolder. The click handler reads the menu URL only when the row is tapped.
 * One MenuClickListener serves all rows.
 */
package cn.synelix.yuedong.oa.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.sdk.entity.Menus;

import com.bumptech.glide.Glide;

import me.drakeet.multitype.ItemViewBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuViewBinder extends ItemViewBinder<Menus, MenuViewBinder.ViewHolder> {

    private MenuClickListener menuClickListener;

    public interface MenuClickListener {
        void onOpenWebViewPage(String url);

        void onOpenNativePage(String url);

        void onOpenReactNativePage(String menuUrl, Bundle bundle);
    }

    public void setOnMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final Menus menu) {
        holder.workText.setText(menu.getMenuName());
        String iconUrl = menu.getIconUrl();
        // A null or empty icon URL loads the bundled default drawable instead, so every row gets
        // an image.
        Glide.with(holder.itemView.getContext()).load(TextUtils.isEmpty(iconUrl) ? R.drawable.icon_default : iconUrl).into(holder.workIcon);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so it may be set after rows are bound;
                // with none set, taps do nothing.
                if (menuClickListener != null) {
                    String menuUrl = menu.getMenuUrl();
                    // Routing by prefix: a URL such as "/a/b" opens a web view, one starting with
                    // "react" opens a React Native page, and anything else goes to the native
                    // opener.
                    if (menuUrl.startsWith("/")) {
                        menuClickListener.onOpenWebViewPage(menuUrl);
                    } else if (menuUrl.startsWith("react")) {
                        Bundle bundle = new Bundle();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // If the entry's function string is not a JSON array, the error is
                            // only logged and the bundle's "info" holds an empty object, "{}",
                            // with no functions key.
                            jsonObject.put("functions", new JSONArray(menu.functionString()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bundle.putString("info", jsonObject.toString());
                        menuClickListener.onOpenReactNativePage(menuUrl, bundle);
                    } else {
                        menuClickListener.onOpenNativePage(menuUrl);
                    }
                }
            }
        });
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView workIcon;
        TextView workText;

        ViewHolder(View itemView) {
            super(itemView);
            workIcon = itemView.findViewById(R.id.item_work_icon);
            workText = itemView.findViewById(R.id.item_work_text);
        }
    }
}
