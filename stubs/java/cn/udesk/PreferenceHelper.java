/*
 * Plain stand-in of Udesk's PreferenceHelper (the customer-service chat SDK can't be had): reads a
 * value that the chat SDK keeps in the app's preferences.
 */
package cn.udesk;

import android.content.Context;

public class PreferenceHelper {

    /** The value stored under key in the preferences file fileName, "" when none. */
    public static String readString(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }
}
