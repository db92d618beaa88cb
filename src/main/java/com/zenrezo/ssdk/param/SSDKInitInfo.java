/*
 * Holds initialization state in public fields; setInitContent sets status and message, leaving
 * initReq unchanged.
 */
package com.zenrezo.ssdk.param;

/**
 * SDK 初始化信息实体类
 */
public class SSDKInitInfo {

    public int initStatus =  0;
    public boolean initReq = false;
    public String initMsg = "";
    
    //设置初始化信息
    public void setInitContent(int status, String initInfo){
        this.initStatus = status;
        this.initMsg = initInfo;
    }
}
