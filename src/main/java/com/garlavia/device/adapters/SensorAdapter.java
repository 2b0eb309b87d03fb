/*
 * Lists sensors by name and reports the tapped sensor to a caller-supplied listener. The adapter
 * hands its listener to each SensorViewHolder when the holder is created; bindItem then stores the
 * Sensor for the current position in the holder, and a tap forwards that stored Sensor. Choosing
 * what to do with a selection is left entirely to the listener.
 */
package com.garlavia.device.adapters;

import android.content.Context;
import android.hardware.Sensor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavia.device.R;

import java.util.List;

public class SensorAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Sensor> sensors;
    /**
     * Shared by every holder this adapter creates; a tap on any row calls it.
     */
    private SensorListener listener;


    public SensorAdapter(Context context, List<Sensor> sensors, SensorListener listener) {
        this.context = context;
        this.sensors = sensors;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return sensors.size();
    }

    public SensorViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View view = layoutInflater.inflate(R.layout.sensor_item, parent, false);
        // The listener is passed in here so each holder's click handler can call it without
        // reaching back into the adapter.
        final SensorViewHolder holder = new SensorViewHolder(view, this.listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SensorViewHolder holder = (SensorViewHolder) viewHolder;
        bindItem(holder, position);
    }

    public void bindItem(SensorViewHolder holder, int position) {
        final Sensor sensor = sensors.get(position);
        // Updating the stored sensor on each bind keeps a recycled holder reporting the sensor it
        // currently shows.
        holder.setSensor(sensor);
        holder.nameView.setText(sensor.getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public interface SensorListener {
        void onSensorSelected(Sensor sensor);
    }

    public class SensorViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        Sensor sensor;

        public SensorViewHolder(View view, final SensorListener listener) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.txt_view_sensor_title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the sensor field at tap time, so the selection matches the last bind.
                    listener.onSensorSelected(sensor);
                }
            });
        }

        public void setSensor(Sensor sensor) {
            this.sensor = sensor;
        }
    }
}
