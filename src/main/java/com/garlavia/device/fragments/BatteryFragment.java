/*
 * Shows live battery details in a set of text views. onCreateView inflates the layout, registers a
 * receiver for battery-changed broadcasts and looks up the views; each broadcast is decoded in
 * onReceive, converted by the label helpers and unit math, and written to those views.
 * onDestroyView unregisters the receiver, pairing each registration with one removal. The receiver
 * writes to the view fields, so it depends on onCreateView having assigned them.
 */
package com.garlavia.device.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavia.device.MainActivity;
import com.garlavia.device.R;

import java.text.DecimalFormat;

public class BatteryFragment extends Fragment {

    private TextView levelView;
    private TextView levelPercentView;
    private TextView typeView;
    private TextView tempView;
    private TextView sourceView;
    private TextView voltageView;
    private TextView statusView;
    private TextView healthView;
    private TextView capacityView;

    public static Fragment newInstance() {
        return new BatteryFragment();
    }

    /**
     * Battery-changed is a sticky broadcast, so the current state arrives without waiting for the
     * next change.
     */
    private void registerBatteryReceiver() {
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        getActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * Codes other than AC and USB, including the -1 default used when the extra is missing, map to
     * "Unknown".
     */
    private String getPluggedLabel(int plugged) {
        String pluggedLabel = "Unknown";
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                pluggedLabel = "AC";
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                pluggedLabel = "USB";
                break;
        }
        return pluggedLabel;
    }

    /**
     * Any health code not listed, including the 0 default, shows as "Unknown".
     */
    private String getHealthLabel(int health) {
        String healthLabel = "Unknown";
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthLabel = "Good";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthLabel = "Over Heat";
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthLabel = "Dead";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthLabel = "Over Voltage";
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthLabel = "Failure";
                break;
        }
        return healthLabel;
    }

    private String getStatusLabel(int status) {
        String statusLabel = "Unknown";
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                statusLabel = "Charging";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                statusLabel = "Discharging";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                statusLabel = "Not Charging";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                statusLabel = "Full";
                break;
        }
        return statusLabel;
    }

    /**
     * onReceive runs on the main thread, so it can set text views directly and cannot run until
     * onCreateView has returned and assigned them.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            // The defaults apply when an extra is missing; -1 for level and scale lets the check
            // below skip the percentage.
            boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
            String tech = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            int level = 0;
            Log.i("BatteryLevel", intent.getExtras().toString());
            // When no battery is reported, nothing is written and the views keep their previous
            // text.
            if (present) {
                // Integer percentage: a rawlevel of 3 on a scale of 4 gives 300 / 4 = 75; a
                // missing level or zero scale leaves 0.
                if (rawlevel >= 0 && scale > 0) {
                    level = (rawlevel * 100) / scale;
                }
                levelPercentView.setText(level + "");
                typeView.setText(tech);
                // The temperature extra is in tenths of a degree, so 312 becomes 31.2 and displays
                // as "31.2C".
                tempView.setText(new DecimalFormat("##.##").format(temperature / (float) 10) + "C");
                sourceView.setText(getPluggedLabel(plugged));
                // Voltage comes in millivolts: 4123 / 1000 displays as "4.123V".
                voltageView.setText(new DecimalFormat("##.###").format(voltage / ((float) 1000)) + "V");
                statusView.setText(getStatusLabel(status));
                healthView.setText(getHealthLabel(health));

                String summary = "Battery Level: " + level + "%\n\n";
                summary += "Technology: " + tech + "\n\n";
                summary += "Plugged: " + getPluggedLabel(plugged) + "\n\n";
                summary += "Health: " + getHealthLabel(health) + "\n\n";
                summary += "Status: " + getStatusLabel(status) + "\n\n";
                summary += "Voltage: " + voltage + "\n\n";
                summary += "Temperature: " + temperature + "\n\n";
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.battery, container, false);
        // Registering here pairs with the unregister in onDestroyView, so each created view has
        // one live receiver.
        registerBatteryReceiver();
        MainActivity.updateTitle(getString(R.string.battery));
        levelView = (TextView) view.findViewById(R.id.txt_view_battery_level);
        levelPercentView = (TextView) view.findViewById(R.id.txt_view_battery_level_n);
        typeView = (TextView) view.findViewById(R.id.txt_view_battery_type);
        tempView = (TextView) view.findViewById(R.id.txt_view_battery_temp);
        sourceView = (TextView) view.findViewById(R.id.txt_view_power_source);
        voltageView = (TextView) view.findViewById(R.id.txt_view_battery_voltage);
        statusView = (TextView) view.findViewById(R.id.txt_view_battery_status);
        healthView = (TextView) view.findViewById(R.id.txt_view_battery_health);
        capacityView = (TextView) view.findViewById(R.id.txt_view_battery_capacity);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops broadcasts from reaching this fragment's views once they are gone.
        getActivity().unregisterReceiver(receiver);
    }
}
