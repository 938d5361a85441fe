package com.ixdetro.adsdk;

import android.support.v4.content.FileProvider;

/**
 * Description:文件提供者
 */
public class AdSDKProvider extends FileProvider {
}
