/*
 * Tests for LoadSir's page switching around a content view. Registering a view puts a FrameLayout
 * (getLoadLayout) in its place in the parent; that layout holds the content and, while one is
 * shown, a state page. The LoadSirUtil helpers switch it to loading, empty, network error or page
 * error, or back to the content. contentIn builds the parent around a text view and makes it the
 * activity's content, so the wrapping happens on an attached tree. The second test shows that with
 * reload disabled, a click on a page's action button reaches no listener.
 */
package com.renmera.commonui.loadsir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renmera.commonui.R;
import com.renmera.commonui.loadsir.callback.EmptyCallback;
import com.renmera.commonui.loadsir.callback.ErrorCallback;
import com.renmera.commonui.loadsir.core.LoadService;
import com.renmera.commonui.loadsir.core.LoadSir;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadSirTest {

    /**
     * JUnit creates a new instance per test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private TextView contentIn(FrameLayout parent) {
        TextView content = new TextView(activity);
        content.setText("content");
        parent.addView(content);
        activity.setContentView(parent);
        return content;
    }

    @Test
    public void switchesBetweenLoadingEmptyErrorAndSuccess() {
        FrameLayout parent = new FrameLayout(activity);
        TextView content = contentIn(parent);
        List<View> reloads = new ArrayList<>();

        // true enables reload, so clicks on a page's action button land in reloads.
        LoadService<?> service = LoadSirUtil.getLoadServiceOnView(content, true, reloads::add);

        // the content is wrapped in place and starts under the loading page
        FrameLayout layout = service.getLoadLayout();
        assertSame(layout, parent.getChildAt(0));
        // The content stays in the layout but is INVISIBLE while a state page covers it.
        assertEquals(View.INVISIBLE, content.getVisibility());
        assertNotNull(layout.findViewById(R.id.sdv_loading));

        LoadSirUtil.showEmptyView(service, -1, "暂无会员");
        assertNull(layout.findViewById(R.id.sdv_loading));
        assertEquals("暂无会员", ((TextView) layout.findViewById(R.id.tv_empty_title)).getText().toString());
        // a second call without a title keeps the earlier one
        LoadSirUtil.showEmptyView(service, -1, null, "下拉刷新试试", null);
        assertEquals("暂无会员", ((TextView) layout.findViewById(R.id.tv_empty_title)).getText().toString());
        // The subtitle passed in the second call is shown.
        assertEquals(View.VISIBLE, layout.findViewById(R.id.tv_empty_sub_title).getVisibility());

        LoadSirUtil.showNetErrorView(service);
        // The network error page's action button calls the reload listener: one click, one entry.
        layout.findViewById(R.id.btn_action).performClick();
        assertEquals(1, reloads.size());

        LoadSirUtil.showSuccessView(service);
        assertEquals(View.VISIBLE, content.getVisibility());
        // Success removes the state page, so the only child left is the content.
        assertEquals(1, layout.getChildCount());
    }

    @Test
    public void reloadDisabledAndNoDefaultPage() {
        FrameLayout parent = new FrameLayout(activity);
        TextView content = contentIn(parent);
        List<View> reloads = new ArrayList<>();

        // Only ErrorCallback is added, a null list is accepted, and no default page is set.
        LoadService<?> service = new LoadSir.Builder()
                .addCallback(new ErrorCallback())
                .addCallbackList(null)
                .build()
                .register(content, false, reloads::add);

        // without a default page the content shows at once
        assertEquals(View.VISIBLE, content.getVisibility());
        // an empty page that was never added is not shown
        LoadSirUtil.showEmptyView(service);
        // Showing a callback that was never added changes nothing: there is no such callback, and
        // the layout still holds only the content.
        assertNull(service.getCallback(EmptyCallback.class));
        assertEquals(1, service.getLoadLayout().getChildCount());

        LoadSirUtil.showPageErrorView(service);
        // The page error page also has btn_action, but with reload disabled the click records
        // nothing.
        service.getLoadLayout().findViewById(R.id.btn_action).performClick();
        assertEquals(0, reloads.size());
    }
}
