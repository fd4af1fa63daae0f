// Stand-in for the Pangle ad SDK (not served; no ad network here): the reasons a user may give for disliking an ad.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface DislikeInfo {
    List<FilterWord> getFilterWords();

    PersonalizationPrompt getPersonalizationPrompt();
}
