package com.bratetia.photocollage.gallerylib;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.photocollage.R;
import com.bratetia.photocollage.collagelib.BackgroundTask;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the device's photos by folder. A tap on a folder shows its photos, and a tap on a photo
 * adds it to or takes it from the selection, which keeps the picking order. Done and Cancel report
 * to the listener from setSelectionListener.
 */
public class GalleryFragment extends Fragment {

    ArrayList<GalleryFolder> folders = new ArrayList<>();
    ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * The folder whose photos are shown; null while the folder list is shown.
     */
    GalleryFolder openFolder;
    SelectionListener selectionListener;
    GalleryAdapter adapter;
    TextView selectedCountText;
    View foldersButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        selectedCountText = view.findViewById(R.id.tv_selected_count);
        foldersButton = view.findViewById(R.id.btn_folders);
        RecyclerView galleryList = view.findViewById(R.id.gallery_list);
        galleryList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new GalleryAdapter();
        galleryList.setAdapter(adapter);

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionListener.onCancel();
            }
        });
        view.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPaths.isEmpty()) {
                    Toast.makeText(getContext(), R.string.gallery_none_selected, Toast.LENGTH_SHORT).show();
                } else {
                    // A copy, so later taps do not change the list the listener was handed.
                    selectionListener.onPhotosSelected(new ArrayList<>(selectedPaths), false, false);
                }
            }
        });
        foldersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFolder(null);
            }
        });
        updateSelectedCount();
        loadFolders();
        return view;
    }

    /**
     * Reads each image's path and folder name from MediaStore on a background thread, newest
     * first, and groups them into folders in the order they are met.
     */
    void loadFolders() {
        final ContentResolver resolver = requireContext().getContentResolver();
        final ArrayList<GalleryFolder> loaded = new ArrayList<>();
        BackgroundTask task = new BackgroundTask();
        task.setCallback(new BackgroundTask.TaskCallback() {
            @Override
            public void doWork() {
                HashMap<String, GalleryFolder> byName = new HashMap<>();
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                        null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    String name = cursor.getString(1);
                    GalleryFolder folder = byName.get(name);
                    if (folder == null) {
                        // The newest photo of a folder is its cover.
                        folder = new GalleryFolder();
                        folder.name = name;
                        folder.coverPath = path;
                        folder.images = new ArrayList<>();
                        byName.put(name, folder);
                        loaded.add(folder);
                    }
                    folder.paths.add(path);
                    folder.images.add(new GalleryImage(path));
                    folder.imageCount++;
                }
                cursor.close();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
                folders = loaded;
                adapter.notifyDataSetChanged();
            }
        });
        task.execute();
    }

    /**
     * Shows the photos of folder, or the folder list when folder is null.
     */
    void showFolder(GalleryFolder folder) {
        openFolder = folder;
        foldersButton.setVisibility(folder == null ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds the photo at the end of the selection, or takes it out, which moves the later ones up.
     */
    void toggleSelection(GalleryImage image) {
        if (selectedPaths.contains(image.path)) {
            selectedPaths.remove(image.path);
        } else {
            selectedPaths.add(image.path);
        }
        adapter.notifyDataSetChanged();
        updateSelectedCount();
    }

    void updateSelectedCount() {
        selectedCountText.setText(getString(R.string.gallery_selected_count, selectedPaths.size()));
    }

    /**
     * Called by CollageFragmentHelper before a hidden gallery is shown again.
     */
    public void resetSelection() {
        selectedPaths.clear();
        adapter.notifyDataSetChanged();
        updateSelectedCount();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Binds the folders (cover, name and count) while openFolder is null, else the photos of
     * openFolder, each chosen one labelled with its place in the selection.
     */
    class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

        @Override
        public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
            return new GalleryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(GalleryViewHolder holder, int position) {
            if (openFolder == null) {
                final GalleryFolder folder = folders.get(position);
                Glide.with(GalleryFragment.this).load(new File(folder.coverPath)).into(holder.thumb);
                holder.label.setText(folder.name + " (" + folder.imageCount + ")");
                holder.label.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFolder(folder);
                    }
                });
            } else {
                final GalleryImage image = openFolder.images.get(position);
                Glide.with(GalleryFragment.this).load(new File(image.path)).into(holder.thumb);
                int order = selectedPaths.indexOf(image.path);
                holder.label.setText(String.valueOf(order + 1));
                holder.label.setVisibility(order >= 0 ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelection(image);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return openFolder == null ? folders.size() : openFolder.images.size();
        }

        class GalleryViewHolder extends RecyclerView.ViewHolder {
            ImageView thumb;
            TextView label;

            public GalleryViewHolder(View itemView) {
                super(itemView);
                thumb = itemView.findViewById(R.id.iv_thumb);
                label = itemView.findViewById(R.id.tv_label);
            }
        }
    }

    public interface SelectionListener {
        void onCancel();

        void onPhotosSelected(ArrayList<String> photoPaths, boolean isScrapBook, boolean isShape);
    }
}
