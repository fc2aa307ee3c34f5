/*
 * Lets the user pick a trip cover from the photos and videos attached to a list of trip sites.
 * onCreate reads the sites from the "obj" intent extra. initViews then calls buildSections, which
 * parses each site's content JSON into CoverItem entries grouped into one CoverSection per site,
 * before handing the sections to CoverAdapter. The sections are built once, before the adapter is
 * created.
 */
package com.zenvolio.app.module.trip.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenvolio.app.R;
import com.zenvolio.app.common.util.DensityUtil;
import com.zenvolio.app.module.trip.adapter.CoverAdapter;
import com.zenvolio.app.module.trip.bean.TripSite;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoverChooseActivity extends TitleBarActivity {

    private RecyclerView recyclerView;

    /**
     * Null when no sites were passed, because buildSections returns before creating it; otherwise
     * it holds only the sites that yielded at least one item.
     */
    private List<CoverSection> sections;
    private CoverAdapter coverAdapter;
    private List<TripSite> sites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_choose);
        setTitle("选择封面");
        // Unchecked cast: the caller must put a serializable List of TripSite under "obj".
        sites = (List<TripSite>) getIntent().getSerializableExtra("obj");
        initViews();
    }

    private void initViews() {
        // Runs before the adapter is created, so setCovers receives the finished sections.
        buildSections();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // Thin divider line: DensityUtil converts 0.33 dp to pixels.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.color
                .new_divider, DensityUtil.dp2px(0.33f), false, true));
        // With no item animator, adapter changes redraw without change animations.
        recyclerView.setItemAnimator(null);
        coverAdapter = new CoverAdapter(this);
        coverAdapter.setCovers(sections);
        recyclerView.setAdapter(coverAdapter);
    }

    // groups the images and videos of every site into one section per site
    private void buildSections() {
        if (sites == null || sites.size() <= 0) return;
        sections = new ArrayList<>();
        for (int i = 0; i < sites.size(); i++) {
            List<TripSiteContent> list = sites.get(i).getTripSiteContentList();
            // Sites without content are skipped, but the loop index still advances, which is why
            // each section stores i.
            if (list == null || list.size() <= 0) continue;
            List<CoverItem> items = new ArrayList<>();
            for (TripSiteContent content : list) {
                // Only content of type 2, a JSON object with an "images" array, and type 3, a
                // video object, adds covers; other types are ignored.
                if (content.getType() == 2 || content.getType() == 3) {
                    try {
                        JSONObject object = new JSONObject(content.getContent());
                        if (content.getType() == 2) {
                            // optJSONArray returns null when the key is missing, and the loop
                            // condition then skips it without error.
                            JSONArray array = object.optJSONArray("images");
                            for (int j = 0; array != null && j < array.length(); j++) {
                                CoverItem item = new CoverItem();
                                item.setType(1);
                                // Each URL becomes its own type 1 cover, so an array of three URLs
                                // yields three items.
                                item.setImageUrl(array.getString(j));
                                items.add(item);
                            }
                        } else if (content.getType() == 3) {
                            CoverItem item = new CoverItem();
                            item.setType(2);
                            // Type 3 content yields exactly one type 2 item, with "videoImage" as
                            // its imageUrl; optString gives an empty string for a missing key.
                            String imageUrl = object.optString("videoImage");
                            String videoUrl = object.optString("videoUrl");
                            item.setImageUrl(imageUrl);
                            item.setVideoUrl(videoUrl);
                            items.add(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (items.size() > 0) {
                CoverSection section = new CoverSection();
                section.setLocation(sites.get(i).getLocation());
                // The index is the site's position in the original list, not in sections: if only
                // sites 0 and 2 have media, the sections carry indices 0 and 2.
                section.setIndex(i);
                section.setImages(items);
                sections.add(section);
            }
        }
    }

    /**
     * One group of covers for a single site, labelled with the site's location and its original
     * index.
     */
    public class CoverSection {
        private String location;
        private int index;
        private List<CoverItem> images;

        public void setLocation(String location) {
            this.location = location;
        }

        public String getLocation() {
            return location;
        }

        public void setImages(List<CoverItem> images) {
            this.images = images;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public List<CoverItem> getImages() {
            return images;
        }
    }

    /**
     * One selectable cover: type 1 is an image with only imageUrl set, and type 2 is a video with
     * both imageUrl and videoUrl set.
     */
    public class CoverItem {
        private int type;
        private String imageUrl;
        private String videoUrl;

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public int getType() {
            return type;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
