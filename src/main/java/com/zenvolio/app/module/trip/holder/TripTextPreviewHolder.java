/*
 * Read-only row showing the "text" field of a content block's JSON.
 */
package com.zenvolio.app.module.trip.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.bean.TripSiteContent;

import org.json.JSONException;
import org.json.JSONObject;

public class TripTextPreviewHolder extends RecyclerView.ViewHolder {

    private TextView textView;

    public TripTextPreviewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.tvText);
    }

    public void bind(TripSiteContent content) {
        // Starts empty, so malformed JSON or a missing key clears a recycled row instead of
        // leaving its old text.
        String text = "";
        try {
            JSONObject contentObject = new JSONObject(content.getContent());
            text = contentObject.optString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        textView.setText(text);
    }
}
