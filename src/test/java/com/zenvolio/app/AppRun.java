/*
 * Static helpers that Robolectric tests use to drive the app against a local BackendServer.
 * backend() must run first in each test: it stops the earlier server and request queue, points the
 * JVM's HTTP proxy at a new server, wipes the app's static session and reopens RestfulClient.
 * login, signIn, account, addAccount and openStore then seed accounts on the server's BackendState
 * and in BaseApplication. waitFor, pass, next, open and start advance the main looper and launch
 * activities, while texts, clickText and tapInDialog read and tap the visible view tree.
 * Everything runs on the test thread; only the requests travel on other threads.
 */
package com.zenvolio.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.zenvolio.app.activity.start.StartActivity;
import com.zenvolio.app.module.base.account.activity.LoginActivity;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.log.EncryptUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.RestfulClient;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.BackendState;
import backend.OssEndpoints;
import backend.ShoppingEndpoints;

/**
 * What a run of the app needs around it here: the backend stand-in reached through the JVM's
 * HTTP proxy settings, the app's static session cleared between runs (Robolectric keeps the app's
 * statics from one test to the next), and waiting on the main
 * looper while requests go out on Volley's threads.
 */
public final class AppRun {
    /**
     * Server of the current run, kept so that the next backend() call can stop it; it is null
     * before the first call.
     */
    private static BackendServer backend;

    private AppRun() {
    }

    /** A fresh backend stand-in, and a clean app session. */
    public static BackendServer backend() {
        // Stopping the previous server before a new one starts keeps each run talking only to its
        // own server.
        if (backend != null) {
            backend.stop();
        }
        // Answers still on their way to an earlier run's screens are dropped.
        if (RestfulClient.getInstance() != null) {
            RestfulClient.getInstance().cancelAll((com.android.volley.RequestQueue.RequestFilter) request -> true);
            // The queue is stopped only after everything on it is cancelled. clearStatics below
            // then drops the instance, and init builds a new one.
            RestfulClient.getInstance().stop();
        }
        backend = BackendServer.start();
        // Plain HTTP connections that honour the JVM proxy properties now reach the new server, so
        // the app's host names need no change. The port is read back from the server because it
        // differs from run to run.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        // The storage SDK talks https: through the stand-in's TLS tunnel, its certificate trusted.
        OssEndpoints.useInThisJvm(backend);
        // Statics are reset before RestfulClient.init, so the queue that init builds survives. If
        // the order were swapped, the reset would wipe the new queue right after it was made.
        clearStatics(BaseApplication.class, RestfulClient.class, BaseActivity.class, OSSManager.class, LocationClient.class);
        RestfulClient.init(RuntimeEnvironment.getApplication());
        return backend;
    }

    /**
     * A new account on the stand-in, signed into the app's session as a login leaves it (token,
     * user id, roles, current role, login name); returns its role in the seed interest.
     */
    public static UserRole login(BackendServer server, String name) {
        // Seeds the account straight into BackendState and BaseApplication with no network call,
        // so no screen or looper run is needed. The user's first role is turned into the app's
        // UserRole type through its JSON form.
        BackendState state = server.getState();
        BackendState.User user = state.user(server.addUser(name, "pw"));
        UserRole role = JsonUtils.fromJson(state.roleJson(user.roles.get(0)).toString(), UserRole.class);
        // The token comes from the server state, so the app's later requests are accepted as this
        // user.
        BaseApplication.setAccessToken(state.issueToken(user));
        BaseApplication.setLoginUserId(user.uid);
        BaseApplication.saveRoles(new ArrayList<>(java.util.Collections.singletonList(role)));
        BaseApplication.switchRole(role, false);
        PrefsUtil.put("login_username", name);
        return role;
    }

