/*
 * Robolectric tests of CustomPopupWindow. Each test makes a FrameLayout the content of a bare
 * Activity, shows the popup over it, then finds the popup's items in its content view by id and
 * taps them. The first test passes 3 to the constructor and checks the visible texts, the dimming
 * of the window and the cancel item. The second passes 2 with an extra labelled item and checks
 * that a repeated show call closes the popup.
 */
package com.renmera.commonui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renmera.commonui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomPopupWindowTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Sets a new FrameLayout as the activity content and drains the main looper, so the root is
     * attached before a popup is anchored to it.
     */
    private FrameLayout root() {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        return root;
    }

    @Test
    public void twoItemPopupShowsItsTextsAndReportsTheTappedItem() {
        FrameLayout root = root();
        List<Integer> clicked = new ArrayList<>();
        // One listener receives taps on the regular items; recording the tapped view's id lets the
        // assertion tell which item fired.
        CustomPopupWindow popup = new CustomPopupWindow(activity, v -> clicked.add(v.getId()), 3);
        popup.setPopup1Text("保存到手机");
        popup.showPopupWindow(root);

        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("保存到手机", ((TextView) content.findViewById(R.id.tv_popup1)).getText().toString());
        assertEquals("从相册选择", ((TextView) content.findViewById(R.id.tv_popup2)).getText().toString());
        // With 3 passed to the constructor, the third item is hidden and only the first two show.
        assertEquals(View.GONE, content.findViewById(R.id.tv_popup3).getVisibility());
        // the Activity behind is dimmed while the popup shows
        assertEquals(0.6f, activity.getWindow().getAttributes().alpha, 0.001f);

        content.findViewById(R.id.tv_popup2).performClick();
        assertEquals(R.id.tv_popup2, (int) clicked.get(0));

        // Cancel dismisses the popup, and the dismissal restores the window alpha from 0.6 to 1.
        content.findViewById(R.id.tv_popup_cancel).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001f);
    }

    @Test
    public void customItemHasItsOwnListenerAndTypeTwoShowsOneItem() {
        FrameLayout root = root();
        List<String> clicked = new ArrayList<>();
        // The extra label and its listener fill tv_popup0, which has its own listener instead of
        // the shared one; type 2 leaves a single regular item visible.
        CustomPopupWindow popup = new CustomPopupWindow(activity, v -> clicked.add("item"), 2,
                "设为封面", v -> clicked.add("custom"));
        popup.showPopupWindow(root);

        View content = popup.getContentView();
        assertEquals(View.VISIBLE, content.findViewById(R.id.tv_popup1).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.tv_popup2).getVisibility());
        TextView custom = content.findViewById(R.id.tv_popup0);
        assertEquals("设为封面", custom.getText().toString());
        custom.performClick();
        content.findViewById(R.id.tv_popup1).performClick();
        // The order in the list shows that each tap reached its own listener: the extra item's
        // first, then the shared one.
        assertEquals("[custom, item]", clicked.toString());

        // a second showPopupWindow closes it
        popup.showPopupWindow(root);
        assertFalse(popup.isShowing());
    }
}
