/*
 * Stand-in for Umeng Share (com.umeng.socialize), which no registry serves and which needs the
 * share platforms' apps: the dialog the app hands over for the SDK to show while it works.
 */
package com.umeng.socialize;

import android.app.Dialog;

public class Config {

    public static Dialog dialog;
}
