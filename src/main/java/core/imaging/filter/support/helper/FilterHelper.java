/*
 * Maps each filter type to its carousel icon and display-name resource ids. It also holds the
 * chosen type in one static field, which selectFilter overwrites and any code may read. Both
 * lookups switch over the same six named types and share a fallback, so a type added to only one
 * switch gets its own name with the plain icon, or the reverse.
 */
package core.imaging.filter.support.helper;

import com.ps.image.make.R;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class FilterHelper {
    /** The filter last shown in the home screen's carousel. */
    public static MagicFilterType selectedFilter = MagicFilterType.NONE;

    public static void selectFilter(MagicFilterType type) {
        selectedFilter = type;
    }

    public static int getIconRes(MagicFilterType type) {
        switch (type) {
            case WARM:
                return R.mipmap.ic_filter_warm;
            case COOL:
                return R.mipmap.ic_filter_cool;
            case ANTIQUE:
                return R.mipmap.ic_filter_antique;
            case INKWELL:
                return R.mipmap.ic_filter_inkwell;
            case ROMANCE:
                return R.mipmap.ic_filter_romance;
            case EMERALD:
                return R.mipmap.ic_filter_emerald;
            // NONE and every type not listed above get the plain ic_filter_none icon. A null type
            // never reaches this point, because switching on a null enum throws
            // NullPointerException.
            default:
                return R.mipmap.ic_filter_none;
        }
    }

    public static int getNameRes(MagicFilterType type) {
        switch (type) {
            case WARM:
                return R.string.filter_warm;
            case COOL:
                return R.string.filter_cool;
            case ANTIQUE:
                return R.string.filter_antique;
            case INKWELL:
                return R.string.filter_inkwell;
            case ROMANCE:
                return R.string.filter_romance;
            case EMERALD:
                return R.string.filter_emerald;
            default:
                return R.string.filter_none;
        }
    }
}
