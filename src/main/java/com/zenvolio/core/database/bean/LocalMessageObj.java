/*
 * Holds one chat message record with every payload kind side by side: text, image, voice, video,
 * map location, feed and several JSON strings, plus sender details and display flags. The type
 * field is stored next to these payloads, but no method here reads it or chooses among them, so
 * callers decide which fields apply. Each field is plain storage behind a getter and setter, with
 * no validation. The wrappers (autoID, rid, the three Boolean flags, the two Integer lengths,
 * userLevel and userGender) can be null. The primitive fields default to zero or false.
 */
package com.zenvolio.core.database.bean;

public class LocalMessageObj {
  /*自增字段*/
  private Long autoID;
  /*当前登录的角色*/
  private long myRoleId;
  /*消息是否未读*/
  private boolean isUnRead;
  /**
   * A primitive long, so an absent id reads as 0 rather than null; nothing in this class chooses
   * between id and tempID.
   */
  private long id;
  /**
   * roleID, myRoleId and rid are separate fields; no method compares or links them.
   */
  private long roleID;
  private long interestID;
  private String interestName;


  /**
   * date and time are both longs, and neither is derived from the other.
   */
  private long date;
  /**
   * scope and flag are plain ints with no range enforced; a fresh object holds 0 for both.
   */
  private int scope;
  private int flag;
  private String cid;
  private long tempID; /*消息ID 为空时的ID*/
  /*用户的基本信息*/
  private long uid;
  /**
   * nick_name and avatar have the same shape as userNickname and userAvatar further down. Each
   * pair is set and read on its own, so updating one leaves the other unchanged.
   */
  private String nick_name; /*昵称*/
  private String avatar; /*用户头像*/

  /*消息类型*/
  private int type;
  /*消息是否发送成功*/
  private Boolean isSendingSuccess;
  /*消息是否显示失败图标*/
  private Boolean isShowFailureIcon;
  /*是否显示发送时间*/
  private Boolean isShowSendTime;


  /*文本信息*/
  private long time;
  private String text;
  /*图片信息*/
  private String imageUrl;

  /*语音消息的url*/
  private String voiceUrl;
  /*语音消息的长度*/
  private Integer voiceLength;
  /*视频消息的url*/
  private String videoUrl;
  /*视频消息的长度*/
  private Integer videoLength;
  /*视频消息的封面图片链接*/
  private String videoImageUrl;
  /*地图消息*/
  private double longitude;
  /**
   * Raw doubles with no range check; a message without a location holds 0.0 for both rather than a
   * missing value.
   */
  private double latitude;
  private String address;
  private String userNickname;
  private String userAvatar;
  /**
   * Boxed, unlike roleID and myRoleId, so getRid can return null. Unboxing that result into a long
   * throws NullPointerException.
   */
  private Long rid;
  /*用户的等级信息*/
  private Integer userLevel;
  /**
   * Integer like userLevel, so null is possible; callers that unbox either must check for null
   * first.
   */
  private Integer userGender;

  /*信息流内容*/
  private String feed;
  /*文章的Json串*/
  private String articleString;
  /*运营卡片的Json串*/
  private String operateCardString;
  /*卡片的Json串*/
  private String cardString;
  /*表情包id*/
  private String emoticon;
  /*未知类型消息的body*/
  private String unknownTypeBody;
  /*标签*/
  private String label;
  /**
   * label and userLabel are independent Strings; nothing here copies one into the other.
   */
  private String userLabel;

  /**
   * Leaves every wrapper and String null, the primitive numbers 0 and isUnRead false.
   */
  public LocalMessageObj() {
  }


  /**
   * Sets only autoID; every other field keeps the defaults of the no-argument constructor.
   */
  public LocalMessageObj(Long autoID) {
    this.autoID = autoID;
  }

