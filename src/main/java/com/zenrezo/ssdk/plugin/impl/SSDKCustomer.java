/*
 * Holds a single customer-service plugin, the first one PluginManager returns for the customer
 * type at init. It forwards conversation, release and logout calls to that plugin; with no plugin,
 * each call does nothing.
 */
package com.zenrezo.ssdk.plugin.impl;

import android.app.Activity;

import com.zenrezo.ssdk.plugin.PluginManager;
import com.zenrezo.ssdk.plugin.PluginMark;
import com.zenrezo.ssdk.plugin.expand.ICustomer;
import com.zenrezo.ssdk.tools.LogUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 在线客服初始化类
 */
public class SSDKCustomer {
    public static SSDKCustomer customer(){
        return SingleTonHelper.singleTon;
    }

    /**
     * Null until init finds a plugin; the first list element is cast to ICustomer.
     */
    private ICustomer customer;

    /**
     * 初始化客服，整个过程中只需调用一次
     * @param activity
     */
    public void init(Activity activity) {
        List customerExpandImpl = PluginManager.getInstance().getExpandImplWithType(activity,PluginMark.TYPE_CUSTOMER);
        if(customerExpandImpl != null && customerExpandImpl.size() != 0){
            this.customer = (ICustomer) customerExpandImpl.get(0);
        }
    }

    public void openCustomerConversation(JSONObject jsonObject){
        // Logs the full JSON request before forwarding it, and logs a second time only when a
        // plugin is present.
        LogUtil.log("SSDKCustomer openCustomerConversation:"+jsonObject);
        if(customer != null){
            LogUtil.log("customer != null:"+jsonObject);
            customer.openCustomerConversation(jsonObject);
        }
    }

    public void releaseCustomerService(){
        if(customer != null){
            customer.releaseCustomerService();
        }
    }


    public void userLogout(){
        if(customer != null){
            customer.userLogout();
        }
    }

    private static final class SingleTonHelper{
        private static final SSDKCustomer singleTon = new SSDKCustomer();
    }

}
