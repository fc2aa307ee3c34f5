/*
 * Turns a Feed into a CommonCard, hands it to the inherited dialog's show, and supplies the link
 * through resolveCardUrl. toCard parses feedContent by feedType with JsonUtils.codec into the
 * matching content bean and picks the description and picture from it. It always builds the same
 * title and click JSON. The feed is kept in a field because resolveCardUrl takes no argument, so
 * share must run before the link is resolved.
 */
package com.zenvolio.core.feed.view;

import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.card.share.CardShareDialog;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.feed.bean.FeedContentCard;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.restful.api.request.feed.Feed;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares a feed through the card share dialog, as a feed card (type 12, click {"id": feedId}):
 * the sender's name as title, the feed's text as description, its first picture (or the
 * sender's avatar) as image, and the feed's page as link. The list fragment and position name
 * the list row the share starts from (null and 0 from the detail screen); the share itself does
 * not need them.
 */
public class FeedShareHelper extends CardShareDialog {

    private Feed feed;

    public void share(FeedListFragment listFragment, BaseActivity activity, Feed feed, int position,
                      boolean hideActions) {
        // Stored before show() so the feed is already set if the dialog resolves the link while it
        // is showing.
        this.feed = feed;
        show(activity, toCard(feed), hideActions);
    }

    @Override
    protected String resolveCardUrl() {
        return ApiUrls.feedUrl + feed.getFeedId();
    }

    static CommonCard toCard(Feed feed) {
        String text = null;
        String image = feed.getSenderImg();
        // Types other than 1, 2, 3 and 8 keep the sender's avatar and get an empty description.
        switch (feed.getFeedType()) {
            case 1:
                text = JsonUtils.codec.fromJson(feed.getFeedContent(), FeedContentText.class).getText();
                break;
            case 2: {
                FeedContentImage content = JsonUtils.codec.fromJson(feed.getFeedContent(), FeedContentImage.class);
                text = content.getText();
                // With no pictures, a type-2 feed keeps the avatar set above.
                if (content.getImages() != null && content.getImages().length > 0) {
                    image = content.getImages()[0];
                }
                break;
            }
            case 3: {
                FeedContentVideo content = JsonUtils.codec.fromJson(feed.getFeedContent(), FeedContentVideo.class);
                text = content.getText();
                // A video feed's cover replaces the avatar even when the cover is null.
                image = content.getVideoImage();
                break;
            }
            case 8: {
                FeedContentCard content = JsonUtils.codec.fromJson(feed.getFeedContent(), FeedContentCard.class);
                // Null or empty text falls back to the shared card's title; for example, text ""
                // with title "Trip" gives "Trip".
                text = content.getText() == null || content.getText().isEmpty() ? content.getTitle() : content.getText();
                image = content.getImage();
                break;
            }
        }
        Map<String, Object> click = new HashMap<>();
        click.put("id", feed.getFeedId());
        CommonCard card = new CommonCard();
        card.setCardType(12);
        card.setCardTitle(feed.getSenderName() + "的动态");
        // A null description becomes an empty string, while the image may still be null.
        card.setCardDescr(text == null ? "" : text);
        card.setCardImage(image);
        card.setCardClick(JsonUtils.toJson(click));
        return card;
    }
}
