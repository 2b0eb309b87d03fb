/*
 * Holds the helpers MainActivityTest reads the screen with, plus a runnable walk through the app
 * that prints every section. connect sets the active network through the ConnectivityManager
 * shadow, and row builds and binds one list row with the list's own adapter. texts flattens a view
 * tree into the strings a user would read, reaching into each list's rows through row.
 */
package com.garlavia.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the app's start under Robolectric (mvn test -Dtest=Start). It starts MainActivity,
 * opens every section in turn through the options menu, and prints each screen's title and texts,
 * every row of a list included.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // Robolectric's own default network has no type name, which no device reports.
        connect(ConnectivityManager.TYPE_WIFI, "WIFI");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A PopupMenu that inflates the same menu resource gives the item ids in menu order
        // without reaching into the activity's own options menu.
        PopupMenu popup = new PopupMenu(activity, activity.findViewById(R.id.content));
        popup.inflate(R.menu.main);
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            shadowOf(activity).clickMenuItem(menu.getItem(i).getItemId());
            // Each menu click commits a fragment transaction, which applies only when the main
            // looper runs.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println("== " + activity.getTitle() + " ==");
            for (String text : texts(activity.findViewById(R.id.content))) {
                System.out.println(text);
            }
        }
    }

    /** Makes a connected network of the given type the active one; a null name disconnects. */
    static void connect(int type, String name) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (name != null) {
            // ShadowNetworkInfo.newInstance takes no type name, so mTypeName is set by reflection.
            // The extra info is the quoted name the network section shows.
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", name);
            shadowOf(info).setExtraInfo("\"garlavia\"");
        }
        // A null info leaves no active network.
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    /** Row i of the list, made and bound by the list's own adapter. */
    static View row(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder is made each time instead of taking one from the list's layout, so rows
        // that are off screen or never laid out can still be read and clicked.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The texts of the visible TextViews under the view, and of every row of each list. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Invisible and gone views are skipped together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty TextViews add nothing, which keeps blank values out of the result.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            RecyclerView.Adapter<?> adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Each row's texts are joined with " | ", giving the "label | value" strings the
                // tests compare.
                texts.add(String.join(" | ", texts(row(list, i))));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
