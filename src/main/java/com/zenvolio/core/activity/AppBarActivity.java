package com.zenvolio.core.activity;

/**
 * A screen with the app bar (title, back icon, right text) over its content: the title-bar screen
 * under the name its subclasses use.
 */
public class AppBarActivity extends TitleBarActivity {
}
