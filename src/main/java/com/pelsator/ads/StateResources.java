/*
 * Groups drawable resource ids by PlayerFactory.Trigger. It scans the fields of R.drawable by
 * reflection and matches each field name against a fixed prefix for each trigger. loadStateIds
 * must run before getStateIds, because the maps are created only there.
 */
package com.pelsator.ads;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateResources {

    private static HashMap<PlayerFactory.Trigger, String> stateKeywords;
    private static HashMap<PlayerFactory.Trigger, List<Integer>> stateIds;


    public static List<Integer> getStateIds(PlayerFactory.Trigger state) {
        // Call loadStateIds first, since stateIds is null until then; after that every Trigger has
        // a list, which may be empty.
        if (!stateIds.containsKey(state)) {
            throw new IllegalArgumentException("State not available");
        }

        return stateIds.get(state);
    }

    public static void loadStateIds() {
        // The lists are created only once, so calling loadStateIds again appends every id a second
        // time.
        if (stateKeywords == null) {
            initMaps();
        }

        Field[] fields = R.drawable.class.getDeclaredFields();
        int resId;

        for (Field f : fields) {
            for (Map.Entry<PlayerFactory.Trigger, String> entry : stateKeywords.entrySet()) {
                // Example: a field named charging_2 starts with charging and goes into the
                // CHARGING list; none of the prefixes begins another, so a field joins at most one
                // list.
                if (f.getName().startsWith(entry.getValue())) {
                    try {
                        resId = f.getInt(null);
                        stateIds.get(entry.getKey()).add(resId);
                    } catch (Exception e) {
                        // field not readable as int; skip it
                    }
                }
            }
        }
    }


    private static void initMaps() {
        stateKeywords = new HashMap<>();
        stateKeywords.put(PlayerFactory.Trigger.CLICKED, "clicked");
        stateKeywords.put(PlayerFactory.Trigger.CHARGING, "charging");
        stateKeywords.put(PlayerFactory.Trigger.SOUND, "sound");
        stateKeywords.put(PlayerFactory.Trigger.DEFAULT, "image");

        PlayerFactory.Trigger[] states = PlayerFactory.Trigger.values();
        stateIds = new HashMap<>();

        for (PlayerFactory.Trigger state : states) {
            stateIds.put(state, new ArrayList<Integer>());
        }
    }

}
