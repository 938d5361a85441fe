/*
 * Keeps the ad SDK configuration in static fields: an on/off flag for each ad type, two string
 * maps (app data and sub data) whose keys are a caller key plus a type suffix, an ordered platform
 * list per type, a debug flag, a download policy and a retry count. Callers fill a Builder through
 * chained put, add and set calls, then call build(). The constructor copies the builder's values
 * into the static fields, replacing any earlier configuration. The static getters read those
 * fields and return "" or an empty list when nothing was configured.
 */
package com.ixdetro.adsdk.config;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.ixdetro.adsdk.utils.JLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JAdConf {

    private static final String SplashSuffix = "_splash";
    private static final String NativeSuffix = "_native";
    private static final String StitialSuffix = "_stitial";
    private static final String RcmdSuffix = "_rcmd";

    private static final String TypeSplash = "splash";
    private static final String TypeNative = "native";
    private static final String TypeStitial = "stitial";
    private static final String TypeRcmd = "rcmd";

    /**
     * Written only by the constructor, so it stays 0 until some Builder is built.
     */
    public static int RETRY_TIMES;


    /**
     * Maps each of the four type names to its suffix. The builder's put methods and the getters
     * both append the suffix, so a stored key and a looked-up key always match for the same key
     * and type.
     */
    private static Map<String, String> typeSuffix = new HashMap<>();

    static{
        typeSuffix.clear();
        typeSuffix.put(TypeSplash,SplashSuffix);
        typeSuffix.put(TypeNative,NativeSuffix);
        typeSuffix.put(TypeStitial,StitialSuffix);
        typeSuffix.put(TypeRcmd,RcmdSuffix);
    }

    // 各广告类型开关情况
    private static boolean isSplashEnable = false;
    private static boolean isStitialEnable = false;
    private static boolean isNativeEnable = false;
    private static boolean isRcmdEnable = false;

    //各平台appid和posid对应情况
    private static Map<String, String> platformAppData;
    /**
     * Both maps are null until a build copies a builder that received at least one put of that
     * kind. The getters treat null as "no entry".
     */
    private static Map<String, String> platformSubData;

    //各平台请求顺序情况
    private static List<String> platformSortSplash;
    /**
     * Each list holds platform names in the order they were added, duplicates included. A list is
     * null when nothing was added for that type.
     */
    private static List<String> platformSortNative;
    private static List<String> platformSortStitial;
    private static List<String> platformSortRcmd;

    //调试模式开关
    private static boolean isDebug = false;
    //应用商店走向策略
    private static String downloadPolicy;

    /**
     * The single shared instance handed out by getBuilder(). build() does not clear or replace it.
     */
    private static Builder builder;


    /**
     * The builder's maps and lists are assigned by reference, not copied. Later put or add calls
     * on the same builder therefore change what the getters return even without another build.
     */
    public JAdConf(Builder builder){
        isSplashEnable = builder.isSplashEnable;
        isNativeEnable = builder.isNativeEnable;
        isRcmdEnable = builder.isRcmdEnable;
        isStitialEnable = builder.isStitialEnable;
        platformAppData = builder.platformAppData;
        platformSubData = builder.platformSubData;
        platformSortSplash = builder.platformSortSplash;
        platformSortStitial = builder.platformSortStitial;
        platformSortNative = builder.platformSortNative;
        platformSortRcmd = builder.platformSortRcmd;
        isDebug = builder.isDebug;
        downloadPolicy = builder.downloadPolicy;
        RETRY_TIMES = builder.RETRY_TIMES;
    }

    public static boolean isSplashEnable(){
        return isSplashEnable;
    }

    public static boolean isStitialEnable(){
        return isStitialEnable;
    }

    public static boolean isNativeEnable(){
        return isNativeEnable;
    }
    public static boolean isRcmdEnable(){
        return isRcmdEnable;
    }
 

    /**
     * Returns "" when no sub data was stored for this key and type.
     */
    @NonNull
    public static String getSplashSubData(@NonNull String key){
        return getSubDataByType(key,TypeSplash);
    }

    @NonNull
    public static String getNativeSubData(@NonNull String key){
        return getSubDataByType(key,TypeNative);
    }
    @NonNull
    public static String getStitialSubData(@NonNull String key){
        return getSubDataByType(key,TypeStitial);
    }

    @NonNull
    public static String getNativeAppData(@NonNull String key){
        return getAppDataByType(key,TypeNative);
    }

    @NonNull
    public static String getStitialAppData(@NonNull String key){
        return getAppDataByType(key,TypeStitial);
    }
    @NonNull
    public static String getSplashAppData(@NonNull String key){
        return getAppDataByType(key,TypeSplash);
    }


    @NonNull
    private static String getSubDataByType(@NonNull String key,String type){
        // For example, key "abc" with the native type becomes "abc_native", the same key
        // putPlatformSubDataByType produced.
        String realKey = key + typeSuffix.get(type);
        // The null check comes after key building because the map is null when nothing was ever
        // put and built.
        if(platformSubData==null){
            return "";
        }
        if(platformSubData.containsKey(realKey)){
            return platformSubData.get(realKey);
        }
        return "";
    }
    @NonNull
    private static String getAppDataByType(@NonNull String key,String type){
        String realKey = key + typeSuffix.get(type);
        // Any combined key starting with "gdt" collapses to the single key "gdt". For example,
        // "gdt_splash" and "gdt_native" both read one shared entry, matching how
        // putPlatformAppDataByType stored it.
        if(realKey.startsWith("gdt")) {
            realKey = "gdt";
        }
        if(platformAppData==null){
            return "";
        }
        if(platformAppData.containsKey(realKey)){
            return platformAppData.get(realKey);
        }
        return "";
    }

    @NonNull
    public static List<String> getSortSplash(){
        return getPlatformSortByType(TypeSplash);
    }

    @NonNull
    public static List<String> getSortNative(){
        return getPlatformSortByType(TypeNative);
    }

    @NonNull
    public static List<String> getSortStitial(){
        return getPlatformSortByType(TypeStitial);
    }
    @NonNull
    public static List<String> getSortRcmd(){
        return getPlatformSortByType(TypeRcmd);
    }

    /**
     * Returns a fresh copy on each call, so a caller can change it without touching the
     * configuration. A type with no list, or an unknown type, gives an empty list.
     */
    @NonNull
    private static List<String> getPlatformSortByType(String type){
        List<String> list = new ArrayList<>();
        switch (type){
            case TypeSplash:
                if(null!=platformSortSplash){
                    list.addAll(platformSortSplash);
                }
                break;
            case TypeNative:
                if(null!=platformSortNative){
                    list.addAll(platformSortNative);
                }
                break;
            case TypeStitial:
                if(null!=platformSortStitial){
                    list.addAll(platformSortStitial);
                }
                break;
            case TypeRcmd:
                if(null!=platformSortRcmd){
                    list.addAll(platformSortRcmd);
                }
                break;
        }
        return list;
    }

    public static boolean isIsDebug() {
        return isDebug;
    }

    /**
     * Null before any build. After a build it holds the builder's value, which is "default" unless
     * setDownloadPolicy changed it.
     */
    public static String getDownloadPolicy() {
        return downloadPolicy;
    }

    /**
     * Created lazily on first call. Later calls return the same builder, so values accumulate
     * across callers.
     */
    public static Builder getBuilder(){
        if(null==builder){
            builder = new Builder();
        }
        return builder;
    }

    public static class Builder {

        private boolean isSplashEnable = false;
        private boolean isStitialEnable = false;
        private boolean isNativeEnable = false;
        private boolean isRcmdEnable = false;

        private Map<String, String> platformAppData;
        private Map<String, String> platformSubData;

        private List<String> platformSortSplash;
        private List<String> platformSortNative;
        private List<String> platformSortStitial;
        private List<String> platformSortRcmd;

        private boolean isDebug = false;
        /**
         * Default policy that build() copies when setDownloadPolicy is never called.
         */
        private String downloadPolicy = "default";
        private int RETRY_TIMES;


        public Builder setDebugMode(boolean debug){
            isDebug = debug;

            return this;
        }

        public Builder setDownloadPolicy(String policy){
            downloadPolicy = policy;
            return this;
        }

        /**
         * The 0 to 3 range is a lint annotation only. No runtime check clamps the value, so any
         * int is stored.
         */
        public Builder RETRY_TIMES(@IntRange(from = 0,to = 3) int RETRY_TIMES) {
            this.RETRY_TIMES = RETRY_TIMES;
            return this;
        }

        public Builder setNativeEnable(boolean isEnable){
            isNativeEnable = isEnable;
            return this;
        }

        public Builder setRcmdEnable(boolean isEnable){
            isRcmdEnable = isEnable;
            return this;
        }

        public Builder setSplashEnable(boolean isEnable){
            isSplashEnable = isEnable;
            return this;
        }

        public Builder setStitialEnable(boolean isEnable){
            isStitialEnable = isEnable;
            return this;
        }

        /**
         * Each call writes this builder's current state into the shared static configuration.
         */
        public JAdConf build(){
            return new JAdConf(this);
        }


        public Builder putSplashAppData(@NonNull String key, @NonNull String data){
            return putPlatformAppDataByType(key,data,TypeSplash);
        }

        public Builder putNativeAppData(@NonNull String key, @NonNull String data){
            return putPlatformAppDataByType(key,data,TypeNative);
        }

        public Builder putStitialAppData(@NonNull String key, @NonNull String data){
            return putPlatformAppDataByType(key,data,TypeStitial);
        }

        public Builder putRcmdAppData(@NonNull String key, @NonNull String data){
            return putPlatformAppDataByType(key,data,TypeRcmd);
        }


        public Builder putSplashSubData(@NonNull String key, @NonNull String data){
            return putPlatformSubDataByType(key,data,TypeSplash);
        }

        public Builder putNativeSubData(@NonNull String key, @NonNull String data){
            return putPlatformSubDataByType(key,data,TypeNative);
        }

        public Builder putStitialSubData(@NonNull String key, @NonNull String data){
            return putPlatformSubDataByType(key,data,TypeStitial);
        }

        public Builder addSplashSort(@NonNull String platform){
            return addPlatformSortByType(platform,TypeSplash);
        }

        public Builder addNativeSort(@NonNull String platform){
            return addPlatformSortByType(platform,TypeNative);
        }

        public Builder addStitialSort(@NonNull String platform){
            return addPlatformSortByType(platform,TypeStitial);
        }

        public Builder addRcmdSort(@NonNull String platform){
            return addPlatformSortByType(platform,TypeRcmd);
        }

        private Builder putPlatformSubDataByType(@NonNull String key, @NonNull String data, @NonNull String type){
            if(null==platformSubData){
                platformSubData = new HashMap<>();
            }
            // The key is built the same way as in getSubDataByType. For example, "abc" with the
            // splash type is stored under "abc_splash".
            String realKey = key + typeSuffix.get(type);
            JLog.d("put SubData:"+realKey+","+data);
            platformSubData.put(realKey, data);
            return this;
        }

        private Builder putPlatformAppDataByType(@NonNull String key,@NonNull String data,@NonNull String type){

            if(null==platformAppData){
                platformAppData = new HashMap<>();
            }
            String realKey = key + typeSuffix.get(type);
            // Mirrors the rule in getAppDataByType: every "gdt"-prefixed key lands on "gdt", so
            // the last put for any type overwrites the earlier ones.
            if(realKey.startsWith("gdt")) {
                realKey = "gdt";
            }
            JLog.d("put AppData:"+realKey+","+data);
            platformAppData.put(realKey, data);
            return this;
        }


        /**
         * An unknown type matches no case, so nothing is added and the builder is returned
         * unchanged. Adding the same platform twice lists it twice.
         */
        private Builder addPlatformSortByType(@NonNull String platform,@NonNull String type){
            switch (type){
                case TypeSplash:
                    if(null==platformSortSplash){
                        platformSortSplash = new ArrayList<>();
                    }
                    JLog.d("add Splash Sort:"+platform);
                    platformSortSplash.add(platform);
                    break;
                case TypeNative:
                    if(null==platformSortNative){
                        platformSortNative = new ArrayList<>();
                    }
                    JLog.d("add Native Sort:"+platform);
                    platformSortNative.add(platform);
                    break;
                case TypeStitial:
                    if(null==platformSortStitial){
                        platformSortStitial = new ArrayList<>();
                    }
                    JLog.d("add Stitial Sort:"+platform);
                    platformSortStitial.add(platform);
                    break;
                case TypeRcmd:
                    if(null==platformSortRcmd){
                        platformSortRcmd = new ArrayList<>();
                    }
                    JLog.d("add Rcmd Sort:"+platform);
                    platformSortRcmd.add(platform);
                    break;
            }
            return this;
        }
    }
}
