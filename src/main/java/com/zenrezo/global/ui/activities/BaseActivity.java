/*
 * Shows the subclass layout in a small centred window over a transparent full-screen placeholder,
 * and runs fragment navigation inside it. onCreate removes the title, calls initWindowInfo to
 * inflate layoutID() into mLayout and size the window in dp by orientation, then calls initView
 * with that view. Subclasses can adjust the window through resetPosition, which runs before the
 * size is set, and resetSize, which runs after it. push and pop move fragments on a back stack in
 * the container named avl_flow_container, tagged by canonical class name. The Back key finishes
 * the activity once at most one entry is left.
 */
package com.zenrezo.global.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenrezo.global.provider.LoadingProvider;
import com.zenrezo.account.utils.DensityUtil;
import com.zenrezo.ssdk.tools.LogUtil;
import com.zenrezo.account.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate before the window is built; both startActivity overloads read it, so
     * they rely on onCreate having run.
     */
    public Activity activity;
    /**
     * Root of the subclass layout, inflated in initWindowInfo from layoutID() and added to the
     * window; it is the view handed to initView.
     */
    public View mLayout;
    /**
     * Window sizes in dp, converted with DensityUtil.dp2px: portrait uses 308 by 310 and landscape
     * a 308 square.
     */
    public static final int LAND_WIDTH = 308;
    public static final int LAND_HEIGHT = 308;
    public static final int PORTRAIT_WIDTH = 308;
    public static final int PORTRAIT_HEIGHT = 310;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content is set, and initWindowInfo sets
        // content next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = this;
        // initWindowInfo must run first because it creates mLayout; otherwise initView would
        // receive null.
        initWindowInfo();
        initView(this.mLayout, savedInstanceState);
    }

    /**
     * Layout resource inflated into mLayout, called once per onCreate from initWindowInfo.
     */
    public abstract int layoutID();

    public abstract void initView(View view, Bundle savedInstanceState);

    /**
     * Hook that runs after the orientation-based width and height are set, so a subclass can
     * override them before the attributes are applied.
     */
    public void resetSize(WindowManager.LayoutParams layoutParams) {
    }

    /**
     * Hook that runs before the size is set; in portrait or landscape any width or height set here
     * is replaced, so only other fields such as position survive.
     */
    public void resetPosition(WindowManager.LayoutParams params) {
    }

    public void initWindowInfo() {
        // Keeps the window open when the user touches outside it.
        setFinishOnTouchOutside(false);
        // A transparent match-parent view becomes the content view, and the real layout is added
        // over it with addContentView below.
        View view = new View(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setBackgroundColor(0);
        setContentView(view, params);
        // Inflated with no parent, so the root's own layout params are not applied; the window
        // params passed to addContentView size it instead.
        this.mLayout = LayoutInflater.from(getApplicationContext()).inflate(layoutID(), null);
        Window window = getWindow();
        window.getCurrentFocus();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        windowParams.gravity = Gravity.CENTER;
        resetPosition(windowParams);
        // If the orientation is neither portrait nor landscape, width and height keep their
        // current values, including any set by resetPosition.
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            windowParams.width = DensityUtil.dp2px(this, PORTRAIT_WIDTH);
            windowParams.height = DensityUtil.dp2px(this, PORTRAIT_HEIGHT);
        }else if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            windowParams.width = DensityUtil.dp2px(this, LAND_WIDTH);
            windowParams.height = DensityUtil.dp2px(this, LAND_HEIGHT);
        }
        resetSize(windowParams);
        window.setAttributes(windowParams);
        // A transparent window background means only mLayout is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.addContentView(this.mLayout, windowParams);
    }

    public void startActivity(Class cls) {
        Intent intent = new Intent();
        // The application context is used only to name the target component; the launch itself is
        // made from this activity.
        intent.setClass(activity.getApplicationContext(), cls);
        startActivity(intent);
    }

    public void startActivity(Class cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void onClick(View view) {
    }

    public void showLoading() {
        LoadingProvider.provider().show(this);
    }

    public void dismiss() {
        LoadingProvider.provider().dismiss();
    }

    /**
     * Adds the fragment with its canonical class name as tag, hides the previous top fragment and
     * records the step on the back stack, so pop or Back can reverse it.
     */
    protected void push(Fragment fragment) {
        //1. 获取FragmentTransaction
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        //2. 添加新的Fragment
        transaction.add(ResourceUtil.getId(this, "avl_flow_container"), fragment, fragment.getClass().getCanonicalName());
        //3.获取当前容器中所有Fragment
        List<Fragment> currentFragments = fm.getFragments();
        // getFragments reflects the state before this transaction commits, so the new fragment is
        // not in the list; an empty list means a first push with nothing to hide.
        LogUtil.log("currentFragments count:" + currentFragments.size());
        //4. 隐藏之前最上层的Fragment
        if (currentFragments.size() == 0) {
            transaction.addToBackStack(fragment.getClass().getCanonicalName());
            transaction.commit();
            return;
        }
        // Null entries are dropped, and the last non-null entry is treated as the current top and
        // hidden.
        List<Fragment> visibleFragmentArray = new ArrayList<>();
        for (Fragment f : currentFragments) {
            if (f != null) {
                visibleFragmentArray.add(f);
            }
        }
        if (visibleFragmentArray.size() != 0) {
            int count = visibleFragmentArray.size() - 1;
            transaction.hide(visibleFragmentArray.get(count));
        }
        transaction.addToBackStack(fragment.getClass().getCanonicalName());
        transaction.commit();
    }

    public void pop() {
        // Pops synchronously, reversing the last push: the added fragment goes and the hidden one
        // shows again.
        getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Looks up by canonical class name, the same tag push uses, so a fragment already pushed is
     * returned instead of a new one; returns null if construction throws either caught exception.
     */
    public <T extends Fragment> T findOrCreateFragment(Class<T> clazz) {
        Fragment fragment;
        String tag = clazz.getCanonicalName();
        fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            return (T) fragment;
        }
        try {
            fragment = clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        //Note: 需要具体的Fragment类重写一个公共的无参构造器.
        return (T) fragment;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            int backStackEntryCount = fragmentManager.getBackStackEntryCount();
            LogUtil.log("backStackEntryCount=" + backStackEntryCount);
            // Every push adds one back-stack entry, so a count of 1 means only the first fragment
            // is showing; finishing here avoids popping to an empty container, while larger counts
            // fall through to the default key handling.
            if (backStackEntryCount <= 1) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
