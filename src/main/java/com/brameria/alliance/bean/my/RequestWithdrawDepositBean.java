/*
 * Mutable holder for a withdrawal: user id, card number, amount and an attribution string, each
 * with a plain getter and setter.
 */
package com.brameria.alliance.bean.my;

/**
 * 提现
 */
public class RequestWithdrawDepositBean {
    private long user_id;
    /**
     * Card number held as text, so leading zeros survive.
     */
    private String card_number;
    /**
     * The amount is a String, so no numeric check happens here.
     */
    private String withdraew_money;
    private String attribution;

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getWithdraew_money() {
        return withdraew_money;
    }

    public void setWithdraew_money(String withdraew_money) {
        this.withdraew_money = withdraew_money;
    }

    public String getAttribution() {
        return attribution;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }
}