  /**
   * Takes all 43 values positionally, in field-declaration order, and assigns them without checks.
   * The runs of same-typed parameters compile silently if an argument is misplaced. Examples are
   * the three longs id, roleID and interestID, the three Booleans, and the eight Strings from feed
   * to userLabel.
   */
  public LocalMessageObj(Long autoID, long myRoleId, boolean isUnRead, long id, long roleID, long interestID, String interestName, long date, int scope, int flag, String cid, long tempID, long uid, String nick_name, String avatar, int type, Boolean isSendingSuccess, Boolean isShowFailureIcon, Boolean isShowSendTime, long time, String text, String imageUrl, String voiceUrl, Integer voiceLength, String videoUrl, Integer videoLength, String videoImageUrl, double longitude, double latitude, String address, String userNickname, String userAvatar, Long rid, Integer userLevel, Integer userGender, String feed, String articleString, String operateCardString, String cardString, String emoticon, String unknownTypeBody, String label, String userLabel) {
    this.autoID = autoID;
    this.myRoleId = myRoleId;
    this.isUnRead = isUnRead;
    this.id = id;
    this.roleID = roleID;
    this.interestID = interestID;
    this.interestName = interestName;
    this.date = date;
    this.scope = scope;
    this.flag = flag;
    this.cid = cid;
    this.tempID = tempID;
    this.uid = uid;
    this.nick_name = nick_name;
    this.avatar = avatar;
    this.type = type;
    this.isSendingSuccess = isSendingSuccess;
    this.isShowFailureIcon = isShowFailureIcon;
    this.isShowSendTime = isShowSendTime;
    this.time = time;
    this.text = text;
    this.imageUrl = imageUrl;
    this.voiceUrl = voiceUrl;
    this.voiceLength = voiceLength;
    this.videoUrl = videoUrl;
    this.videoLength = videoLength;
    this.videoImageUrl = videoImageUrl;
    this.longitude = longitude;
    this.latitude = latitude;
    this.address = address;
    this.userNickname = userNickname;
    this.userAvatar = userAvatar;
    this.rid = rid;
    this.userLevel = userLevel;
    this.userGender = userGender;
    this.feed = feed;
    this.articleString = articleString;
    this.operateCardString = operateCardString;
    this.cardString = cardString;
    this.emoticon = emoticon;
    this.unknownTypeBody = unknownTypeBody;
    this.label = label;
    this.userLabel = userLabel;
  }

  public String getAddress() {
    return this.address;
  }

  public String getArticleString() {
    return this.articleString;
  }

  public Long getAutoID() {
    return this.autoID;
  }

  public String getAvatar() {
    return this.avatar;
  }

  public String getCardString() {
    return this.cardString;
  }

  public String getCid() {
    return this.cid;
  }

  public long getDate() {
    return this.date;
  }

  public String getEmoticon() {
    return this.emoticon;
  }

  public String getFeed() {
    return this.feed;
  }

  public int getFlag() {
    return this.flag;
  }

  public long getId() {
    return this.id;
  }

  public String getImageUrl() {
    return this.imageUrl;
  }

  public long getInterestID() {
    return this.interestID;
  }

  public String getInterestName() {
    return this.interestName;
  }

  /**
   * Returns the Boolean as stored, so it is null until set. Using it directly as a condition
   * unboxes it and throws NullPointerException when it is null; the same holds for the other two
   * Boolean getters.
   */
  public Boolean getIsSendingSuccess() {
    return this.isSendingSuccess;
  }

  public Boolean getIsShowFailureIcon() {
    return this.isShowFailureIcon;
  }

  public Boolean getIsShowSendTime() {
    return this.isShowSendTime;
  }

  /**
   * Unlike the three Boolean flags, isUnRead is primitive and reads false by default.
   */
  public boolean getIsUnRead() {
    return this.isUnRead;
  }

  public String getLabel() {
    return this.label;
  }

  public double getLatitude() {
    return this.latitude;
  }

  public double getLongitude() {
    return this.longitude;
  }

  public long getMyRoleId() {
    return this.myRoleId;
  }

  /**
   * The accessor keeps the field's underscore, so anything that reads accessors by name sees the
   * property as Nick_name.
   */
  public String getNick_name() {
    return this.nick_name;
  }

  public String getOperateCardString() {
    return this.operateCardString;
  }

  public Long getRid() {
    return this.rid;
  }

  public long getRoleID() {
    return this.roleID;
  }

  public int getScope() {
    return this.scope;
  }

