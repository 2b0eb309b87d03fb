/*
 * Lists DeviceEntry items as label and summary rows and opens a dialog with the full entry when a
 * row is tapped. onCreateViewHolder inflates a row into a DeviceViewHolder and attaches a click
 * listener once; bindItem stores the entry at each position in the holder and sets the two text
 * views. The listener reads the holder's stored entry at tap time, so after recycling it shows
 * whichever entry was bound last. The adapter's context serves as the dialog's owner.
 */
package com.garlavia.device.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavia.device.R;
import com.garlavia.device.info.DeviceEntry;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Indexed by adapter position in bindItem; getItemCount reports its size, so both follow the
     * same list.
     */
    private List<DeviceEntry> devices;

    public DeviceAdapter(Context context, List<DeviceEntry> devices) {
        this.context = context;
        this.devices = devices;
    }

    /**
     * The dialog is built from the entry's label, summary and description. Its single "ok" button only
     * dismisses it.
     */
    private void showDetails(DeviceEntry device) {
        new AlertDialog.Builder(context)
                .setTitle(device.getLabel() + " : " + device.getSummary())
                .setMessage(device.getDescription())
                .setCancelable(false)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public DeviceViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        final View view = layoutInflater.inflate(R.layout.device_item, parent, false);
        final DeviceViewHolder holder = new DeviceViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Safe cast: onCreateViewHolder only creates DeviceViewHolder instances.
        DeviceViewHolder holder = (DeviceViewHolder) viewHolder;
        bindItem(holder, position);
    }

    public void bindItem(DeviceViewHolder holder, int position) {
        final DeviceEntry device = devices.get(position);
        // Must be set on every bind, because the click listener below reads this field rather than
        // a position.
        holder.setDevice(device);
        holder.keyView.setText(device.getLabel());
        holder.valueView.setText(device.getSummary());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView keyView;
        TextView valueView;
        DeviceEntry device;

        public DeviceViewHolder(View view) {
            super(view);
            keyView = (TextView) view.findViewById(R.id.txt_view_device_key);
            valueView = (TextView) view.findViewById(R.id.txt_view_device_value);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the entry bound at the moment of the tap, not the one present when
                    // the holder was created.
                    showDetails(DeviceViewHolder.this.device);
                }
            });
        }

        public void setDevice(DeviceEntry device) {
            this.device = device;
        }
    }
}
