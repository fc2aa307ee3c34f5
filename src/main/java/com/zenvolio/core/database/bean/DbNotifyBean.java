/*
 * Holds one notification record as mutable fields, each with a getter and setter, and no checks or
 * derived values. The id is a boxed Long that can be null. The other numbers are primitives that
 * default to zero.
 */
package com.zenvolio.core.database.bean;

public class DbNotifyBean {
  private Long id;
  private long toRid;
  private String actionId;
  private int type;
  private long senderId;
  private String senderImg;
  private String senderName;
  private String content;
  private String image;
  private String targetTitle;
  /**
   * Unread state is an int, not a boolean, so any value can be stored. Nothing in this class gives
   * meaning to particular values, and a fresh object holds 0.
   */
  private int isUnRead;
  private long time;
  private String sourceSenderName;
  /**
   * Leaves id and every String null and toRid, type, senderId, isUnRead and time at 0.
   */
  public DbNotifyBean() {
  }


  public DbNotifyBean(Long id) {
    this.id = id;
  }

  /**
   * Assigns each argument straight to the same-named field, with no checks and in field order. The
   * five adjacent Strings from senderImg to targetTitle can be swapped without a compile error, so
   * this positional order must be kept exactly.
   */
  public DbNotifyBean(Long id, long toRid, String actionId, int type, long senderId, String senderImg, String senderName, String content, String image, String targetTitle, int isUnRead, long time, String sourceSenderName) {
    this.id = id;
    this.toRid = toRid;
    this.actionId = actionId;
    this.type = type;
    this.senderId = senderId;
    this.senderImg = senderImg;
    this.senderName = senderName;
    this.content = content;
    this.image = image;
    this.targetTitle = targetTitle;
    this.isUnRead = isUnRead;
    this.time = time;
    this.sourceSenderName = sourceSenderName;
  }

  public String getActionId() {
    return this.actionId;
  }

  public String getContent() {
    return this.content;
  }

  public Long getId() {
    return this.id;
  }

  public String getImage() {
    return this.image;
  }

  public int getIsUnRead() {
    return this.isUnRead;
  }

  public long getSenderId() {
    return this.senderId;
  }

  public String getSenderImg() {
    return this.senderImg;
  }

  public String getSenderName() {
    return this.senderName;
  }

  public String getSourceSenderName() {
    return this.sourceSenderName;
  }

  public String getTargetTitle() {
    return this.targetTitle;
  }

  public long getTime() {
    return this.time;
  }

  public long getToRid() {
    return this.toRid;
  }

  public int getType() {
    return this.type;
  }

  public void setActionId(String actionId) {
    this.actionId = actionId;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setImage(String image) {
    this.image = image;
  }

  /**
   * Stores any int as given; no range is enforced.
   */
  public void setIsUnRead(int isUnRead) {
    this.isUnRead = isUnRead;
  }

  public void setSenderId(long senderId) {
    this.senderId = senderId;
  }

  public void setSenderImg(String senderImg) {
    this.senderImg = senderImg;
  }

  public void setSenderName(String senderName) {
    this.senderName = senderName;
  }

  public void setSourceSenderName(String sourceSenderName) {
    this.sourceSenderName = sourceSenderName;
  }

  public void setTargetTitle(String targetTitle) {
    this.targetTitle = targetTitle;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public void setToRid(long toRid) {
    this.toRid = toRid;
  }

  public void setType(int type) {
    this.type = type;
  }
}
