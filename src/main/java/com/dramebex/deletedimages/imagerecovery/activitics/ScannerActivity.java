/*
 * Entry screen that, once both storage permissions are held, walks all of external storage on a
 * background thread and records each directory holding .jpg, .jpeg or .png files into
 * ListActivity's static lists. It then opens ListActivity and finishes. If any permission is
 * missing, it asks for both and waits for onRequestPermissionsResult. That callback starts the
 * same scan, or finishes the activity on any refusal.
 */
package com.dramebex.deletedimages.imagerecovery.activitics;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dramebex.deletedimages.imagerecovery.R;
import com.dramebex.deletedimages.imagerecovery.ads.BannerClass;

import java.io.File;
import java.util.ArrayList;

public class ScannerActivity extends BannerClass {
    // Where FolderActivity copies restored images; ends in "/".
    public static String RESTORE_DIR;

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanner_activity);
        // Set on every onCreate, ahead of the permission check, so it is defined whichever path
        // follows.
        RESTORE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Restored Images/";

        for (String permission : PERMISSIONS) {
            // A single missing permission is enough to request the whole array again.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                // Returning here leaves starting the scan to onRequestPermissionsResult.
                return;
            }
        }
        new ScanBackground().execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every entry must be granted; with an empty array the loop passes and the scan starts.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                finish();
                return;
            }
        }
        new ScanBackground().execute();
    }

    /**
     * Adds dir and each folder under it, hidden ones included, that holds .jpg, .jpeg or .png
     * files to ListActivity's lists.
     */
    private void scan(File dir) {
        // listFiles gives null for an unreadable path or a non-directory, so such an entry adds
        // nothing.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        ArrayList<String> images = new ArrayList<>();
        for (File file : files) {
            if (file.isDirectory()) {
                // Recursion goes depth first, so subfolders are added before their parent; e.g.
                // DCIM/Camera comes before DCIM if both hold images.
                scan(file);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)")) {
                images.add(file.getPath());
            }
        }
        // Folders with no matching file are never added, so right after a scan every entry in
        // image_path is non-empty.
        if (images.size() != 0) {
            ListActivity.folder.add(dir.getPath());
            ListActivity.image_path.add(images);
        }
    }

    /**
     * Walks external storage off the main thread, then opens the folder list.
     */
    private class ScanBackground extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // The lists are static and outlive this activity, so clearing them keeps a repeated
            // scan from appending duplicate folders.
            ListActivity.folder.clear();
            ListActivity.image_path.clear();
            scan(Environment.getExternalStorageDirectory());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground returns, so ListActivity reads fully
            // built lists.
            startActivity(new Intent(ScannerActivity.this, ListActivity.class));
            finish();
        }
    }
}
