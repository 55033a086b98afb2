/*
 * Test helpers that stage image files in Robolectric's external storage and step through the app's
 * screens. openList grants storage permissions, builds ScannerActivity, waits for its background
 * scan to start an activity, and builds ListActivity from that intent; openFolder then taps a
 * folder's row and builds the FolderActivity it starts. next both takes the started intent off the
 * queue and asserts its target class, so screens must be reached in this order. rows and grid read
 * back what the list and the folder grid show.
 */
package com.dramebex.deletedimages.imagerecovery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.dramebex.deletedimages.imagerecovery.activitics.FolderActivity;
import com.dramebex.deletedimages.imagerecovery.activitics.ListActivity;
import com.dramebex.deletedimages.imagerecovery.activitics.ScannerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/** Drives the app the way a user does: storage, the scan, a tap on a folder's row. */
public class AppFlow {
    public static File image(String dir, String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        // mkdirs creates nested folders such as DCIM/Camera in one call.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file holds its own name as bytes, so a copy can later be matched to its source
            // by content, as the restore test does.
            out.write(name.getBytes());
        }
        return file;
    }

    public static void waitUntil(Callable<Boolean> done) throws Exception {
        // Polls up to 1000 times at 10 ms, about ten seconds, running queued main-looper tasks
        // after each sleep so AsyncTask results posted to the main thread get delivered; it
        // returns without failing if done never turns true.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final idle runs any task posted after the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants storage as the user would, runs the launcher and opens the list it starts. */
    public static ListActivity openList() throws Exception {
        // Granting before setup makes ScannerActivity's permission check pass, so it scans at once
        // instead of requesting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Activity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // peek leaves the intent queued, so next can then consume and check it.
        waitUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ListActivity.class, next(scanner, ListActivity.class)).setup().get();
    }

    /** Taps the row of the folder dir in the list, and opens the activity it starts. */
    public static FolderActivity openFolder(ListActivity list, String dir) {
        // The row index is the folder's index in the static list, matching how ListActivity orders
        // its rows; a folder the scan did not list gives -1.
        int row = ListActivity.folder.indexOf(new File(Environment.getExternalStorageDirectory(), dir).getPath());
        ListView list_view = list.findViewById(R.id.list_view);
        // The position reaches ListActivity's item listener, which puts it in the intent for
        // FolderActivity.
        list_view.performItemClick(null, row, row);
        FolderActivity folder = Robolectric.buildActivity(FolderActivity.class, next(list, FolderActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return folder;
    }

    public static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A started intent for any other class fails this assertion.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static String[] rows(ListActivity list) {
        ListView list_view = list.findViewById(R.id.list_view);
        String[] rows = new String[list_view.getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (String) list_view.getItemAtPosition(i);
        }
        return rows;
    }

    public static RecyclerView grid(FolderActivity folder) {
        return folder.findViewById(R.id.recyclerview);
    }
}
