// Small replacement for the photo filter library's ready filters (not served by any registry
// here): five colour rules of its own, each visibly different.
package com.zomato.photofilters;

import com.zomato.photofilters.imageprocessors.Filter;

public class SampleFilters {

    /** Brighter and warmer. */
    public static Filter getStarLitFilter() {
        return new Filter(1.2f, 0, 0, 10, 0, 1.1f, 0, 10, 0, 0, 0.9f, 0);
    }

    /** Blue pushed up, red pulled down. */
    public static Filter getBlueMessFilter() {
        return new Filter(0.8f, 0, 0, 0, 0, 0.9f, 0, 0, 0, 0, 1.3f, 20);
    }

    /** Stronger contrast. */
    public static Filter getAweStruckVibeFilter() {
        return new Filter(1.4f, 0, 0, -51, 0, 1.4f, 0, -51, 0, 0, 1.4f, -51);
    }

    /** Green pushed up, blue pulled down. */
    public static Filter getLimeStutterFilter() {
        return new Filter(0.9f, 0, 0, 0, 0, 1.3f, 0, 15, 0, 0, 0.7f, 0);
    }

    /** Dark grey. */
    public static Filter getNightWhisperFilter() {
        return new Filter(0.21f, 0.41f, 0.08f, 0, 0.21f, 0.41f, 0.08f, 0, 0.21f, 0.41f, 0.08f, 10);
    }
}
