/*
 * Maps chat messages between the nested in-memory MessageObj and the flat LocalMessageObj database
 * row. toMessageObj rebuilds fresh MessageContent, MessageSender and MessageBody objects from the
 * row's columns and decodes JSON columns into the feed, article, operate card, card and emoticon
 * objects. toLocalMessageObj does the reverse, flattening the nested fields and encoding those
 * objects back to JSON. A null argument gives a null result in both directions, and location is
 * the only part copied conditionally.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.Emoticon;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.bean.News;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.chat.bean.MessageContent;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.bean.MessageSender;
import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.restful.api.request.feed.Feed;

public class LocalMessageObjConverter {

	/**
	 * The returned object and its nested content, sender and body are all created here, so
	 * changing them does not touch the row.
	 */
	public static MessageObj toMessageObj(LocalMessageObj localMessageObj) {
		MessageObj messageObj = null;
		if (localMessageObj != null) {
			messageObj = new MessageObj();

			messageObj.myRoleId = localMessageObj.getMyRoleId();
			messageObj.id = localMessageObj.getId();
			messageObj.date = localMessageObj.getDate();
			messageObj.scope = localMessageObj.getScope();
			
			// Content, sender and body are always created for a non-null row, even when every
			// matching column is empty, so callers can read content.sender and content.body
			// without null checks.
			messageObj.content = new MessageContent();
			messageObj.content.cid = localMessageObj.getCid();
			messageObj.content.tempID = localMessageObj.getTempID();
			messageObj.content.sender = new MessageSender();
			messageObj.content.sender.uid = localMessageObj.getUid();
			messageObj.content.sender.roleID = localMessageObj.getRoleID();
			messageObj.content.sender.interestID = localMessageObj.getInterestID();
			messageObj.content.sender.interestName = localMessageObj.getInterestName();
			messageObj.content.sender.nick_name = localMessageObj.getNick_name();
			messageObj.content.sender.avatar = localMessageObj.getAvatar();
			messageObj.content.sender.label = localMessageObj.getLabel();

			messageObj.content.body = new MessageBody();
			messageObj.content.body.imageUrl = localMessageObj.getImageUrl();
			messageObj.content.body.text = localMessageObj.getText();
			messageObj.content.body.time = localMessageObj.getTime();
			messageObj.content.body.isShowSendTime = localMessageObj.getIsShowSendTime();
			messageObj.content.body.isShowFailureIcon = localMessageObj.getIsShowFailureIcon();
			messageObj.content.body.isSendingSuccess = localMessageObj.getIsSendingSuccess();
			messageObj.content.body.type = localMessageObj.getType();
			messageObj.content.body.videoImageUrl = localMessageObj.getVideoImageUrl();
			messageObj.content.body.videoLength = localMessageObj.getVideoLength();
			messageObj.content.body.videoUrl = localMessageObj.getVideoUrl();
			messageObj.content.body.voiceLength = localMessageObj.getVoiceLength();
			messageObj.content.body.voiceUrl = localMessageObj.getVoiceUrl();
			messageObj.content.body.rid = localMessageObj.getRid();
			messageObj.content.body.userNickname = localMessageObj.getUserNickname();
			messageObj.content.body.userLevel = localMessageObj.getUserLevel();
			messageObj.content.body.userGender = localMessageObj.getUserGender();
			messageObj.content.body.userAvatar = localMessageObj.getUserAvatar();
			messageObj.content.body.userLabel = localMessageObj.getUserLabel();
			messageObj.content.body.unknownTypeBody = localMessageObj.getUnknownTypeBody();
			messageObj.isUnRead = localMessageObj.getIsUnRead();
			messageObj.autoID = localMessageObj.getAutoID();

			// The feed column is parsed with JsonUtils.fromJson while the other four JSON columns
			// go through JsonUtils.Codec.fromJson; what a null or empty column turns into depends
			// on those helpers.
			messageObj.content.body.feedString = JsonUtils.fromJson(localMessageObj.getFeed(), Feed.class);
			messageObj.content.body.articleString = JsonUtils.Codec.fromJson(localMessageObj.getArticleString(), News.class);
			messageObj.content.body.operateCardString = JsonUtils.Codec.fromJson(localMessageObj.getOperateCardString(), OperateCard.class);
			messageObj.content.body.cardString = JsonUtils.Codec.fromJson(localMessageObj.getCardString(), CommonCard.class);
			messageObj.content.body.emoticon = JsonUtils.Codec.fromJson(localMessageObj.getEmoticon(), Emoticon.class);

			// A location is built only when the address has non-blank text; for a null address or
			// one of three spaces, location stays null and any stored latitude and longitude are
			// dropped.
			if (localMessageObj.getAddress() != null && localMessageObj.getAddress().trim().length() > 0) {
				messageObj.content.body.location = new Location();
				messageObj.content.body.location.address = localMessageObj.getAddress();
				messageObj.content.body.location.latitude = localMessageObj.getLatitude();
				messageObj.content.body.location.longitude = localMessageObj.getLongitude();
			}

		}
		return messageObj;
	}

	/**
	 * Flattens a MessageObj into a new row; nothing is saved to the database here.
	 */
	public static LocalMessageObj toLocalMessageObj(MessageObj messageObj) {
		LocalMessageObj localMessageObj = null;
		if (messageObj != null) {
			localMessageObj = new LocalMessageObj();
			localMessageObj.setMyRoleId(messageObj.myRoleId);
			localMessageObj.setId(messageObj.id);
			localMessageObj.setDate(messageObj.date);
			localMessageObj.setScope(messageObj.scope);

			// Once messageObj is non-null, content, content.sender and content.body must be
			// non-null too, because they are dereferenced without checks and a missing one throws
			// NullPointerException.
			localMessageObj.setCid(messageObj.content.cid);
			localMessageObj.setTempID(messageObj.content.tempID);
			localMessageObj.setUid(messageObj.content.sender.uid);
			localMessageObj.setRoleID(messageObj.content.sender.roleID);
			localMessageObj.setInterestID(messageObj.content.sender.interestID);
			localMessageObj.setInterestName(messageObj.content.sender.interestName);
			localMessageObj.setNick_name(messageObj.content.sender.nick_name);
			localMessageObj.setAvatar(messageObj.content.sender.avatar);
			localMessageObj.setImageUrl(messageObj.content.body.imageUrl);
			localMessageObj.setLabel(messageObj.content.sender.label);
			localMessageObj.setIsShowSendTime(messageObj.content.body.isShowSendTime);
			localMessageObj.setIsShowFailureIcon(messageObj.content.body.isShowFailureIcon);
			localMessageObj.setIsSendingSuccess(messageObj.content.body.isSendingSuccess);
			localMessageObj.setText(messageObj.content.body.text);
			localMessageObj.setTime(messageObj.content.body.time);
			localMessageObj.setType(messageObj.content.body.type);
			localMessageObj.setVideoImageUrl(messageObj.content.body.videoImageUrl);
			localMessageObj.setVideoLength(messageObj.content.body.videoLength);
			localMessageObj.setVideoUrl(messageObj.content.body.videoUrl);
			localMessageObj.setVoiceLength(messageObj.content.body.voiceLength);
			localMessageObj.setVoiceUrl(messageObj.content.body.voiceUrl);
			localMessageObj.setRid(messageObj.content.body.rid);
			localMessageObj.setUserAvatar(messageObj.content.body.userAvatar);
			localMessageObj.setUserGender(messageObj.content.body.userGender);
			localMessageObj.setUserLevel(messageObj.content.body.userLevel);
			localMessageObj.setUserNickname(messageObj.content.body.userNickname);
			localMessageObj.setUserLabel(messageObj.content.body.userLabel);
			localMessageObj.setIsUnRead(messageObj.isUnRead);
			localMessageObj.setAutoID(messageObj.autoID);

			// The five embedded objects are stored as JSON text from JsonUtils.toJson, which
			// toMessageObj decodes back into the same types.
			localMessageObj.setFeed(JsonUtils.toJson(messageObj.content.body.feedString));
			localMessageObj.setArticleString(JsonUtils.toJson(messageObj.content.body.articleString));
			localMessageObj.setOperateCardString(JsonUtils.toJson(messageObj.content.body.operateCardString));
			localMessageObj.setCardString(JsonUtils.toJson(messageObj.content.body.cardString));
			localMessageObj.setEmoticon(JsonUtils.toJson(messageObj.content.body.emoticon));
			localMessageObj.setUnknownTypeBody(messageObj.content.body.unknownTypeBody);
			
			// Without a location the address, latitude and longitude columns keep the new row's
			// initial values. A location with a blank address is written here but comes back as
			// null from toMessageObj, so that round trip loses it.
			if (messageObj.content.body.location != null) {
				localMessageObj.setAddress(messageObj.content.body.location.address);
				localMessageObj.setLatitude(messageObj.content.body.location.latitude);
				localMessageObj.setLongitude(messageObj.content.body.location.longitude);
			}

		}
		return localMessageObj;
	}

}
