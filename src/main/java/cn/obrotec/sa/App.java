/*
 * Keeps the app instance and reads the session that sign-in left in the preferences. getToken
 * feeds RemoteClient's auth parameter, and getCurrentUser decides which local records count as
 * own. logout removes both keys, after which getCurrentUser gives null.
 */
package cn.obrotec.sa;

import android.app.Application;

import cn.obrotec.sa.dao.User;
import cn.obrotec.sa.util.PreferencesUtil;
import cn.obrotec.sa.util.StringUtil;
import cn.obrotec.sa.util.UIUtil;

import roboguice.RoboGuice;

/**
 * The application. The session (token and user) is what sign-in stored in the preferences.
 */
public class App extends Application {
    public static final String KEY_TOKEN = "key_token";
    public static final String KEY_USER = "key_user";

    private static App app;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so getApp gives null until onCreate has run.
        app = this;
        RoboGuice.setUseAnnotationDatabases(false);
    }

    public static App getApp() {
        return app;
    }

    public static String getToken() {
        return PreferencesUtil.getString(KEY_TOKEN);
    }

    /** The signed-in user, or null when nobody is signed in. */
    public static User getCurrentUser() {
        // Parses the stored JSON with the server date format on every call, so each caller gets a
        // new User object.
        return Constants.GSON_SDF.fromJson(PreferencesUtil.getString(KEY_USER), User.class);
    }

    /** Clears the stored session; shows msg when toast is set and there is one. */
    public static void logout(boolean toast, String msg) {
        PreferencesUtil.remove(KEY_TOKEN);
        PreferencesUtil.remove(KEY_USER);
        if (toast && StringUtil.isNotEmpty(msg)) {
            UIUtil.toastLong(msg);
        }
    }
}