    /** Makes role rid a store owner on the stand-in, as its open-store call leaves it. */
    public static void openStore(BackendServer server, long rid) {
        // Locked on the state object, so the distributor entry and the role's flag bit change
        // together for any code that also synchronizes on it.
        synchronized (server.getState()) {
            BackendState.Role role = server.getState().role(rid);
            ShoppingEndpoints.Distributor d = new ShoppingEndpoints.Distributor();
            d.rid = rid;
            d.iid = role.interestId;
            server.getState().shopping.distributors.put(rid, d);
            // Sets only the store bit and leaves the role's other flag bits as they are. For
            // example, with STORE_FLAG_BIT 2, a flag of 0 becomes 4 and a flag of 1 becomes 5.
            role.flag |= 1 << ShoppingEndpoints.STORE_FLAG_BIT;
        }
    }

    /**
     * Resets each class's static fields by reflection. Final reference fields cannot be
     * reassigned, so collections and maps held in them are emptied, and other final objects are
     * left alone. Other statics go to 0, false or null; double, float and other primitive types
     * are skipped. A field named appContext is kept. A List field in BaseActivity is emptied in
     * place rather than set to null. Non-static fields are never touched.
     */
    private static void clearStatics(Class<?>... classes) {
        try {
            for (Class<?> c : classes) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                        f.setAccessible(true);
                        Object value = f.get(null);
                        if (value instanceof java.util.Collection) {
                            ((java.util.Collection<?>) value).clear();
                        } else if (value instanceof java.util.Map) {
                            ((java.util.Map<?, ?>) value).clear();
                        }
                        continue;
                    }
                    if (!Modifier.isStatic(m) || f.getName().equals("appContext")) {
                        continue;
                    }
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    if (t == long.class) {
                        f.setLong(null, 0L);
                    } else if (t == int.class) {
                        f.setInt(null, 0);
                    } else if (t == boolean.class) {
                        f.setBoolean(null, false);
                    } else if (List.class.isAssignableFrom(t) && f.get(null) != null && c == BaseActivity.class) {
                        ((List<?>) f.get(null)).clear();
                    } else if (!t.isPrimitive()) {
                        f.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // A field that reflection may not write turns into an unchecked failure, so the test
            // stops at setup.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline is wall-clock time, not looper time, so a condition gets ten real seconds
        // however much looper time passes.
        long end = System.currentTimeMillis() + 10000;
        try {
            // The condition is checked before each idle, so one that already holds returns without
            // running the looper.
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                // Idling runs whatever the request threads have posted to the main looper. The
                // short sleep gives those threads time to deliver before the next check.
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the given time pass on the main looper, so delayed posts fall due. */
    public static void pass(long millis) {
        // idleFor moves the looper's clock forward and runs each post that falls due within
        // millis. For example, pass(3000) fires a 3000 ms timer.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** A small PNG picture in the app's cache folder, as a picker hands it over; returns its path. */
    public static String image(String name) {
        // The file is a 20 by 20 pixel bitmap written as PNG into the cache folder. A file of the
        // same name there is overwritten.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getPath();
    }

    /** Waits for the activity to start another one, and brings that one up. */
    public static Activity next(final Activity from) {
        // Each check first lets half a second of looper time pass, so start-up delays such as a
        // timed jump fire. Peeking leaves the intent queued for getNextStartedActivity below,
        // which takes it off.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                return Shadows.shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // The started activity is built fresh from the intent, so only what the intent carries
        // reaches it.
        return start(intent);
    }

    /** Starts screen as its callers do, with the extras given as name, value pairs. */
    public static <T extends Activity> T open(Class<T> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras are read in pairs: the name at an even index and the value after it. An odd count
        // fails on the last name. Long and Integer are unboxed so that the screen finds them with
        // getLongExtra or getIntExtra. Any other value must be Serializable, or the cast fails.
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Long) {
                intent.putExtra((String) extras[i], (long) (Long) value);
            } else if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (int) (Integer) value);
            } else if (value instanceof String) {
                intent.putExtra((String) extras[i], (String) value);
            } else {
                intent.putExtra((String) extras[i], (java.io.Serializable) value);
            }
        }
        return screen.cast(start(intent));
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // The class is looked up from the intent's component, so the intent must name its
            // component explicitly.
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup drives the activity through create, start, post-create, resume and visible
            // before it is returned.
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the result of screen from back to the screen to that started it for a result. */
    public static void giveBack(Activity to, Activity from) {
        // receiveResult finds the request code by matching from's intent against what to started
        // for a result. So from must have been built from such an intent, and to's
        // onActivityResult gets the result code and data that from set.
        Shadows.shadowOf(to).receiveResult(from.getIntent(), Shadows.shadowOf(from).getResultCode(), Shadows.shadowOf(from).getResultIntent());
    }

    /** The texts shown on screen, in layout order. */
    public static List<String> texts(Activity activity) {
        // Starting at the decor view means title bars and page content are both read.
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts shown under the view (a dialog's window, one page of a pager), in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** Starts the app past its introduction as a new guest (StartActivity); returns the home screen. */
    public static Activity guest() {
        // With first set to false, StartActivity skips the introduction; next then follows its
        // jump to the home screen, with the guest registered on the way.
        PrefsUtil.put("first", false);
        return next(Robolectric.buildActivity(StartActivity.class, new Intent()).setup().get());
    }

    /** Clicks the shown text as a finger would: the text, or the clickable row or button around it. */
    public static void clickText(View root, String text) {
        // Walks up from the matching text to the nearest clickable ancestor, stopping at root. If
        // an AdapterView is met first, the list gets an item click at that row's position instead.
        // If nothing clickable is found, the topmost view reached is clicked.
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!view.isClickable() && view != root && view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            if (parent instanceof AdapterView) {
                // a list row: the list takes the click for its item
                AdapterView<?> list = (AdapterView<?>) parent;
                // getPositionForView also accepts a view inside a row, so text nested deep in a
                // list item still maps to its position.
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = parent;
        }
        view.performClick();
    }

    /**
     * Depth-first search, in child order, for a visible TextView whose whole text equals text.
     * Hidden views and everything under them are skipped. The first match wins, so a text shown
     * twice resolves to the earlier one in layout order.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Same walk as find: visible views only, depth first, empty texts left out. Buttons and edit
     * fields count because they are TextViews.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** An account that logs in with the name and password a user types (stored as the app sends it). */
    public static long addAccount(BackendServer server, String name, String password) {
        try {
            // The password is stored in the encrypted form the app's login sends, built from the
            // name, a fixed separator and the password, so a typed sign-in matches. The returned
            // value is the new user's uid.
            return server.addUser(name, EncryptUtils.encrypt(name + "&FINGER&" + password, "YOUR_PASSWORD_KEY"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for a dialog showing message, then clicks its button text. */
    public static void tapInDialog(final String message, String text) {
        // Waits until the newest dialog is showing and displays message. This way, a dialog still
        // being built, or an older one with other text, is never tapped.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message) != null);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The role in this app of account name (made when new, password "pw"). */
    public static long account(BackendServer server, String name) {
        BackendState.User user = server.getState().userByLoginName(name);
        // An existing account with this login name is reused, so calling this twice gives the same
        // role.
        long uid = user != null ? user.uid : addAccount(server, name, "pw");
        // The role returned is the one under the interest id BaseApplication currently holds.
        return server.getState().user(uid).roleByInterest(BaseApplication.getInterestId()).id;
    }

    /**
     * Signs account name in through LoginActivity as a user does (made when new, password "pw"),
     * also to switch users; returns its role id in this app.
     */
    public static long signIn(BackendServer server, String name) {
        account(server, name);
        // Drives the real login screen, so the session ends up as the app's own login leaves it.
        // login() instead writes the session directly.
        final BaseActivity login = (BaseActivity) Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.usernameEdt)).setText(name);
        ((EditText) login.findViewById(R.id.passwordEdt)).setText("pw");
        login.findViewById(R.id.loginBtn).performClick();
        // The login screen starts its next screen only after the server has answered, so this wait
        // also covers the request.
        waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        // the home screen it opens is not followed
        Shadows.shadowOf(login).getNextStartedActivity();
        // Intents are taken off both the plain and the for-result queues without being started,
        // leaving only the saved session to read.
        Shadows.shadowOf(login).getNextStartedActivityForResult();
        // The role is read from the session that the login saved, using the login screen's app id.
        return BaseApplication.findUserRole(login.getAppId()).getId();
    }
}
