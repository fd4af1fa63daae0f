// Stand-in for the Pangle ad SDK (not served; no ad network here): one dislike reason, possibly with sub-reasons.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface FilterWord {
    String getName();

    boolean hasSecondOptions();

    List<FilterWord> getOptions();
}
