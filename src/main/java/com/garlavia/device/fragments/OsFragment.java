/*
 * Shows the running Android version: its release string, a dessert codename, the API level and the
 * build fingerprint, each in a tappable row. The codename is found in two steps. Reflection first
 * finds the Build.VERSION_CODES field whose int value equals SDK_INT, then its first letter is
 * matched against the first letters of the codenames array. onCreateView stores the matched name
 * and API level in fields, and onClick later reads them to title a non-cancelable explanation
 * dialog for the tapped row.
 */
package com.garlavia.device.fragments;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavia.device.MainActivity;
import com.garlavia.device.R;

import java.lang.reflect.Field;

public class OsFragment extends Fragment implements View.OnClickListener {

    public static Fragment newInstance() {
        OsFragment fragment = new OsFragment();
        return fragment;
    }

    /**
     * Listed alphabetically with one entry per letter from C to N. A first letter therefore picks
     * at most one entry, and a VERSION_CODES name starting with any other letter matches nothing.
     */
    String[] codenames = {"Cupcake", "Donut", "Eclair", "Froyo", "Gingerbread", "Honeycomb", "Ice Cream Sandwich", "Jelly Bean", "KitKat", "Lollipop", "Marshmallow", "Nougat"};
    int[] icons = {R.drawable.cupcake, R.drawable.donut, R.drawable.eclair, R.drawable.froyo, R.drawable.gingerbread, R.drawable.honeycomb, R.drawable.ice_cream_sandwich, R.drawable.jellybean, R.drawable.kitkat, R.drawable.lollipop, R.drawable.marshmallow, R.drawable.nougat};

    /**
     * Both fields stay unset until the codename loop finds a match; the API-level and version-name
     * dialogs read them.
     */
    private String versionCode;
    private String versionName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.os, container, false);
        MainActivity.updateTitle(getString(R.string.os));
        TextView title = (TextView)v.findViewById(R.id.title);
        TextView txtViewVersion = (TextView)v.findViewById(R.id.txt_view_version);
        TextView txtViewVersionName = (TextView)v.findViewById(R.id.txt_view_version_name);
        TextView txtViewApiLevel = (TextView)v.findViewById(R.id.txt_view_api_level);
        TextView txtViewFingerPrint = (TextView)v.findViewById(R.id.txt_view_finger_print);

        View osVersionLayout = v.findViewById(R.id.ll_os_version);
        // All four rows share this fragment as their listener, and onClick tells them apart by
        // view id.
        osVersionLayout.setOnClickListener(this);
        View osVersionNameLayout = v.findViewById(R.id.ll_os_version_name);
        osVersionNameLayout.setOnClickListener(this);
        View osApiLevelLayout = v.findViewById(R.id.ll_api_level);
        osApiLevelLayout.setOnClickListener(this);
        View osFingerPrintLayout = v.findViewById(R.id.ll_fingerprint);
        osFingerPrintLayout.setOnClickListener(this);



        ImageView thumbnailImage = (ImageView)v.findViewById(R.id.thumbnail);



        // Codename is matched by the first letter of the VERSION_CODES field for the running SDK level
        Class<?> targetClass = Build.VERSION_CODES.class;

        // The VERSION_CODES field whose value is SDK_INT is picked. For example, SDK_INT 23 reads
        // the field M, and only its first letter is used.
        String intCodeName = null;
        // getFields returns the public fields in no guaranteed order. If several constants share
        // SDK_INT's value, the one visited last is kept.
        for (Field field : targetClass.getFields()) {
            try {
                if (field.getInt(null) == Build.VERSION.SDK_INT) intCodeName = field.getName();
            } catch (Exception e) {
                // fields that are not int constants are skipped
            }
        }


        String firstCharCodeName = intCodeName.substring(0,1);


        // The loop checks every entry and never breaks. Because each codename starts with a
        // different letter, at most one iteration writes the views. With "M", only index 10,
        // Marshmallow, matches, so the title reads Marshmallow followed by the release string.
        for(int i=0;i<codenames.length;i++) {
            try {
                if (firstCharCodeName.equalsIgnoreCase(codenames[i].substring(0,1))) {
                    title.setText(codenames[i]+" "+Build.VERSION.RELEASE);
                    txtViewVersionName.setText(codenames[i]);
                    versionCode = ""+Build.VERSION.SDK_INT;
                    versionName = codenames[i];
                    txtViewApiLevel.setText(""+Build.VERSION.SDK_INT);
                    txtViewFingerPrint.setText(Build.FINGERPRINT);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // This is set outside the loop, so the release string appears even when no codename
        // matched.
        txtViewVersion.setText(Build.VERSION.RELEASE);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the host activity route options-menu callbacks to this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so this fixed title is applied after the
        // MainActivity.updateTitle call made there.
        getActivity().setTitle("os");
    }

    @Override
    public void onClick(View view) {
        // Each case builds a dialog that setCancelable(false) keeps open until its ok button is
        // pressed, and that button only dismisses the dialog.
        switch (view.getId()) {
            case R.id.ll_os_version :
                new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.os_version) + " : " + Build.VERSION.RELEASE)
                        .setMessage(getString(R.string.os_version_def))
                        .setCancelable(false)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();

                break;
            case R.id.ll_os_version_name :
                // The title uses the versionName field stored by onCreateView rather than reading
                // Build again.
                new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.os_version_name) + " : " + versionName)
                        .setMessage(getString(R.string.os_version_def))
                        .setCancelable(false)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
                break;
            case R.id.ll_api_level :
                // versionCode is the SDK_INT text saved in onCreateView.
                new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.api_level) + " : " + versionCode)
                        .setMessage(getString(R.string.version_sdk_def))
                        .setCancelable(false)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
                break;
            case R.id.ll_fingerprint :
                // Build.FINGERPRINT is the build identifier string, shown in full in the dialog
                // title.
                new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.fingerprint) + " : " + Build.FINGERPRINT)
                        .setMessage(getString(R.string.fingerprint_features_def))
                        .setCancelable(false)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
                break;
            default:
                break;
        }
    }
}
