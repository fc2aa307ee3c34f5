/*
 * Shows the picker's images full screen in a ViewPager and lets the user confirm or change a
 * selection before returning to the picker. onCreate reads the mode, the limit and the current
 * selection from the intent, loads the image list, wires the pager adapter and the buttons, and
 * then jumps to the starting page. Every page change or toggle goes through showPage, which
 * refreshes the title, the check mark and the done label. The selection lives only in selectedMap
 * and reaches the caller as JSON, and only when done or back runs.
 */
package com.zenvolio.core.image.imagepicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.PrefsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The picker's preview: the images one page each, from page "extra_page_index". The images come
 * from the preference the picker wrote ("extra_image_data" true) or from "extra_images_path".
 * In multiple mode the check mark changes the selection ("extra_selected_image_data", media id to
 * path, up to "extra_multiple_select_max_count"); done returns RESULT_OK with it, back returns
 * result 1 with it. In single mode done returns RESULT_OK with "extra_single_image_path".
 */
public class ImagePagerActivity extends TitleBarActivity {

    private final List<ImageItem> images = new ArrayList<>();
    /**
     * Maps media id to path. A LinkedHashMap keeps the images in the order they were picked. The
     * whole map is replaced by the parsed map when the intent carries a selection.
     */
    private LinkedHashMap<Long, String> selectedMap = new LinkedHashMap<>();
    private boolean multipleMode;
    private int maxSelectCount;
    /**
     * Never read or changed here: it is taken from the intent and put back into both the done
     * result and the back result, so the caller gets it back unchanged.
     */
    private String originalImageData;
    private ViewPager pager;
    private TextView checkView;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        Intent intent = getIntent();
        multipleMode = intent.getBooleanExtra("extra_is_multiple", false);
        maxSelectCount = intent.getIntExtra("extra_multiple_select_max_count", 0);
        originalImageData = intent.getStringExtra("extra_original_image_data");
        String selected = intent.getStringExtra("extra_selected_image_data");
        if (selected != null) {
            // Gson parses the text straight into a map with Long keys. A null parse result leaves
            // the empty map in place.
            LinkedHashMap<Long, String> map = new Gson().fromJson(selected,
                    new TypeToken<LinkedHashMap<Long, String>>() {
                    }.getType());
            if (map != null) {
                selectedMap = map;
            }
        }
        // The full list is read from shared preferences under the key the picker wrote, not from
        // the intent. The default "[]" gives an empty list.
        if (intent.getBooleanExtra("extra_image_data", false)) {
            List<ImageItem> list = JsonUtils.fromJson(
                    PrefsUtil.getString("image_picker_activity_shared_preferences_image_data", "[]"),
                    new TypeToken<List<ImageItem>>() {
                    }.getType());
            if (list != null) {
                images.addAll(list);
            }
        } else {
            // Items built from bare paths carry only a path, so their id and type stay 0.
            String[] paths = intent.getStringArrayExtra("extra_images_path");
            if (paths != null) {
                for (String path : paths) {
                    ImageItem item = new ImageItem();
                    item.setPath(path);
                    images.add(item);
                }
            }
        }

        pager = (ViewPager) findViewById(R.id.image_pager);
        checkView = (TextView) findViewById(R.id.image_pager_check);
        doneButton = (Button) findViewById(R.id.image_pager_done);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Each page loads its file through Glide when it is created. destroyItem removes
                // the view again, so only the pages the pager keeps alive hold views.
                Glide.with(ImagePagerActivity.this).load(new File(images.get(position).getPath())).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        if (multipleMode) {
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleCurrent();
                }
            });
        } else {
            // In single mode there is no check mark, so toggleCurrent can never run.
            checkView.setVisibility(View.GONE);
        }
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                done();
            }
        });
        // An index outside the list is ignored, which leaves page 0. showPage is then called
        // directly, so the title and the buttons are set even when no page change is reported.
        int index = intent.getIntExtra("extra_page_index", 0);
        if (index >= 0 && index < images.size()) {
            pager.setCurrentItem(index, false);
        }
        showPage(pager.getCurrentItem());
    }

    private void showPage(int position) {
        // The position shown counts from 1: index 2 of 5 shows "3/5". An empty list shows "0/0",
        // and the check below then never calls images.get.
        setTitle((images.isEmpty() ? 0 : position + 1) + "/" + images.size());
        if (multipleMode) {
            checkView.setSelected(!images.isEmpty() && selectedMap.containsKey(images.get(position).getId()));
            // The label shows the selected count over the maximum, for example 2 of 9.
            doneButton.setText("完成 (" + selectedMap.size() + "/" + maxSelectCount + ")");
        } else {
            doneButton.setText("确定");
        }
    }

    /**
     * Removing an image always works. Adding one is refused with a toast once the map holds
     * maxSelectCount entries, so with a maximum of 0 nothing can be added.
     */
    private void toggleCurrent() {
        if (images.isEmpty()) {
            return;
        }
        ImageItem item = images.get(pager.getCurrentItem());
        if (selectedMap.containsKey(item.getId())) {
            selectedMap.remove(item.getId());
        } else if (selectedMap.size() >= maxSelectCount) {
            Toast.makeText(this, "最多只能选择" + maxSelectCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectedMap.put(item.getId(), item.getPath());
        }
        showPage(pager.getCurrentItem());
    }

    /**
     * Multiple mode needs at least one selected image, and it returns the map as JSON together
     * with the original data. Single mode returns the current page's path, and it does nothing
     * when there are no images.
     */
    private void done() {
        Intent data = new Intent();
        if (multipleMode) {
            if (selectedMap.isEmpty()) {
                Toast.makeText(this, "你还没有选择图片", Toast.LENGTH_SHORT).show();
                return;
            }
            data.putExtra("extra_selected_image_data", JsonUtils.toJson(selectedMap));
            data.putExtra("extra_original_image_data", originalImageData);
        } else {
            if (images.isEmpty()) {
                return;
            }
            data.putExtra("extra_single_image_path", images.get(pager.getCurrentItem()).getPath());
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /** Back in multiple mode hands the selection made here back to the grid (result 1). */
    private void back() {
        // In single mode back finishes without calling setResult, so the caller receives the
        // default canceled result.
        if (multipleMode) {
            Intent data = new Intent();
            data.putExtra("extra_selected_image_data", JsonUtils.toJson(selectedMap));
            data.putExtra("extra_original_image_data", originalImageData);
            setResult(1, data);
        }
        finish();
    }

    /**
     * The title bar's back and the system back both go through back(), so the selection is handed
     * over either way.
     */
    @Override
    public void onBackClick() {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
