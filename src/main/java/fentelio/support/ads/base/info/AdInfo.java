/*
 * Holds one ad source's settings and builds them from a JSON object through fromJson, which
 * AdManager calls once for each entry of the adList map in ad_list.json. Each JSON field is
 * optional and read on its own. A missing field, or one whose read throws JSONException, keeps its
 * default: null, false, 0, or 1 for preloadCount. Numeric fields accept either a JSON integer or a
 * numeric string, and apart from the preloadCount default the setters do no checking.
 */
package fentelio.support.ads.base.info;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInfo {
    private String key;//广告在ad_list.json中的key
    private String id;//广告ID
    private String name;//广告源名称
    /**
     * Set by fromJson from adType; AdManager preloads type 3 always and types 2 and 4 only under
     * its active/autoLoad rule.
     */
    private int type;//广告类型
    private boolean active;//是否直接激活
    private boolean autoLoad;//是否自动加载广告
    private int activeCount;//激活广告展示次数
    private int maxShowCount;//最大展示次数
    private int resetTime;//经过展示量恢复时间
    /**
     * Starts at 1, so a source with no adPreloadCount still reports one preloadable ad.
     */
    private int preloadCount = 1;//广告可以预读的数量

    @Override
    public String toString() {
        // Only key, id and name are joined with commas, e.g. "banner,123,Main"; a null field
        // prints as "null".
        return key+","+id+","+name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }

    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    public int getResetTime() {
        return resetTime;
    }

    public void setResetTime(int resetTime) {
        this.resetTime = resetTime;
    }

    public int getPreloadCount() {
        return preloadCount;
    }

    public void setPreloadCount(int preloadCount) {
        this.preloadCount = preloadCount;
    }

    /**
     * Returns null for a null object; otherwise returns a new AdInfo even when no known field is
     * present.
     */
    public static AdInfo fromJson(JSONObject obj){
        if (obj==null){
            return null;
        }

        AdInfo info = new AdInfo();

        // adKey is optional here, because AdManager replaces the key with the map key after
        // fromJson returns.
        if (obj.has("adKey")){
            try {
                info.setKey((String) obj.get("adKey"));
            } catch (JSONException e) {
            }
        }

        if (obj.has("adId")){
            try {
                info.setId((String) obj.get("adId"));
            } catch (JSONException e) {
            }
        }

        if (obj.has("adName")){
            try {
                info.setName((String) obj.get("adName"));
            } catch (JSONException e) {
            }
        }

        if (obj.has("adType")) {
            try {
                // An Integer is used as is and a String is parsed, so 3 and "3" both give type 3;
                // any other JSON type, such as 3.0 read as a Double, leaves type at 0.
                if (obj.get("adType") instanceof Integer) {
                    info.setType(obj.optInt("adType"));
                }else if (obj.get("adType") instanceof String){
                    info.setType(Integer.parseInt(obj.optString("adType")));
                }
            } catch (JSONException e) {
            }
        }

        if (obj.has("active")) {
            try {
                // The cast needs a real JSON boolean; text such as "true" is not parsed.
                info.setActive((boolean)obj.get("active"));
            } catch (JSONException e) {
            }
        }

        if (obj.has("autoLoad")) {
            try {
                info.setAutoLoad((boolean)obj.get("autoLoad"));
            } catch (JSONException e) {
            }
        }

        if (obj.has("adActiveCount")) {
            try {
                if (obj.get("adActiveCount") instanceof Integer) {
                    info.setActiveCount(obj.optInt("adActiveCount"));
                }else if (obj.get("adActiveCount") instanceof String){
                    info.setActiveCount(Integer.parseInt(obj.optString("adActiveCount")));
                }
            } catch (JSONException e) {
            }
        }

        if (obj.has("adMaxShowCount")) {
            try {
                if (obj.get("adMaxShowCount") instanceof Integer) {
                    info.setMaxShowCount(obj.optInt("adMaxShowCount"));
                }else if (obj.get("adMaxShowCount") instanceof String){
                    info.setMaxShowCount(Integer.parseInt(obj.optString("adMaxShowCount")));
                }
            } catch (JSONException e) {
            }
        }

        if (obj.has("adResetTime")) {
            try {
                if (obj.get("adResetTime") instanceof Integer) {
                    info.setResetTime(obj.optInt("adResetTime"));
                }else if (obj.get("adResetTime") instanceof String){
                    info.setResetTime(Integer.parseInt(obj.optString("adResetTime")));
                }
            } catch (JSONException e) {
            }
        }

        if (obj.has("adPreloadCount")) {
            try {
                if (obj.get("adPreloadCount") instanceof Integer) {
                    // Same Integer-or-String rule as adType, so "2" sets preloadCount to 2; any
                    // other form keeps the default 1.
                    info.setPreloadCount(obj.optInt("adPreloadCount"));
                }else if (obj.get("adPreloadCount") instanceof String){
                    info.setPreloadCount(Integer.parseInt(obj.optString("adPreloadCount")));
                }
            } catch (JSONException e) {
            }
        }

        return info;
    }
}
