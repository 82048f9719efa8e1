/*
 * Launches TabActivity once and checks application-wide setup and the home screen. The application
 * must be registered, on the official channel, with the analytics SDK initialised, a classifier
 * client present and ads off. The bottom bar must show three labelled tabs plus a badge, and all
 * five home tiles must be visible.
 */
package com.elsatia.bodydetect.ui;

import android.view.View;

import com.elsatia.bodydetect.R;
import com.elsatia.bodydetect.Screen;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsThreeTabsAndTheHomeGrid() {
        TabActivity activity = Robolectric.setupActivity(TabActivity.class);

        assertSame(RuntimeEnvironment.getApplication(), ExoApplication.getInstance());
        assertEquals("official", ExoApplication.getAppChannel());
        assertTrue(UMConfigure.getInitStatus());
        assertNotNull(ExoApplication.getAipImageClient());
        assertFalse(ExoApplication.getAdSwitch());

        List<String> tabs = Screen.texts(activity.findViewById(R.id.home_bottom_tab));
        assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList("拍立得", "看头条", "大家都在搜", "1")));
        // The badge text 1 must follow the third tab's label in the bar's text order.
        assertTrue(tabs.indexOf("1") > tabs.indexOf("大家都在搜"));

        View container = activity.findViewById(R.id.home_container);
        for (int id : new int[] {R.id.rl_plant, R.id.rl_food, R.id.rl_animal, R.id.rl_car, R.id.rl_more}) {
            View tile = container.findViewById(id);
            assertNotNull(tile);
            assertTrue(tile.isShown());
        }
    }
}
