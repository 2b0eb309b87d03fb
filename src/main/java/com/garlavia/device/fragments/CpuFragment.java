/*
 * Shows the CPU ABI followed by the raw contents of /proc/cpuinfo. readCpuInfo builds the display
 * text and also parses each line into a DeviceEntry in cpuInfo, which is logged. onCreateView
 * calls it once per view creation.
 */
package com.garlavia.device.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavia.device.MainActivity;
import com.garlavia.device.R;
import com.garlavia.device.info.DeviceEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CpuFragment extends Fragment {

    /**
     * Cleared at the start of each read so re-creating the view does not duplicate entries.
     */
    private List<DeviceEntry> cpuInfo = new ArrayList<>();
    TextView cpuView;

    public static Fragment newInstance() {
        return new CpuFragment();
    }

    private String readCpuInfo() {
        cpuInfo.clear();
        StringBuffer sb = new StringBuffer();
        sb.append("abi: ").append(Build.CPU_ABI).append("\n");
        // Without the file, the text contains only the ABI line.
        if (new File("/proc/cpuinfo").exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                String aLine;
                while ((aLine = br.readLine()) != null) {
                    sb.append(aLine + "\n");
                    // Lines without a "key: value" pair throw here and are skipped
                    try {
                        // For "processor\t: 0" the key is text before the first tab, "processor",
                        // and the value runs from the colon, ": 0", keeping the colon.
                        if (aLine.contains("\t"))
                            cpuInfo.add(new DeviceEntry(aLine.substring(0, aLine.indexOf("\t")),
                                    aLine.substring(aLine.indexOf(":"), aLine.length()), getString(R.string.cpu_info)));
                        else
                            cpuInfo.add(new DeviceEntry(aLine.substring(0, aLine.indexOf(":")),
                                    aLine.substring(aLine.indexOf(":"), aLine.length()), getString(R.string.cpu_info)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.d("CPU", cpuInfo.toString());
        // Returns the full raw text, not the parsed entries.
        return sb.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.cpu, container, false);
        MainActivity.updateTitle(getString(R.string.cpu));
        cpuView = (TextView) view.findViewById(R.id.txt_view_cpu);
        cpuView.setText(readCpuInfo());
        return view;
    }
}
