package monster.cloud.famousplacephotoeditor.monsterCloudUtils;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not part of this build: loadBanner shows no ad and leaves
 * the container empty.
 */
public class AdHelper {

    public static void loadBanner(Activity activity, LinearLayout adContainer) {
    }
}
