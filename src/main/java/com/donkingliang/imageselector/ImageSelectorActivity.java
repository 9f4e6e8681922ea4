/*
 * Lists device images by folder in a grid and returns the chosen paths. loadImages reads the media
 * store newest first into folders, and selectFolder copies one folder into images. The grid
 * adapter draws those images after an optional camera cell. cameraCells() is the offset that
 * getView, the click handler and showTime all subtract. Taps toggle paths in selected up to
 * maxCount, or in single mode replace the list and return at once. The camera cell starts a
 * capture, and onActivityResult saves the photo and returns only its path.
 */
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.donkingliang.imageselector.model.Folder;
import com.donkingliang.imageselector.model.Image;
import com.donkingliang.imageselector.util.DateUtils;
import com.donkingliang.imageselector.util.FileUtils;
import com.donkingliang.imageselector.util.ImageSelector;
import com.donkingliang.imageselector.util.ImageUtils;
import com.example.wj.loveinduction.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * describe：图片选择页. Lists the device's images by folder and returns the chosen paths under
 * ImageSelector.SELECT_RESULT.
 */
public class ImageSelectorActivity extends Activity {

    /**
     * Request code that onActivityResult matches against the capture intent.
     */
    private static final int REQUEST_CAMERA = 0x10;

    /**
     * When true, a tap returns that image immediately instead of toggling it.
     */
    private boolean single;
    private boolean showCamera;
    /**
     * 0 means no cap.
     */
    private int maxCount;
    /**
     * Chosen paths in tap order; confirm returns this list as it stands.
     */
    private ArrayList<String> selected;
    /**
     * Index 0 is the all-images folder, then one folder per directory in the order first met.
     * folderAdapter is built on this same list.
     */
    private ArrayList<Folder> folders = new ArrayList<>();
    /**
     * The images of the chosen folder, as the grid shows them after the camera cell.
     */
    private ArrayList<Image> images = new ArrayList<>();
    private TextView timeView, folderNameView;
    private GridView imageGrid;
    private ListView folderList;
    private BaseAdapter imageAdapter;
    private ArrayAdapter<Folder> folderAdapter;

    /**
     * Starts the selector for a result. onCreate reads these extras back with defaults false, true
     * and 0.
     */
    public static void a(Activity activity, int requestCode, boolean single, boolean showCamera,
                         int maxCount, ArrayList<String> selected) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("single", single);
        intent.putExtra("showCamera", showCamera);
        intent.putExtra("maxCount", maxCount);
        intent.putStringArrayListExtra("selected", selected);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        Intent intent = getIntent();
        single = intent.getBooleanExtra("single", false);
        showCamera = intent.getBooleanExtra("showCamera", true);
        maxCount = intent.getIntExtra("maxCount", 0);
        ArrayList<String> given = intent.getStringArrayListExtra("selected");
        // Copied, so toggling never changes the caller's list; a missing extra starts empty.
        selected = given == null ? new ArrayList<String>() : new ArrayList<>(given);
        timeView = (TextView) findViewById(R.id.tv_time);
        folderNameView = (TextView) findViewById(R.id.tv_folder_name);
        imageGrid = (GridView) findViewById(R.id.gv_image);
        folderList = (ListView) findViewById(R.id.lv_folder);

