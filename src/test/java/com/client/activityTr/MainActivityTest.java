package com.client.activityTr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.view.ViewPager;

import mytest.wangbin.com.client_tr.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnLoginAndOtherTabsAskForLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        activity.findViewById(R.id.lay_parameter).performClick();
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
    }
}
