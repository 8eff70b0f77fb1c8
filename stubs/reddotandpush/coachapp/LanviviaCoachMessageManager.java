// Stand-in for the coach app's red-dot manager (reddotandpush.coachapp), which isn't part of this
// code: the IM unread count that the coach app's badges show.
package reddotandpush.coachapp;

public class LanviviaCoachMessageManager {
    private static volatile int imUnreadNum;

    public static void setIMUnreadNum(int num) {
        imUnreadNum = Math.max(0, num);
    }

    public static int getIMUnreadNum() {
        return imUnreadNum;
    }
}
