/*
 * Platform name strings used as keys in the JConf maps; the annotation itself is kept only in
 * source.
 */
package com.ixdetro.adsdk.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface JPlatform {
    String PLATFORM_ADMOB = "admob";
    String PLATFORM_NOVA = "nova";
    String PLATFORM_GDT = "gdt";
    String PLATFORM_GDT_EXPRESS = "gdt_express";
}
