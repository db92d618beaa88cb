/*
 * Holds a real-name check result: an age, a flag and an error message, set and read through plain
 * accessors. Age starts at 0, the flag at false and the message at null until they are set.
 */
package com.zenrezo.ssdk.param;

public class SSDKRealNameInfo {
    private int age = 0;
    private boolean realName;
    private String errorMsg;

    public int getAge() {
        return age;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isRealName() {
        return realName;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    @Override
    public String toString() {
        return "USDKRealNameInfo{" +
                "age=" + age +
                ", realName=" + realName +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
