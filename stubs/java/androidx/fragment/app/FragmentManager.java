/*
 * Forwards each call to the framework's fragment manager, whereas the AndroidX one manages its
 * fragments separately.
 */
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AndroidX FragmentManager: hands each call on to the framework's fragment
 * manager of the activity.
 */
public class FragmentManager {

    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (android.app.Fragment fragment : manager.getFragments()) {
            if (fragment instanceof Fragment) {
                fragments.add((Fragment) fragment);
            }
        }
        return fragments;
    }

    public boolean popBackStackImmediate() {
        return manager.popBackStackImmediate();
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }

    public int getBackStackEntryCount() {
        return manager.getBackStackEntryCount();
    }
}
