/*
 * Edit-mode row for a text content block. bind shows or hides the text according to the inherited
 * expanded flag, reads "text" from the content's JSON, shows its length as the count, and points
 * the edit icon at the activity's editTextContent with the content's id and that text. Toggle taps
 * change the list adapter's selected position and redraw the list.
 */
package com.zenvolio.app.module.trip.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;

import org.json.JSONException;
import org.json.JSONObject;

public class TripTextEditHolder extends TripContentBaseHolder {

    private LocationTripEditActivity activity;
    private int position;

    private View textContainer;
    private TextView textView;
    private ImageView editButton;

    public TripTextEditHolder(View view) {
        super(view);
        typeText.setText("文字类型");
        textContainer = view.findViewById(R.id.llContentText);
        textView = (TextView) view.findViewById(R.id.tvText);
        editButton = (ImageView) view.findViewById(R.id.ivEdit);
    }

    public void bind(final LocationTripEditActivity activity, final TripSiteContent content, int position) {
        this.activity = activity;
        this.position = position;

        if (expanded) {
            toggleButton.setImageResource(R.drawable.editor_icon_unfold_pressed);
            textContainer.setVisibility(View.VISIBLE);
        } else {
            toggleButton.setImageResource(R.drawable.editor_icon_unfold_normal);
            textContainer.setVisibility(View.GONE);
        }

        try {
            JSONObject contentObject = new JSONObject(content.getContent());
            // A missing "text" key gives an empty string, so the count reads 0.
            final String text = contentObject.optString("text");
            textView.setText(text);
            // The count is the displayed text's length in UTF-16 units, so "你好" shows as (2个字符).
            countText.setText("(" + textView.getText().length() + "个字符)");
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the text parsed at bind time, not whatever the content holds when the
                    // tap happens.
                    activity.editTextContent(content.getId(), text);
                }
            });

        } catch (JSONException e) {
            // On malformed JSON, the text, the count and the edit listener all keep what an
            // earlier bind set.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // expanded is not flipped here; the list redraw rebinds every row from the new selected
        // position.
        if (v.getId() == R.id.ivShow) {
            if (expanded) {
                activity.getAdapter().setSelectedPosition(-1);
            } else {
                activity.getAdapter().setSelectedPosition(position);
            }
            activity.getAdapter().notifyDataSetChanged();
        }
    }
}
