// Stand-in for the Mob API SDK's MobAPI: hands out the APIs by name.
package com.mob.mobapi;

import com.mob.mobapi.apis.Ucache;
import com.mob.mobapi.apis.WxArticle;

public class MobAPI {
    public static API getAPI(String name) {
        if ("Ucache".equals(name)) {
            return new Ucache();
        }
        if ("WxArticle".equals(name)) {
            return new WxArticle();
        }
        return null;
    }
}
