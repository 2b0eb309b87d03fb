/*
 * Lists every sensor the device reports in a vertical RecyclerView and opens a detail dialog for
 * the one picked. onCreate fetches the sensor list from SensorManager. onCreateView runs after
 * onCreate, and it hands that list, with this fragment as listener, to SensorAdapter. A selection
 * calls back into onSensorSelected, which passes only the sensor's type on to SensorDataFragment.
 */
package com.garlavia.device.fragments;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlavia.device.MainActivity;
import com.garlavia.device.R;
import com.garlavia.device.adapters.SensorAdapter;

import java.util.List;

public class SensorFragment extends Fragment implements SensorAdapter.SensorListener {

    public static Fragment newInstance() {
        SensorFragment fragment = new SensorFragment();
        return fragment;
    }
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SensorAdapter adapter;
    private SensorManager sensorManager;
    /**
     * Filled in onCreate; onCreateView relies on it being set before the adapter is built.
     */
    private List<Sensor> sensors;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sensor, container, false);
        MainActivity.updateTitle(getString(R.string.sensor));
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_sensor);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Passing this registers the fragment as the adapter's SensorListener.
        adapter = new SensorAdapter(getActivity(), sensors, this);
        recyclerView.setAdapter(adapter);
        return v;
    }

    @Override
    public void onSensorSelected(Sensor sensor) {
        Bundle argument = new Bundle();
        // Only the type integer travels, under the key "selected_sensor_type", so the receiving
        // fragment must read that same key.
        argument.putInt("selected_sensor_type", sensor.getType());
        // The fragment is shown through the activity's support fragment manager under the tag
        // "SensorDataFragment".
        SensorDataFragment.newInstance(argument).show(getActivity().getSupportFragmentManager(), "SensorDataFragment");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sensorManager = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
        // TYPE_ALL asks for every sensor regardless of its type.
        sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
    }
}
