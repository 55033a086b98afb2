/*
 * Shows one row per image folder found by the scan, as the folder's last path segment followed by
 * its image count in parentheses, and opens FolderActivity for a tapped row. The rows come from
 * the two static lists, which ScannerActivity fills; showRows pairs entry i of one list with entry
 * i of the other, so the two must stay index-aligned. A local broadcast named "Deleted Paths"
 * makes the rows rebuild. The receiver for it is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.dramebex.deletedimages.imagerecovery.activitics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dramebex.deletedimages.imagerecovery.R;
import com.dramebex.deletedimages.imagerecovery.ads.BannerClass;

import java.io.File;
import java.util.ArrayList;

public class ListActivity extends BannerClass {
    // Each folder's path, and that folder's image paths at the same index; FolderActivity shrinks them.
    public static ArrayList<String> folder = new ArrayList<>();
    public static ArrayList<ArrayList<String>> image_path = new ArrayList<>();

    private ListView list_view;
    private ArrayAdapter<String> adapter;
    /**
     * Backing list of the adapter; showRows refills this same instance in place, so the adapter
     * only needs notifyDataSetChanged to see the change.
     */
    private ArrayList<String> rows = new ArrayList<>();

    // Sent by FolderActivity.onBackPressed; a folder left with no image is dropped.
    private BroadcastReceiver deleted_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // indexOf yields -1 for an unknown or null folder name; then nothing is removed, but
            // the rows are still rebuilt, which also refreshes counts changed elsewhere.
            int position = folder.indexOf(intent.getStringExtra("folder_name"));
            if (position >= 0 && image_path.get(position).isEmpty()) {
                // Both lists lose the same index so they stay aligned for showRows and for the
                // positions later passed to FolderActivity.
                folder.remove(position);
                image_path.remove(position);
            }
            showRows();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity);

        list_view = findViewById(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        list_view.setAdapter(adapter);
        // Rows are built once here from whatever the scan left in the static lists; an empty scan
        // gives an empty list.
        showRows();

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ListActivity.this, FolderActivity.class);
                // The row position equals the index into folder and image_path, because showRows
                // adds rows in list order.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(deleted_receiver, new IntentFilter("Deleted Paths"));
    }

    private void showRows() {
        rows.clear();
        for (int i = 0; i < folder.size(); i++) {
            // Example: folder "/storage/DCIM/Camera" with two paths becomes the row "Camera (2)".
            rows.add(new File(folder.get(i)).getName() + " (" + image_path.get(i).size() + ")");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deleted_receiver);
        super.onDestroy();
    }
}
