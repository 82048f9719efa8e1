// Stand-in for the Mob API SDK's API: base class of the APIs, answering on the main looper.
package com.mob.mobapi;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class API {

    protected void answer(final APICallback cb, final int action, final Object result, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    cb.onError(API.this, action, error);
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("result", result);
                    cb.onSuccess(API.this, action, map);
                }
            }
        });
    }
}
