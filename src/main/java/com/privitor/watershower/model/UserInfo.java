/*
 * The logged-in user. It is returned by userRegister and BindUser, posted as BindUser's body, and
 * stored by BaseApplication as JSON in preferences, where F_UserId also serves as the request
 * cookie. Some fields have only setters and some only getters. Gson and ApiControl.params both
 * read fields directly rather than through accessors, so every field is serialised and posted
 * regardless. clone gives an independent field-by-field copy.
 */
package com.privitor.watershower.model;

/**
 * 描述:用户信息
 */
public class UserInfo implements Cloneable {
    /**
     * This field has no setter here; BaseApplication copies it into mCookie on login and on
     * restore.
     */
    private String F_UserId;
    private String F_Mobile;
    private String F_HeadIcon;
    private String F_RealName;
    private String F_WeChat;
    private String F_OICQ;
    private String F_MSN;
    private String F_Province;
    private String F_City;
    private String F_Gender;
    private String F_Unionid;
    private String F_Info1;
    private String F_Info2;

    public String getF_UserId() {
        return F_UserId;
    }

    public String getF_Mobile() {
        return F_Mobile;
    }

    public void setF_Mobile(String F_Mobile) {
        this.F_Mobile = F_Mobile;
    }

    public String getF_HeadIcon() {
        return F_HeadIcon;
    }

    public void setF_HeadIcon(String F_HeadIcon) {
        this.F_HeadIcon = F_HeadIcon;
    }

    public String getF_RealName() {
        return F_RealName;
    }

    public void setF_RealName(String F_RealName) {
        this.F_RealName = F_RealName;
    }

    public String getF_WeChat() {
        return F_WeChat;
    }

    public void setF_WeChat(String F_WeChat) {
        this.F_WeChat = F_WeChat;
    }

    public String getF_OICQ() {
        return F_OICQ;
    }

    public void setF_OICQ(String F_OICQ) {
        this.F_OICQ = F_OICQ;
    }

    public void setF_MSN(String F_MSN) {
        this.F_MSN = F_MSN;
    }

    public void setF_Province(String F_Province) {
        this.F_Province = F_Province;
    }

    public void setF_City(String F_City) {
        this.F_City = F_City;
    }

    public void setF_Gender(String F_Gender) {
        this.F_Gender = F_Gender;
    }

    public void setF_Unionid(String F_Unionid) {
        this.F_Unionid = F_Unionid;
    }

    public String getF_Info1() {
        return F_Info1;
    }

    public String getF_Info2() {
        return F_Info2;
    }

    @Override
    public UserInfo clone() {
        try {
            return (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
