package labels;

import monster.cloud.famousplacephotoeditor.R;
import tools.FilterType;

/**
 * The presets the filter list shows, NONE first, and their names.
 */
public class FilterResources {

    public static final FilterType[] filterTypes = FilterType.values();

    /** Name string of each FilterType, in declaration order. */
    private static final int[] NAMES = {R.string.filter_none, R.string.filter_warm, R.string.filter_cool, R.string.filter_vivid, R.string.filter_mono, R.string.filter_fade};

    public static int getNameRes(FilterType type) {
        return NAMES[type.ordinal()];
    }
}
