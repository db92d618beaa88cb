/*
 * Base class for the account SDK's dialog-style activities. onCreate removes the title, then
 * initWindowInfo sets a transparent content view, inflates the subclass layout, and sizes the
 * centred window in dp by orientation, with resetPosition and resetSize as hooks subclasses can
 * override. initView then receives the inflated layout. Subclasses move between screens through
 * push and pop in a fragment container. findOrCreateFragment looks fragments up by canonical class
 * name, the same tag push uses, so restored fragments are reused. The back key finishes the
 * activity once at most one back-stack entry is left.
 */
package com.zenrezo.account.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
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

import com.zenrezo.account.comm.LoadingProvider;
import com.zenrezo.account.utils.DensityUtil;
import com.zenrezo.ssdk.tools.LogUtil;
import com.zenrezo.account.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AGAccountBaseActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * Sizes in dp, converted to pixels with DensityUtil.dp2px. The defaults give 308x410 in
     * portrait and 308x308 in landscape.
     */
    public static final int PORTRAIT_WIDTH=308;
    public static final int PORTRAIT_HEIGHT = 410;
    public static final int LAND_WIDTH=308;
    public static final int LAND_HEIGHT = 308;


    /**
     * Set to this in onCreate so anonymous listeners in subclasses can reach the activity.
     */
    public Activity activity;
    /**
     * Filled by initWindowInfo before initView receives it.
     */
    public View mLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which initWindowInfo calls; Android rejects window
        // features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = this;
        // initWindowInfo must come first so mLayout is inflated before initView is given it.
        initWindowInfo();
        initView(mLayout, savedInstanceState);

    }



    //init layout data
    public void initWindowInfo(){

        //不可点击屏幕之外关闭
        this.setFinishOnTouchOutside(false);
        // A transparent view that fills the window so it has content; the real layout is added on
        // top with addContentView below.
        View view = new View(this);
        ViewGroup.LayoutParams lp =new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setBackgroundColor(Color.TRANSPARENT);
        this.setContentView(view,lp);
        //设置布局文件
        mLayout = LayoutInflater.from(this.getApplicationContext()).inflate(layoutID(),null);
        Window w = this.getWindow();
        w.getCurrentFocus();
        WindowManager.LayoutParams wl = w.getAttributes();
        wl.type=WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        wl.gravity = Gravity.CENTER;
        // resetPosition runs before the defaults and resetSize after them, so a subclass's sizes
        // win. For example, AGAccountLoginActivity changes the landscape width from 308 to 460 dp.
        resetPosition(wl);
        // Orientations other than portrait or landscape leave the width and height as the window
        // already had them.
        if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            wl.width= DensityUtil.dp2px(this,PORTRAIT_WIDTH);
            wl.height=DensityUtil.dp2px(this,PORTRAIT_HEIGHT);
        }else if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            wl.width= DensityUtil.dp2px(this,LAND_WIDTH);
            wl.height=DensityUtil.dp2px(this,LAND_HEIGHT);
        }

        resetSize(wl);

        w.setAttributes(wl);
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // WindowManager.LayoutParams extends ViewGroup.LayoutParams, so the layout gets the same
        // pixel width and height as the window.
        w.addContentView(mLayout,wl);

    }


    /**
     * Empty hook for subclasses to change gravity or offsets before the size is set.
     */
    public void resetPosition(WindowManager.LayoutParams windowParams){

    }


    /**
     * Empty hook called after the default size is set; an override replaces width and height.
     */
    public void resetSize(WindowManager.LayoutParams windowParams){

    }

    //start new activity
    public void startActivity(Class cls){
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(),cls);
        startActivity(intent);
    }


    //start new activity
    public void startActivity(Class cls, Bundle bundle){
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(),cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Uses the shared LoadingProvider; onDestroy dismisses it so the indicator does not outlive
     * the activity.
     */
    public void showLoading(){
        LoadingProvider.provider().show(this);
    }

    public void dismiss(){
        LoadingProvider.provider().dismiss();
    }

    @Override
    protected void onDestroy() {
        dismiss();
        super.onDestroy();
    }


    //创建需要显示的layout
    public abstract void initView(View mLayout,Bundle data);
    //set activity layout id
    public abstract int layoutID();


    @Override
    public void onClick(View v) {

    }


    /**
     * Adds the fragment to the "avl_flow_container" view, tagged with its canonical class name,
     * and hides the top existing fragment so only the new one is visible. It always adds a
     * back-stack entry named with the same tag. Any exception, such as a commit after state is
     * saved, is logged and swallowed, and the fragment is not shown.
     */
    protected void push(Fragment fragment) {
        try {
            FragmentManager fm=getSupportFragmentManager();
            FragmentTransaction fragmentTransaction=fm.beginTransaction();
            fragmentTransaction.add(ResourceUtil.getId(this, "avl_flow_container"), fragment,fragment.getClass().getCanonicalName());
            // Read before commit, so the list does not include the fragment being pushed.
            List<Fragment> currentFragments=fm.getFragments();

            LogUtil.log("currentFragments count:"+currentFragments.size());
            // First push: there is nothing to hide.
            if (currentFragments.size()==0){
                fragmentTransaction.addToBackStack(fragment.getClass().getCanonicalName());
                fragmentTransaction.commit();
                return ;
            }

            List<Fragment> validFragment = new ArrayList<>();
            // Null entries are skipped so the last real fragment is the one hidden. For example,
            // with A shown, push(B) hides A and leaves two back-stack entries.
            for (Fragment currentFragment : currentFragments) {
                if (currentFragment!=null){
                    validFragment.add(currentFragment);
                }
            }
            if (validFragment.size()!=0){
                fragmentTransaction.hide(validFragment.get(validFragment.size()-1));
            }
            fragmentTransaction.addToBackStack(fragment.getClass().getCanonicalName());
            fragmentTransaction.commit();
        }catch (Exception e){
            LogUtil.log("push fragment exception");
        }
    }


    public void pop() {
        // Pops synchronously; reversing the add-and-hide transaction shows the previous fragment
        // again.
        getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Returns the existing fragment with the class's canonical name as tag, or a new instance made
     * through the public no-arg constructor. It returns null if creating the instance fails.
     */
    public <T extends Fragment> T findOrCreateFragment(Class<T> clz) {
        Fragment fragment;

        String tag = clz.getCanonicalName();
        fragment = getSupportFragmentManager().findFragmentByTag(tag);

        if (fragment == null) {
            try {
                fragment = clz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return (T) fragment;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
            LogUtil.log("backStackEntryCount="+backStackEntryCount);
            // With one entry or none, popping would leave an empty container, so the activity
            // finishes. With two entries, the default handling pops back to the first.
            if (backStackEntryCount <= 1) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode,event);
    }

}
