// Stand-in for MagicShow's MagicFilterType (not served here): the filters the software renderer knows.
package com.zero.magicshow.core.filter.utils;

public enum MagicFilterType {
    NONE, WARM, COOL, ANTIQUE, INKWELL, ROMANCE, EMERALD,
    BRIGHTNESS, CONTRAST, EXPOSURE, HUE, SATURATION, SHARPEN, IMAGE_ADJUST
}
