/*
 * Setter-only form body for userRegister. ApiControl.params posts every non-null field under its
 * own name, so String fields left unset are simply omitted. The field set overlaps UserInfo but
 * lacks F_UserId, F_Info1 and F_Info2, and adds F_Channel, F_InfoId, F_AppName and F_VersionCode.
 */
package com.privitor.watershower.model;

/**
 * 描述:注册/登录提交
 */
public class UserPostInfo {
    private String F_RealName;
    private String F_HeadIcon;
    private String F_WeChat;
    private String F_Province;
    private String F_City;
    private String F_Gender;
    private String F_Unionid;
    private String F_OICQ;
    private String F_MSN;
    private String F_Mobile;
    private String F_Channel;
    private String F_InfoId;
    private String F_AppName;
    /**
     * The only primitive field, so it is always posted, as "0" if never set.
     */
    private int F_VersionCode;

    public void setF_RealName(String F_RealName) {
        this.F_RealName = F_RealName;
    }

    public void setF_HeadIcon(String F_HeadIcon) {
        this.F_HeadIcon = F_HeadIcon;
    }

    public void setF_WeChat(String F_WeChat) {
        this.F_WeChat = F_WeChat;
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

    public void setF_OICQ(String F_OICQ) {
        this.F_OICQ = F_OICQ;
    }

    public void setF_MSN(String F_MSN) {
        this.F_MSN = F_MSN;
    }

    public void setF_Mobile(String F_Mobile) {
        this.F_Mobile = F_Mobile;
    }

    public void setF_Channel(String F_Channel) {
        this.F_Channel = F_Channel;
    }

    public void setF_InfoId(String F_InfoId) {
        this.F_InfoId = F_InfoId;
    }

    public void setF_AppName(String F_AppName) {
        this.F_AppName = F_AppName;
    }

    public void setF_VersionCode(int F_VersionCode) {
        this.F_VersionCode = F_VersionCode;
    }
}
