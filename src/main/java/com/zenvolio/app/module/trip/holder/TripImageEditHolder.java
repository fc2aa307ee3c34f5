/*
 * Edit-mode row for an image content block. bind parses the content's JSON "images" array into
 * imageUrls with a leading "ADD" slot, sizes a three-column grid tall enough for every slot, and
 * installs a fresh ImageGridAdapter. The holder and the adapter share imageUrls and deleteMode: a
 * long press toggles delete icons, and a delete rewrites both the array and the content's JSON and
 * count. Toggle taps change the list adapter's selected position in the activity and redraw the
 * whole list.
 */
package com.zenvolio.app.module.trip.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.util.common.JsonHelper;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.view.SquareImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripImageEditHolder extends TripContentBaseHolder {
    private LocationTripEditActivity activity;
    private LayoutInflater inflater;
    private int position;
    private TripSiteContent content;

    /**
     * Index 0 is always the "ADD" marker after bind, followed by one URL per image. The adapter
     * reads this field on every call, so replacing the array and notifying updates the grid.
     */
    private String[] imageUrls;
    private ImageGridAdapter imageAdapter;
    /**
     * When true, every image cell shows its delete icon. It is cleared on each bind and when the
     * row is folded.
     */
    private boolean deleteMode;

    private View contentLayout;
    private GridView imageGrid;

    public TripImageEditHolder(View itemView) {
        super(itemView);
        typeText.setText("图片类型");

        contentLayout = itemView.findViewById(R.id.llContentImages);
        imageGrid = (GridView) itemView.findViewById(R.id.gridView);
    }

    /**
     * Reached from the ADD cell's click, with the id of the bound content.
     */
    private void removeContent(long id) {
        activity.editImageContent(id);
    }

    public void bind(LocationTripEditActivity activity, TripSiteContent content, int position) {
        this.position = position;
        this.activity = activity;
        this.content = content;
        this.inflater = LayoutInflater.from(activity);

        // A rebound row starts with no delete icons, whatever state the previous content left.
        deleteMode = false;

        // expanded must already be set for this row before bind is called; both the icon and the
        // grid's visibility follow it.
        if (expanded) {
            toggleButton.setImageResource(R.drawable.editor_icon_unfold_pressed);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            toggleButton.setImageResource(R.drawable.editor_icon_unfold_normal);
            contentLayout.setVisibility(View.GONE);
        }

        try {
            // Malformed content throws JSONException, which is caught below. In that case the
            // grid, its height and countText keep whatever an earlier bind set.
            JSONObject contentObject = new JSONObject(content.getContent());
            JSONArray imagesArray = contentObject.optJSONArray("images");
            // A missing "images" key gives an empty array, so the grid shows only the ADD slot and
            // the count reads 0.
            if (imagesArray == null) {
                imagesArray = new JSONArray();
            }

            // The first slot is the "add image" button
            imageUrls = new String[imagesArray.length() + 1];
            imageUrls[0] = "ADD";
            // Example: images ["a","b"] gives imageUrls {"ADD","a","b"}.
            for (int i = 0; i < imagesArray.length(); i++) {
                imageUrls[i + 1] = imagesArray.optString(i);
            }

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageGrid.getLayoutParams();
            // Ceiling division by three columns: 4 slots give 4/3 + 1 = 2 rows, and 3 slots give
            // exactly 1.
            int row = imageUrls.length / 3 + (imageUrls.length % 3 != 0 ? 1 : 0);
            // Each square cell is one third of the screen width left after four 13.33dp gaps, and
            // the rows are separated by one gap. For example, on a 1080px screen where
            // dp2px(13.33f) returns 40, cells are (1080 - 160) / 3 = 306px, so two rows need 306 *
            // 2 + 40 = 652px.
            int height = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(13.33f) * 4) / 3 * row + (row - 1) * ScreenUtils.dp2px(13.33f);
            lp.height = height;
            imageGrid.setLayoutParams(lp);

            imageAdapter = new ImageGridAdapter();
            imageGrid.setAdapter(imageAdapter);
            // The count excludes the ADD slot.
            countText.setText("(" + (imageUrls.length - 1) + "张图片)");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // expanded itself is not flipped here. Folding clears the list adapter's selection to -1
        // and turns off delete mode; unfolding selects this row's position. The full redraw then
        // rebinds every row.
        if (v.getId() == R.id.ivShow) {
            if (expanded) {
                activity.getAdapter().setSelectedPosition(-1);
                deleteMode = false;
            } else {
                activity.getAdapter().setSelectedPosition(position);
            }
            activity.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * References to one cell's views, also stored as that view's tag.
     */
    class ImageItemHolder {
        SquareImageView image;
        ImageView deleteButton;

        public ImageItemHolder(View view) {
            view.setTag(this);
            image = (SquareImageView) view.findViewById(R.id.ivPicture);
            deleteButton = (ImageView) view.findViewById(R.id.ivDelete);
        }
    }

    class ImageGridAdapter extends BaseAdapter {
        public String getImageUrl(int position) {
            return imageUrls[position];
        }

        @Override
        public int getCount() {
            // imageUrls is null before the first successful bind, which gives an empty grid.
            return imageUrls == null ? 0 : imageUrls.length;
        }

        @Override
        public Object getItem(int position) {
            return getImageUrl(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is ignored and a new cell is inflated on every call, so no listener or
            // visibility state carries over from another slot.
            convertView = inflater.inflate(R.layout.trip_holder_item_image_style, parent, false);
            ImageItemHolder viewHolder = new ImageItemHolder(convertView);

            String url = getImageUrl(position);
            // Every cell starts with its delete icon hidden and no tap handler; the branch below
            // then adds what its slot needs.
            viewHolder.deleteButton.setVisibility(View.INVISIBLE);
            viewHolder.image.setOnClickListener(null);
            // The ADD cell uses the add icon as its placeholder, and a tap passes the bound
            // content's id to removeContent.
            if ("ADD".equals(url)) {
                viewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeContent(content.getId());
                    }
                });

                Glide.with(activity).load(url).placeholder(R.drawable.editor_icon_addimg_normal).into(viewHolder.image);
            } else {
                Glide.with(activity).load(url).placeholder(R.color.default_img).into(viewHolder.image);
                if (deleteMode) {
                    viewHolder.deleteButton.setVisibility(View.VISIBLE);
                }
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refuses when only one image remains, that is when imageUrls holds ADD
                        // plus a single URL.
                        if (imageUrls.length - 1 == 1) {
                            ToastUtil.showToast(activity, "请至少保留一张图片");
                        } else {
                            // Copies every slot except the tapped one. For example,
                            // {"ADD","a","b","c"} with position 2 becomes {"ADD","a","c"}. Only
                            // non-ADD cells have this listener, so slot 0 stays.
                            String[] temp = new String[imageUrls.length - 1];
                            for (int i = 0, j = 0; i < imageUrls.length; i++) {
                                if (i != position) {
                                    temp[j++] = imageUrls[i];
                                }
                            }
                            imageUrls = temp;
                            notifyDataSetChanged();

                            // Writes the remaining URLs, without ADD, back as {"images": [...]}
                            // JSON and updates the content's num. The grid height and countText
                            // are only recomputed on the next bind.
                            String[] imageContent = new String[imageUrls.length - 1];
                            for (int i = 1; i < imageUrls.length; i++) {
                                imageContent[i - 1] = imageUrls[i];
                            }
                            Map<String, Object> contentMap = new HashMap<>();
                            contentMap.put("images", imageContent);
                            content.setContent(JsonHelper.toJson(contentMap));
                            content.setNum(imageContent.length);
                        }
                    }
                });
                viewHolder.image.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press on any image flips delete mode for the whole grid, then
                        // redraws it.
                        deleteMode = !deleteMode;
                        notifyDataSetChanged();
                        return true;
                    }
                });
                viewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageUrls.length > 0) {
                            int index = position;
                            String[] imageContent;
                            // The preview does not include ADD, so the index shifts down by one.
                            // For example, tapping position 2 of {"ADD","a","b"} opens {"a","b"}
                            // at index 1.
                            if (imageUrls[0].equals("ADD")) {
                                index--;
                                imageContent = new String[imageUrls.length - 1];
                                for (int i = 1; i < imageUrls.length; i++) {
                                    imageContent[i - 1] = imageUrls[i];
                                }
                            } else {
                                imageContent = imageUrls;
                            }
                            ToastUtil.showImagePreview(activity, imageContent, imageContent, index, false);
                        }
                    }
                });
            }

            return convertView;
        }
    }
}
