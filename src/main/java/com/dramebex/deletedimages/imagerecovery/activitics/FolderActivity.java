/*
 * Shows the images of one folder, picked by index from ListActivity, in a two-column grid where
 * the user selects images and then deletes or restores them. The images list and the folder path
 * list are kept parallel, index for index. Taps in the adapter add to or remove from selected_path
 * and selected_position, and the select-all and deselect-all buttons rebuild both. Deletion runs
 * on the main thread and removes each deleted entry from both lists, while restoring copies the
 * selection into ScannerActivity.RESTORE_DIR on a background task and clears the selection when it
 * ends. Leaving the screen broadcasts the paths deleted here together with the folder name.
 */
package com.dramebex.deletedimages.imagerecovery.activitics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dramebex.deletedimages.imagerecovery.R;
import com.dramebex.deletedimages.imagerecovery.ads.BannerClass;
import com.dramebex.deletedimages.imagerecovery.classes.App;
import com.dramebex.deletedimages.imagerecovery.classes.ImageObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FolderActivity extends BannerClass {
    private LinearLayout back_btn;
    private LinearLayout delete_btn;
    private LinearLayout restore_btn;
    private Toolbar toolbar;
    private LinearLayout select_all_btn;
    private LinearLayout deselect_all_btn;
    private RecyclerView recyclerView;
    private ImageRecyclerViewAdapter rec_adapter;
    /**
     * When false, onBackPressed drops the current selection before leaving.
     */
    private boolean clicked = false;

    private int count_copied = 0;
    private int count_error = 0;

    /**
     * Path strings of the shown folder, parallel to images: entry i of one matches entry i of the
     * other, and deleteAll removes from both at the same index.
     */
    private ArrayList<String> folder = new ArrayList<>();
    private LinearLayout loading_layout;
    private int folder_size = 0;
    private String folder_name;
    /**
     * One entry per path, holding the checked flag that the grid draws; the adapter is given this
     * same list.
     */
    private ArrayList<ImageObject> images = new ArrayList<>();
    /**
     * When true, delete and restore taps show the interstitial instead of acting right away.
     */
    private boolean isAdLoaded = false;
    /**
     * Set to 1 by a delete tap and to 2 by a restore tap, before any interstitial is shown.
     */
    int loadScreen =0;
    private int progress = 0;
    private ProgressBar progressBar;
    /**
     * Paths removed from disk while this screen is open; they are sent in the broadcast on
     * leaving.
     */
    private ArrayList<String> saved_selected_path = new ArrayList<>();
    private LinearLayout btn_layout;
    /**
     * Current selection as paths; selected_position holds the same picks as grid positions, and
     * the two are cleared together.
     */
    private ArrayList<String> selected_path = new ArrayList<>();
    private ArrayList<Integer> selected_position = new ArrayList<>();

    LinearLayout layout_banner;
    @Override
    public void onBackPressed() {
        if (!clicked) {
            selected_path.clear();
        }
        // The deleted paths and the folder name go out as a local broadcast, so only receivers in
        // this app's process that registered with LocalBroadcastManager get them.
        Intent localIntent = new Intent("Deleted Paths");
        localIntent.putExtra("Deleted List", saved_selected_path);
        localIntent.putExtra("folder_name", folder_name);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        finish();
        super.onBackPressed();
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_activity);

        layout_banner=findViewById(R.id.layout_banner);
        showAdd(FolderActivity.this,layout_banner);

        delete_btn = findViewById(R.id.delete_btn);
        restore_btn = findViewById(R.id.restore_btn);
        btn_layout = findViewById(R.id.btn_layout);
        btn_layout.setVisibility(View.GONE);
        select_all_btn = findViewById(R.id.select_all_btn);
        deselect_all_btn = findViewById(R.id.deselect_all_btn);
        recyclerView = findViewById(R.id.recyclerview);


        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The folder is chosen by the index passed in the intent, 0 if absent; the same index
        // picks both its path list and its name.
        int position = getIntent().getIntExtra("position", 0);
        folder = ListActivity.image_path.get(position);
        for (String img_path: folder) {
            // Every image starts unchecked.
            images.add(new ImageObject(img_path, false));
        }
        folder_name = ListActivity.folder.get(position);
        rec_adapter = new ImageRecyclerViewAdapter(this, images);
        folder_size = images.size();

        if(images.size() == 0){
            Toast.makeText(this, "No image found!", Toast.LENGTH_LONG).show();
        }
        recyclerView.setAdapter(rec_adapter);

        select_all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both lists are emptied first so a second tap doesn't add each path twice; for 3
                // images the result is all three paths and positions 0, 1, 2.
                selected_path.clear();
                selected_position.clear();
                for (int i = 0; i<images.size(); i++){
                    images.get(i).setCheck(true);
                    selected_path.add(images.get(i).getPath());
                    selected_position.add(i);
                }

                rec_adapter.setItems(images);
                btn_layout.setVisibility(View.VISIBLE);
            }
        });

        deselect_all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the selection lists and unchecking every item keeps the lists and the
                // check marks in agreement.
                selected_path.clear();
                selected_position.clear();
                for (int i = 0; i<images.size(); i++){
                    images.get(i).setCheck(false);
                }

                rec_adapter.setItems(images);
                btn_layout.setVisibility(View.GONE);
            }
        });

        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadScreen =1;
                // With an ad loaded only the interstitial is shown here; otherwise the selection
                // is deleted at once on the main thread.
                if (isAdLoaded) {
                    displayInterstitial();
                } else {

                    deleteAll();
                }
            }
        });


        restore_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadScreen =2;
                if (isAdLoaded) {
                    displayInterstitial();
                } else {
                    // The copy runs on a background thread, so file I/O doesn't block the grid.
                    new RestoreBackground().execute();
                }
            }
        });
    }



    private void deleteAll() {
        // Counts only files actually removed from disk, for the toast.
        int counter = 0;
        for (String path : selected_path){
            // The paths list is not in the positions' order, so each image is found by its path.
            int index = folder.indexOf(path);
            // A file that could not be deleted stays in the folder, unselected, and is not counted.
            if (!new File(path).delete()) {
                images.get(index).setCheck(false);
                continue;
            }
            // The media scanner is asked to scan the path so its record of the removed file can be
            // updated.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));
            // Removing from images and folder at the same index keeps them parallel; with folder
            // [a, b, c] and a, c selected, a goes at index 0 and leaves [b, c], so c is then found
            // at index 1.
            images.remove(index);
            folder.remove(index);
            saved_selected_path.add(path);
            counter ++;
        }
        // One full redraw after the loop, since each removal shifted every later position.
        rec_adapter.setItems(images);
        Toast.makeText(this, counter + " file(s) successfully deleted", Toast.LENGTH_SHORT).show();
        // The selection lists are emptied because their positions no longer match the shortened
        // lists.
        selected_position.clear();
        selected_path.clear();
        btn_layout.setVisibility(View.GONE);
    }


    /**
     * Binds each ImageObject to a grid cell with its check overlay and toggles selection on tap,
     * writing straight into the activity's selection lists.
     */
    public class ImageRecyclerViewAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final TypedValue mTypedValue = new TypedValue();
        private int mBackground;

        private List<ImageObject> mValues;
        private final Context mContext;

        public ImageRecyclerViewAdapter(Context context, List<ImageObject> items) {
            mValues = items;
            mContext = context;
        }

        /**
         * Replaces the backing list and redraws every cell; every caller passes images itself, so
         * mValues and images stay the same list.
         */
        public void setItems(List<ImageObject> items) {
            mValues = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty instead of failing.
            try {
                return mValues.size();
            } catch (NullPointerException e) {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Cells are recycled, so both branches set the icon and the tint each time; the tint
            // is the same translucent color the tap handler uses.
            if (images.get(position).isCheck()) {
                viewHolder.check_img.setVisibility(View.VISIBLE);
                viewHolder.mImageView.setColorFilter(Color.argb(65, 64, 66, 1));
            } else {
                viewHolder.check_img.setVisibility(View.GONE);
                viewHolder.mImageView.setColorFilter(Color.TRANSPARENT);
            }
            // The listener keeps the position it was bound with and reads that cell's path from
            // folder at that position.
            viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mValues.get(position).isCheck()) {
                        btn_layout.setVisibility(View.GONE);
                        mValues.get(position).setCheck(false);
                        viewHolder.check_img.setVisibility(View.GONE);
                        viewHolder.mImageView.setColorFilter(Color.TRANSPARENT);
                        selected_path.remove(folder.get(position));
                        // The cast makes this remove the value position, not the element at that
                        // index; with positions [4, 1], removing 1 leaves [4].
                        selected_position.remove((Integer)position);
                        // The bar is hidden first and shown again only while something is still
                        // selected.
                        if(selected_path.size() !=0){
                            btn_layout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mValues.get(position).setCheck(true);

                        viewHolder.check_img.setVisibility(View.VISIBLE);
                        viewHolder.mImageView.setColorFilter(Color.argb(65, 64, 66, 1));
                        selected_path.add(folder.get(position));
                        selected_position.add(position);
                        // After an add the list can't be empty, so this always shows the bar.
                        if(selected_path.size() !=0){
                            btn_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // Glide loads the file path asynchronously, shows the launcher icon until the image
            // arrives, and scales it to fit inside the cell.
            Glide.with(viewHolder.mImageView.getContext())
                    .load(mValues.get(position).getPath())
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.ic_launcher)
                            .fitCenter())
                    .into(viewHolder.mImageView);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_image, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Holds one cell's views; the description layout and the check icon start hidden.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView mImageView;
            public final ImageView check_img;
            public final LinearLayout des_layout;
            public String mBoundString;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mImageView = view.findViewById(R.id.image);
                des_layout = view.findViewById(R.id.des_layout);
                des_layout.setVisibility(View.GONE);
                check_img = view.findViewById(R.id.check_img);
                check_img.setVisibility(View.GONE);
            }


            @Override
            public String toString() {
                return super.toString();
            }
        }
    }

    /**
     * Shows the app-wide interstitial through App.
     */
    public void displayInterstitial() {
        App.showInterstialAd();
    }


    /**
     * Copy the sourceFile to the destinationFile
     *
     * @param sourceFile      the source file
     * @param destinationFile the destination file
     * @throws IOException
     */
    public void copy(final File sourceFile, final File destinationFile) throws IOException {
        // Directories go to copyDirectory, which calls back into copy for each entry, so nested
        // trees are copied level by level.
        if (sourceFile.isDirectory()) {
            this.copyDirectory(sourceFile, destinationFile);
        } else {
            this.copyFile(sourceFile, destinationFile);
        }
    }

    /**
     * Copy a directory
     *
     * @param sourceFile      the source directory
     * @param destinationFile where we want to copy it
     * @throws IOException
     */
    private void copyDirectory(final File sourceFile, final File destinationFile) throws IOException {
        // mkdir makes only the last level, so the parent of destinationFile must already exist.
        if (!destinationFile.exists()) {
            destinationFile.mkdir();
        }

        // list gives bare names, which are joined back onto both the source and the destination
        // directory.
        String[] sourceFiles = sourceFile.list();

        for (String copyFile : sourceFiles) {
            copy(new File(sourceFile, copyFile), new File(destinationFile, copyFile));
        }
    }

    /**
     * Copy a File
     *
     * @param sourceFile      the source
     * @param destinationFile the destination
     * @throws IOException
     */
    private void copyFile(final File sourceFile, final File destinationFile) throws IOException {
        // Errors are printed and thrown on, so the caller counts only the copies that succeed.
        try (FileInputStream is = new FileInputStream(sourceFile);
             FileOutputStream os = new FileOutputStream(destinationFile)) {

            // Copies in 1 KB chunks until read returns -1 at end of stream; both streams are closed
            // when the try ends.
            byte[] buf = new byte[1024];
            int len = 0;

            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }

            // The scan request is sent only after every byte is written, so the scanner is pointed
            // at a finished file.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(destinationFile)));

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Copies the selected files into ScannerActivity.RESTORE_DIR off the main thread, then resets
     * the selection and the grid on the main thread.
     */
    private class RestoreBackground extends AsyncTask<Void, Void, Void> {
        // Taken on the main thread when the task is made, so taps during the copy can't change it.
        private final ArrayList<String> paths = new ArrayList<>(selected_path);

        @Override
        protected Void

        doInBackground(Void... params) {

            // Reset on each run so the toast shows only this run's successes; the field is written
            // here on the worker thread and read in onPostExecute.
            count_copied = 0;
            for (int i = 0; i < paths.size(); i++) {
                final File source = new File(paths.get(i));
                final File destination = new File(ScannerActivity.RESTORE_DIR);
                // mkdirs also creates missing parent folders; the check runs on every pass of the
                // loop.
                if (!destination.exists()) {
                    destination.mkdirs();
                }

                // The new name is appended straight onto RESTORE_DIR, so the file lands inside
                // that folder only if the string ends with a path separator.
                try {
                    // Names come from the current millisecond and the copy's index, with a .jpg
                    // suffix whatever the source type, so copies made in the same millisecond differ.
                    copy(source, new File(ScannerActivity.RESTORE_DIR + System.currentTimeMillis() + "_" + i + ".jpg"));
                    count_copied++;
                } catch (Exception e) {

                }


            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, so the toast and the view changes here are
            // allowed.
            Toast.makeText(FolderActivity.this, count_copied + " Images Restored to " + ScannerActivity.RESTORE_DIR, Toast.LENGTH_SHORT).show();

            // The selection is reset only after the copy loop has finished.
            selected_path.clear();
            selected_position.clear();

            btn_layout.setVisibility(View.GONE);
            // Every item is unchecked so the redraw matches the emptied selection.
            for (int i = 0; i < images.size(); i++) {
                images.get(i).setCheck(false);
            }
            rec_adapter.setItems(images);
            // An interstitial follows each finished restore.
            App.showInterstialAd();

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }
    }
}
