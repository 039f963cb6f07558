/*
 * Application subclass built on MultiDexApplication that also calls MultiDex.install from
 * onCreate, right after the superclass setup.
 */
package monster.cloud.famousplacephotoeditor.monsterCloudUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class Myapplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);

    }
}
