/*
 * Holds the ad configuration that Gson fills from a JSON object, mapping each snake_case key to a
 * public field. Every value is kept as a String, including the enable flags, sort orders and
 * interstitial duration, so callers must parse them themselves. It is Serializable, so a filled
 * instance can be stored or passed whole.
 */
package com.ixdetro.adsdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResInfo implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized instances be read back after compatible edits;
     * changing it makes older serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 8330294466985014744L;
    /**
     * Each annotation names the JSON key Gson reads and writes; a key absent from the JSON leaves
     * its field null.
     */
    @SerializedName("enable_ad")
    public String enableAd;
    @SerializedName("pos_ad_appkey")
    public String posAdAppkey;
    @SerializedName("pos_ad_splash")
    public String posAdSplash;
    @SerializedName("pos_ad_sort_splash")
    public String posAdSortSplash;
    @SerializedName("pos_ad_sort_interstitial")
    public String posAdSortInterstitial;
    @SerializedName("pos_ad_interstitial")
    public String posAdInterstitial;
    @SerializedName("pos_ad_interstitial_enable")
    public String posAdInterstitialEnable;
    @SerializedName("pos_ad_native")
    public String posAdNative;
    @SerializedName("pos_ad_sort")
    public String posAdSort;
    @SerializedName("pos_ad_sort_interrecommend")
    public String posAdSortInterrecommend;
    @SerializedName("pos_ad_interrecommend")
    public String posAdInterrecommend;
    @SerializedName("pos_ad_interstitial_duration")
    public String posAdInterstitialDuration;
    @Override
    public String toString() {
        // A null field prints as the text null inside quotes, for example enableAd='null'.
        final StringBuilder sb = new StringBuilder("ResInfo{");
        sb.append("enableAd='").append(enableAd).append('\'');
        sb.append(", posAdAppkey='").append(posAdAppkey).append('\'');
        sb.append(", posAdSplash='").append(posAdSplash).append('\'');
        sb.append(", posAdSortSplash='").append(posAdSortSplash).append('\'');
        sb.append(", posAdSortInterstitial='").append(posAdSortInterstitial).append('\'');
        sb.append(", posAdInterstitial='").append(posAdInterstitial).append('\'');
        sb.append(", posAdInterstitialEnable='").append(posAdInterstitialEnable).append('\'');
        sb.append(", posAdNative='").append(posAdNative).append('\'');
        sb.append(", posAdSort='").append(posAdSort).append('\'');
        sb.append(", posAdSortInterrecommend='").append(posAdSortInterrecommend).append('\'');
        sb.append(", posAdInterrecommend='").append(posAdInterrecommend).append('\'');
        sb.append(", posAdInterstitialDuration='").append(posAdInterstitialDuration).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
