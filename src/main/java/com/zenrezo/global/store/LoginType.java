/*
 * Login channels, each with a short numeric tag and a value name.
 */
package com.zenrezo.global.store;

public enum LoginType {

    Google("3", "Google"),
    Facebook("4", "Facebook"),
    VISITOR("1", "Temporary");

    private String value;
    private String tag;

    public String getValue() {
        return value;
    }
    public String getTag() {
        return tag;
    }

    /**
     * The tag comes first, so Google has tag "3" and value "Google".
     */
    LoginType(String tag, String value) {
        this.tag = tag;
        this.value = value;
    }
}
