/*
 * Builds TTVideoOption objects for feed ads: the first option is muted at zero volume, the second
 * plays with sound at full ad volume.
 */
package com.welsalor.cpchatpro.java.utils.AdvUtils;

import com.bytedance.msdk.api.TTVideoOption;

/**
 * Video settings for feed ads: muted by default, or with sound for the second style.
 */
public class VideoOptionUtil {

    public static TTVideoOption getTTVideoOption() {
        // Builds a new option on every call; callers share no state.
        return new TTVideoOption.Builder()
                .setMuted(true)
                .setAdVolume(0f)
                .build();
    }

    public static TTVideoOption getTTVideoOption2() {
        return new TTVideoOption.Builder()
                .setMuted(false)
                .setAdVolume(1f)
                .build();
    }
}
