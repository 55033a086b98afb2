/*
 * Robolectric tests of FolderActivity's image grid, reached through the real scan and list: open
 * stages three images in Photos, scans, taps that folder's row and snapshots its paths before
 * anything changes. The tests then tap grid items or the bar's buttons. They check selection
 * marks, the item tint, whether the button bar shows, files on disk, the shared static lists and
 * the toast text.
 */
package com.dramebex.deletedimages.imagerecovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;

import com.dramebex.deletedimages.imagerecovery.activitics.FolderActivity;
import com.dramebex.deletedimages.imagerecovery.activitics.ListActivity;
import com.dramebex.deletedimages.imagerecovery.activitics.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {
    private ListActivity list;
    private FolderActivity folder;
    private ArrayList<String> paths;

    private void open() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Creates 0.jpg, 1.jpg and 2.jpg, each holding its own name as bytes.
            AppFlow.image("Photos", i + ".jpg");
        }
        list = AppFlow.openList();
        folder = AppFlow.openFolder(list, "Photos");
        // Copied so later removals from the shared list leave the expected paths intact; with only
        // Photos staged, it sits at index 0.
        paths = new ArrayList<>(ListActivity.image_path.get(0));
    }

    private FolderActivity.ImageRecyclerViewAdapter.ViewHolder item(int position) {
        // findViewHolderForAdapterPosition returns null for an item that is not laid out.
        return (FolderActivity.ImageRecyclerViewAdapter.ViewHolder) AppFlow.grid(folder).findViewHolderForAdapterPosition(position);
    }

    private int tint(int position) {
        return ((PorterDuffColorFilter) item(position).mImageView.getColorFilter()).getColor();
    }

    private void click(int id) {
        folder.findViewById(id).performClick();
        // Idling lets main-thread work posted by the click run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean barShown() {
        return folder.findViewById(R.id.btn_layout).getVisibility() == View.VISIBLE;
    }

    @Test
    public void openingFolderFillsGrid() throws Exception {
        open();
        assertEquals(3, AppFlow.grid(folder).getAdapter().getItemCount());
        // Items start unselected, with the check mark hidden and the button bar not shown.
        assertEquals(View.GONE, item(2).check_img.getVisibility());
        assertFalse(barShown());
    }

    @Test
    public void folderWithNoImageToasts() {
        ListActivity.folder.clear();
        ListActivity.image_path.clear();
        // Fills the static lists directly with one folder whose image list is empty, skipping the
        // scan, then launches FolderActivity with no extras.
        ListActivity.folder.add("/empty");
        ListActivity.image_path.add(new ArrayList<String>());
        Robolectric.buildActivity(FolderActivity.class).setup();
        assertEquals("No image found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapTogglesSelection() throws Exception {
        open();
        item(1).mImageView.performClick();
        assertEquals(View.VISIBLE, item(1).check_img.getVisibility());
        // The test tells the two states apart by the filter's alpha alone: 65 when selected, 0
        // when not.
        assertEquals(65, Color.alpha(tint(1)));
        assertTrue(barShown());
        item(1).mImageView.performClick();
        assertEquals(View.GONE, item(1).check_img.getVisibility());
        assertEquals(0, Color.alpha(tint(1)));
        // The bar hides again once no item is selected.
        assertFalse(barShown());
    }

    @Test
    public void selectAllThenDeselectAll() throws Exception {
        open();
        click(R.id.select_all_btn);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, item(i).check_img.getVisibility());
        }
        assertTrue(barShown());
        click(R.id.deselect_all_btn);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, item(i).check_img.getVisibility());
        }
        assertFalse(barShown());
    }

    @Test
    public void deleteRemovesSelectedFiles() throws Exception {
        open();
        item(2).mImageView.performClick();
        item(0).mImageView.performClick();
        // Items 2 and 0 are selected, in that order; only those two files are deleted.
        click(R.id.delete_btn);

        assertFalse(new File(paths.get(0)).exists() || new File(paths.get(2)).exists());
        assertTrue(new File(paths.get(1)).exists());
        assertEquals(1, AppFlow.grid(folder).getAdapter().getItemCount());
        // The delete also shrinks the shared list in place, which ListActivity later counts.
        assertEquals(Arrays.asList(paths.get(1)), ListActivity.image_path.get(0));
        assertEquals("2 file(s) successfully deleted", ShadowToast.getTextOfLatestToast());
    }

    // Instrumented, FolderActivity reads Robolectric's clock, which stands still: every copy is
    // made within one millisecond.
    @Config(instrumentedPackages = "com.dramebex.deletedimages.imagerecovery.activitics")
    @Test
    public void restoreCopiesEachSelectedImage() throws Exception {
        open();
        click(R.id.select_all_btn);
        click(R.id.restore_btn);
        // Restoring finishes asynchronously, so the test waits for its toast before checking
        // files.
        AppFlow.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("3 Images Restored to " + ScannerActivity.RESTORE_DIR, ShadowToast.getTextOfLatestToast());
        String[] restored = new File(ScannerActivity.RESTORE_DIR).list();
        assertEquals(3, restored.length);
        ArrayList<String> bytes = new ArrayList<>();
        for (String name : restored) {
            assertTrue(name.endsWith(".jpg"));
            bytes.add(new String(Files.readAllBytes(new File(ScannerActivity.RESTORE_DIR, name).toPath())));
        }
        // Restored names are not the source names, so contents are compared instead; sorting
        // removes any dependence on the directory's listing order.
        bytes.sort(null);
        assertEquals(Arrays.asList("0.jpg", "1.jpg", "2.jpg"), bytes);
        // Restoring copies rather than moves, so the source stays, and the selection is cleared
        // afterwards.
        assertTrue(new File(paths.get(0)).exists());
        assertEquals(View.GONE, item(0).check_img.getVisibility());
        assertFalse(barShown());
    }

    @Test
    public void restoreLeavesOutImageThatCannotBeCopied() throws Exception {
        open();
        click(R.id.select_all_btn);
        // Deleting one selected source before restoring makes its copy fail, so the toast counts
        // only the two that were copied.
        new File(paths.get(1)).delete();
        click(R.id.restore_btn);
        AppFlow.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("2 Images Restored to " + ScannerActivity.RESTORE_DIR, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAfterDeleteUpdatesListRow() throws Exception {
        open();
        item(0).mImageView.performClick();
        click(R.id.delete_btn);
        // Going back sends the "Deleted Paths" broadcast; Photos still has two images, so its row
        // stays and its count drops from 3 to 2.
        folder.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[] {"Photos (2)"}, AppFlow.rows(list));
    }
}
