/*
 * Content-security plugin contract that checks content given as a JSONObject.
 */
package com.zenrezo.ssdk.plugin.expand;

import org.json.JSONObject;

/**
 * 内容安全
 */
public interface ISecurityContent extends IExpand {
    void checkContentIllegal(JSONObject jsonObject);
}
