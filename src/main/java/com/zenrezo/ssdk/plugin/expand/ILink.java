/*
 * Link plugin contract that takes Intents passed in through onNewIntent.
 */
package com.zenrezo.ssdk.plugin.expand;

import android.content.Intent;

public interface ILink extends IExpand{
    void onNewIntent(Intent intent);
}
