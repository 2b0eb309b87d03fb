/*
 * Shows the device's current connection, using ConnectivityManager's active network to choose one
 * of two branches for filling the text views. When a network is connected, its state, type name
 * and an AppNames network type are shown. For any type other than mobile, the Wi-Fi detail block
 * is also made visible and filled from WifiManager's connection info. When nothing is connected,
 * the detail block is hidden and the three summary fields show placeholder strings; all of this
 * runs once, in onCreateView.
 */
package com.garlavia.device.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavia.device.AppNames;
import com.garlavia.device.MainActivity;
import com.garlavia.device.R;

public class NetworkFragment extends Fragment {

    public static Fragment newInstance() {
        NetworkFragment fragment = new NetworkFragment();
        return fragment;
    }
    private TextView connectionStatus;
    private TextView dataType;
    private TextView networkType;
    private TextView ipAddress;
    private TextView macAddress;
    private TextView ssid;
    private TextView linkSpeed;

    /**
     * Holds the Wi-Fi detail rows (IP, MAC, SSID, link speed); every path below sets its
     * visibility.
     */
    private LinearLayout connectedLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.network, container, false);

        MainActivity.updateTitle(getString(R.string.network));
        connectionStatus = (TextView)v.findViewById(R.id.txt_view_connection_status);
        dataType = (TextView)v.findViewById(R.id.txt_view_data_type);
        networkType = (TextView)v.findViewById(R.id.txt_view_network_type);

        connectedLayout = (LinearLayout)v.findViewById(R.id.ll_connected);



        ipAddress = (TextView)v.findViewById(R.id.txt_view_ip_address);
        macAddress = (TextView)v.findViewById(R.id.txt_view_mac_address);
        ssid = (TextView)v.findViewById(R.id.txt_view_ssid);
        linkSpeed = (TextView)v.findViewById(R.id.txt_view_link_speed);




        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, so the null test must come
        // before isConnected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if(activeNetwork != null && activeNetwork.isConnected()) {

            // getState().name() gives the enum constant's name, for example CONNECTED.
            connectionStatus.setText(activeNetwork.getState().name());
            dataType.setText(activeNetwork.getTypeName());
            networkType.setText(AppNames.getNetworkType(getActivity()));

            // The type name is compared ignoring case, and any name other than mobile takes the
            // Wi-Fi branch, including types that are neither mobile nor Wi-Fi.
            if(activeNetwork.getTypeName().equalsIgnoreCase("mobile") ){
                connectedLayout.setVisibility(View.GONE);
            } else {
                connectedLayout.setVisibility(View.VISIBLE);

                WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wm.getConnectionInfo();
                // formatIpAddress reads the int lowest byte first, so 0x0100A8C0 becomes
                // 192.168.0.1.
                ipAddress.setText(Formatter.formatIpAddress(wifiInfo.getIpAddress()));
                macAddress.setText(wifiInfo.getMacAddress());

                // String concatenation turns the extra info into text, giving "null" when the
                // network has none.
                ssid.setText(""+activeNetwork.getExtraInfo());
                if(wifiInfo != null) {
                    Integer linkSpeedMbps = wifiInfo.getLinkSpeed();
                    // getLinkSpeed is in Mbps, so a speed of 72 shows as 72Mbps.
                    linkSpeed.setText(linkSpeedMbps + "Mbps");
                }


            }


        } else {
            // Only the summary fields are reset here; the hidden detail views keep whatever text
            // the layout gave them.
            connectedLayout.setVisibility(View.GONE);
            connectionStatus.setText(getString(R.string.not_connected));
            dataType.setText(getString(R.string.unavailable));
            networkType.setText(getString(R.string.unavailable));
        }



        return v;
    }

}
