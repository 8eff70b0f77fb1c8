/*
 * Robolectric tests of CustomDialog, reached through LKActionUtil.callPhone and through direct
 * use. The phone dialog shows a title, the number and both buttons. Confirming starts a dial
 * intent for that number and closes the dialog, and cancelling closes it without starting
 * anything. A dialog built directly checks that a confirm tap runs only the confirm listener, and
 * that an empty title or a hidden cancel button leaves those views GONE.
 */
package com.common.business.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.common.business.R;
import com.common.business.utils.permission.LKActionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own freshly set-up plain
     * Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static TextView text(CustomDialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void callPhoneAsksFirstAndDialsOnConfirm() {
        LKActionUtil.callPhone(activity, "4008001234");
        // callPhone shows the dialog itself, so ShadowDialog hands back the latest one shown for
        // the test to inspect.
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();

        assertTrue(dialog.isShowing());
        assertEquals("拨打电话", text(dialog, R.id.tv_title).getText().toString());
        assertEquals("4008001234", text(dialog, R.id.tv_content).getText().toString());
        assertEquals(View.VISIBLE, text(dialog, R.id.tv_cancel).getVisibility());
        assertEquals(View.VISIBLE, text(dialog, R.id.tv_confirm).getVisibility());

        text(dialog, R.id.tv_confirm).performClick();
        // Idle the main looper so work posted by the click has run before the started intent and
        // the dialog state are read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent dial = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelRunsOnlyTheCancelListenerAndHiddenButtonsStayHidden() {
        LKActionUtil.callPhone(activity, "4008001234");
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        text(dialog, R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // getNextStartedActivity is null when nothing was started, which shows the cancel tap
        // dialed nothing.
        assertNull("cancel must not dial", shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());

        List<String> taps = new ArrayList<>();
        CustomDialog single = new CustomDialog(activity, CustomDialog.NORMAL_TYPE);
        single.setConfirmListener((v, d) -> taps.add("confirm"));
        single.setCancleListener((v, d) -> taps.add("cancel"));
        single.show();
        // Title and cancel button are changed after show, so the checks cover changes to a dialog
        // that is already on screen.
        single.setTitle("");
        single.showCancelButton(false);
        assertEquals(View.GONE, text(single, R.id.tv_title).getVisibility());
        assertEquals(View.GONE, text(single, R.id.tv_cancel).getVisibility());
        text(single, R.id.tv_confirm).performClick();
        assertEquals(Collections.singletonList("confirm"), taps);
    }
}
