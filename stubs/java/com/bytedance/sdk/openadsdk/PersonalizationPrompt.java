// Stand-in for the Pangle ad SDK (not served; no ad network here): the personalisation notice of a dislike dialog.
package com.bytedance.sdk.openadsdk;

public interface PersonalizationPrompt {
}
