/*
 * Holds a single string constant used as a key for a download extra.
 */
package com.ixdetro.adsdk.download;

public class DownloadConstant {


     public static final String EXTRA_INTENT_DOWNLOAD = "sdk_download_extra";


}
