/*
 * Tests the launcher: a scan over staged files must list each folder holding images with its
 * count, and refusing permissions must close the activity.
 */
package com.dramebex.deletedimages.imagerecovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.dramebex.deletedimages.imagerecovery.activitics.ListActivity;
import com.dramebex.deletedimages.imagerecovery.activitics.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {
    @Test
    public void scanFindsImageFoldersAndOpensList() throws Exception {
        AppFlow.image("DCIM/Camera", "a.jpg");
        // Covers an uppercase extension, a non-image file that must not be counted, and a hidden
        // folder that must still be scanned.
        AppFlow.image("DCIM/Camera", "b.JPEG");
        AppFlow.image("DCIM/Camera", "notes.txt");
        AppFlow.image(".hidden", "c.png");
        ListActivity list = AppFlow.openList();

        String[] rows = AppFlow.rows(list);
        // Rows come back in scan order, so they are sorted before comparing.
        Arrays.sort(rows);
        assertArrayEquals(new String[] {".hidden (1)", "Camera (2)"}, rows);
    }

    @Test
    public void refusedPermissionCloses() {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // With no permissions granted, setup makes the activity request them; answering with both
        // denied must finish it.
        String[] asked = shadowOf(scanner).getLastRequestedPermission().requestedPermissions;
        scanner.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(scanner.isFinishing());
    }
}
