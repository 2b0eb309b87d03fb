/*
 * Hosts one section fragment at a time in the R.id.content container and swaps it on each
 * options-menu choice. On every create it installs a CrashHandler as the process-wide
 * uncaught-exception handler. A static reference to the latest created instance lets sections
 * change the title without holding the activity. When the launching intent carries a "stacktrace"
 * extra, the trace is shown in a dialog above the section, so a restart after a crash shows what
 * failed.
 */
package com.garlavia.device;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.garlavia.device.crash.CrashHandler;
import com.garlavia.device.fragments.BatteryFragment;
import com.garlavia.device.fragments.CpuFragment;
import com.garlavia.device.fragments.DeviceFragment;
import com.garlavia.device.fragments.FeaturesFragment;
import com.garlavia.device.fragments.NetworkFragment;
import com.garlavia.device.fragments.OsFragment;
import com.garlavia.device.fragments.SensorFragment;
import com.garlavia.device.fragments.StorageFragment;
import com.garlavia.device.fragments.SystemAppFragment;
import com.garlavia.device.fragments.UserAppFragment;

/**
 * Shows one section at a time, chosen from the options menu, and opens on the Device section.
 * Started by CrashHandler with a "stacktrace" extra, it shows that trace in a dialog.
 */
public class MainActivity extends AppCompatActivity {

    /** The running activity, whose title the sections set through updateTitle. */
    private static MainActivity current;

    /**
     * A call before any onCreate is ignored; after that it targets the most recently created
     * instance.
     */
    public static void updateTitle(String title) {
        if (current != null) {
            current.setTitle(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        // This is set on every create and replaces whatever default handler the process had. It is
        // given MainActivity.class, which the crash test expects to be started again.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, MainActivity.class));
        setContentView(R.layout.main);
        // On a recreation the fragment manager restores the section that was shown, so Device is
        // added only on a fresh start. Without the check a rotation would fall back to Device.
        if (savedInstanceState == null) {
            show(DeviceFragment.newInstance());
        }
        String stacktrace = getIntent().getStringExtra("stacktrace");
        if (stacktrace != null) {
            new AlertDialog.Builder(this)
                    .setMessage(stacktrace)
                    .setPositiveButton("ok", null)
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item builds a fresh fragment, so choosing the shown section again recreates it.
        // Unknown ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_device:
                return show(DeviceFragment.newInstance());
            case R.id.menu_os:
                return show(OsFragment.newInstance());
            case R.id.menu_cpu:
                return show(CpuFragment.newInstance());
            case R.id.menu_battery:
                return show(BatteryFragment.newInstance());
            case R.id.menu_network:
                return show(NetworkFragment.newInstance());
            case R.id.menu_storage:
                return show(StorageFragment.newInstance());
            case R.id.menu_sensor:
                return show(SensorFragment.newInstance());
            case R.id.menu_features:
                return show(FeaturesFragment.newInstance());
            case R.id.menu_user_apps:
                return show(UserAppFragment.newInstance());
            case R.id.menu_system_apps:
                return show(SystemAppFragment.newInstance());
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private boolean show(Fragment fragment) {
        // commit() is asynchronous, so the new section appears only after the main looper runs.
        // The true return marks the menu item as handled.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        return true;
    }
}
