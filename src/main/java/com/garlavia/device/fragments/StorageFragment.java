/*
 * Shows RAM, internal storage and removable SD card sizes on one screen, computing every value
 * once in onCreateView and writing it into nine TextViews. RAM comes from parsing /proc/meminfo in
 * readMemInfo. Internal storage comes from the filesystem that holds the app's private files
 * directory. The SD card figures come from the first path returned by getExternalStoragePaths,
 * which is called only when hasExternalStorage reports a second external files directory. Each
 * byte count becomes text through one of five formatters, and all of them pick the largest of GB,
 * MB, KB or B whose value is above one.
 */
package com.garlavia.device.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavia.device.MainActivity;
import com.garlavia.device.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StorageFragment extends Fragment {

    /**
     * Bound in onCreateView to the storage layout; each one shows a single figure.
     */
    TextView ramTotalText, ramAvailableText, ramUsedText, externalTotalText, externalUsedText, externalAvailableText, internalTotalText, internalUsedText, internalAvailableText;

    public StorageFragment() {

    }

    /**
     * Creates the fragment without an arguments Bundle; nothing in the fragment reads one.
     */
    public static Fragment newInstance() {
        Fragment fragment = new StorageFragment();
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.storage, container, false);
        MainActivity.updateTitle(getString(R.string.storage));

        /* (ram,internal memory,external memory)*/
        ramTotalText = (TextView) rootView.findViewById(R.id.txt_view_ram_size);
        ramAvailableText = (TextView) rootView.findViewById(R.id.txt_view_available_ram_size);
        ramUsedText = (TextView) rootView.findViewById(R.id.txt_view_used_ram_size);

        internalTotalText = (TextView) rootView.findViewById(R.id.txt_view_total_internal);
        internalUsedText = (TextView) rootView.findViewById(R.id.txt_view_used_internal);
        internalAvailableText = (TextView) rootView.findViewById(R.id.txt_view_available_internal);



        externalTotalText = (TextView) rootView.findViewById(R.id.txt_view_total_external);
        externalUsedText = (TextView) rootView.findViewById(R.id.txt_view_used_external);
        externalAvailableText = (TextView) rootView.findViewById(R.id.txt_view_available_external);
        /*(/. (ram,internal memory,external memory)*/

        /*ram info*/
        MemoryInfo memoryInfo = readMemInfo();

        Log.d("memorySize", memoryInfo.toString());

        String totalRamString =  formatSizeCompact(memoryInfo.totalBytes);
        String availableRamString = formatSizeLong(memoryInfo.availableBytes);
        // Used RAM is total minus the MemFree, Buffers and Cached sum. For example, 2,097,152,000
        // total and 1,048,576,000 available leaves 1,048,576,000, which is 0.98 GB and so prints
        // as "1000 MB".
        String usedRamString = formatSizeShort(memoryInfo.totalBytes - memoryInfo.availableBytes);

        ramTotalText.setText(totalRamString);
        ramUsedText.setText(usedRamString);
        ramAvailableText.setText(availableRamString);
        /* /. ram info*/



        /*internal*/
        long availableSizeInternal = 0;
        long totalSizeInternal = 0;

        // The File wraps the private files directory, but getFreeSpace and getTotalSpace report on
        // the whole filesystem holding it, not on the directory's own contents.
        long bytesAvailableInternal = new File(getActivity().getFilesDir().getAbsoluteFile().toString()).getFreeSpace();
        long bytesTotalInternal = new File(getActivity().getFilesDir().getAbsoluteFile().toString()).getTotalSpace();


        availableSizeInternal = bytesAvailableInternal;
        totalSizeInternal = bytesTotalInternal;

        String totalInternalString = formatSizeAlt(totalSizeInternal);
        internalTotalText.setText(totalInternalString);

        String availableInternalString = formatSizeAlt(availableSizeInternal);
        internalAvailableText.setText(availableInternalString);

        // Used internal space is not measured; it is derived as total minus free.
        String usedInternalString = formatSizeAlt(totalSizeInternal - availableSizeInternal);
        internalUsedText.setText(usedInternalString);



        /*/. internal*/


        /*external sd card*/

        // The paths are looked up once, and only when a second external files dir exists.
        String[] externalStoragePaths = hasExternalStorage(getActivity()) ? getExternalStoragePaths() : new String[0];
        // An empty array covers two cases: no second external files dir, or every candidate path
        // was filtered out. Both lead to the same message.
        if (externalStoragePaths.length > 0){
            // This takes the first path that survives the filters in getExternalStoragePaths.
            final long totalSDCard = new StatFs(externalStoragePaths[0]).getTotalBytes();
            // getAvailableBytes counts only bytes available to apps, so the used figure derived
            // below also includes any space the filesystem reserves.
            final long freeSDCard = new StatFs(externalStoragePaths[0]).getAvailableBytes();

            String totalExternalString = formatSize(totalSDCard);
            String availableExternalString = formatSize(freeSDCard);
            String usedExternalString = formatSize(totalSDCard - freeSDCard);

            externalTotalText.setText(totalExternalString);
            externalUsedText.setText(usedExternalString);
            externalAvailableText.setText(availableExternalString);
        }else{
            // Only the total field receives the message; the used and available fields keep
            // whatever text the layout gives them.
            externalTotalText.setText("external sd card is not availabele");
        }


        /*(/. external sd card*/



        return rootView;

    }

    /**
     * Divides by 1024 per step and returns the largest unit whose value is strictly above one. For
     * example, 1536 gives "1.5 KB", but exactly 1024 gives "1024 B" because 1.0 is not above one.
     */
    private String formatSize(long size) {
        String suffix = null;

        double kb = size / 1024.0;
        double mb = kb / 1024;
        double gb = mb / 1024;

        // "#.##" keeps at most two decimals and drops trailing zeros, so 2.50 prints as 2.5.
        DecimalFormat dec = new DecimalFormat("#.##");
        if (gb > 1) {
            suffix = " GB";
            return dec.format(gb).concat(suffix);
        } else if (mb > 1) {
            suffix = " MB";
            return dec.format(mb).concat(suffix);
        } else if (kb > 1) {
            suffix = " KB";
            return dec.format(kb).concat(suffix);
        }else {
            suffix = " B";
            // Sizes up to 1024 print as the raw byte count; any negative size also lands here,
            // since every ratio is then below one.
            return dec.format(size).concat(suffix);
        }


    }


    /**
     * Same unit choice and rounding as formatSize; used for the three internal storage figures.
     */
    private String formatSizeAlt(long size) {
        String suffix = null;

        double kb = size / 1024.0;
        double mb = kb / 1024;
        double gb = mb / 1024;

        DecimalFormat dec = new DecimalFormat("#.##");
        if (gb > 1) {
            suffix = " GB";
            return dec.format(gb).concat(suffix);
        } else if (mb > 1) {
            suffix = " MB";
            return dec.format(mb).concat(suffix);
        } else if (kb > 1) {
            suffix = " KB";
            return dec.format(kb).concat(suffix);
        }else {
            suffix = " B";
            return dec.format(size).concat(suffix);
        }


    }

    /**
     * Same unit choice and rounding as formatSize; formats used RAM.
     */
    private String formatSizeShort(long size) {

        String suffix = null;

        double kb = size / 1024.0;
        double mb = kb / 1024;
        double gb = mb / 1024;

        DecimalFormat dec = new DecimalFormat("#.##");
        if (gb > 1) {
            suffix = " GB";
            return dec.format(gb).concat(suffix);
        } else if (mb > 1) {
            suffix = " MB";
            return dec.format(mb).concat(suffix);
        } else if (kb > 1) {
            suffix = " KB";
            return dec.format(kb).concat(suffix);
        }else {
            suffix = " B";
            return dec.format(size).concat(suffix);
        }

    }



    /**
     * Same unit choice and rounding as formatSize; formats available RAM.
     */
    private String formatSizeLong(long size) {
        String suffix = null;

        double kb = size / 1024.0;
        double mb = kb / 1024;
        double gb = mb / 1024;



        DecimalFormat dec = new DecimalFormat("#.##");
        if (gb > 1) {
            suffix = " GB";

            return dec.format(gb).concat(suffix);
        } else if (mb > 1) {
            suffix = " MB";
            return dec.format(mb).concat(suffix);
        } else if (kb > 1) {
            suffix = " KB";
            return dec.format(kb).concat(suffix);
        } else {
            suffix = " B";
            return dec.format(size).concat(suffix);
        }

    }

    /**
     * Same unit choice and rounding as formatSize; formats total RAM.
     */
    private String formatSizeCompact(long size) {
        String suffix = null;

        double kb = size / 1024.0;
        double mb = kb / 1024;
        double gb = mb / 1024;

        DecimalFormat dec = new DecimalFormat("#.##");
        if (gb > 1) {
            suffix = " GB";
            return dec.format(gb).concat(suffix);
        } else if (mb > 1) {
            suffix = " MB";
            return dec.format(mb).concat(suffix);
        } else if (kb > 1) {
            suffix = " KB";
            return dec.format(kb).concat(suffix);
        }else {
            suffix = " B";
            return dec.format(size).concat(suffix);
        }

    }

    /**
     * Holds readMemInfo's result; both fields are in bytes when the read completes and stay zero
     * if the file cannot be opened.
     */
    private static class MemoryInfo {
        public long totalBytes = 0;
        public long availableBytes = 0;
    }

    private MemoryInfo readMemInfo() {
        // Captures a run of letters, the colon and the first run of digits. For example,
        // "MemTotal:  2048000 kB" gives key MemTotal and value 2048000. Lines such as
        // "Active(anon): 12" do not match and are skipped.
        Pattern pattern = Pattern.compile("([a-zA-Z]+):\\s*(\\d+)");

        MemoryInfo result = new MemoryInfo();
        String line;
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            while ((line = reader.readLine()) != null) {
                Matcher m = pattern.matcher(line);
                if (!m.find()) continue;
                String key = m.group(1);
                String value = m.group(2);
                // MemTotal is assigned, not added, so only its last occurrence counts.
                if (key.equalsIgnoreCase("MemTotal")) {
                    result.totalBytes = Long.parseLong(value);
                } else if (key.equalsIgnoreCase("MemFree") ||
                        key.equalsIgnoreCase("Buffers") ||
                        key.equalsIgnoreCase("Cached")) {
                    // free, buffered and cached memory count as available
                    result.availableBytes += Long.parseLong(value);
                }
            }
            reader.close();

            // /proc/meminfo reports kB
            result.totalBytes *= 1024;
            // Both totals are scaled once after the loop; a MemTotal of 2048000 becomes
            // 2,097,152,000 bytes.
            result.availableBytes *= 1024;
        } catch (IOException ex) {
            // On an I/O error the stack trace is printed and whatever was gathered is returned. If
            // the failure came before scaling, those values are still in kB.
            ex.printStackTrace();
        }
        return result;
    }



    /**
     * True only when getExternalFilesDirs returns at least two entries and the first two are
     * non-null, meaning a second volume besides the primary one is currently available.
     */
    public static boolean hasExternalStorage(Context context) {
        File[] externalDirs = android.support.v4.content.ContextCompat.getExternalFilesDirs(context, null);
        return externalDirs.length > 1 && externalDirs[0] != null && externalDirs[1] != null;
    }

    public String[] getExternalStoragePaths() {
        // Final set of paths
        final List<String> rv = new ArrayList<>();


        // Below KitKat this block is skipped, so rv stays empty and the mount fallback always
        // runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final File[] files = getActivity().getExternalFilesDirs(null);
            for (File file : files) {
                // A volume that is not available has a null entry
                if (file == null) continue;
                String applicationSpecificAbsolutePath = file.getPath();
                // Cuts off the app-specific suffix; for example,
                // "/storage/1A2B-3C4D/Android/data/pkg/files" becomes "/storage/1A2B-3C4D".
                String rootOfAppSpecificPath = applicationSpecificAbsolutePath.split("/Android")[0];
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On Lollipop and later only removable volumes are kept; on KitKat any volume
                    // in the mounted state is kept, including the primary one.
                    if (Environment.isExternalStorageRemovable(file)) {
                        rv.add(rootOfAppSpecificPath);
                    }
                } else {
                    if (Environment.MEDIA_MOUNTED.equals(android.support.v4.os.EnvironmentCompat.getStorageState(file)))
                        rv.add(rootOfAppSpecificPath);
                }
            }
        }

        // fall back to the vold mount points
        if (rv.isEmpty()) {
            // Reached when no volume survived the checks above, and always below KitKat.
            String output = "";
            try {

                // Lists mounts whose device path contains /dev/block/vold. Stderr is merged into
                // the output, so error text is parsed as lines too.
                ProcessBuilder processBuilder = new ProcessBuilder()
                        .command("sh", "-c", "mount | grep /dev/block/vold")
                        .redirectErrorStream(true);
                Process process = processBuilder.start();
                // The process is waited on before its output is read, and the output is then
                // joined in 1024-byte chunks. Any exception leaves output holding whatever was
                // collected, possibly nothing.
                process.waitFor();

                InputStream inputStream = process.getInputStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    output = output + new String(buffer, 0, read);
                }
                inputStream.close();
            } catch (final Exception e) {
                e.printStackTrace();
            }

            if (!output.trim().isEmpty()) {
                String devicePoints[] = output.split("\n");
                for (String voldPoint : devicePoints) {
                    // The third space-separated field of each output line is taken as the mount
                    // point. Lines with fewer fields are skipped.
                    String[] fields = voldPoint.split(" ");
                    // For a line "/dev/block/vold/179:65 on /mnt/sdcard1 type vfat", the third
                    // field is "/mnt/sdcard1".
                    if (fields.length > 2) rv.add(fields[2]);
                }
            }
        }

        // From Marshmallow on, a path is kept only if, in lower case, it ends in two
        // four-hex-digit groups joined by a dash. For example, "/storage/1a2b-3c4d" passes and
        // "/storage/emulated/0" is removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < rv.size(); i++) {
                String path = rv.get(i);
                if (!path.toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                    Log.d("StorageFragment", path + " might not be extSDcard");
                    // Decrementing i after a removal makes the loop revisit the same index, which
                    // now holds the next element, so no entry is skipped.
                    rv.remove(i--);
                }
            }
        } else {
            for (int i = 0; i < rv.size(); i++) {
                String path = rv.get(i);
                // Before Marshmallow a path is kept if it contains "ext" or "sdcard" in any case;
                // for example, "/storage/sdcard1" passes.
                if (!path.toLowerCase().contains("ext") && !path.toLowerCase().contains("sdcard")) {
                    Log.d("StorageFragment", path + " might not be extSDcard");
                    rv.remove(i--);
                }
            }
        }
        // Copies the list in its original order, so index 0 is the first surviving candidate, the
        // one onCreateView measures.
        String[] arrayExternalStoragePaths = new String[rv.size()];
        for (int i = 0; i < rv.size(); i++) {
            arrayExternalStoragePaths[i] = rv.get(i);
        }
        return arrayExternalStoragePaths;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
