package com.zenvolio.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.RestfulClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.OssEndpoints;

/**
 * What a run of the app needs around it here: the backend stand-in reached through the JVM's
 * HTTP proxy settings, the app's static session cleared between runs (Robolectric keeps the app's
 * statics from one test to the next), and waiting on the main
 * looper while requests go out on Volley's threads.
 */
public final class AppRun {
    private static BackendServer backend;

    private AppRun() {
    }

    /** A fresh backend stand-in, and a clean app session. */
    public static BackendServer backend() {
        if (backend != null) {
            backend.stop();
        }
        backend = BackendServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        // The storage SDK talks https: through the stand-in's TLS tunnel, its certificate trusted.
        OssEndpoints.useInThisJvm(backend);
        clearStatics(BaseApplication.class, RestfulClient.class, BaseActivity.class, OSSManager.class, LocationClient.class);
        RestfulClient.init(RuntimeEnvironment.getApplication());
        return backend;
    }

    private static void clearStatics(Class<?>... classes) {
        try {
            for (Class<?> c : classes) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (!Modifier.isStatic(m) || Modifier.isFinal(m) || f.getName().equals("appContext")) {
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
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the activity to start another one, and brings that one up. */
    public static Activity next(final Activity from) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                return Shadows.shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts shown on screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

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
}
