/*
 * Shows installed apps as rows with the package name and icon, and launches an app when its row is
 * tapped. RecyclerView calls onCreateViewHolder to inflate a row and build an AppViewHolder, whose
 * click listener is attached once; onBindViewHolder passes each position to bindItem, which stores
 * the AppInfo in the holder and fills the views. Holders are reused, so a tap acts on the AppInfo
 * most recently bound to that holder.
 */
package com.garlavia.device.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavia.device.R;
import com.garlavia.device.info.AppInfo;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Indexed directly by adapter position, so getItemCount and bindItem both depend on this list
     * and must see the same size.
     */
    private List<AppInfo> apps;

    public AppAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public AppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's root layout parameters be resolved.
        final View view = layoutInflater.inflate(R.layout.app_item, parent, false);
        final AppViewHolder holder = new AppViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever returns an AppViewHolder.
        AppViewHolder holder = (AppViewHolder) viewHolder;
        bindItem(holder, position);
    }

    public void bindItem(AppViewHolder holder, int position) {
        final AppInfo app = apps.get(position);
        // The listener set up in the constructor reads this field, so storing the app here makes a
        // tap launch this row's package.
        holder.setApp(app);
        holder.titleView.setText(app.getPackageName());
        holder.iconView.setImageDrawable(app.getIcon());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        AppInfo app;

        public AppViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.txt_view_app_title);
            iconView = (ImageView) view.findViewById(R.id.img_view_app);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(AppViewHolder.this.app.getPackageName());
                        // getLaunchIntentForPackage returns null for a package that has no
                        // launchable activity, and then the tap does nothing.
                        if (LaunchIntent != null) {
                            context.startActivity(LaunchIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        public void setApp(AppInfo app) {
            this.app = app;
        }
    }
}
