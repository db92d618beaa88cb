/*
 * Customer-service plugin contract: it opens a conversation from JSON parameters, releases its
 * service resources and handles user logout.
 */
package com.zenrezo.ssdk.plugin.expand;

import org.json.JSONObject;

/**
 * 客服接口
 */
public interface ICustomer extends IExpand {
    void openCustomerConversation(JSONObject jsonObject);

    /**
     * 释放资源
     */
    void releaseCustomerService();
    /**
     * 用户登出
     */
    void userLogout();
}
