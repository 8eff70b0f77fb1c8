/*
 * Supplies a minimal ShareWall for tests. Each getShareWall call returns a new anonymous wall. Its
 * initContentView builds a LinearLayout holding one 300-pixel-high TextView, adds it to the parent
 * when one is given, and keeps it so appointShareView returns that same layout as the view to
 * share. init and initData do nothing, and operationList is empty.
 */
package com.renmera.share.sharepic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmera.share.sharepic.view.ShareWall;

import java.util.Collections;
import java.util.List;

/**
 * For the tests: the share wall of the "today's exercise" tab (outerType 0), which lives in a module
 * outside this project; its route is in the test route table ARouter$$Group$$sportshare.
 */
public class TodayShareWallService implements ShareWallService {

    @Override
    public void init(Context context) {
    }

    @Override
    public ShareWall getShareWall() {
        return new ShareWall() {
            // Set only by initContentView; appointShareView returns null if called before it.
            private LinearLayout card;

            @Override
            public String getTitle() {
                return "今日运动";
            }

            @Override
            public View initContentView(Activity activity, ViewGroup parent, Intent intent) {
                card = new LinearLayout(activity);
                TextView distance = new TextView(activity);
                distance.setText("今日跑步 5 公里");
                card.addView(distance, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                if (parent != null) {
                    parent.addView(card);
                }
                return card;
            }

            @Override
            public void initData() {
            }

            @Override
            public ViewGroup appointShareView() {
                return card;
            }

            @Override
            public List<View> operationList() {
                return Collections.emptyList();
            }
        };
    }
}
