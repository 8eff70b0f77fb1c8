// Stand-in for the user app's red-dot manager (reddotandpush.userapp), which isn't part of this
// code: the IM unread count that the user app's badges show.
package reddotandpush.userapp;

public class LanviviaUserMessageManager {
    private static volatile int imUnreadNum;

    public static void setIMUnreadNum(int num) {
        imUnreadNum = Math.max(0, num);
    }

    public static int getIMUnreadNum() {
        return imUnreadNum;
    }
}
