/*
 * getView binds each ImageItem to a grid cell: type 1 cells show the camera drawable, and other
 * cells load the file with Glide and, in multiple mode, get a check listener. Selection is kept
 * twice, in each ImageItem's selected flag and in selectedMap. The click handler updates both
 * together and reports the new count to ImagePickerActivity.updateDoneButton. The getters read
 * selectedMap, whose insertion order gives paths and ids in the order they were picked.
 */
package com.zenvolio.core.image.imagepicker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The picker's grid: the camera entry and the images. In multiple mode each image has a check
 * mark that adds it to the selection (media id to path, in the order chosen) up to the maximum;
 * the picker's done button follows the count.
 */
public class ImageGridAdapter extends BaseAdapter {

    private final ImagePickerActivity activity;
    private final List<ImageItem> images;
    private boolean multiple;
    /**
     * Stays 0 unless setMaxCount is called, and then every new check in multiple mode is refused.
     */
    private int maxCount;
    /**
     * Insertion-ordered, so removing an image and picking it again moves it to the end of the
     * order.
     */
    private LinkedHashMap<Long, String> selectedMap = new LinkedHashMap<>();

    public ImageGridAdapter(ImagePickerActivity activity, List<ImageItem> images) {
        this.activity = activity;
        this.images = images;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public ImageItem getItemAt(int position) {
        return images.get(position);
    }

    public Map<Long, String> getSelectedMap() {
        // Returns the live map, not a copy.
        return selectedMap;
    }

    public void setSelectedMap(LinkedHashMap<Long, String> selectedMap) {
        // Kept as given, and null becomes an empty map; the ImageItem flags are not changed here,
        // so they have to match the map for the check marks to agree.
        this.selectedMap = selectedMap == null ? new LinkedHashMap<Long, String>() : selectedMap;
    }

    public int getSelectedCount() {
        return selectedMap.size();
    }

    public String[] getSelectedPaths() {
        // The values come in insertion order, which is the pick order.
        return new ArrayList<>(selectedMap.values()).toArray(new String[selectedMap.size()]);
    }

    public long[] getSelectedIds() {
        long[] ids = new long[selectedMap.size()];
        int i = 0;
        for (Long id : selectedMap.keySet()) {
            ids[i++] = id;
        }
        return ids;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_image_picker_grid, parent, false);
        }
        final ImageItem item = images.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.image_picker_image);
        ImageView check = (ImageView) convertView.findViewById(R.id.image_picker_check);
        if (item.getType() == 1) {
            // Cancels any load left on the reused view, so that a late image cannot replace the
            // camera drawable.
            Glide.clear(image);
            image.setImageResource(R.drawable.image_picker_camera);
            check.setVisibility(View.GONE);
            return convertView;
        }
        Glide.with(activity).load(new File(item.getPath())).centerCrop().into(image);
        if (!multiple) {
            check.setVisibility(View.GONE);
            return convertView;
        }
        check.setVisibility(View.VISIBLE);
        // Set from the item every time, since a reused cell may still show another image's state.
        check.setSelected(item.isSelected());
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deselecting is tested first, so it still works when the limit has been reached.
                if (item.isSelected()) {
                    item.setSelected(false);
                    selectedMap.remove(item.getId());
                } else if (selectedMap.size() >= maxCount) {
                    Toast.makeText(activity, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    item.setSelected(true);
                    selectedMap.put(item.getId(), item.getPath());
                }
                // The tapped check view follows the item, and the done button gets the new count.
                view.setSelected(item.isSelected());
                activity.updateDoneButton(selectedMap.size());
            }
        });
        return convertView;
    }
}
