package androidx.fragment.app;

/**
 * Stand-in for the AndroidX Fragment (not usable here, see the README): the framework's own
 * fragment, which has every member the account screens call.
 */
public class Fragment extends android.app.Fragment {
}
