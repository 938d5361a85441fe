/*
 * Holds the ad configuration read by the platform proxies: an on/off switch, per-platform app
 * values, per-platform ad unit values and an ordered list of platform names. An instance comes
 * either from the public no-arg constructor, which leaves every field false or null, or from
 * Builder, which starts with empty collections, so its result never has null maps or lists. The
 * Builder passes its own collections to the built object, not copies, so further put or add calls
 * on the same Builder also change a JConf that was already built.
 */
package com.ixdetro.adsdk.config;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JConf implements Serializable {

    /**
     * Fixed serialization id; changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = -8579182757493905967L;

    /**
     * 是否开启广告
     */
    private boolean isEnable;

    /**
     * 应用配置
     */
    private Map<String, String> platformAppData;
    /**
     * 广告位配置
     */
    private Map<String, String> platformSubData;
    /**
     * 平台排序列表
     */
    private List<String> platformSortData;

    public boolean isEnable() {
        return isEnable;
    }

    public Map<String, String> getPlatformAppData() {
        return platformAppData;
    }

    public Map<String, String> getPlatformSubData() {
        return platformSubData;
    }

    public List<String> getPlatformSortData() {
        return platformSortData;
    }

    /**
     * No setters exist, so an instance made here always returns false and null from its getters.
     */
    public JConf() {
    }

    private JConf(Builder builder) {
        isEnable = builder.isEnable;
        platformAppData = builder.platformAppData;
        platformSubData = builder.platformSubData;
        platformSortData = builder.platformSortData;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean isEnable;
        private Map<String, String> platformAppData = new HashMap<>();
        private Map<String, String> platformSubData = new HashMap<>();
        private List<String> platformSortData = new ArrayList<>();

        private Builder() {
        }


        public Builder setEnable(boolean val) {
            isEnable = val;
            return this;
        }


        /**
         * Keys are platform names, such as JPlatform.PLATFORM_ADMOB, which the proxies look up;
         * putting the same key twice keeps only the last value.
         */
        public Builder putAppData(@NonNull String key, @NonNull String value) {
            platformAppData.put(key, value);
            return this;
        }


        public Builder putSubData(@NonNull String key, @NonNull String value) {
            platformSubData.put(key, value);
            return this;
        }


        /**
         * Duplicates are kept, and entries stay in the order of the calls.
         */
        public Builder addSortData(@NonNull String platform) {
            platformSortData.add(platform);
            return this;
        }

        public JConf build() {
            return new JConf(this);
        }
    }
}
