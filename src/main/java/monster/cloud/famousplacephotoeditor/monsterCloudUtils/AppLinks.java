/*
 * Holds two public, non-final static URL strings that any code can read or reassign while the app
 * runs.
 */
package monster.cloud.famousplacephotoeditor.monsterCloudUtils;

public class AppLinks {

    public  static  String privacyPolicyUrl = "https://sites.google.com/view/exampleprivacy/home";
    public  static  String developerPageUrl = "https://play.google.com/store/apps/developer?id=Example+Studio";
}
