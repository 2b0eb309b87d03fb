/*
 * Shows one sensor in a dialog fragment. onCreateView looks up the default sensor for the type in
 * the arguments and fills in its name, onResume registers this fragment as the listener, onPause
 * removes it, and each event rewrites the values text. The manager and sensor fields are set in
 * onCreateView and used by the later lifecycle calls, so that order is required.
 */
package com.garlavia.device.fragments;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavia.device.R;

/**
 * A dialog with the name of the sensor of the "selected_sensor_type" argument and its live
 * readings, one value a line. It listens only while shown.
 */
public class SensorDataFragment extends DialogFragment implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    private TextView valuesView;

    public static SensorDataFragment newInstance(Bundle argument) {
        SensorDataFragment fragment = new SensorDataFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sensor_data, container, false);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // A missing argument reads as type 0.
        sensor = sensorManager.getDefaultSensor(getArguments().getInt("selected_sensor_type"));
        ((TextView) v.findViewById(R.id.txt_view_sensor_name)).setText(sensor.getName());
        valuesView = (TextView) v.findViewById(R.id.txt_view_sensor_values);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause stops readings while the dialog is hidden. This form of the call
        // removes the listener from every sensor it was registered for.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each value gets its own line and trim drops the last newline, so the values 1.5, 0 and
        // -2 show as 1.5, 0.0 and -2.0 on three lines.
        StringBuilder values = new StringBuilder();
        for (float value : event.values) {
            values.append(value).append("\n");
        }
        valuesView.setText(values.toString().trim());
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
