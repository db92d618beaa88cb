/*
 * Base for the UI fragments: onCreateView inflates getLayoutRes() once into mRootView, reuses it
 * on later calls and then runs initView; findViewById searches that root, and showLoading and
 * dismiss forward to the shared LoadingProvider with the host activity.
 */
package com.zenrezo.global.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenrezo.global.provider.LoadingProvider;

public abstract class BaseFragment extends Fragment {
    protected View mRootView = null;
    public Activity activity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        // The root view is kept when the view is recreated, so initView runs again on the same
        // views.
        if (mRootView == null) {
            // A layout id of 0 or less leaves mRootView null, and findViewById then returns null.
            if (getLayoutRes() > 0) {
                mRootView = inflater.inflate(
                        getLayoutRes(), container, false);
            }
        }
        initView(savedInstanceState);
        return mRootView;
    }

    protected abstract int getLayoutRes();

    protected abstract void initView(Bundle savedInstanceState);

    @SuppressWarnings("unchecked")
    public final <V extends View> V findViewById(int id) {
        if (mRootView == null) {
            return null;
        }
        return (V) mRootView.findViewById(id);
    }

    public void showLoading() {
        LoadingProvider.provider().show(activity);
    }

    public void dismiss() {
        LoadingProvider.provider().dismiss();
    }
}
