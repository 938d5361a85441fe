/*
 * Defines six download state codes as consecutive ints, from WAIT at 42 to FAIL at 47.
 */
package com.ixdetro.adsdk.download;

public class DownloadStatus {

     //下载状态值
     public static final int WAIT = 42;
     public static final int PREPARE = 43;
     public static final int LOADING = 44;
     public static final int PAUSE = 45;
     public static final int COMPLETE = 46;
     public static final int FAIL = 47;


}
