/*
 * Holder for one contact, passed between screens inside intents. ContactsFragment returns picked
 * contacts in an ArrayList extra and matches them only by getId. NewFriendsAdapter creates one
 * from an accepted request with just id, owner role, user, nickname and avatar. The class defines
 * no equals or hashCode, so any code that matches contacts compares ids.
 */
package com.zenvolio.core.database.bean;

import java.io.Serializable;

/**
 * A friend (contact) of one of the user's roles. id is the friend's role id and myRoleId the
 * owning role. It travels in intents as a Serializable extra.
 */
public class Contact implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes contacts serialized under the old
     * value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so it is never null; it is 0 after the no-argument constructor.
     */
    private long id;
    private long myRoleId;
    private long userId;
    private String nickename;
    private String imgPath;
    /**
     * Index letter of the nickname, "#" when it is not a letter.
     */
    private String title;
    private String label;
    private int sex;
    private int level;
    private long birthdate;
    private long interestId;
    /**
     * Like birthdate, a plain long that this class neither checks nor converts.
     */
    private long addtime;
    private int source;

    public Contact() {
    }

    /**
     * For contacts filled in piece by piece afterwards: every other number starts at 0 and every
     * string at null until a setter runs.
     */
    public Contact(long id) {
        this.id = id;
    }

    public Contact(long id, long myRoleId, long userId, String nickename, String imgPath, String title, String label, int sex, int level, long birthdate, long interestId, long addtime, int source) {
        this.id = id;
        this.myRoleId = myRoleId;
        this.userId = userId;
        this.nickename = nickename;
        this.imgPath = imgPath;
        this.title = title;
        this.label = label;
        this.sex = sex;
        this.level = level;
        this.birthdate = birthdate;
        this.interestId = interestId;
        this.addtime = addtime;
        this.source = source;
    }

    public long getAddtime() {
        return this.addtime;
    }

    public long getBirthdate() {
        return this.birthdate;
    }

    public long getId() {
        return this.id;
    }

    public String getImgPath() {
        return this.imgPath;
    }

    public long getInterestId() {
        return this.interestId;
    }

    public String getLabel() {
        return this.label;
    }

    public int getLevel() {
        return this.level;
    }

    public long getMyRoleId() {
        return this.myRoleId;
    }

    public String getNickename() {
        return this.nickename;
    }

    public int getSex() {
        return this.sex;
    }

    public int getSource() {
        return this.source;
    }

    public String getTitle() {
        return this.title;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBirthdate(long birthdate) {
        this.birthdate = birthdate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setInterestId(long interestId) {
        this.interestId = interestId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMyRoleId(long myRoleId) {
        this.myRoleId = myRoleId;
    }

    public void setNickename(String nickename) {
        this.nickename = nickename;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
