package monster.cloud.famousplacephotoeditor.filter.advanced;

import java.util.ArrayList;
import java.util.List;

import processing.FilterEffect;

/**
 * Applies its filters one after another, in the order they were added. Empty, it changes nothing.
 */
public class FilterChain extends FilterEffect {

    private final List<FilterEffect> filters = new ArrayList<>();

    public void addFilter(FilterEffect filter) {
        filters.add(filter);
    }

    public int getFilterCount() {
        return filters.size();
    }

    @Override
    public int[] apply(int[] argb, int width, int height) {
        for (FilterEffect filter : filters) {
            argb = filter.apply(argb, width, height);
        }
        return argb;
    }
}
