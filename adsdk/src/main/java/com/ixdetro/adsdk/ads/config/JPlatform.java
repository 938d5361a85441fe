/*
 * Source-only platform names; the value a generator returns from getPlatform selects its app and
 * sub keys in the config.
 */
package com.ixdetro.adsdk.ads.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface JPlatform {
    String PLATFORM_GDT = "gdt";
    String PLATFORM_ADMOB = "admob";
    String PLATFORM_NOVA = "nova";
    String PLATFORM_LONGYUN = "lyjh";
    String PLATFORM_IFLY = "ifly";
    String PLATFORM_WSKJ = "wskj";
}
