/*
 * Builds a fixed list of 22 hardware and software feature rows and shows them in a vertical
 * RecyclerView through DeviceAdapter. Each time the view is created, onCreateView empties the
 * shared items list and runs one support check per feature. Most checks call
 * PackageManager.hasSystemFeature and a few call AppNames helpers. Each check appends one
 * DeviceEntry with a running number, a title string, a description string and a status text. The
 * adapter is then handed that same list, so the rows appear in the order they were added.
 */
package com.garlavia.device.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlavia.device.AppNames;
import com.garlavia.device.MainActivity;
import com.garlavia.device.R;
import com.garlavia.device.adapters.DeviceAdapter;
import com.garlavia.device.info.DeviceEntry;

import java.util.ArrayList;
import java.util.List;

public class FeaturesFragment extends Fragment {

    /**
     * Factory used instead of the constructor; it attaches no arguments, so the fragment needs no
     * Bundle to build its view.
     */
    public static Fragment newInstance() {
        FeaturesFragment fragment = new FeaturesFragment();
        return fragment;
    }
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private DeviceAdapter adapter;
    /**
     * Kept on the fragment instance rather than on the view, so it outlives a single onCreateView
     * call and is cleared there before refilling.
     */
    private List<DeviceEntry> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.features, container, false);
        // The title is set through MainActivity's static method each time the view is built.
        MainActivity.updateTitle(getString(R.string.features));
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_features);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Needed because items is a field. When the fragment's view is rebuilt, for example on
        // returning from the back stack, onCreateView runs again on the same instance. Without
        // this clear, the 22 rows would be appended a second time, giving 44.
        items.clear();
        // WIFI

        boolean isWifiAvailable = AppNames.isWifiSupported(getActivity());
        // Every row follows the same pattern. The first argument is a running number from 1 to 22
        // in display order. The last argument is the literal "Available" when the check returned
        // true and "Not Supported" otherwise. These status words are hard-coded, not string
        // resources.
        items.add(new DeviceEntry(1, getString(R.string.wifi), getString(R.string.wifi_features_def), isWifiAvailable ? "Available" : "Not Supported"));

        // bluetooth

        boolean isBluetoothSupported = AppNames.isBluetoothSupported();
        items.add(new DeviceEntry(2, getString(R.string.bluetooth), getString(R.string.bluetooth_features_def), isBluetoothSupported ? "Available" : "Not Supported"));

        // camera flash

        boolean isCameraFlashSupported = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        // This check and most below ask PackageManager.hasSystemFeature directly. It reports
        // whether the system declares the named feature, not whether the hardware is currently
        // switched on.
        items.add(new DeviceEntry(3, getString(R.string.camera_flash), getString(R.string.camera_flash_features_def), isCameraFlashSupported ? "Available" : "Not Supported"));

        // camera front

        boolean isCameraFrontSupported = AppNames.hasFrontCamera(getActivity());
        // Wi-Fi, Bluetooth, front camera, NFC and GPS go through AppNames helpers instead. All of
        // them except the Bluetooth helper receive the activity as context.
        items.add(new DeviceEntry(4, getString(R.string.camera_front), getString(R.string.camera_front_features_def), isCameraFrontSupported ? "Available" : "Not Supported"));

        //NFC

        boolean isNfcSupported = AppNames.isNfcSupported(getActivity());
        items.add(new DeviceEntry(5, getString(R.string.nfc), getString(R.string.nfc_feature_def), isNfcSupported ? "Available" : "Not Supported"));

        //GPS

        boolean isGpsFeatureSupported = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
        // The status shown for GPS comes from AppNames.isGpsSupported. This assignment replaces
        // the PackageManager result read on the line above.
        isGpsFeatureSupported = AppNames.isGpsSupported(getActivity());
        items.add(new DeviceEntry(6, getString(R.string.gps), getString(R.string.gps_feature_def), isGpsFeatureSupported ? "Available" : "Not Supported"));

        // USB

        boolean isUsbSupported = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
        items.add(new DeviceEntry(7, getString(R.string.usb_host), getString(R.string.usb_host_feature_def), isUsbSupported ? "Available" : "Not Supported"));

        // USB_ACCESSORY

        boolean isUsbAccessorySupported = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_ACCESSORY);
        items.add(new DeviceEntry(8, getString(R.string.usb_accessory), getString(R.string.usb_accessory_features_def), isUsbAccessorySupported ? "Available" : "Not Supported"));

        // MULTITOUCH

        boolean isMultitouchSupported = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
        items.add(new DeviceEntry(9, getString(R.string.multitouch), getString(R.string.multitouch_features_def), isMultitouchSupported ? "Available" : "Not Supported"));

        // AUDIO LOW LATENCY

        boolean isAudioLowLatencySupported = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
        items.add(new DeviceEntry(10, getString(R.string.audio_low_latency), getString(R.string.audio_low_latency_features_def), isAudioLowLatencySupported ? "Available" : "Not Supported"));

        //AUDIO OUTPUT

        boolean isAudioOutputSupported = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT);
        items.add(new DeviceEntry(11, getString(R.string.audio_output), getString(R.string.audio_output_feature_def), isAudioOutputSupported ? "Available" : "Not Supported"));

        // PROFESSIONAL AUDIO

        boolean isProfessionalAudioSupported = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO);
        items.add(new DeviceEntry(12, getString(R.string.professional_audio), getString(R.string.professional_audio_feature_def), isProfessionalAudioSupported ? "Available" : "Not Supported"));

        // CONSUMER IR

        boolean isConsumerIRSupported = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR);
        items.add(new DeviceEntry(13, getString(R.string.consumer_ir), getString(R.string.consumer_ir_feature_def), isConsumerIRSupported ? "Available" : "Not Supported"));

        // GAMEPAD SUPPORT

        boolean isGamePadSupported = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_GAMEPAD);
        items.add(new DeviceEntry(14, getString(R.string.gamepad_support), getString(R.string.gamepad_support_feature_def), isGamePadSupported ? "Available" : "Not Supported"));

        // HIFI SENSORS

        boolean isHifiSensorsSupported = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_HIFI_SENSORS);
        items.add(new DeviceEntry(15, getString(R.string.hifi_sensors), getString(R.string.hifi_sensors_features_def), isHifiSensorsSupported ? "Available" : "Not Supported"));

        // Printing

        boolean isPrintingSupported = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PRINTING);
        items.add(new DeviceEntry(16, getString(R.string.printing), getString(R.string.printing_features_def), isPrintingSupported ? "Available" : "Not Supported"));

        // CDMA

        boolean isCdmaSupported = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY_CDMA);
        items.add(new DeviceEntry(17, getString(R.string.cdma), getString(R.string.cdma_feature_def), isCdmaSupported ? "Available" : "Not Supported"));

        // GSM

        boolean isGsmSupported = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM);
        items.add(new DeviceEntry(18, getString(R.string.gsm), getString(R.string.gsm_features_def), isGsmSupported ? "Available" : "Not Supported"));

        // Fingerprint

        boolean isFingerPrintSupported = getActivity().getPackageManager().hasSystemFeature("android.hardware.fingerprint");
        // The literal string is the same feature name that PackageManager.FEATURE_FINGERPRINT
        // holds, so the lookup works as it does for the constants around it.
        items.add(new DeviceEntry(19, getString(R.string.fingerprint), getString(R.string.fingerprint_features_def), isFingerPrintSupported ? "Available" : "Not Supported"));

        // APP_WIDGET

        boolean isAppWidgetSupported = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS);
        items.add(new DeviceEntry(20, getString(R.string.app_widget), getString(R.string.app_widget_feature_def), isAppWidgetSupported ? "Available" : "Not Supported"));

        // SIP

        boolean isSipSupported = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SIP);
        items.add(new DeviceEntry(21, getString(R.string.sip), getString(R.string.spi_features_defs), isSipSupported ? "Available" : "Not Supported"));

        // SIP VOIP



        boolean isSipVoipSupported = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SIP_VOIP);
        items.add(new DeviceEntry(22, getString(R.string.sip_voip), getString(R.string.sip_voip_features_def), isSipVoipSupported ? "Available" : "Not Supported"));

        // The adapter is created after all 22 rows exist, so its first layout pass already sees
        // the complete list.
        adapter = new DeviceAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);

        return v;
    }
}
