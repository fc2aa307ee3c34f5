/*
 * Plain data holder filled from server answers. The ids, profile, team counts and money totals are
 * read-only, while the payout account and its type can be changed on a loaded record. No units,
 * ranges or checks are applied to the numbers here.
 */
package com.zenvolio.app.module.shopping.bean;

/**
 * A distributor (store owner) of the mall: a team member in the team lists, or the caller's own
 * record with its team totals and its bound payout account (accountType 1 Alipay, 2 WeChat).
 */
public class BusinessUser {
    private long iid;
    private long rid;
    private String nickname;
    private String imgPath;
    /**
     * teamNum and team1Num are separate counts; the team list rows show team1Num.
     */
    private int teamNum;
    private int team1Num;
    private double totalBonus;
    private int totalSalesNum;
    /**
     * Level 2 team rows show this value with two decimals.
     */
    private double totalSales;
    private double totalCommission;
    private String account;
    private int accountType;

    public long getIid() {
        return iid;
    }

    public long getRid() {
        return rid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getTeamNum() {
        return teamNum;
    }

    public int getTeam1Num() {
        return team1Num;
    }

    public double getTotalBonus() {
        return totalBonus;
    }

    public int getTotalSalesNum() {
        return totalSalesNum;
    }

    public double getTotalSales() {
        return totalSales;
    }

    public double getTotalCommission() {
        return totalCommission;
    }

    public String getAccount() {
        return account;
    }

    /**
     * These are the only setters, letting the payout account and its type be replaced without
     * reloading the record.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }
}
