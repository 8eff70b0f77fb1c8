/*
 * Robolectric tests of two title-bar views built from attribute sets, as if inflated from XML.
 * LKNavigationBar is given a title, a right title and a style value, and TopLayout is given two
 * titles, a style value and a message count. Each test sets the view as the activity content,
 * finds its children by id and checks their text, colour and visibility.
 */
package com.renmera.commonui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmera.commonui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Reads the text of a TextView child by id, failing with a cast or null error if the id names
     * anything else.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void navigationBarShowsItsTitlesInTheDarkStyle() {
        // Attribute values are given as strings, as XML would supply them; with navbarStyle "1"
        // the title text is expected in white.
        LKNavigationBar bar = new LKNavigationBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "门店设备")
                .addAttribute(R.attr.rightTitle, "添加")
                .addAttribute(R.attr.navbarStyle, "1")
                .build());
        activity.setContentView(bar);

        assertEquals("门店设备", text(bar, R.id.tv_title));
        assertEquals("添加", text(bar, R.id.tv_righttitle));
        assertEquals(Color.WHITE, ((TextView) bar.findViewById(R.id.tv_title)).getCurrentTextColor());

        // setTitle replaces the title that came from the attribute.
        bar.setTitle("消息");
        assertEquals("消息", text(bar, R.id.tv_title));
    }

    @Test
    public void topLayoutShowsTitlesAndMessageBadge() {
        TopLayout top = new TopLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.top_title, "选择门店")
                .addAttribute(R.attr.top_title2, "共3家")
                .addAttribute(R.attr.uiStyle, "6")
                .build());
        activity.setContentView(top);

        assertEquals("选择门店", text(top, R.id.tv_title));
        assertEquals(View.VISIBLE, top.findViewById(R.id.tv_title).getVisibility());
        // the ViewStub of the second title was inflated
        assertEquals("共3家", text(top, R.id.tv_title2));

        // the badge sits beside the message count, in the frame that replaced it
        View count = top.findViewById(R.id.tv_message_num);
        // The count view's parent is a frame that sits inside rl_message, and that frame's second
        // child is the badge.
        ViewGroup frame = (ViewGroup) count.getParent();
        assertTrue(frame.getParent() == top.findViewById(R.id.rl_message));
        TextView badge = (TextView) frame.getChildAt(1);
        assertEquals(View.GONE, badge.getVisibility());

        // A positive count shows the badge with the number as its text, and 0 hides it again.
        top.setMsg_num(5);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());
        top.setMsg_num(0);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
