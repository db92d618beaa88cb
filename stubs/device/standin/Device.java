package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.zenrezo.ssdk.net.ThreadPoolManager;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the device: it plays Android, the player and Unity's C# side around the app. It
 * launches the launcher activity, starts the activities the app starts and hands their results
 * back, binds the services the app binds (Robolectric's real bound services), and runs a script
 * given with -Dplay=FILE, one command a line:
 * <pre>
 * call METHOD [JSON]   Unity calls a public method of the game activity
 * tap ID [N]           click the view with that id in the top window (with N: its N-th link, or
 *                      its N-th row for a list); a view without such an id is found by its text
 * type ID TEXT         enter text; a text field without such an id is found by its hint
 * grant | deny         answer the pending permission request
 * ok [NAME] | cancel  answer a startActivityForResult that no app activity handles (a sign-in
 *                      gets the account of player NAME, "player" by default)
 * back                 the back key
 * wait SECONDS         let time pass, in real time for the app's own threads too
 * launch               start the app again from the launcher
 * screen               print the top window's activity and visible texts
 * shot FILE.png        draw the top window to a PNG
 * server NAME [VALUE]  set a setting of the server stand-in (SdkServer.settings)
 * link URI             a link opens the running game: a VIEW intent with that URI to its activity
 * </pre>
 * Alarms the app sets go off as time passes; notifications the app posts are printed.
 * After each command it runs the main looper until the app is idle and network replies are in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {

    /** One activity of the back stack, with who started it and how. */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry parent;
        final Intent intent;
        final int requestCode;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Entry parent, Intent intent, int requestCode) {
            this.controller = controller;
            this.parent = parent;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final Set<Object> answeredPermissions = new HashSet<>();
    private Entry waitingForResult;
    private Intent outsideRequest;
    /** The last screen outside the app that the app opened without waiting for a result. */
    public Intent outsideOpened;
    private Toast lastToast;
    private int shownNotifications;

    /** A new device: nothing has been sent to Unity on it yet. */
    public Device() {
        UnityPlayer.messages.clear();
    }

    @Test
    public void play() throws Exception {
        SdkServer.start();
        launch();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("play")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("device> " + line);
            run(line);
        }
    }

    /** Runs one script command. */
    public void run(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
        switch (words[0]) {
            case "call":
                call(words[1], words.length > 2 ? words[2] : null);
                break;
            case "tap":
                tap(words[1], words.length > 2 ? Integer.parseInt(words[2]) : -1);
                break;
            case "type":
                ((TextView) view(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "grant":
                answerPermissions(true);
                break;
            case "deny":
                answerPermissions(false);
                break;
            case "ok":
                answerOutside(Activity.RESULT_OK, account(words.length > 1 ? words[1] : "player"));
                break;
            case "cancel":
                answerOutside(Activity.RESULT_CANCELED);
                break;
            case "back":
                back();
                break;
            case "wait":
                waitSeconds(Double.parseDouble(rest));
                break;
            case "launch":
                launch();
                break;
            case "screen":
                System.out.print(screen());
                break;
            case "shot":
                shot(rest);
                break;
            case "server":
                SdkServer.running().settings.put(words[1], words.length > 2 ? words[2] : "");
                break;
            case "link":
                link(rest);
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + line);
        }
        settle();
    }

    /** Starts the launcher activity, as tapping the app's icon does. */
    public void launch() {
        // The screen offers two refresh rates.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY,
                new Display.Mode(1, 1080, 1920, 60f), new Display.Mode(2, 1080, 1920, 120f));
        ShadowAlarmManager.setAutoSchedule(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(null, intent, -1);
        settle();
    }

    /**
     * Opens a link in the running game as Android does: the game activity is singleTask, so the
     * VIEW intent reaches it through onNewIntent, between a pause and a resume.
     */
    public void link(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i).controller;
            if (launchMode(controller.get()) == ActivityInfo.LAUNCH_SINGLE_TASK) {
                controller.pause().newIntent(intent).resume();
                settle();
                return;
            }
        }
        throw new IllegalStateException("the game is not running");
    }

    private static int launchMode(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The player's first launch: agree to the consent tip and allow storage, into the game. */
    public void enterGame() throws Exception {
        launch();
        run("tap p_agree_btn");
        run("grant");
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The topmost activity that has a public method of that name; Unity's C# calls it by name. */
    public void call(String method, String json) throws Exception {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).controller.get();
            for (Method m : activity.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterTypes().length == (json == null ? 0 : 1)) {
                    if (json == null) {
                        m.invoke(activity);
                    } else {
                        m.invoke(activity, json);
                    }
                    settle();
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no activity has " + method);
    }

    /**
     * The view of that id in the top window: the newest dialog still showing, else the top
     * activity. Without a view of that id, the view showing that text, or the text field with that hint.
     */
    public View view(String idName) {
        View root = topWindow();
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null) {
            view = byText(root, idName);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " in the top window");
        }
        return view;
    }

    private static View byText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            CharSequence hint = ((TextView) view).getHint();
            if (text.contentEquals(((TextView) view).getText())
                    || (view instanceof EditText && hint != null && text.contentEquals(hint))) {
                return view;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void tap(String idName, int link) {
        View view = view(idName);
        if (link < 0) {
            view.performClick();
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            list.performItemClick(list.getChildAt(link - list.getFirstVisiblePosition()), link, list.getItemIdAtPosition(link));
        } else {
            Spanned text = (Spanned) ((TextView) view).getText();
            text.getSpans(0, text.length(), ClickableSpan.class)[link].onClick(view);
        }
        settle();
    }

    public View topWindow() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && owner(dialogs.get(i).getContext()) == top()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static Activity owner(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public void back() {
        Dialog dialog = topDialog();
        if (outsideRequest != null) {
            answerOutside(Activity.RESULT_CANCELED);
        } else {
            Window.Callback window = dialog != null ? dialog : top();
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** Grants or denies the permissions of the top activity's pending request. */
    public void answerPermissions(boolean grant) {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || !answeredPermissions.add(request)) {
            throw new IllegalStateException("no permission request is pending");
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            if (grant && declared(permission)) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            } else {
                shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
                // After a first refusal Android asks the app to explain before asking again; a
                // second refusal is final, and only the settings screen can grant it then.
                boolean first = !activity.shouldShowRequestPermissionRationale(permission);
                shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, first);
            }
            results[i] = activity.checkSelfPermission(permission);
        }
        // Delivered as Android delivers it, through the activity's own dispatch, which also ends
        // the pending request.
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        try {
            Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
            dispatch.setAccessible(true);
            dispatch.invoke(activity, request.requestCode, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    /** Android grants only what the manifest asks for. */
    private static boolean declared(String permission) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            return requested != null && java.util.Arrays.asList(requested).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Answers the pending request of a screen outside the app. */
    public void answerOutside(int resultCode) {
        answerOutside(resultCode, new Intent());
    }

    public void answerOutside(int resultCode, Intent data) {
        if (outsideRequest == null) {
            throw new IllegalStateException("no outside screen is waiting for an answer");
        }
        Intent request = outsideRequest;
        outsideRequest = null;
        shadowOf(waitingForResult.controller.get()).receiveResult(request, resultCode, data);
        settle();
    }

    /** What an outside sign-in screen hands back for the player's account of that name: its id and a fresh token. */
    private static Intent account(String name) {
        return new Intent().putExtra("id", String.valueOf(name.hashCode() & Integer.MAX_VALUE))
                .putExtra("token", UUID.randomUUID().toString());
    }

    /**
     * Lets that much real time pass, so the app's own threads run as on a phone, while the main
     * looper's clock keeps pace with it and runs what falls due.
     */
    public void waitSeconds(double seconds) {
        long passed = System.nanoTime();
        long end = passed + (long) (seconds * 1e9);
        while (passed < end) {
            sleep();
            long now = Math.min(System.nanoTime(), end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - passed));
            passed = now;
        }
        settle();
    }

    /** The top window's activity and its visible texts, one a line. */
    public String screen() {
        if (top() == null) {
            return "screen> no activity is open\n";
        }
        StringBuilder out = new StringBuilder("screen> " + top().getClass().getSimpleName()
                + (topDialog() != null ? " + dialog" : "") + "\n");
        texts(topWindow(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
            out.append("  ").append(id).append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public void shot(String file) throws Exception {
        View root = topWindow();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper, follows started and finished activities, and waits for the network, until all is still. */
    public void settle() {
        long deadline = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = followActivities();
            if (moved || !networkIdle()) {
                quiet = 0;
                sleep();
            } else {
                quiet++;
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            StringBuilder text = new StringBuilder();
            if (toast.getView() != null) {
                texts(toast.getView(), text);
            }
            System.out.println("toast> " + (text.length() > 0 ? text.toString().trim() : ShadowToast.getTextOfLatestToast()));
        }
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        for (Notification notification : posted.subList(Math.min(shownNotifications, posted.size()), posted.size())) {
            System.out.println("notification> " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        shownNotifications = posted.size();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static boolean networkIdle() {
        try {
            Field field = ThreadPoolManager.class.getDeclaredField("executor");
            field.setAccessible(true);
            ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(ThreadPoolManager.getInstance());
            return executor.getActiveCount() == 0 && executor.getQueue().isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean followActivities() {
        boolean moved = false;
        ShadowActivity.IntentForResult started;
        while (!stack.isEmpty() && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Entry parent = stack.get(stack.size() - 1);
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                continue;
            } else if (isAppActivity(started.intent)) {
                start(parent, started.intent, started.requestCode);
            } else if (started.requestCode >= 0) {
                System.out.println("device> outside screen waits for ok/cancel: " + started.intent);
                waitingForResult = parent;
                outsideRequest = started.intent;
            } else {
                System.out.println("device> outside screen opened: " + started.intent);
                outsideOpened = started.intent;
            }
            moved = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.controller.get().isFinishing()) {
                finish(entry);
                moved = true;
            }
        }
        // Every start, from an activity or from the application, is on this one list; the plain
        // list holds the same starts again.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return moved;
    }

    private static boolean isAppActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        Application app = RuntimeEnvironment.getApplication();
        if (component == null) {
            return false;
        }
        try {
            app.getPackageManager().getActivityInfo(component, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Entry parent, Intent intent, int requestCode) {
        Class<? extends Activity> activityClass;
        try {
            activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent);
        Entry entry = new Entry(controller, parent, intent, requestCode);
        stack.add(entry);
        controller.setup();
        if (below != null && !below.controller.get().isFinishing() && !translucent(controller.get())) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    private static boolean translucent(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = a.getBoolean(0, false);
        a.recycle();
        return translucent;
    }

    private void finish(Entry entry) {
        boolean wasTop = stack.get(stack.size() - 1) == entry;
        stack.remove(entry);
        Activity activity = entry.controller.get();
        entry.controller.pause().stop().destroy();
        if (entry.requestCode >= 0 && entry.parent != null && stack.contains(entry.parent)) {
            ShadowActivity shadow = shadowOf(activity);
            shadowOf(entry.parent.controller.get()).receiveResult(entry.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            Entry now = stack.get(stack.size() - 1);
            if (now.stopped) {
                now.controller.restart();
                now.stopped = false;
            }
            now.controller.resume();
        }
    }

    /** The newest message sent to Unity under that head, or null. */
    public static org.json.JSONObject reply(String head) throws org.json.JSONException {
        List<String> messages = unityMessages();
        for (int i = messages.size() - 1; i >= 0; i--) {
            org.json.JSONObject message = new org.json.JSONObject(messages.get(i));
            if (head.equals(message.optString("head"))) {
                return message;
            }
        }
        return null;
    }

    /** The messages sent to Unity so far, oldest first. */
    public static List<String> unityMessages() {
        synchronized (UnityPlayer.messages) {
            return new ArrayList<>(UnityPlayer.messages);
        }
    }
}
