/*
 * Mutable holder for a withdrawal request with the same four fields as RequestWithdrawDepositBean:
 * user id, card number, amount text and attribution.
 */
package com.brameria.alliance.bean.my.wallet;

/**
 * 提现
 */
public class RequestWithdrawBean {
    /**
     * Zero until set; a primitive long cannot be null.
     */
    private long user_id;
    /**
     * Card number kept as text, so leading zeros survive.
     */
    private String card_number;
    private String withdraew_money;					//	string				提现金额
    private String attribution;						 //归属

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
