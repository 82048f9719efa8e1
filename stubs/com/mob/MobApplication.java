// Stand-in for the Mob SDK's MobApplication: the app's base Application, remembered for the API stand-ins.
package com.mob;

import android.app.Application;
import android.content.Context;

public class MobApplication extends Application {
    private static MobApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }
}
