/*
 * Adapts a list of AudioInfo to rows showing name, tag line and duration. Inflated rows are reused
 * through a ViewHolder stored as the row view's tag. The list is kept by reference rather than
 * copied, and a null list counts as zero rows.
 */
package com.zenvolio.core.audio.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.log.TimeUtil;

import java.util.List;

public class AudioListAdapter extends BaseAdapter {

    private Activity activity;
    private List<AudioInfo> audioList;

    public AudioListAdapter(Activity activity, List<AudioInfo> audioList) {
        this.activity = activity;
        this.audioList = audioList;
    }

    public AudioInfo getAudio(int position) {
        return audioList.get(position);
    }

    @Override
    public int getCount() {
        return audioList == null ? 0 : audioList.size();
    }

    @Override
    public Object getItem(int position) {
        return getAudio(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_audio_news_list, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AudioInfo info = getAudio(position);
        viewHolder.titleView.setText(info.getName());

        // Null or empty tags show nothing. Otherwise the tags get a hash and space prefix, so
        // "jazz" becomes "# jazz".
        viewHolder.tagsView.setText(TextUtils.isEmpty(info.getTags()) ? "" : "# " + info.getTags());
        // getDur is scaled by 1000 before formatMillis, treating it as seconds: 90 becomes 90000.
        viewHolder.timeView.setText(TimeUtil.formatMillis(info.getDur()*1000));

        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView tagsView;

        public ViewHolder(View view) {
            // Storing the holder as the tag is what lets getView recover it from a recycled
            // convertView.
            view.setTag(this);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            timeView = (TextView) view.findViewById(R.id.tvTime);
            tagsView = (TextView) view.findViewById(R.id.tvTags);
        }
    }
}
