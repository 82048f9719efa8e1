// Stand-in for Baidu AIP's cloud image classifier: ranks candidates of a kind by how near their colour is to the picture's mean colour.
package com.baidu.aip.imageclassify;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import javax.imageio.ImageIO;

public class AipImageClassify {
    private static final int TOP = 3;
    private static final double MAX_DISTANCE = Math.sqrt(3) * 255;
    private static final Object[][] PLANTS = {{"玫瑰", 0xC81E32}, {"向日葵", 0xF0C81E}, {"薰衣草", 0x966EC8},
            {"绿萝", 0x328C3C}, {"百合", 0xF0F0EB}};
    private static final Object[][] DISHES = {{"番茄炒蛋", 0xDC5028, "86"}, {"米饭", 0xF0EBE1, "116"},
            {"红烧肉", 0x82321E, "472"}, {"清炒西兰花", 0x3C8C32, "35"}, {"咖喱饭", 0xD2A028, "152"}};
    private static final Object[][] ANIMALS = {{"大熊猫", 0x808080}, {"金毛犬", 0xD7A55A}, {"橘猫", 0xE1822D},
            {"乌鸦", 0x19191E}, {"北极熊", 0xEBEBE1}};
    private static final Object[][] CARS = {{"法拉利488", 0xC81414, "2015-2019"}, {"大众甲壳虫", 0xF0C828, "2012-2019"},
            {"宝马X5", 0x141419, "2018-2023"}, {"特斯拉Model 3", 0xF0F0F0, "2017-2023"}, {"丰田卡罗拉", 0x969BA0, "2014-2018"}};

    /**
     * The keys are ignored and no request is made, unlike the Baidu client, which uses them to
     * authenticate its calls to the cloud service.
     */
    public AipImageClassify(String appId, String apiKey, String secretKey) {
    }

    public JSONObject plantDetect(String image, HashMap<String, String> options) {
        return classify(image, PLANTS, "score", null);
    }

    /**
     * The options map is ignored and three results always come back, while Baidu's dish service
     * reads options such as top_num to set how many it returns.
     */
    public JSONObject dishDetect(String image, HashMap<String, String> options) {
        return classify(image, DISHES, "probability", "calorie");
    }

    public JSONObject animalDetect(String image, HashMap<String, String> options) {
        return classify(image, ANIMALS, "score", null);
    }

    public JSONObject carDetect(String image, HashMap<String, String> options) {
        return classify(image, CARS, "score", "year");
    }

    private static JSONObject classify(String path, Object[][] table, String scoreKey, String extraKey) {
        JSONObject json = new JSONObject();
        try {
            json.put("log_id", System.currentTimeMillis());
            BufferedImage img = null;
            try {
                img = ImageIO.read(new File(path));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (img == null) {
                json.put("error_code", 216201);
                json.put("error_msg", "image format error");
                return json;
            }
            int w = img.getWidth(), h = img.getHeight();
            int step = Math.max(1, (int) Math.sqrt((double) w * h / 65536));
            double r = 0, g = 0, b = 0, n = 0;
            for (int y = 0; y < h; y += step) {
                for (int x = 0; x < w; x += step) {
                    int p = img.getRGB(x, y);
                    r += p >> 16 & 255;
                    g += p >> 8 & 255;
                    b += p & 255;
                    n++;
                }
            }
            final double[] scores = new double[table.length];
            Integer[] order = new Integer[table.length];
            for (int i = 0; i < table.length; i++) {
                int c = (Integer) table[i][1];
                double d = Math.sqrt(Math.pow(r / n - (c >> 16 & 255), 2) + Math.pow(g / n - (c >> 8 & 255), 2)
                        + Math.pow(b / n - (c & 255), 2));
                scores[i] = Math.round((1 - d / MAX_DISTANCE) * 10000) / 10000.0;
                order[i] = i;
            }
            Arrays.sort(order, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return Double.compare(scores[b], scores[a]);
                }
            });
            JSONArray result = new JSONArray();
            for (int i = 0; i < TOP; i++) {
                Object[] row = table[order[i]];
                JSONObject item = new JSONObject().put("name", row[0]).put(scoreKey, scores[order[i]]);
                if (extraKey != null) {
                    item.put(extraKey, row[2]);
                }
                result.put(item);
            }
            json.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