  public long getTempID() {
    return this.tempID;
  }

  public String getText() {
    return this.text;
  }

  public long getTime() {
    return this.time;
  }

  public int getType() {
    return this.type;
  }

  public long getUid() {
    return this.uid;
  }

  public String getUnknownTypeBody() {
    return this.unknownTypeBody;
  }

  public String getUserAvatar() {
    return this.userAvatar;
  }

  public Integer getUserGender() {
    return this.userGender;
  }

  public String getUserLabel() {
    return this.userLabel;
  }

  public Integer getUserLevel() {
    return this.userLevel;
  }

  public String getUserNickname() {
    return this.userNickname;
  }

  public String getVideoImageUrl() {
    return this.videoImageUrl;
  }

  /**
   * Returns null when unset rather than 0, as getVoiceLength does.
   */
  public Integer getVideoLength() {
    return this.videoLength;
  }

  public String getVideoUrl() {
    return this.videoUrl;
  }

  public Integer getVoiceLength() {
    return this.voiceLength;
  }

  public String getVoiceUrl() {
    return this.voiceUrl;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setArticleString(String articleString) {
    this.articleString = articleString;
  }

  public void setAutoID(Long autoID) {
    this.autoID = autoID;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void setCardString(String cardString) {
    this.cardString = cardString;
  }

  public void setCid(String cid) {
    this.cid = cid;
  }

  public void setDate(long date) {
    this.date = date;
  }

  public void setEmoticon(String emoticon) {
    this.emoticon = emoticon;
  }

  public void setFeed(String feed) {
    this.feed = feed;
  }

  public void setFlag(int flag) {
    this.flag = flag;
  }

  /**
   * Takes a primitive, so id can be set to 0 but never cleared to null.
   */
  public void setId(long id) {
    this.id = id;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setInterestID(long interestID) {
    this.interestID = interestID;
  }

  public void setInterestName(String interestName) {
    this.interestName = interestName;
  }

  public void setIsSendingSuccess(Boolean isSendingSuccess) {
    this.isSendingSuccess = isSendingSuccess;
  }

  public void setIsShowFailureIcon(Boolean isShowFailureIcon) {
    this.isShowFailureIcon = isShowFailureIcon;
  }

  public void setIsShowSendTime(Boolean isShowSendTime) {
    this.isShowSendTime = isShowSendTime;
  }

  public void setIsUnRead(boolean isUnRead) {
    this.isUnRead = isUnRead;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public void setMyRoleId(long myRoleId) {
    this.myRoleId = myRoleId;
  }

  public void setNick_name(String nick_name) {
    this.nick_name = nick_name;
  }

  public void setOperateCardString(String operateCardString) {
    this.operateCardString = operateCardString;
  }

  /**
   * Accepts null, unlike setRoleID and setMyRoleId, which take primitives.
   */
  public void setRid(Long rid) {
    this.rid = rid;
  }

  public void setRoleID(long roleID) {
    this.roleID = roleID;
  }

  public void setScope(int scope) {
    this.scope = scope;
  }

  public void setTempID(long tempID) {
    this.tempID = tempID;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setUid(long uid) {
    this.uid = uid;
  }

  public void setUnknownTypeBody(String unknownTypeBody) {
    this.unknownTypeBody = unknownTypeBody;
  }

  public void setUserAvatar(String userAvatar) {
    this.userAvatar = userAvatar;
  }

  public void setUserGender(Integer userGender) {
    this.userGender = userGender;
  }

  public void setUserLabel(String userLabel) {
    this.userLabel = userLabel;
  }

  public void setUserLevel(Integer userLevel) {
    this.userLevel = userLevel;
  }

  public void setUserNickname(String userNickname) {
    this.userNickname = userNickname;
  }

  public void setVideoImageUrl(String videoImageUrl) {
    this.videoImageUrl = videoImageUrl;
  }

  public void setVideoLength(Integer videoLength) {
    this.videoLength = videoLength;
  }

  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }

  public void setVoiceLength(Integer voiceLength) {
    this.voiceLength = voiceLength;
  }

  public void setVoiceUrl(String voiceUrl) {
    this.voiceUrl = voiceUrl;
  }
}
