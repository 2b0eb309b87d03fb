/*
 * Lists installed packages without the system flag in a vertical RecyclerView, reusing the same
 * layout and list view as the system app screen. The list is rebuilt from the PackageManager on
 * each onCreateView. Each package is turned into an AppInfo holding a display name, its icon and
 * the package name, and the list is handed to an AppAdapter.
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

public class UserAppFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private AppAdapter adapter;
    /**
     * Cleared before each rebuild, so a recreated view does not repeat entries.
     */
    private List<AppInfo> userApps = new ArrayList<>();

    public UserAppFragment() {
    }


    public static Fragment newInstance(){
        Fragment fragment = new UserAppFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_install_app, container, false);
        MainActivity.updateTitle(getString(R.string.user_install_app));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_user_install_app);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        List<ApplicationInfo> packages;
        PackageManager pm;
        // GET_UNINSTALLED_PACKAGES makes the lookup below also return packages that were removed
        // but whose data was kept.
        pm = getActivity().getPackageManager();
        //get a list of installed apps.
        packages = pm.getInstalledApplications(PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_UNINSTALLED_PACKAGES);

        userApps.clear();
        for (ApplicationInfo packageInfo : packages) {
            // Only FLAG_SYSTEM is tested, so updated system apps, which keep that flag, are
            // excluded here and appear in the system list instead.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM ) {
                try {

                    userApps.add(new AppInfo(AppNames.getAppName(getActivity(), packageInfo.packageName), pm.getApplicationIcon(packageInfo.packageName), packageInfo.packageName));

                } catch ( PackageManager.NameNotFoundException e) {
                    // A package whose icon lookup throws NameNotFoundException is skipped, and the
                    // remaining packages are still listed.
                    e.printStackTrace();
                }
            }
        }

        adapter = new AppAdapter(getActivity(), userApps);
        recyclerView.setAdapter(adapter);
        return rootView;
    }
}
