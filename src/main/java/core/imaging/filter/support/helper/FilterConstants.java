/*
 * One fixed array of filter types from the magicshow library. Index 0 is NONE, so the first
 * position applies no filter.
 */
package core.imaging.filter.support.helper;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class FilterConstants {
    /** The filters the app offers, NONE first. */
    public static final MagicFilterType[] FILTERS = {
            MagicFilterType.NONE,
            MagicFilterType.WARM,
            MagicFilterType.COOL,
            MagicFilterType.ANTIQUE,
            MagicFilterType.INKWELL,
            MagicFilterType.ROMANCE,
            MagicFilterType.EMERALD
    };
}
