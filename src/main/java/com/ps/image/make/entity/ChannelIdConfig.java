package com.ps.image.make.entity;

import com.ps.image.make.App;
import com.ps.image.make.R;

/** The app's distribution channel, as the config server knows it. */
public class ChannelIdConfig {
    public static String getValue() {
        return App.getContext().getString(R.string.channel);
    }
}
