/*
 * String constants shared by the ad SDK: two service endpoints, keys for values kept in shared
 * preferences, and names of remote config entries for ad ids, ordering, intervals, a rating prompt
 * and app updates. Config names end in _android, and preference keys start with sp_key_. The
 * interstitial generator reads POS_AD_INTERSTITIAL_INTERVAL from the loaded config and keeps its
 * last show time under SP_KEY_AD_INTERSTITIAL_LAST_TIME.
 */
package com.ixdetro.adsdk.ads.config;

/**
 * 各种常量
 */
public interface JConst {

    /**
     * kv配置服务地址
     */
    String URL_SERVER_KV = "http://service.kv.example/remote?";

    /**
     * Preference keys for cached config JSON results; the second one holds the nova result.
     */
    String SP_KEY_AD_CONF_JSON_OBJ_RESULT = "sp_key_ad_conf_json_obj_result";
    String SP_KEY_AD_NOVA_JSON_OBJ_RESULT = "sp_key_ad_nova_json_obj_result";
    /*插屏保存最后显示时间戳*/
    String SP_KEY_AD_INTERSTITIAL_LAST_TIME = "sp_key_ad_interstitial_last_time";
    /**
     * Preference key for the recommend ad's last time, paired with the interstitial key above.
     */
    String SP_KEY_AD_INTERRECOMMEND_LAST_TIME = "sp_key_ad_interrecommend_last_time";
    String SP_KEY_RATE_TIMES = "sp_key_rate_times";

    /**
     * 获取广告列表 
     */
    String URL_SELF_AD = "http://service.selfad.example/v2/ad/list?";

    /**
     * Config names for the list ad interval and for the per-platform app key.
     */
    String LIST_AD_INTERVAL = "list_ad_interval_android";
    String AD_APP_KEY = "pos_ad_appkey_android";
    /**
     * 推荐广告时间间隔
     */
    String POS_AD_INTERRECOMMEND_INTERVAL = "pos_ad_interrecommend_interval_android";
    /**
     * 插屏广告id
     */
    String AD_POSID_INTERSTITIAL = "pos_ad_interstitial_android";
    /**
     * 插屏广告时间间隔  单位 秒
     */
    String POS_AD_INTERSTITIAL_INTERVAL = "pos_ad_interstitial_interval_android";
    /**
     * 信息流自渲染id
     */
    String AD_POSID_NATIVE = "pos_ad_native_android";
    /**
     * 信息流自渲染排序
     */
    String AD_SORT_NATIVE = "pos_ad_sort_native_android";
    /**
     * 插屏排序
     */
    String AD_SORT_INTERSTITIAL = "pos_ad_sort_interstitial_android";
    /**
     * 开屏广告排序
     */
    String AD_SORT_SPLASH = "pos_ad_sort_splash_android";
    /**
     * 开屏广告id
     */
    String AD_POSID_SPLASH = "pos_ad_splash_android";
    /**
     * 是否开启推荐广告
     */
    String ENABLE_RCMD = "pos_ad_sort_interrecommend_android";
    /*是否开启引导弹窗*/
    String ENABLE_RATE = "enable_rate_android";
    /**
     * Config names for the rating prompt's message, its two button texts and its time limit.
     */
    String RATE_MESSAGE = "rate_message_android";
    String RATE_CONFIRM_TEXT = "rate_confirm_text_android";
    String RATE_CANCEL_TEXT = "rate_cancel_text_android";
    String RATE_LIMIT_TIME = "rate_limit_time_android";


    /*********************** 版本更新 **************************************/
    /*普通升级文案*/
    String UPDATE_TITLE_NORMAL = "update_title_normal_android";
    /*最低版本 短版本号*/
    String UPDATE_VERSION_MIN = "update_version_min_android";
    /*版本名 短版本号*/
    String UPDATE_VERSION_NAME = "update_version_name_android";
    /*版本code 长版本号*/
    String UPDATE_VERSION_CODE = "update_version_code_android";
    /*版本日志*/
    String UPDATE_VERSION_LOG = "update_version_log_android";
    /*apk下载链接*/
    String UPDATE_APK_FILE_URL = "update_apk_file_url_android";
    /*apk文件实际大小*/
    String UPDATE_APK_FILE_SIZE = "update_apk_file_size_android";
    /*更新样式*/
    String UPDATE_STYLE = "update_style_android";
    /*是否下载*/
    String UPDATE_DOWNLOAD = "update_download_android";
}
