package tools;

import android.app.Activity;

/**
 * Holds the editing activity, which MainActivity sets when it builds its views.
 */
public class AppContext {

    public static Activity activity;
}
