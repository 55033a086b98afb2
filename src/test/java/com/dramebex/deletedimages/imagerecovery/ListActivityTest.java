/*
 * Checks ListActivity against a real scan of two staged folders, A and B. A tap on B's row must
 * start FolderActivity with B's index in the static lists. A "Deleted Paths" broadcast naming a
 * folder whose image list is empty must remove that folder's row.
 */
package com.dramebex.deletedimages.imagerecovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dramebex.deletedimages.imagerecovery.activitics.FolderActivity;
import com.dramebex.deletedimages.imagerecovery.activitics.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
    @Test
    public void tapOpensThatFolder() throws Exception {
        AppFlow.image("A", "1.jpg");
        // getParent gives the folder's full path, the form the scan stores in ListActivity.folder.
        String tapped = AppFlow.image("B", "2.jpg").getParent();
        ListActivity list = AppFlow.openList();

        FolderActivity opened = AppFlow.openFolder(list, "B");
        assertEquals(ListActivity.folder.indexOf(tapped), opened.getIntent().getIntExtra("position", -1));
    }

    @Test
    public void broadcastForEmptiedFolderDropsItsRow() throws Exception {
        AppFlow.image("A", "1.jpg");
        String emptied = AppFlow.image("B", "2.jpg").getParent();
        ListActivity list = AppFlow.openList();
        // Clearing B's list in place leaves it empty, which is the case in which the receiver
        // drops a folder.
        ListActivity.image_path.get(ListActivity.folder.indexOf(emptied)).clear();

        Intent deleted = new Intent("Deleted Paths").putExtra("folder_name", emptied);
        LocalBroadcastManager.getInstance(list).sendBroadcast(deleted);
        // The broadcast is handled on the main looper, so it is idled before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[] {"A (1)"}, AppFlow.rows(list));
    }
}
