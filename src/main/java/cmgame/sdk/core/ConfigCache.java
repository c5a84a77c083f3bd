/*
 * Holds configuration entries parsed from JSON, grouped by integer function type and then by
 * section, with each section's list sorted by ConfigItem's own ordering. load and reload both
 * parse under one lock through parseData. parseData builds a new map, assigns it to the field in
 * one step, and then has ConfigValueReader re-read the values it has memoized. getItems and
 * getValue read the current map without taking the lock.
 */
package cmgame.sdk.core;

import com.cmcm.cmgame.cloud.model.ConfigItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.game.core.tools.JsonLoader;
import sdk.game.core.tools.Logger;

public class ConfigCache {

    public static volatile ConfigCache instance;

    public static ConfigCache getInstance() {
        if (instance == null) {
            synchronized (ConfigCache.class) {
                if (instance == null) {
                    instance = new ConfigCache();
                }
            }
        }
        return instance;
    }

    public final Object lock = new Object();

    public volatile ConcurrentHashMap<Integer, ConcurrentHashMap<String, List<ConfigItem>>> cache = new ConcurrentHashMap<>();

    /**
     * Returns the number of entries parsed. It returns 0 when the input is null or empty, has no
     * non-empty "data" array, or fails to parse.
     */
    public int load(JSONObject datas) {
        synchronized (lock) {
            return parseData(datas);
        }
    }

    /**
     * Returns a new list, so changing it does not touch the cache. An unknown function, an unknown
     * section or an empty list all give null.
     */
    public List<ConfigItem> getItems(Integer function, String section) {
        ConcurrentHashMap<String, List<ConfigItem>> functionsCache = cache.get(function);
        if (functionsCache == null) {
            return null;
        }
        List<ConfigItem> tmpList = new ArrayList<>();

        List<ConfigItem> temp = functionsCache.get(section);

        if (temp != null) {
            tmpList.addAll(temp);
        }
        if (tmpList.size() > 0) {
            return tmpList;
        }

        return null;
    }


    // 对外提供查询的功能
    public String getValue(Integer function, String section) {
        List<ConfigItem> tmpList = new ArrayList<>();

        List<ConfigItem> temp = getItems(function, section);
        if (temp != null) {
            tmpList.addAll(temp);
        }

        if (tmpList.size() < 1) {
            return "";
        }

        // The list is sorted, so the first item is the lowest by ConfigItem's compareTo. A null
        // item or a null key value gives an empty string, just as a missing section does.
        ConfigItem first = tmpList.get(0);
        if (first == null || first.getKeyValue() == null) {
            return "";
        }
        return first.getKeyValue();
    }

    public ConcurrentHashMap<Integer, ConcurrentHashMap<String, List<ConfigItem>>> getCache() {
        return cache;
    }

    public void reload() {
        synchronized (lock) {
            // Data is loaded here only when no function group is cached yet; load, by contrast,
            // always replaces existing data.
            if (cache.size() > 0) {
                Logger.info("cfg already populated : " + cache.size());
                return;
            }

            String url = ConfigSource.getLocation();
            Logger.info("realod data from " + url);
            this.parseData(JsonLoader.load(url));
        }
    }

    /**
     * 解析数据为本地缓存
     *
     * @return 解析出的配置项数量，失败时为0
     */
    private int parseData(JSONObject dataObj) {
        if (dataObj == null || dataObj.length() == 0) {
            return 0;
        }
        // The current map is kept so that any failure below can restore it. New entries go into a
        // local map that hides the field until the final assignment.
        ConcurrentHashMap<Integer, ConcurrentHashMap<String, List<ConfigItem>>> backup = this.cache;
        ConcurrentHashMap<Integer, ConcurrentHashMap<String, List<ConfigItem>>> cache = new ConcurrentHashMap<>();
        try {
            Logger.info("start to parse datas:");
            JSONArray jsonArray = dataObj.getJSONArray("data");
            if (jsonArray != null && jsonArray.length() >= 1) {
                int count = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // Entries build up per func_type and section across the array, and a missing
                    // func_type reads as 0. Example: two elements with func_type 3 and section "a"
                    // end up as one list of two items under function 3, section "a".
                    ConcurrentHashMap<String, List<ConfigItem>> function_number_cache = cache.get(obj.optInt("func_type"));
                    if (function_number_cache == null) {
                        function_number_cache = new ConcurrentHashMap<>(1);
                    }
                    String section = obj.optString("section");
                    List<ConfigItem> items = function_number_cache.get(section);
                    if (items == null) {
                        items = new ArrayList<>();
                    }

                    ConfigItem ca = new ConfigItem();
                    ca.setFuncType(obj.optInt("func_type"));
                    ca.setPriority(obj.optInt("priority"));
                    ca.setSection(section);
                    // get throws when key_value is absent, which aborts the whole parse and
                    // restores the previous cache. The value is stored as its string form, so a
                    // nested object is kept as JSON text.
                    ca.setKeyValue(obj.get("key_value").toString());

                    items.add(ca);
                    Logger.info(ca.describe());
                    function_number_cache.put(section, items);
                    cache.put(obj.optInt("func_type"), function_number_cache);
                    count++;
                }

                // 对每个section下的配置项排序
                for (Integer k : cache.keySet()) {
                    ConcurrentHashMap<String, List<ConfigItem>> sections = cache.get(k);
                    if (sections != null) {
                        Set<String> sectionKeys = sections.keySet();
                        for (String key : sectionKeys) {
                            List<ConfigItem> items = sections.get(key);
                            if (items != null && items.size() > 1) {
                                Collections.sort(items);
                                sections.put(key, items);
                            }
                        }
                        cache.put(k, sections);
                    }
                }

                // The new map is installed before the reader refresh, so refreshAll reads the new
                // values through getValue.
                this.cache = cache;
                ConfigValueReader.refreshAll();
                return count;
            } else {
                Logger.info("jsonArray data invalid");
            }
        } catch (Exception exx) {
            Logger.error("parse datas failed", exx);
        }
        this.cache = backup;
        return 0;
    }
}
