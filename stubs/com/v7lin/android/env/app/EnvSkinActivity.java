// Stand-in for the v7lin AndroidEnv skin library's EnvSkinActivity (not served by any registry):
// a plain FragmentActivity; no skin is applied.
package com.v7lin.android.env.app;

import android.support.v4.app.FragmentActivity;

public class EnvSkinActivity extends FragmentActivity {
}
