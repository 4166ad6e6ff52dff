package com.pelsator.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks the widget's frame for a battery level from the frames of a trigger.
 */
public class PlayerFactory {

    public enum Trigger {
        CLICKED, CHARGING, SOUND, DEFAULT
    }

    public Player createPlayer(Trigger trigger) {
        return new Player(StateResources.getStateIds(trigger));
    }

    public static class Player {
        private final List<Integer> frames;

        Player(List<Integer> stateIds) {
            // Frames are ordered by resource id, which follows their names.
            frames = new ArrayList<Integer>(stateIds);
            Collections.sort(frames);
        }

        /**
         * The 0 to 100 range is split evenly over the frames, the first for an empty battery. A
         * level outside that range, or a trigger without frames, gives 0.
         */
        public int valueAt(int level) {
            if (frames.isEmpty() || level < 0 || level > 100) {
                return 0;
            }
            return frames.get(level * frames.size() / 101);
        }
    }
}
