/*
 * Builds asset URLs for the filter previews, one for each entry of FilterConstants.FILTERS and in
 * that list's order.
 */
package com.ps.image.make.util;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

import core.imaging.filter.support.helper.FilterConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImagePaths {
    /** One preview picture per filter of FilterConstants.FILTERS, from the app's assets. */
    public static List<String> getFilterPreviews() {
        List<String> paths = new ArrayList<>();
        for (MagicFilterType type : FilterConstants.FILTERS) {
            paths.add("file:///android_asset/filter/" + type.name().toLowerCase(Locale.ROOT) + ".png");
        }
        return paths;
    }
}
