/*
 * Collects device identifiers, build fields, network addresses and display metrics into
 * DeviceEntry items and lists them through a DeviceAdapter. onCreateView rebuilds the items list
 * from scratch each time, so the entries reflect the state when the view is created. getGsfId
 * queries a content provider and converts its value to hex. Each entry gets a label, the value,
 * and a description string that DeviceAdapter shows in its detail dialog.
 */
package com.garlavia.device.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlavia.device.MainActivity;
import com.garlavia.device.R;
import com.garlavia.device.adapters.DeviceAdapter;
import com.garlavia.device.info.DeviceEntry;

import java.util.ArrayList;
import java.util.List;

public class DeviceFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private DeviceAdapter adapter;
    /**
     * Kept across view re-creation because it is an instance field, which is why onCreateView
     * clears it first.
     */
    private List<DeviceEntry> items = new ArrayList<>();

    public static Fragment newInstance() {
        return new DeviceFragment();
    }

    // Reads the Google Services Framework id as hex, or null if it is not available
    private static String getGsfId(Context context) {
        String gsfId = null;
        Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
        final String ID_KEY = "android_id";
        String params[] = {ID_KEY};
        // The key is passed as the selection argument; projection and selection are null.
        Cursor c = context.getContentResolver().query(URI, null, null, params, null);

        // Returns null if there is no cursor, no row, or fewer than two columns, since the value
        // is read from column 1; the cursor is closed on every path.
        if (c == null || !c.moveToFirst() || c.getColumnCount() < 2) {
            if (c != null) c.close();
            return null;
        }

        try {
            // The value is parsed as a decimal long and rendered in hex, so "255" becomes "ff";
            // text that is not a number gives null.
            gsfId = Long.toHexString(Long.parseLong(c.getString(1)));
        } catch (NumberFormatException e) {
            gsfId = null;
        }
        c.close();
        return gsfId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.device, container, false);
        MainActivity.updateTitle(getString(R.string.device_info));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_device);
        layoutManager = new LinearLayoutManager(getActivity());
        // Prevents duplicate rows when the view is created again for the same fragment instance.
        items.clear();
        items.add(new DeviceEntry(getString(R.string.build_manufature), Build.MANUFACTURER, getString(R.string.manufacture_def)));
        items.add(new DeviceEntry(getString(R.string.build_model), Build.MODEL, getString(R.string.model_def)));
        items.add(new DeviceEntry(getString(R.string.build_id), Build.ID, getString(R.string.build_def)));
        items.add(new DeviceEntry(getString(R.string.VERSION_CODENAME), Build.VERSION.CODENAME, getString(R.string.version_code_name_def)));
        items.add(new DeviceEntry(getString(R.string.VERSION_SDK), Build.VERSION.SDK, getString(R.string.version_sdk_def)));
        items.add(new DeviceEntry(getString(R.string.android_id), Settings.Secure.getString(getActivity().getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID), getString(R.string.android_id_def)));
        items.add(new DeviceEntry(getString(R.string.gsf_id), getGsfId(getActivity()), getString(R.string.gsf_def)));
        WifiManager manager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        items.add(new DeviceEntry(getString(R.string.wifi_mac_address), info.getMacAddress(), getString(R.string.wifi_def)));
        String address = Formatter.formatIpAddress(info.getIpAddress());
        items.add(new DeviceEntry(getString(R.string.LOCAL_IP_ADDRESS), address, getString(R.string.ip_def)));
        try {
            // getDefaultAdapter returns null on a device without Bluetooth; the resulting
            // exception is caught, and the Bluetooth row is left out.
            items.add(new DeviceEntry(getString(R.string.bluetooth_mac_address), BluetoothAdapter.getDefaultAdapter().getAddress(), getString(R.string.bluetooth_mac_addr_def)));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        items.add(new DeviceEntry(getString(R.string.HARDWARE_SERIAL), Build.SERIAL, getString(R.string.hardware_serial_def)));
        items.add(new DeviceEntry(getString(R.string.CPU_ABI), System.getProperty("os.arch"), getString(R.string.cpu_api_def)));
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        items.add(new DeviceEntry(getString(R.string.DISPLAY_DENSITY), String.valueOf(displayMetrics.density), getString(R.string.display_density_def)));
        items.add(new DeviceEntry(getString(R.string.DISPLAY_DENSITY_DPI), String.valueOf(displayMetrics.densityDpi), getString(R.string.display_density_def)));
        items.add(new DeviceEntry(getString(R.string.DISPLAY_X_DPI), String.valueOf(displayMetrics.xdpi), getString(R.string.display_density_def)));
        items.add(new DeviceEntry(getString(R.string.DISPLAY_Y_DPI), String.valueOf(displayMetrics.ydpi), getString(R.string.display_density_def)));
        items.add(new DeviceEntry(getString(R.string.DISPLAY_WIDTH_PIXELS), String.valueOf(displayMetrics.widthPixels), getString(R.string.display_density_def)));
        items.add(new DeviceEntry(getString(R.string.DISPLAY_HEIGHT_PIXELS), String.valueOf(displayMetrics.heightPixels), getString(R.string.display_density_def)));

        // The adapter gets the items list itself, so the rows follow the entries added above.
        adapter = new DeviceAdapter(getActivity(), items);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return view;
    }
}
