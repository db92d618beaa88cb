/*
 * A splash screen built on SSDKSplashActivity with a white background; when the splash finishes,
 * it opens AvalonPermissionActivity and finishes itself, so Back cannot return here.
 */
package com.zenrezo.gamecenter;

import android.content.Intent;
import android.graphics.Color;

import com.zenrezo.ssdk.platform.SSDKSplashActivity;

public class AvalonSplashActivity extends SSDKSplashActivity {
    @Override
    public void onSplashFinish() {
        startPActivity();
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    private void startPActivity() {
        Intent intent = new Intent(this, AvalonPermissionActivity.class);
        startActivity(intent);
        finish();
    }
}
