/*
 * Robolectric run that starts TabActivity under the test application, prints the application class
 * and the state read from ExoApplication and UMConfigure, then prints every visible text in the
 * activity's window.
 */
package com.elsatia.bodydetect;

import android.app.Activity;

import com.elsatia.bodydetect.ui.ExoApplication;
import com.elsatia.bodydetect.ui.TabActivity;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: ExoApplication, then the launcher TabActivity, and what it shows. */
@RunWith(RobolectricTestRunner.class)
public class ShowStart {
    @Test
    public void show() {
        // setupActivity takes the activity through create, start and resume, so the texts printed
        // are those of the first screen shown.
        Activity activity = Robolectric.setupActivity(TabActivity.class);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", channel " + ExoApplication.getAppChannel() + ", Umeng initialised " + UMConfigure.getInitStatus()
                + ", classifier " + ExoApplication.getAipImageClient() + ", ad switch " + ExoApplication.getAdSwitch());
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        // Starting from the decor view also picks up the action bar title and any other
        // window-level text.
        for (String text : Screen.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
