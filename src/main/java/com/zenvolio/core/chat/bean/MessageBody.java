/*
 * A public-field holder that Gson writes as the body sent to the chat server and reads back inside
 * pulled messages; it has no logic of its own.
 */
package com.zenvolio.core.chat.bean;

import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.Emoticon;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.bean.News;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.network.restful.api.request.feed.Feed;

/**
 * What a chat message carries. type says which fields are filled: 1 text, 2 image, 4 video
 * (video fields), 7 feed, 11 operation card, 12 card; the voice, location, emoticon, article and
 * user fields go with the other kinds. The three flags are the sender's local state: shown time,
 * failure icon and whether the server took the message.
 */
public class MessageBody {
    public int type;
    /**
     * Set to the local send time by ChatLogger.sendMessage.
     */
    public long time;
    public String text;
    public String imageUrl;
    public String voiceUrl;
    /**
     * Boxed, so an absent value parses as null rather than 0.
     */
    public Integer voiceLength;
    public String videoUrl;
    public Integer videoLength;
    public String videoImageUrl;
    public Location location;
    public Long rid;
    public String userNickname;
    public String userAvatar;
    public Integer userLevel;
    public Integer userGender;
    public String userLabel;
    public Feed feedString;
    public News articleString;
    public OperateCard operateCardString;
    public CommonCard cardString;
    public Emoticon emoticon;
    public String unknownTypeBody;
    /**
     * Boxed, so they are null until ChatLogger sets them on send or receive; a send sets all three
     * before the body is serialized.
     */
    public Boolean isShowSendTime;
    public Boolean isShowFailureIcon;
    public Boolean isSendingSuccess;
}
