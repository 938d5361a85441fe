/*
 * Shared string constants for the SDK. There are two remote endpoint prefixes that end in '?', so
 * query text can be appended directly. There are keys for saving configuration locally, and names
 * of remote configuration entries for ad positions, platform ordering, intervals, the rating
 * dialog and the update dialog.
 */
package com.ixdetro.adsdk.config;

public interface JConst {

    /**
     * 远程配置服务器地址
     */
    String URL_SERVER_KV = "http://service.kv.host-one.example/remote?";

    /**
     * 自营广告列表地址
     */
    String URL_SELF_AD = "http://service.selfad.host-two.example/v1/ad/list?";

    /**
     * 本地化保存Key
     */
    String KEY_CONFIG = "key_config";
    /**
     * Per-type storage keys that sit alongside KEY_CONFIG, one for each suffix as it stands:
     * splash, native, rcmd and stital.
     */
    String KEY_CONFIG_SPLASH = "key_config_splash";
    String KEY_CONFIG_NATIVE = "key_config_native";
    String KEY_CONFIG_RCMD = "key_config_rcmd";
    String KEY_CONFIG_STITAL = "key_config_stital";

    /**
     * 列表广告间隔
     */
    String LIST_AD_INTERVAL = "list_ad_interval_android";

    /**
     * 广告AppKey
     */
    String POS_AD_APPKEY = "pos_ad_appkey_android";

    /**
     * 交叉推广广告间隔时间
     */
    String POS_AD_INTERRECOMMEND_DURATION = "pos_ad_interrecommend_duration_android";

    /**
     * 插屏广告的广告位代码
     */
    String POS_AD_INTERSTITIAL = "pos_ad_interstitial_android";

    /**
     * 插屏广告间隔时间
     */
    String POS_AD_INTERSTITIAL_INTERVAL = "pos_ad_interstitial_interval_android";

    /**
     * 信息流广告Pos
     */
    String POS_AD_NATIVE = "pos_ad_native_android";

    /**
     * 信息流广告平台排序
     */
    String POS_AD_SORT_NATIVE = "pos_ad_sort_native_android";

    /**
     * 插屏广告平台排序
     */
    String POS_AD_SORT_INTERSTITIAL = "pos_ad_sort_interstitial_android";

    /**
     * 开屏广告平台排序
     */
    String POS_AD_SORT_SPLASH = "pos_ad_sort_splash_android";

    /**
     * 开屏广告Pos
     */
    String POS_AD_SPLASH = "pos_ad_splash_android";

    /**
     * 交叉推广广告平台排序
     */
    String POS_AD_SORT_INTERRECOMMEND = "pos_ad_sort_interrecommend_android";

    /**
     * 评分框配置信息
     */
    String ENABLE_RATE_ANDROID = "enable_rate_android";
    /**
     * Text entries read together with ENABLE_RATE_ANDROID to fill the rating dialog's message and
     * its two buttons.
     */
    String RATE_MESSAGE_ANDROID = "rate_message_android";
    String RATE_CONFIRM_TEXT_ANDROID = "rate_confirm_text_android";
    String RATE_CANCEL_TEXT_ANDROID = "rate_cancel_text_android";

    /**
     * 更新框配置
     */
    String UPDATE_TITLE_NORMAL_ANDROID = "update_title_normal_android";
    /**
     * Version, changelog and APK file entries for the update dialog, read alongside its normal
     * title.
     */
    String UPDATE_VERSION_MIN_ANDROID = "update_version_min_android";
    String UPDATE_VERSION_NAME_ANDROID = "update_version_name_android";
    String UPDATE_VERSION_CODE_ANDROID = "update_version_code_android";
    String UPDATE_VERSION_LOG_ANDROID = "update_version_log_android";
    String UPDATE_APK_FILE_URL_ANDROID = "update_apk_file_url_android";
    String UPDATE_APK_FILE_SIZE_ANDROID = "update_apk_file_size_android";

    /**
     * Style and download entries for the same update dialog, kept apart from the version and file
     * fields above.
     */
    String UPDATE_STYLE_ANDROID = "update_style_android";
    String UPDATE_DOWNLOAD_ANDROID = "update_download_android";
}
