/*
 * Lets the user pick one or several images from the device's MediaStore, shown in a grid by
 * descending id and optionally narrowed to one bucket chosen from an animated folder list. Loading
 * runs in an AsyncTask: loadImages clears the target list, loadItems queries MediaStore off the
 * main thread, and showItems appends the results to the lists that the grid and folder adapters
 * share. A tap launches the camera, hands the image to UCrop, or opens ImagePagerActivity for
 * preview, passing the image list through PrefsUtil and the selection as JSON. onActivityResult
 * merges what those screens return into the adapter's selection and then either finishes with the
 * chosen paths or keeps the picker open for more choices.
 */
package com.zenvolio.core.image.imagepicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.config.StoragePaths;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.view.dialog.TextButtonsDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImagePickerActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Same list instance the grid adapter holds, so clearing or appending here changes the grid;
     * in the unfiltered view it starts with the camera entry (type 1), followed by photos in
     * descending id order.
     */
    public ArrayList<ImageItem> imageList;
    /**
     * Shared with folderAdapter; the folder panel reloads it only while the adapter is empty.
     */
    private ArrayList<FolderItem> folders;
    private ImageGridAdapter imageAdapter;
    private FolderListAdapter folderAdapter;
    /**
     * Holds only the most recent load; each loadImages call replaces it, so onDestroy cancels just
     * that one.
     */
    private AsyncTask loadTask;
    private View touchPanel;
    private GridView imageGrid;
    private Button doneButton;
    private TextView folderText;
    private ListView folderList;
    /**
     * Target file of the last camera launch, saved under the img_url key so that request 3 can
     * still find the photo after the activity is recreated.
     */
    private String currentImagePath;
    /**
     * True while a show or hide animation of the folder list runs; panel clicks, touchPanel taps
     * and finish are ignored meanwhile.
     */
    private boolean folderAnimating;
    private boolean cropEnabled;
    private boolean multipleMode;
    /**
     * Makes the first markSelectedImages call return without marking; that call clears it.
     */
    private boolean firstLoad = true;
    /**
     * Stays 0 in single mode; in multiple mode onCreate guarantees it is positive.
     */
    private int maxSelectCount;
    /**
     * Defaults to 0 when the extra is absent; startCrop passes both ratio values to UCrop when
     * neither is negative.
     */
    private int aspectRatioX;
    private int aspectRatioY;
    /**
     * Exchanged with ImagePagerActivity and returned to the caller; the field itself changes only
     * when preview comes back with result code 1.
     */
    private String originalImageData = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        setTitle("选择图片");
        // Multiple mode needs a positive limit, otherwise creation fails with an exception.
        multipleMode = getIntent().getBooleanExtra("extra_is_multiple", false);
        if (multipleMode) {
            maxSelectCount = getIntent()
                    .getIntExtra("extra_multiple_select_max_count", 0);
            if (maxSelectCount <= 0) {
                throw new IllegalArgumentException(
                        "Multiple select max count must be > 0.");
            }
        }
        initViews(multipleMode, maxSelectCount);
        // The initial load covers all buckets, so the grid gets the camera entry at the top.
        loadImages(null, false);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera target, so a photo taken while this activity was being recreated can
        // still be handled in onActivityResult.
        currentImagePath = savedInstanceState.getString("img_url");
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.putString("img_url", currentImagePath);
        }
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            // Cancelling with interruption means this task's onPostExecute is not called, so the
            // loaded list is never appended to the views of a destroyed activity.
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * bool is the multiple-mode flag and maxSelectCount the limit; the crop and aspect extras
     * default to off and 0.
     */
    private void initViews(boolean bool, int maxSelectCount) {
        cropEnabled = getIntent().getBooleanExtra("extra_is_crop", false);
        aspectRatioX = getIntent().getIntExtra("extra_aspect_ratio_x", 0);
        aspectRatioY = getIntent().getIntExtra("extra_aspect_ratio_y", 0);
        doneButton = (Button) findViewById(R.id.doneBtn);
        folderText = (TextView) findViewById(R.id.folder);
        // The button and label are made non-clickable so that taps reach their enclosing panels,
        // whose clicks onClick handles.
        doneButton.setClickable(false);
        folderText.setClickable(false);
        findViewById(R.id.doneBtnPanel).setOnClickListener(this);
        findViewById(R.id.folderPanel).setOnClickListener(this);
        imageGrid = (GridView) findViewById(R.id.gridView);
        imageList = new ArrayList<>();
        imageAdapter = new ImageGridAdapter(this, imageList);
        imageGrid.setAdapter(imageAdapter);
        folderList = (ListView) findViewById(R.id.listView);
        folders = new ArrayList<>();
        folderAdapter = new FolderListAdapter(this, folders, Glide.with(this));
        folderList.setAdapter(folderAdapter);
        touchPanel = findViewById(R.id.touchPanel);
        touchPanel.setOnClickListener(this);
        // Single mode drops the done panel, since a tap on a photo goes straight to crop or
        // preview; multiple mode hides the title bar icon, shows the counter label and gives the
        // adapter its limit.
        if (!bool) {
            findViewById(R.id.doneBtnPanel).setVisibility(View.GONE);
        } else {
            setRightIconVisible(false);
            doneButton.setText("完成 (0/" + maxSelectCount + ")");
            imageAdapter.setMultiple(true);
            imageAdapter.setMaxCount(maxSelectCount);
        }
        imageGrid.setOnItemClickListener(this);
        folderList.setOnItemClickListener(this);
    }

    /**
     * 更新选择的数量
     */
    public void updateDoneButton(int count) {
        // With no selection the title bar text is hidden; otherwise it reads 预览 and a tap on it
        // runs onRightTextClick. For count 2 and limit 9 the label reads 完成 (2/9).
        if (count == 0) {
            setRightTextVisible(false);
        } else {
            setRightTextOnly("预览");
        }
        doneButton.setText("完成 (" + count + "/" + maxSelectCount + ")");
    }

    @Override
    public void onRightTextClick() {
        // Previews only the chosen images, starting at page 0, unlike a grid tap, which previews
        // the whole list.
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("extra_is_multiple", multipleMode);
        intent.putExtra("extra_images_path", imageAdapter.getSelectedPaths());
        intent.putExtra("extra_page_index", 0);
        intent.putExtra("extra_multiple_select_max_count", maxSelectCount);
        intent.putExtra("extra_selected_image_data",
                JsonUtils.toJson(imageAdapter.getSelectedMap()));
        intent.putExtra("extra_original_image_data", originalImageData);
        // The selection is rebuilt as ImageItem objects from the id-to-path map in the map's
        // iteration order and stored in PrefsUtil under the shared key; the intent itself carries
        // only the extra_image_data flag for it.
        ArrayList<ImageItem> data = new ArrayList<>();
        Map<Long, String> selectedMap = imageAdapter.getSelectedMap();
        for (Map.Entry<Long, String> entry : selectedMap.entrySet()) {
            ImageItem imageItem = new ImageItem();
            imageItem.setId(entry.getKey());
            imageItem.setPath(entry.getValue());
            data.add(imageItem);
        }
        intent.putExtra("extra_image_data", true);
        PrefsUtil.putString(
                "image_picker_activity_shared_preferences_image_data",
                JsonUtils.toJson(data));
        // 1: preview request
        startActivityForResult(intent, 1);
    }

    @Override
    public void finish() {
        // While the folder list is open, finish closes the list instead of the activity, and while
        // it animates finish does nothing, so a call here may return with the activity still
        // running.
        if (!folderAnimating) {
            if (folderList.getVisibility() == View.VISIBLE) {
                hideFolderList(null, false);
            } else {
                super.finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // preview
            case 1:
                if (resultCode == RESULT_OK) {
                    // RESULT_OK from preview ends the picker: the returned intent goes back to the
                    // caller with the selection JSON turned into the matching path array.
                    String imagePath = data.getStringExtra("extra_single_image_path");
                    if (imagePath != null) {
                        data.putExtra("extra_single_image_path", imagePath);
                    }

                    String selectedImageData = data.getStringExtra(
                            "extra_selected_image_data");
                    if (selectedImageData != null) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                        // a LinkedHashMap with Long keys whose order follows the JSON.
                        Type type = new TypeToken<LinkedHashMap<Long, String>>() {
                        }.getType();
                        imageAdapter.setSelectedMap(gson.fromJson(selectedImageData, type));

                        data.putExtra("extra_multiple_images_path",
                                imageAdapter.getSelectedPaths());
                    }
                    setResult(RESULT_OK, data);
                    finish();
                } else if (resultCode == 2) {
                    String selectedImageData = data.getStringExtra(
                            "extra_selected_image_data");
                    // This local shadows the field, so the field keeps its value and only the
                    // outgoing intent receives the new one.
                    String originalImageData = data.getStringExtra("extra_original_image_data");
                    Gson gson = new Gson();
                    Type type = new TypeToken<LinkedHashMap<Long, String>>() {
                    }.getType();
                    imageAdapter.setSelectedMap(gson.fromJson(selectedImageData, type));
                    data.putExtra("extra_multiple_images_path",
                            imageAdapter.getSelectedPaths());
                    data.putExtra("extra_original_image_data", originalImageData);
                    setResult(RESULT_OK, data);
                    finish();
                } else if (resultCode == 1) {
                    String selectedImageData = data.getStringExtra(
                            "extra_selected_image_data");
                    originalImageData = data.getStringExtra("extra_original_image_data");
                    Gson gson = new Gson();
                    Type type = new TypeToken<LinkedHashMap<Long, String>>() {
                    }.getType();
                    imageAdapter.setSelectedMap(gson.fromJson(selectedImageData, type));
                    // Once an image load has reached markSelectedImages, firstLoad is false, so
                    // this call clears and re-marks imageList in place.
                    markSelectedImages(imageList);
                    imageAdapter.notifyDataSetChanged();
                    updateDoneButton(imageAdapter.getSelectedCount());
                }
                break;
            // pick image folder
            case 2:
                if (resultCode == RESULT_OK) {
                    // Shows a single bucket; because the bucket id is not null, showItems adds no
                    // camera entry.
                    String bucketId = data.getStringExtra("extra_bucket_id");
                    loadImages(bucketId, false);
                    folderText.setText(data.getStringExtra("extra_bucket_display_name"));
                }
                break;
            // take photo with the camera
            case 3:
                if (resultCode == RESULT_OK) {
                    // Registers the new photo with the media scanner so that later MediaStore
                    // queries can list it.
                    AppUtils.scanMedia(this, currentImagePath);

                    if (cropEnabled) {
                        startCrop(Uri.fromFile(new File(currentImagePath)));
                    } else {
                        Intent intent = new Intent();
                        // Multiple mode returns the photo as a one-element path array, single mode
                        // as a single path.
                        if (multipleMode) {
                            intent.putExtra("extra_multiple_images_path",
                                    new String[]{currentImagePath});
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            intent.putExtra("extra_single_image_path", currentImagePath);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
                break;
            // crop
            case 69:
                if (resultCode == RESULT_OK) {
                    // The output URI was set in startCrop; its file path becomes the single-image
                    // result. Without an output URI the picker stays open.
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        data.putExtra("extra_single_image_path", resultUri.getPath());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                } else if (resultCode == 96) {
                    // Crop failures are only logged, and the picker stays open for another choice.
                    final Throwable cropError = UCrop.getError(data);
                    if (cropError != null) {
                        LogUtil.e(
                                "ImagePickerActivity",
                                "REQUEST_CROP handleCropError: " + cropError);
                    } else {
                        LogUtil.e(
                                "ImagePickerActivity",
                                "REQUEST_CROP: Unexpected error");
                    }

                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.doneBtnPanel) {
            // The panel exists only in multiple mode; an empty selection gives a toast instead of
            // an empty result.
            if (imageAdapter.getSelectedMap().isEmpty()) {
                Toast.makeText(this, "你还没有选择图片", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent().putExtra("extra_multiple_images_path",
                        imageAdapter.getSelectedPaths());
                intent.putExtra("extra_original_image_data", originalImageData);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (view.getId() == R.id.folderPanel) {
            if (!folderAnimating) {
                if (folderList.getVisibility() == View.GONE) {
                    touchPanel.setVisibility(View.VISIBLE);
                    // Folders are queried only while the adapter holds none; the list starts
                    // sliding in while that query may still be running.
                    if (folderAdapter.isEmpty()) {
                        loadImages(null, true);
                    }
                    // INVISIBLE lets the list be laid out without being seen; the posted runnable
                    // runs after layout, so getHeight returns the real distance to slide up from.
                    folderList.setVisibility(View.INVISIBLE);
                    folderList.post(new Runnable() {
                        @Override
                        public void run() {
                            ObjectAnimator translationY = ObjectAnimator.ofFloat(folderList,
                                    "translationY", folderList.getHeight(), 0);
                            ObjectAnimator alpha = ObjectAnimator.ofFloat(folderList, "alpha",
                                    0.5f, 1);
                            AnimatorSet set = new AnimatorSet();
                            set.play(translationY).with(alpha);
                            set.setDuration(300);
                            set.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                            set.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    folderList.setVisibility(View.VISIBLE);
                                    // The flag is set only when the animation starts, and from
                                    // then on blocks panel, touchPanel and finish handling until
                                    // it ends.
                                    folderAnimating = true;
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    folderAnimating = false;
                                }
                            });
                            set.start();
                        }
                    });
                } else {
                    hideFolderList(null, false);
                }
            }
        } else if (view.getId() == R.id.touchPanel) {
            // touchPanel is visible only while the folder list is open, so a tap outside the list
            // closes it.
            if (!folderAnimating) {
                hideFolderList(null, false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gridView) {
            ImageItem item = imageAdapter.getItemAt(position);
            // type 1 is the camera entry
            if (item.getType() == 1) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The photo path is the save directory plus a timestamp joined by plain
                    // concatenation, so saveImageDir must end with a separator for the file to
                    // land in the directory mkdirs creates. At 14:07:09 on 5 March the pattern
                    // Md-Hmmss gives 35-140709.jpg.
                    currentImagePath = StoragePaths.saveImageDir;
                    new File(currentImagePath).mkdirs();
                    SimpleDateFormat sdf = new SimpleDateFormat("Md-Hmmss");
                    String time = sdf.format(new java.util.Date(System.currentTimeMillis()));
                    currentImagePath += time + ".jpg";
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(currentImagePath)));
                    startActivityForResult(intent, 3);
                } catch (Exception e) {
                    showReadErrorDialog();
                }
            } else {
                // With crop enabled, a tapped photo goes straight to UCrop without preview, in
                // either mode.
                if (cropEnabled) {
                    startCrop(Uri.fromFile(new File(item.getPath())));
                } else {
                    Intent intent = new Intent(this, ImagePagerActivity.class);
                    intent.putExtra("extra_is_multiple", multipleMode);
                    // The pager receives the list without the camera entry, so the index shifts
                    // down by one when that entry is present: tapping position 3 opens page 2, the
                    // third photo.
                    if (imageAdapter.getItemAt(0).getType() == 1) {
                        intent.putExtra("extra_page_index", position - 1);
                    } else {
                        intent.putExtra("extra_page_index", position);
                    }
                    intent.putExtra("extra_multiple_select_max_count", maxSelectCount);
                    intent.putExtra("extra_selected_image_data",
                            JsonUtils.toJson(imageAdapter.getSelectedMap()));
                    intent.putExtra("extra_original_image_data", originalImageData);
                    // The camera entry is taken out only while imageList is serialised into
                    // PrefsUtil and is put back at index 0 before the grid can redraw, because the
                    // adapter shares this list.
                    ImageItem listZero = null;
                    if (imageAdapter.getItemAt(0).getType() == 1) {
                        listZero = imageList.get(0);
                        imageList.remove(0);
                    }
                    intent.putExtra("extra_image_data", true);
                    PrefsUtil.putString(
                            "image_picker_activity_shared_preferences_image_data",
                            JsonUtils.toJson(imageList));
                    if (listZero != null) {
                        imageList.add(0, listZero);
                    }
                    startActivityForResult(intent, 1);
                }
            }
        } else if (parent.getId() == R.id.listView) {
            FolderItem item = (FolderItem) folderAdapter.getItem(position);
            // Tapping the folder already marked selected just closes the list; any other folder
            // becomes the only selected one, and its images load once the hide animation ends.
            if (item.isSelected()) {
                hideFolderList(null, false);
            } else {
                folderText.setText(item.getName());
                for (int i = 0; i < folderAdapter.getCount(); i++) {
                    ((FolderItem) folderAdapter.getItem(i)).setSelected(false);
                }
                item.setSelected(true);
                folderAdapter.notifyDataSetChanged();
                hideFolderList(item.getId(), true);
            }
        }
    }

    /**
     * Slides the list down by its own height while fading it to half opacity over 300 ms; at the
     * end the list and touchPanel become GONE and, if reload is set, the images of bucketId are
     * loaded.
     */
    private void hideFolderList(final String bucketId, final boolean reload) {
        ObjectAnimator translationY = ObjectAnimator.ofFloat(folderList, "translationY", 0,
                folderList.getHeight());
        ObjectAnimator alpha = ObjectAnimator.ofFloat(folderList, "alpha", 1, 0.5f);
        AnimatorSet set = new AnimatorSet();
        set.play(translationY).with(alpha);
        set.setDuration(300);
        set.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                folderAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                folderAnimating = false;
                folderList.setVisibility(View.GONE);
                touchPanel.setVisibility(View.GONE);
                if (reload) {
                    loadImages(bucketId, false);
                }
            }
        });
        set.start();
    }

    /**
     * Sets the state of selected images based on the ids of images which are chosen by user before.
     */
    private void markSelectedImages(ArrayList<ImageItem> list) {
        // The first load is skipped.
        if (firstLoad || list.size() == 0) {
            // Returns early on the first call and on an empty list, clearing firstLoad either way,
            // so nothing is cleared or marked then.
            firstLoad = false;
            return;
        }
        // All marks are cleared first, so images dropped from the selection show as unselected.
        clearSelection(list);
        if (imageAdapter.getSelectedCount() == 0) {
            return;
        }
        long[] ids = imageAdapter.getSelectedIds();
        // Sorting ascending and copying backwards gives the selected ids in descending order,
        // matching the list. For ids {3, 12, 7} selectedId becomes [12, 7, 3].
        Arrays.sort(ids);
        long[] selectedId = new long[ids.length];
        for (int j = 0; j < ids.length; j++) {
            selectedId[j] = ids[(ids.length - 1) - j];
        }
        long listId;
        // The first real photo holds the largest id in the list; a camera entry at index 0 is
        // passed over by reading index 1.
        if (list.get(0).getType() == 1) {
            listId = list.get(1).getId();
        } else {
            listId = list.get(0).getId();
        }
        boolean skipFirst = false;
        int i = 0;
        // Selected ids above that largest id cannot be in the list, so they are skipped. With list
        // ids [9, 7, 5, 3] and selectedId [12, 7, 3], 12 is greater than 9, so i becomes 1 and the
        // scan starts with 7.
        if (listId < selectedId[0]) {
            // Skips the selected ids that are newer than the first image of the list
            while (i < selectedId.length && selectedId[i] > listId) {
                i++;
            }
        }
        // Both the list and the selected ids are in descending order, so the scan position is kept
        int imageId = 0;
        // The scan index is never reset. After a match, skipFirst moves it one past the matched
        // item. In the example, 7 is found at index 1 and the search for 3 resumes at index 2,
        // finding it at index 3. An image older than the id sought means that id is not in the
        // list, so the scan stops one before that image and the next search starts at it.
        for (int j = i; j < selectedId.length; j++) {
            if (skipFirst) {
                imageId++;
            }
            for (; imageId < list.size(); imageId++) {
                ImageItem item = list.get(imageId);
                if (item.getId() == selectedId[j]) {
                    item.setSelected(true);
                    break;
                }
                // Only a real photo can end a search early; the camera entry is never used as the
                // stopping point.
                if (item.getType() != 1 && item.getId() < selectedId[j]) {
                    imageId--;
                    break;
                }
            }
            skipFirst = true;
        }
    }

    private void clearSelection(ArrayList<ImageItem> list) {
        // Resets the selected flag of every item, camera entry included.
        for (ImageItem item : list) {
            item.setSelected(false);
        }
    }

    /**
     * onPreExecute clears the target list on the main thread, doInBackground runs the query, and
     * onPostExecute appends the result, so the grid or folder list is empty while a query runs.
     * showFolders selects the folder query; otherwise bucketId narrows the images to one bucket,
     * or null reads all of them.
     */
    private void loadImages(final String bucketId, final boolean showFolders) {
        loadTask = new AsyncTask() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (showFolders) {
                    folders.clear();
                } else {
                    imageList.clear();
                }
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                return loadItems(bucketId, showFolders);
            }

            @Override
            protected void onPostExecute(Object list) {
                super.onPostExecute(list);
                showItems((ArrayList) list, bucketId, showFolders);
            }
        };
        AppUtils.execute(loadTask, new Object[0]);
    }

    private ArrayList loadItems(String bucketId, boolean showFolders) {
        return showFolders ? loadFolders() : loadImageItems(bucketId);
    }

    /**
     * Runs on the AsyncTask's background thread and must not touch views directly, which is why
     * errors are posted to the main thread.
     */
    private ArrayList<ImageItem> loadImageItems(String bucketId) {
        ArrayList<ImageItem> list = new ArrayList<>();
        try {
            Cursor cursor = null;
            // A bucket id restricts the query to that bucket; null reads every external image.
            if (bucketId != null) {
                String[] columns = {MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.BUCKET_ID};
                String where = MediaStore.Images.ImageColumns.BUCKET_ID + "=?";
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                        where, new String[]{bucketId}, MediaStore.Images.Media._ID);
            } else {
                String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                        null, null, MediaStore.Images.Media._ID);
            }
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ImageItem item = new ImageItem();
                    int imageId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    item.setId(cursor.getLong(imageId));
                    item.setPath(cursor.getString(dataIndex));
                    item.setType(0);
                    list.add(item);
                }
                cursor.close();
            }
            // The query is ordered by ascending _ID, so reversing puts the highest ids first, the
            // order markSelectedImages depends on.
            Collections.reverse(list);
            // Marks the freshly read list on the background thread, before onPostExecute copies it
            // into imageList.
            markSelectedImages(list);
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showReadErrorDialog();
                }
            });
        }
        return list;
    }

    /**
     * Builds the folder entries: first 所有图片, then one entry per bucket, each with a count, a
     * display name and a cover path.
     */
    private ArrayList<FolderItem> loadFolders() {
        ArrayList<FolderItem> list = new ArrayList<>();
        try {
            String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                    MediaStore.Images.ImageColumns.BUCKET_ID};
            String where = null;
            // Above API 16 the first query keeps only images wider and taller than 140, so a
            // bucket holding nothing but smaller images gets no entry.
            if (Build.VERSION.SDK_INT > 16) {
                where = MediaStore.Images.Media.WIDTH + ">? and " +
                        MediaStore.Images.Media.HEIGHT + ">?";
            }
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    where, where == null ? null : new String[]{"140", "140"}, MediaStore.Images.Media._ID);
            if (cursor != null && cursor.getCount() > 0) {
                ArrayList<String> bucketIds = new ArrayList<>();
                // The 所有图片 entry comes first, takes the last row, the one with the highest _ID, as
                // its cover, and has a null count.
                cursor.moveToLast();
                FolderItem allImages = new FolderItem();
                allImages.setName("所有图片");
                allImages.setCount(null);
                allImages.setSelected(true);
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                allImages.setCoverPath(cursor.getString(dataIndex));
                list.add(allImages);
                int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                String bucketId = cursor.getString(bucketIdIndex);
                if (!bucketIds.contains(bucketId)) {
                    bucketIds.add(bucketId);
                }
                // Walking back from the highest id records each bucket once, in order of its
                // highest id, so the bucket holding the image with the highest id is listed first.
                while (cursor.moveToPrevious()) {
                    bucketId = cursor.getString(bucketIdIndex);
                    if (!bucketIds.contains(bucketId)) {
                        bucketIds.add(bucketId);
                    }
                }
                cursor.close();
                // Each bucket gets its own query without the size filter, so its count covers
                // every image in it; id, name and cover come from that query's last row.
                for (int i = 0; i < bucketIds.size(); i++) {
                    String[] folderColumns = {MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA};
                    where = MediaStore.Images.ImageColumns.BUCKET_ID + "=?";
                    Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, folderColumns,
                            where, new String[]{bucketIds.get(i)}, MediaStore.Images.ImageColumns.BUCKET_ID);
                    if (c != null && c.getCount() > 0) {
                        FolderItem item = new FolderItem();
                        item.setCount(String.valueOf(c.getCount()));
                        c.moveToLast();
                        int bindex = c.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                        item.setId(c.getString(bindex));
                        bindex = c.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                        item.setName(c.getString(bindex));
                        bindex = c.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        item.setCoverPath(c.getString(bindex));
                        list.add(item);
                        c.close();
                    }
                }
            }
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showReadErrorDialog();
                }
            });
        }
        return list;
    }

    /**
     * Runs on the main thread from onPostExecute and appends to the list that onPreExecute of the
     * same task cleared.
     */
    private void showItems(ArrayList list, String bucketId, boolean showFolders) {
        if (showFolders) {
            folders.addAll(list);
            folderAdapter.notifyDataSetChanged();
        } else {
            if (list.isEmpty()) {
                // An empty image result hides the bottom bar holding the folder and done panels.
                findViewById(R.id.bottomBar).setVisibility(View.GONE);
            }
            imageList.addAll(list);
            // Only the unfiltered view gets the camera entry; inserting it after the photos puts
            // it at index 0.
            if (bucketId == null) {
                // camera entry at the top of the grid
                ImageItem item = new ImageItem();
                item.setType(1);
                imageList.add(0, item);
            }
            imageAdapter.notifyDataSetChanged();
            // Posting the scroll lets the grid handle the data change before it is moved back to
            // the top.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageGrid.setSelection(0);
                }
            }, 0);
        }
    }

    /**
     * The dialog can be closed only by its button, which also calls finish; if the folder list is
     * open at that moment, finish closes the list rather than the activity.
     */
    private void showReadErrorDialog() {
        final TextButtonsDialog textButtonsDialog = new TextButtonsDialog().show(this);
        textButtonsDialog.setCancelOnTouchOutside(false);
        textButtonsDialog.setCancelable(false);
        textButtonsDialog.setTitle("图片读取失败，可能是没有权限，请到系统权限管理中心开启权限。");
        textButtonsDialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textButtonsDialog.dismiss();
                finish();
            }
        });
    }
    /**
     * 裁剪图片
     *
     * @param source 裁剪图片uri
     */
    private void startCrop(Uri source) {
        // The crop output is a file named by the current time in milliseconds inside imageDir,
        // which is created here if missing.
        File dir = new File(StoragePaths.imageDir);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        UCrop uCrop = UCrop
                .of(source, Uri.fromFile(new File(StoragePaths.imageDir, String.valueOf(System.currentTimeMillis()))));
        // Both ratio values default to 0, so this call is made unless a negative value was passed.
        if (aspectRatioX >= 0 && aspectRatioY >= 0) {
            uCrop.withAspectRatio(aspectRatioX, aspectRatioY);
        }

        UCrop.Options options = new UCrop.Options();
        // Quality of the saved crop image on UCrop's 0 to 100 scale.
        options.setCompressionQuality(60);
        options.setAllowedGestures(1, 3, 1);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.blue));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.blue));
        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.blue));
        uCrop.withOptions(options);

        // UCrop.start launches the crop screen for a result, which arrives in onActivityResult as
        // request 69.
        uCrop.start(this);
    }
}
