/*
 * Maps each FilterType to a FilterChain of colour adjustments. The chain runs them in the listed
 * order, so FADE flattens contrast before it lowers saturation and lifts brightness. The context
 * argument is not read.
 */
package tools;

import android.content.Context;

import adjustments.BrightnessFilter;
import adjustments.ContrastFilter;
import adjustments.SaturationFilter;
import adjustments.TemperatureFilter;
import monster.cloud.famousplacephotoeditor.filter.advanced.FilterChain;
import processing.FilterEffect;

/**
 * Builds the filter of each preset: a fixed mix of adjustments.
 */
public class FilterFactory {

    /** The preset's filter. NONE gives an empty chain, which changes nothing. */
    public static FilterEffect createFilter(FilterType type, Context context) {
        // Any type without a case, NONE included, gets an empty chain.
        switch (type) {
            case WARM:
                // 6500 K gives warmth 1500/14000 ≈ 0.107, so red is multiplied by 1.107 and blue
                // by 0.893 before the 1.15 saturation.
                return chain(new TemperatureFilter(6500f, 0f), new SaturationFilter(1.15f));
            case COOL:
                return chain(new TemperatureFilter(3800f, 0f), new ContrastFilter(1.05f));
            case VIVID:
                return chain(new SaturationFilter(1.5f), new ContrastFilter(1.15f));
            case MONO:
                return chain(new SaturationFilter(0f), new ContrastFilter(1.2f));
            case FADE:
                return chain(new ContrastFilter(0.8f), new SaturationFilter(0.7f), new BrightnessFilter(0.05f));
            default:
                return chain();
        }
    }

    private static FilterChain chain(FilterEffect... filters) {
        FilterChain chain = new FilterChain();
        for (FilterEffect filter : filters) {
            chain.addFilter(filter);
        }
        return chain;
    }
}