        // Position 0 is the camera cell when showCamera is set. Every other position p shows
        // images[p − cameraCells()].
        imageAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size() + cameraCells();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views keep their old state, so each mark's visibility is set on every
                // bind.
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_image, parent, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
                boolean camera = position < cameraCells();
                Image image = camera ? null : images.get(position - cameraCells());
                view.findViewById(R.id.tv_camera).setVisibility(camera ? View.VISIBLE : View.GONE);
                view.findViewById(R.id.tv_gif).setVisibility(!camera && image.isGif() ? View.VISIBLE : View.GONE);
                view.findViewById(R.id.tv_select).setVisibility(!camera && selected.contains(image.getPath()) ? View.VISIBLE : View.GONE);
                // Each bind decodes a thumbnail sized for 200×200 on the UI thread. The camera
                // cell sets null so a recycled view drops any old picture.
                imageView.setImageBitmap(camera ? null : ImageUtils.decodeSampledBitmap(image.getPath(), 200, 200));
                return view;
            }
        };
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll callback, keeping the date label in step with the top
                // visible cell.
                showTime(firstVisibleItem);
            }
        });
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < cameraCells()) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                    return;
                }
                String path = images.get(position - cameraCells()).getPath();
                // Single mode replaces any earlier choice and returns straight away.
                if (single) {
                    selected.clear();
                    selected.add(path);
                    confirm();
                } else if (!selected.remove(path)) {
                    if (maxCount > 0 && selected.size() >= maxCount) {
                        Toast.makeText(ImageSelectorActivity.this, "最多只能选" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                    } else {
                        selected.add(path);
                    }
                }
                // Redraws the cells so the select marks match selected.
                imageAdapter.notifyDataSetChanged();
            }
        });

        // Rows read "name(count)", and the check mark comes from isSelected, which selectFolder
        // sets.
        folderAdapter = new ArrayAdapter<Folder>(this, android.R.layout.simple_list_item_single_choice, folders) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
                Folder folder = getItem(position);
                view.setText(folder.getName() + "(" + folder.getImages().size() + ")");
                view.setChecked(folder.isSelected());
                return view;
            }
        };
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectFolder(folders.get(position));
            }
        });
        folderNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the folder name shows or hides the folder list.
                folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        loadImages();
    }

    /**
     * Offset of 1 or 0 between grid positions and indexes into images.
     */
    private int cameraCells() {
        return showCamera ? 1 : 0;
    }

    /**
     * Reads the device's images, newest first, into one folder of all images and one per parent
     * directory, and shows the first.
     */
    private void loadImages() {
        // Sorted by DATE_ADDED descending. Images are appended in cursor order, so every folder is
        // also newest first. The projection order fixes the column indexes read below.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // Added before the loop, so it is at index 0 even when the query returns no rows.
        Folder all = new Folder("全部图片", new ArrayList<Image>());
        folders.add(all);
        // Keyed by the full directory path, so two directories with the same last name stay
        // separate folders.
        Map<String, Folder> byDirectory = new HashMap<>();
        // A null cursor skips the loop, leaving only the empty all-images folder.
        while (cursor != null && cursor.moveToNext()) {
            String path = cursor.getString(0);
            // A row whose file is gone opens no folder of its own.
            if (!FileUtils.isExist(path)) {
                continue;
            }
            // DATE_ADDED is in seconds; the date groups take milliseconds.
            Image image = new Image(path, cursor.getLong(1) * 1000, cursor.getString(2), cursor.getString(3));
            all.addImage(image);
            File directory = new File(path).getParentFile();
            Folder folder = byDirectory.get(directory.getPath());
            if (folder == null) {
                folder = new Folder(directory.getName());
                byDirectory.put(directory.getPath(), folder);
                folders.add(folder);
            }
            folder.addImage(image);
        }
        if (cursor != null) {
            cursor.close();
        }
        // Starts on the all-images folder, which also sets the first date label.
        selectFolder(all);
    }

    /**
     * Checks only the folder given (compared by reference) and loads its images into the grid. It
     * also hides the folder list, refreshes both adapters and scrolls back to the top.
     */
    private void selectFolder(Folder folder) {
        for (Folder item : folders) {
            item.setSelected(item == folder);
        }
        images.clear();
        images.addAll(folder.getImages());
        folderNameView.setText(folder.getName());
        folderList.setVisibility(View.GONE);
        folderAdapter.notifyDataSetChanged();
        imageAdapter.notifyDataSetChanged();
        imageGrid.setSelection(0);
        // The label is set directly here, because resetting the scroll need not trigger onScroll.
        showTime(0);
    }

    /**
     * Labels the grid with the date group of the first image in view.
     */
    private void showTime(int firstVisibleItem) {
        // With the camera cell, firstVisibleItem 0 gives −1, which is clamped to 0, and 3 gives
        // index 2. With no images the label is left unchanged.
        int index = Math.max(firstVisibleItem - cameraCells(), 0);
        if (index < images.size()) {
            timeView.setText(DateUtils.formatDateGroup(images.get(index).getDate()));
        }
    }

    private void confirm() {
        // Returns the list even when it is empty.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, selected));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera app hands back its photo as the "data" extra; it is saved and returned alone.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null) {
            // Any earlier selection is replaced by the saved photo path. A cancelled capture or
            // missing data leaves the selector open.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            String path = ImageUtils.saveBitmap(photo, getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
            selected.clear();
            selected.add(path);
            confirm();
        }
    }
}
