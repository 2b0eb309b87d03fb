/*
 * Drives MainActivity end to end under Robolectric. Each test prepares the device through shadows,
 * static fields or test content providers, opens a section by clicking its menu item, runs the
 * main looper and reads the screen back as a flat list of strings with Start.texts. Rows are
 * tapped through the list's own adapter, and reattach checks that rebuilding a section's view
 * gives the same list. Static state that would leak between tests, such as SDK_INT and the
 * security manager, is restored in finally blocks.
 */
package com.garlavia.device;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each job of the app, started from MainActivity and its menu as a user would, on a device that
 * the test sets up through Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    /**
     * Built lazily by open and then reused, so one test can move through several sections on the
     * same activity.
     */
    private MainActivity activity;

    @Before
    public void start() {
        // Runs before each test, so every section sees an active, connected network of type Wi-Fi
        // named WIFI unless the test changes it.
        Start.connect(ConnectivityManager.TYPE_WIFI, "WIFI");
    }

    private List<String> open(int menuItem) {
        if (activity == null) {
            // setup() takes the activity through create, start and resume, which shows the Device
            // section.
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        shadowOf(activity).clickMenuItem(menuItem);
        // The fragment transaction is committed asynchronously, so the looper must run before the
        // content can be read.
        idle();
        return Start.texts(activity.findViewById(R.id.content));
    }

    private static void idle() {
        // Runs every pending task on the main looper, including fragment commits and broadcast
        // deliveries.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps row i of the shown list, through the list's own adapter and click listener. */
    private void tapRow(int i) {
        // Assumes the section's root view is the RecyclerView itself, as the first child of the
        // content container.
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) activity.findViewById(R.id.content)).getChildAt(0);
        Start.row(list, i).performClick();
        idle();
    }

    /** Detaches and attaches the shown section again, as a return from the back stack does. */
    private List<String> reattach() {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment shown = manager.findFragmentById(R.id.content);
        // commitNow applies each step at once, so the view is destroyed and recreated before the
        // texts are read. The tests that compare the result show the list is rebuilt with no
        // duplicate or lost rows.
        manager.beginTransaction().detach(shown).commitNow();
        manager.beginTransaction().attach(shown).commitNow();
        return Start.texts(activity.findViewById(R.id.content));
    }

    /** The latest dialog's title and message, "title / message". */
    private static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // alertTitle is the title view of AppCompat's alert dialog layout, so this reads only
        // dialogs built with the support AlertDialog.
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        TextView message = dialog.findViewById(android.R.id.message);
        return title.getText() + " / " + message.getText();
    }

    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void everyMenuItemOpensItsSectionAndTitle() {
        // Device comes last, so the loop also checks the return to the starting section. The
        // system apps section shares the user apps list id, so for those two only the title tells
        // them apart.
        int[] items = {R.id.menu_os, R.id.menu_cpu, R.id.menu_battery, R.id.menu_network, R.id.menu_storage,
                R.id.menu_sensor, R.id.menu_features, R.id.menu_user_apps, R.id.menu_system_apps, R.id.menu_device};
        int[] layouts = {R.id.txt_view_finger_print, R.id.txt_view_cpu, R.id.txt_view_battery_level_n,
                R.id.txt_view_connection_status, R.id.txt_view_ram_size, R.id.recycler_view_sensor,
                R.id.recycler_view_features, R.id.recycler_view_user_install_app, R.id.recycler_view_user_install_app,
                R.id.recycler_view_device};
        // The OS screen sets its own title when resumed.
        String[] titles = {"os", string(R.string.cpu), string(R.string.battery), string(R.string.network),
                string(R.string.storage), string(R.string.sensor), string(R.string.features),
                string(R.string.user_install_app), string(R.string.system_app), string(R.string.device_info)};
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertNotNull(activity.findViewById(R.id.recycler_view_device));
        assertEquals(string(R.string.device_info), activity.getTitle().toString());
        for (int i = 0; i < items.length; i++) {
            open(items[i]);
            // Searching inside the content container rather than the whole activity ties the id to
            // the newly shown section.
            assertNotNull(titles[i], activity.findViewById(R.id.content).findViewById(layouts[i]));
            assertEquals(titles[i], activity.getTitle().toString());
        }
    }

    /** Content provider standing in for the Google Services Framework's id. */
    public static class Gservices extends ContentProvider {
        /**
         * Static so a test can set it after the provider is registered. Every query returns it,
         * whatever key is asked for.
         */
        static String id;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value"});
            // Returns one row that echoes the requested key from the selection arguments with the
            // current id, so a lookup by any key finds a value.
            cursor.addRow(new Object[]{args[0], id});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void deviceShowsBuildAndDisplayAndTheTappedRowsDialog() {
        ShadowBuild.setManufacturer("Garlavia");
        ShadowBuild.setModel("G1");
        // Registered under the gservices authority so that the device section's id lookup reaches
        // this provider.
        Robolectric.setupContentProvider(Gservices.class, "com.google.android.gsf.gservices");
        // "-2" is expected to show as fffffffffffffffe, the 64-bit two's-complement form of -2 in
        // hex.
        Gservices.id = "-2";
        List<String> rows = open(R.id.menu_device);
        // Rows read "label | value" because Start.texts joins a row's texts with " | ".
        assertTrue(rows.toString(), rows.contains(string(R.string.build_manufature) + " | Garlavia"));
        assertTrue(rows.contains(string(R.string.gsf_id) + " | fffffffffffffffe"));
        // The qualifiers give xhdpi, which means density 2.0 and 320 dpi, and 360 dp wide times 2
        // is the 720 pixels expected below.
        assertTrue(rows.contains(string(R.string.DISPLAY_DENSITY) + " | 2.0"));
        assertTrue(rows.contains(string(R.string.DISPLAY_DENSITY_DPI) + " | 320"));
        assertTrue(rows.contains(string(R.string.DISPLAY_WIDTH_PIXELS) + " | 720"));
        assertEquals(rows, reattach());
        tapRow(1);
        // Row 1 is the model row. Its dialog title is "label : value" and its message is the row's
        // description.
        assertEquals(string(R.string.build_model) + " : G1 / " + string(R.string.model_def), dialog());
    }

    @Test
    public void gsfIdIsLeftEmptyWhenItIsNoNumber() {
        Robolectric.setupContentProvider(Gservices.class, "com.google.android.gsf.gservices");
        Gservices.id = "not a number";
        // Start.texts skips empty TextViews, so a row with no value reads as its label alone.
        assertTrue(open(R.id.menu_device).contains(string(R.string.gsf_id)));
    }

    @Test
    public void osNamesNougatAndTheTappedRowsDialogShowsIt() {
        // Opening a section first creates the activity under the real SDK level, so only the OS
        // section is built with the changed one.
        open(R.id.menu_device);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field shared by every test in the JVM. ReflectionHelpers
        // overwrites it, and the finally block restores it whatever the assertions do.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
        try {
            List<String> texts = open(R.id.menu_os);
            assertEquals("Nougat " + Build.VERSION.RELEASE, texts.get(0));
            assertTrue(texts.toString(), texts.contains("Nougat") && texts.contains("24"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The click comes after the level is restored, yet the dialog must still say Nougat, so
        // the row keeps the value it was built with.
        activity.findViewById(R.id.ll_os_version_name).performClick();
        assertEquals(string(R.string.os_version_name) + " : Nougat / " + string(R.string.os_version_def), dialog());
    }

    @Test
    public void cpuShowsTheAbiThenProcCpuinfo() throws Exception {
        String text = open(R.id.menu_cpu).get(0);
        assertTrue(text.startsWith("abi: " + Build.CPU_ABI + "\n"));
        // Each line of the host's /proc/cpuinfo must appear whole, with its newline, in the single
        // text after the abi line.
        for (String line : Files.readAllLines(new File("/proc/cpuinfo").toPath())) {
            assertTrue(line, text.contains(line + "\n"));
        }
    }

    /**
     * Delivers a battery-changed broadcast with a fixed technology, temperature 312 and voltage
     * 4123, then runs the looper so registered receivers update the views.
     */
    private static void sendBattery(boolean present, int level, int scale, int plugged, int status, int health) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, present)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_HEALTH, health);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    @Test
    public void batteryShowsTheBroadcastLiveAndIgnoresAnAbsentBattery() {
        open(R.id.menu_battery);
        // Level 2 of scale 3 shows as 66, the percentage with its fraction dropped. 312 tenths of
        // a degree read as 31.2C and 4123 mV as 4.123V.
        sendBattery(true, 2, 3, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING,
                BatteryManager.BATTERY_HEALTH_GOOD);
        List<String> shown = Start.texts(activity.findViewById(R.id.content));
        assertEquals(List.of("66", "Li-ion", "31.2C", "AC", "4.123V", "Charging", "Good"), shown);
        // With EXTRA_PRESENT false every other value differs, yet the screen must not change.
        sendBattery(false, 1, 100, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_FULL,
                BatteryManager.BATTERY_HEALTH_DEAD);
        assertEquals(shown, Start.texts(activity.findViewById(R.id.content)));

        open(R.id.menu_os);
        // Leaving the battery section must unregister its receiver, so no receiver for the action
        // may remain.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
    }

    @Test
    public void batteryWithoutScaleOrKnownStatesReadsZeroAndUnknown() {
        open(R.id.menu_battery);
        // Scale 0 must show 0 instead of failing. A value of 0 for plugged, status and health
        // matches no known constant, so each reads Unknown.
        sendBattery(true, 50, 0, 0, 0, 0);
        assertEquals(List.of("0", "Li-ion", "31.2C", "Unknown", "4.123V", "Unknown", "Unknown"),
                Start.texts(activity.findViewById(R.id.content)));
    }

    @Test
    public void networkShowsWifiDetailsHidesThemOnMobileAndSaysWhenNotConnected() {
        List<String> wifi = open(R.id.menu_network);
        assertEquals(List.of("CONNECTED", "WIFI"), wifi.subList(0, 2));
        // Index 2 is not checked. The quoted name is the extra info that Start.connect sets.
        assertEquals(List.of("0.0.0.0", "02:00:00:00:00:00", "\"garlavia\"", "-1Mbps"), wifi.subList(3, 7));

        Start.connect(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        List<String> mobile = open(R.id.menu_network);
        assertEquals(List.of("CONNECTED", "MOBILE"), mobile.subList(0, 2));
        // On a mobile network only the state, the type name and one more text remain, and the
        // Wi-Fi details are hidden.
        assertEquals(3, mobile.size());

        // A null name clears the active network, so the section shows the not-connected string and
        // two unavailable strings.
        Start.connect(0, null);
        assertEquals(List.of(string(R.string.not_connected), string(R.string.unavailable), string(R.string.unavailable)),
                open(R.id.menu_network));
    }

    /** A device whose app-specific external dirs lie on the volumes that a test gives. */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class ShadowVolumes extends ShadowContextImpl {
        /**
         * Set by each storage test before the section opens. The shadow returns this array as the
         * app's external files dirs.
         */
        static File[] volumes;

        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            return volumes;
        }
    }

    @Test
    @Config(shadows = ShadowVolumes.class)
    public void storageShowsSizesAndOnlyARemovableCardNamedLikeOne() {
        String files = "/Android/data/com.garlavia.device/files";
        File primary = new File("storage/emulated/0" + files);
        File usb = new File("storage/usbdisk" + files);
        File card = new File("storage/1A2B-3C4D" + files);
        ShadowVolumes.volumes = new File[]{primary, usb, card};
        // The primary volume stays non-removable. Both other volumes are removable, but only the
        // one named like a card should be reported.
        ShadowEnvironment.setExternalStorageRemovable(usb, true);
        ShadowEnvironment.setExternalStorageRemovable(card, true);
        // 1.5 GB in 4 KB blocks, 1 GB of them free, which
        // shows in MB, as a unit is taken only where the value is above 1; the other volumes differ.
        ShadowStatFs.registerStats("storage/1A2B-3C4D", 393216, 262144, 262144);
        ShadowStatFs.registerStats("storage/usbdisk", 262144, 0, 0);
        ShadowStatFs.registerStats("storage/emulated/0", 262144, 0, 0);
        // With 4 KB blocks, 393216 blocks make 1.5 GB in total and 262144 free blocks make exactly
        // 1 GB, which shows as 1024 MB. The used space, 1.5 - 1 = 0.5 GB, shows as 512 MB.
        List<String> texts = open(R.id.menu_storage);
        assertEquals(List.of("1.5 GB", "512 MB", "1024 MB"), texts.subList(6, 9));
        for (int i = 0; i < 6; i++) {
            // Only the format of the first six texts is checked: a whole number or one with up to
            // two decimals, then a unit.
            assertTrue(texts.get(i), texts.get(i).matches("\\d+(\\.\\d\\d?)? (GB|MB|KB)"));
        }
    }

    @Test
    @Config(shadows = ShadowVolumes.class)
    public void storageSaysWhenThereIsNoRemovableCard() {
        File primary = new File("storage/emulated/0/Android/data/com.garlavia.device/files");
        ShadowVolumes.volumes = new File[]{primary};
        List<String> texts = open(R.id.menu_storage);
        // With only the primary volume there is no card, so after the six size texts only the
        // not-available message remains.
        assertEquals(List.of("external sd card is not availabele"), texts.subList(6, texts.size()));

        // A second, removable volume whose name is not a card's
        File usb = new File("storage/usbdisk/Android/data/com.garlavia.device/files");
        ShadowVolumes.volumes = new File[]{primary, usb};
        ShadowEnvironment.setExternalStorageRemovable(usb, true);
        texts = open(R.id.menu_storage);
        assertEquals(List.of("external sd card is not availabele"), texts.subList(6, texts.size()));
    }

    @Test
    public void sensorsAreListedAndATappedOneShowsItsLiveReadings() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Two named sensors let the test check both the list and which row was tapped. The tapped
        // one is found by its index among the shown names.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(light).setName("Light meter");
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(gyroscope).setName("Gyro");
        shadowOf(manager).addSensor(light);
        shadowOf(manager).addSensor(gyroscope);
        List<String> names = open(R.id.menu_sensor);
        assertEquals(2, names.size());
        assertTrue(names.contains("Light meter"));
        tapRow(names.indexOf("Gyro"));
        // The dialog is found by the tag the sensor list shows it with.
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("SensorDataFragment");
        SensorEvent event = SensorEventBuilder.newBuilder(gyroscope, new float[]{1.5f, 0f, -2f}).build();
        // The event goes to every registered listener, and the dialog is one of them because its
        // onResume registered it.
        shadowOf(manager).sendSensorEventToListeners(event);
        assertEquals(List.of("Gyro", "1.5\n0.0\n-2.0"), Start.texts(shown.getView()));
    }

    @Test
    public void featuresReadAvailableOrNotSupportedAndATappedRowShowsItsDescription() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        List<String> rows = open(R.id.menu_features);
        assertEquals(22, rows.size());
        assertEquals(string(R.string.camera_flash) + " | Available", rows.get(2));
        assertEquals(string(R.string.camera_front) + " | Not Supported", rows.get(3));
        assertEquals(rows, reattach());
        tapRow(2);
        assertEquals(string(R.string.camera_flash) + " : Available / " + string(R.string.camera_flash_features_def), dialog());
    }

    /**
     * Installs a package with the given flags, which decide the app list it lands in. It gets a
     * label, an icon and a launcher activity, so a tap on its row has an activity to start.
     */
    private static void install(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        info.applicationInfo.nonLocalizedLabel = "Label of " + name;
        PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(manager).installPackage(info);
        shadowOf(manager).setApplicationIcon(name, new ColorDrawable(Color.GREEN));
        // The MAIN/LAUNCHER intent filter lets the package manager resolve a launch intent for the
        // package when its row is tapped.
        ComponentName launcher = new ComponentName(name, name + ".Main");
        shadowOf(manager).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(manager).addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void appsLandInTheirListAndATappedRowLaunchesIt() throws Exception {
        install("com.example.user", 0);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        // An updated system app must appear in both lists, as the checks below show.
        install("com.example.updated", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        List<String> user = open(R.id.menu_user_apps);
        assertTrue(user.toString(), user.contains("com.example.user") && user.contains("com.example.updated"));
        assertFalse(user.contains("com.example.system"));
        assertEquals(user, reattach());
        tapRow(user.indexOf("com.example.user"));
        // The tap must start an activity in the tapped package. getNextStartedActivity reads it
        // from the shadow without running it.
        assertEquals("com.example.user", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        List<String> system = open(R.id.menu_system_apps);
        assertTrue(system.toString(), system.contains("com.example.system") && system.contains("com.example.updated"));
        assertFalse(system.contains("com.example.user"));
        assertEquals(system, reattach());
    }

    @Test
    public void anUncaughtThrowableRestartsMainActivityWhichShowsTheTrace() {
        open(R.id.menu_device);
        // This security manager turns System.exit into a SecurityException that carries the
        // status, so the handler can end the process without ending the test JVM. checkPermission
        // is left empty so everything else is allowed, including removing this manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Calls the handler that onCreate installed directly, as the runtime would for an
            // uncaught throwable on this thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            fail("the handler did not end the process");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Before exiting, the handler must have started MainActivity again with the trace
        // attached.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // An activity built from that intent shows the trace dialog. Its text starts with the
        // throwable's toString and the first stack frame.
        Robolectric.buildActivity(MainActivity.class, restart).setup();
        idle();
        TextView trace = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(trace.getText().toString().startsWith("java.lang.IllegalStateException: boom\n\tat com.garlavia"));
    }
}
