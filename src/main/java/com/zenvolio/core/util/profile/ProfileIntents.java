/*
 * Builds Intents for a profile activity class stored statically through setActivityClass, which
 * must be set first so the Intent has a target. The shorter overloads default isSystem to false
 * and from to 0. All three put the role_id, is_system_role and from extras.
 */
package com.zenvolio.core.util.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ProfileIntents {

    private static Class<? extends Activity> activityClass;

    public static Intent createIntent(Context context, long roleId) {
        return createIntent(context, roleId, false, 0);
    }

    public static Intent createIntent(Context context, long roleId, boolean isSystem) {
        return createIntent(context, roleId, isSystem, 0);
    }

    public static Intent createIntent(Context context, long roleId, boolean isSystem, int from) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("role_id", roleId);
        intent.putExtra("is_system_role", isSystem);
        intent.putExtra("from", from);
        return intent;
    }

    public static void setActivityClass(Class<? extends Activity> activityClass) {
        ProfileIntents.activityClass = activityClass;
    }

}
