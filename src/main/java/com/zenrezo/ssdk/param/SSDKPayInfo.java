/*
 * Carries the details of one purchase request: amount, quantity, order and product identifiers,
 * currency, callback address, and the server and role the purchase is for. Every value is held as
 * a String except count. Each value is set and read through plain getters and setters with no
 * checks, so a field stays null until its setter is called. toString joins all twenty fields into
 * one line of text.
 */
package com.zenrezo.ssdk.param;

public class SSDKPayInfo {
    /**
     * Kept as text, so this class does no parsing, rounding or range check on it; null until
     * setAmount is called.
     */
    private String amount;// 支付金额
    /**
     * The only primitive field: it defaults to 0 when never set, while every other field defaults
     * to null; setCount accepts any int, including zero or negative.
     */
    private int count;// 购买数量
    private String cpOrderId;// CP订单号
    private String currency;// 支付货币
    private String ext;// 自定义数据
    private String gameUid;// 游戏用户ID
    /**
     * Stored only as a String; nothing here parses or checks it as an address.
     */
    private String notifyUrl;// 通知地址
    private String productId;// 商品ID
    private String productName;// 商品名称
    private String productDesc;// 商品描述
    /**
     * Also held as text, so no numeric conversion happens in this class.
     */
    private String rate;// 汇率
    private String serverId;// 服务器ID
    private String serverName;// 服务器名称
    private String  roleId;// 角色ID
    private String roleName;// 角色名
    private String roleLevel;// 角色等级
    private String roleVipLevel;// 角色VIP等级
    private String roleBalance;// 角色游戏货币
    private String payGameServerType; // 服务器类型
    /**
     * Stored apart from productId with no link between the two here; toString prints this one
     * first.
     */
    private String ssdkProductId;

    public String getAmount() {
        return amount;
    }

    public int getCount() {
        return count;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExt() {
        return ext;
    }

    public String getGameUid() {
        return gameUid;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getPayGameServerType() {
        return payGameServerType;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRate() {
        return rate;
    }

    public String getRoleBalance() {
        return roleBalance;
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

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSsdkProductId() {
        return ssdkProductId;
    }

    /**
     * Setters store the value as given, null or empty included, and none of them touches another
     * field.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setGameUid(String gameUid) {
        this.gameUid = gameUid;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setPayGameServerType(String payGameServerType) {
        this.payGameServerType = payGameServerType;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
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

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setSsdkProductId(String ssdkProductId) {
        this.ssdkProductId = ssdkProductId;
    }

    @Override
    public String toString() {
        // Lists all twenty fields in a fixed order that differs from declaration order; String
        // fields are quoted and count is not, and a null field prints as null inside the quotes,
        // e.g. amount='null'.
        return "SSDKPayInfo{" +
                "ssdkProductId='" + ssdkProductId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", amount='" + amount + '\'' +
                ", count=" + count +
                ", ext='" + ext + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", gameUid='" + gameUid + '\'' +
                ", rate='" + rate + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleVipLevel='" + roleVipLevel + '\'' +
                ", roleBalance='" + roleBalance + '\'' +
                ", currency='" + currency + '\'' +
                ", payGameServerType='" + payGameServerType + '\'' +'}';
    }

}
