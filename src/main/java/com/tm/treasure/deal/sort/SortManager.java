/*
 * Keeps a process-wide sort choice per deal type and writes that choice into a JSON request body.
 * getInstance lazily creates the single SortManager. getOption returns the stored SortOption for a
 * deal type, creating and storing a default on first use, so callers change the shared object
 * itself. applySort then turns a SortOption into at most one key in the given JSONObject.
 */
package com.tm.treasure.deal.sort;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SortManager {

    public Map<Integer, SortOption> sortOptions = new HashMap();
    private static SortManager instance;

    /**
     * The default option has type 0 and order 0, which applySort ignores, so an untouched deal
     * type adds no sort key.
     */
    public final SortOption getOption(int dealType) {
        SortOption sortOption = sortOptions.get(dealType);
        if (sortOption == null) {
            sortOption = new SortOption();
            sortOption.sortType = 0;
            sortOption.sortOrder = 0;
            this.sortOptions.put(dealType, sortOption);
        }
        return sortOption;
    }

    public static SortManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads from both creating one.
        if (instance == null) {
            synchronized (SortManager.class) {
                if (instance == null) {
                    instance = new SortManager();
                }
            }
        }
        return instance;
    }


    // sortType selects the request key, sortOrder 1 / -1 is written as its value
    public static void applySort(SortOption sortOption, JSONObject jsonObject) {
        try {
            // Types 1 to 4 map to sortTime, sortEra, sortStar and sortPrice, e.g. type 3 with
            // order -1 puts sortStar: -1; any other type, or an order other than 1 or -1, leaves
            // jsonObject untouched.
            switch (sortOption.sortType) {
                case 1:
                    if (sortOption.sortOrder == 1) {
                        jsonObject.put("sortTime", 1);
                    } else if (sortOption.sortOrder == -1) {
                        jsonObject.put("sortTime", -1);
                    }
                    break;
                case 2:
                    if (sortOption.sortOrder == 1) {
                        jsonObject.put("sortEra", 1);
                    } else if (sortOption.sortOrder == -1) {
                        jsonObject.put("sortEra", -1);
                    }
                    break;
                case 3:
                    if (sortOption.sortOrder == 1) {
                        jsonObject.put("sortStar", 1);
                    } else if (sortOption.sortOrder == -1) {
                        jsonObject.put("sortStar", -1);
                    }
                    break;
                case 4:
                    if (sortOption.sortOrder == 1) {
                        jsonObject.put("sortPrice", 1);
                    } else if (sortOption.sortOrder == -1) {
                        jsonObject.put("sortPrice", -1);
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static final class SortOption {

        public int sortType;
        public int sortOrder;

    }

}
