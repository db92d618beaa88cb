/*
 * Base class for the account fragments. It inflates the subclass layout once, keeps the root view,
 * and calls initView each time a view is created. It also gives a findViewById that searches from
 * that root, and it shows or hides the shared loading indicator, hiding it on destroy.
 */
package com.zenrezo.account.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenrezo.account.comm.LoadingProvider;

/**
 * Description: Fragment基类
 */
public abstract class AGAccountBaseFragment extends Fragment {

    public Activity activity;

    protected View mRootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before initView runs, so subclasses can use it for resource lookups.
        activity = getActivity();
        // Inflation happens once per instance; a later onCreateView returns the same root and
        // calls initView again on it.
        if (null == mRootView) {
            // A layout id of 0 or less leaves the root null, and findViewById then returns null.
            if (getLayoutRes() > 0) {
                mRootView = inflater.inflate(getLayoutRes(), container, false);
            }
        }
        initView(savedInstanceState);
        return mRootView;
    }

    public final <V extends View> V findViewById(int id) {
        if (mRootView == null)
            return null;
        return mRootView.findViewById(id);
    }

    protected abstract int getLayoutRes();

    protected abstract void initView(Bundle savedInstanceState);

    public void showLoading() {
        LoadingProvider.provider().show(activity);
    }

    public void dismiss() {
        LoadingProvider.provider().dismiss();
    }

    @Override
    public void onDestroy() {
        // Hides a loading indicator that is still showing when the fragment goes away.
        dismiss();
        super.onDestroy();
    }
}
