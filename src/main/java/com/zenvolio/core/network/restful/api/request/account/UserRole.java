/*
 * Central profile record reused across this package and the circle package: RolesFollower,
 * RoleFriend, LocationRoles, ClubMember and UsersCreateClubVerifyResponse all wrap one. It holds
 * identity (id, uid), the interest it belongs to (interestId, interestName and an Interest
 * object), display data, and relation flags computed against the viewing role. Every field is
 * mutable through a setter and none is validated, so callers must not assume that related fields
 * agree.
 */
package com.zenvolio.core.network.restful.api.request.account;

/**
 * A role of a user in one interest: the identity shown for that interest (nickname, avatar, sex)
 * and the interest's config.
 */
public class UserRole {
    /**
     * Identifies the role, while uid identifies the user who owns it.
     */
    private long id;
    private long uid;
    /**
     * Set independently of the interest field, so the two need not agree.
     */
    private long interestId;
    private String interestName;
    private String nickname;
    private String imgPath;
    private int sex;
    /**
     * Stored as a long; an unset value reads as 0.
     */
    private long birthdate;
    private int level;
    private String label;
    private String signature;
    private String backgroundImgPath;
    /**
     * The relation flags from here on are relative to the viewing role, so the same role fetched
     * by two viewers can carry different values.
     */
    private boolean follow;
    /** Whether this role follows the viewing role. */
    private boolean follower;
    /** Whether this role and the viewing role are friends. */
    private boolean friend;
    /**
     * Raw int whose values are not defined in this class.
     */
    private int flag;
    /**
     * Null until setInterest is called.
     */
    private Interest interest;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getInterestId() {
        return interestId;
    }

    public void setInterestId(long interestId) {
        this.interestId = interestId;
    }

    public String getInterestName() {
        return interestName;
    }

    public void setInterestName(String interestName) {
        this.interestName = interestName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(long birthdate) {
        this.birthdate = birthdate;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBackgroundImgPath() {
        return backgroundImgPath;
    }

    public void setBackgroundImgPath(String backgroundImgPath) {
        this.backgroundImgPath = backgroundImgPath;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isFollower() {
        return follower;
    }

    public void setFollower(boolean follower) {
        this.follower = follower;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public Interest getInterest() {
        return interest;
    }

    public void setInterest(Interest interest) {
        this.interest = interest;
    }
}
