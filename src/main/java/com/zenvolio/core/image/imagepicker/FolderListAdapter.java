/*
 * Binds a list of FolderItem to rows of the folder layout, reusing convertView when the list hands
 * one back. Covers are loaded through the RequestManager passed in. The list is held as given, not
 * copied, so changes to it show after notifyDataSetChanged.
 */
package com.zenvolio.core.image.imagepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.zenvolio.core.R;

import java.io.File;
import java.util.List;

/**
 * The picker's folder list: cover, name, number of images, and a mark on the folder shown.
 */
public class FolderListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<FolderItem> folders;
    private final RequestManager imageLoader;

    public FolderListAdapter(Context context, List<FolderItem> folders, RequestManager imageLoader) {
        this.inflater = LayoutInflater.from(context);
        this.folders = folders;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids; the rows have no stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image_picker_folder, parent, false);
        }
        FolderItem item = folders.get(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.image_picker_folder_cover);
        // A null cover path clears the image left from the row's earlier use instead of loading
        // one.
        if (item.getCoverPath() != null) {
            imageLoader.load(new File(item.getCoverPath())).centerCrop().into(cover);
        } else {
            cover.setImageDrawable(null);
        }
        ((TextView) convertView.findViewById(R.id.image_picker_folder_name)).setText(item.getName());
        TextView count = (TextView) convertView.findViewById(R.id.image_picker_folder_count);
        // A null count hides the text, as for the all-images entry; otherwise the number is shown
        // with a unit character appended.
        if (item.getCount() == null) {
            count.setVisibility(View.GONE);
        } else {
            count.setVisibility(View.VISIBLE);
            count.setText(item.getCount() + "张");
        }
        convertView.findViewById(R.id.image_picker_folder_mark)
                .setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
