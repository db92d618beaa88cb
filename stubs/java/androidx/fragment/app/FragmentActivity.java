package androidx.fragment.app;

import android.app.Activity;

/**
 * Stand-in for the AndroidX FragmentActivity: an activity whose support fragment manager is the
 * framework's own fragment manager.
 */
public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
