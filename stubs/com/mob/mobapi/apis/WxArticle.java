// Stand-in for the Mob API SDK's WxArticle: pages of articles per category from the wxarticle.json data file.
package com.mob.mobapi.apis;

import com.mob.mobapi.API;
import com.mob.mobapi.APICallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

public class WxArticle extends API {
    private static final int SEARCH = 1;

    public void searchArticleList(String cid, int page, int size, APICallback cb) {
        try {
            // Articles come from the bundled wxarticle.json file in this stub, unlike the Mob API
            // SDK, which requests them from the Mob server.
            InputStream in = WxArticle.class.getResourceAsStream("wxarticle.json");
            JSONArray all = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            ArrayList<HashMap<String, Object>> list = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < all.length(); i++) {
                JSONObject article = all.getJSONObject(i);
                if (!article.getString("cid").equals(cid)) {
                    continue;
                }
                if (index >= (page - 1) * size && index < page * size) {
                    HashMap<String, Object> item = new HashMap<>();
                    for (Iterator<String> keys = article.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        item.put(key, article.get(key));
                    }
                    list.add(item);
                }
                index++;
            }
            HashMap<String, Object> result = new HashMap<>();
            result.put("list", list);
            answer(cb, SEARCH, result, null);
        } catch (Exception e) {
            answer(cb, SEARCH, null, e);
        }
    }
}
