/*
 * Robolectric tests of XTabLayout in two setups. In the first, tabs are added by hand and selected
 * by tapping their views, while a listener records each callback as text. In the second,
 * setupWithViewPager builds the tabs from a three-page adapter's titles, and selection is checked
 * from the tab side and from the pager side.
 */
package com.renmera.commonui.view.xtablayout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XTabLayoutTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The layout's first child holds the tab views in tab order, so index picks a tab's view.
     */
    private static View tabView(XTabLayout tabs, int index) {
        return ((ViewGroup) tabs.getChildAt(0)).getChildAt(index);
    }

    @Test
    public void tappedTabIsSelectedAndListenersAreTold() {
        XTabLayout tabs = new XTabLayout(activity);
        activity.setContentView(tabs);
        for (String title : new String[]{"全部", "未读", "已读"}) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        // Adding the first tab selects it; the listener is added afterwards, so that selection is
        // not among the recorded events.
        assertEquals(0, tabs.getSelectedTabPosition());

        List<String> events = new ArrayList<>();
        tabs.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                events.add("selected " + tab.getText());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                events.add("unselected " + tab.getText());
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                events.add("reselected " + tab.getText());
            }
        });

        // Tapping the third tab unselects the first and selects the third; tapping it again only
        // reselects it.
        tabView(tabs, 2).performClick();
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(true, tabView(tabs, 2).isSelected());
        assertEquals(false, tabView(tabs, 0).isSelected());
        tabView(tabs, 2).performClick();
        assertEquals("[unselected 全部, selected 已读, reselected 已读]", events.toString());
    }

    @Test
    public void followsTheViewPagerBothWays() {
        XTabLayout tabs = new XTabLayout(activity);
        ViewPager pager = new ViewPager(activity);
        // Minimal three-page adapter: each page is a bare View added to the container, identity
        // matches a page to its object, and titles number the pages from 1.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Position 1 gives "第2页", the title the second tab is expected to carry.
                return "第" + (position + 1) + "页";
            }
        });
        tabs.setupWithViewPager(pager);

        assertEquals(3, tabs.getTabCount());
        assertEquals("第2页", tabs.getTabAt(1).getText().toString());

        // A tab tap moves the pager, and a pager change moves the tab selection back the other
        // way.
        tabView(tabs, 1).performClick();
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(2);
        assertEquals(2, tabs.getSelectedTabPosition());
    }
}
