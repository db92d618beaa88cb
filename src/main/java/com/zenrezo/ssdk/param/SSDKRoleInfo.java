/*
 * Carries a game role's profile: identity, level, currency, server, guild, gender, power,
 * profession and friend list. Each value is stored as a String through plain accessors with no
 * validation. Four int constants name role events from creation to exit, but no field of the class
 * stores one of them. toString lists all seventeen fields on one line.
 */
package com.zenrezo.ssdk.param;

public class SSDKRoleInfo {

    /**
     * Codes 1 to 4 for create, enter, level-up and exit, each distinct; no field or method of this
     * class reads them.
     */
    public static final int TYPE_CREATE_ROLE =  1;
    public static final int TYPE_ENTER_GAME  =  2;
    public static final int TYPE_LEVEL_UP    =  3;
    public static final int TYPE_EXIT_GAME  =  4;

    private String roleId;// 角色 ID
    private String roleName;// 角色名称
    /**
     * The total is held as text, like every other value here, so nothing in this class checks it
     * as a number.
     */
    private String roleBalance;// 角色游戏货币总数
    private String roleLevel;// 角色等级
    private String roleVipLevel;// 角色VIP等级
    /**
     * Held as a String, not a long, so its unit and format are whatever the caller writes.
     */
    private String roleCreateTime;// 角色创建时间戳
    private String serverId;// 玩家服务器 ID
    private String serverName;// 玩家服务器 名称
    private String partyId;// 玩家帮派 ID
    private String partyName;// 玩家帮派名称
    private String partyRoleId;// 玩家帮派角色ID
    private String partyRoleName;// 玩家帮派角色名称
    /**
     * Text rather than a coded int, so any value is accepted.
     */
    private String roleGender;// 玩家性别
    private String rolePower;// 玩家战力
    private String professionId;// 玩家职业ID
    private String professionType;// 玩家职业

    /**
     * One String rather than a collection, so any list structure must be encoded by the caller.
     */
    private String friendList;// 玩家好友列表

    public String getFriendList() {
        return friendList;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPartyRoleId() {
        return partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public String getProfessionId() {
        return professionId;
    }

    public String getProfessionType() {
        return professionType;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRolePower() {
        return rolePower;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * Each setter stores its argument as given, including null, and changes no other field.
     */
    public void setFriendList(String friendList) {
        this.friendList = friendList;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setProfessionType(String professionType) {
        this.professionType = professionType;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        // Joins all seventeen fields in declaration order, each one quoted, so a field that was
        // never set appears as null inside the quotes, e.g. partyId='null'.
        return "USDKRoleInfo{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleBalance='" + roleBalance + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleVipLevel='" + roleVipLevel + '\'' +
                ", roleCreateTime='" + roleCreateTime + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", partyId='" + partyId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", partyRoleId='" + partyRoleId + '\'' +
                ", partyRoleName='" + partyRoleName + '\'' +
                ", roleGender='" + roleGender + '\'' +
                ", rolePower='" + rolePower + '\'' +
                ", professionId='" + professionId + '\'' +
                ", professionType='" + professionType + '\'' +
                ", friendList='" + friendList + '\'' + '}';
    }

}
