/*
 * Lists installed packages flagged as system or updated system apps in a vertical RecyclerView.
 * The list is built from the PackageManager each time onCreateView runs. Each qualifying package
 * becomes an AppInfo holding a display name, its icon and the package name, and the list is handed
 * to an AppAdapter.
 */
package com.garlavia.device.fragments;

import android.content.pm.ApplicationInfo;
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
import com.garlavia.device.adapters.AppAdapter;
import com.garlavia.device.info.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class SystemAppFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private AppAdapter adapter;
    /**
     * Cleared before each rebuild, so a recreated view does not show entries twice.
     */
    private List<AppInfo> systemApps = new ArrayList<>();

    public SystemAppFragment() {
    }


    public static Fragment newInstance(){
        Fragment fragment = new SystemAppFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_install_app, container, false);
        MainActivity.updateTitle(getString(R.string.system_app));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_user_install_app);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        List<ApplicationInfo> packages;
        PackageManager pm;
        // The lookup below passes no flags, so the returned entries carry no meta-data.
        pm = getActivity().getPackageManager();
        //get a list of installed apps.
        packages = pm.getInstalledApplications(0);

        systemApps.clear();
        for (ApplicationInfo packageInfo : packages) {
            // A package counts as system if either flag is set, so updated system apps are
            // included here.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 || (packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0) {
                try {
                    systemApps.add(new AppInfo(AppNames.getAppName(getActivity(), packageInfo.packageName), pm.getApplicationIcon(packageInfo.packageName), packageInfo.packageName));
                } catch ( PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        adapter = new AppAdapter(getActivity(), systemApps);
        recyclerView.setAdapter(adapter);
        return rootView;
    }
}
