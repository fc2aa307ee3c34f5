/*
 * Plain data holder for one card entry: an int type plus title, description, image and
 * click-target strings, each read and written through its own getter and setter with no checks, so
 * any string may be null and cardType reads 0 until it is set.
 */
package com.zenvolio.core.bean;

public class CommonCard {

    private int cardType; // 卡类型
    private String cardTitle; //卡标题
    private String cardDescr; // 卡描述
    private String cardImage; // 卡图片
    private String cardClick; // 点击跳转

    public String getCardClick() {
        return cardClick;
    }

    public String getCardDescr() {
        return cardDescr;
    }

    public String getCardImage() {
        return cardImage;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardClick(String cardClick) {
        this.cardClick = cardClick;
    }

    public void setCardDescr(String cardDescr) {
        this.cardDescr = cardDescr;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
}
