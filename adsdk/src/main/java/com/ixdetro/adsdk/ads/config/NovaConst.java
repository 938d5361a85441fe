/*
 * Nova position numbers start at 1 and go up by one, with matching query string fragments.
 */
package com.ixdetro.adsdk.ads.config;

public interface NovaConst {
    int POS_SPLASH = 1;
    int POS_NATIVE = POS_SPLASH + 1;
    int POS_INTER_RECOMMEND = POS_NATIVE + 1;

    String AND_POS_SPLASH = "&position=splash";
    String AND_POS_NATIVE = "&position=infolist";
    String AND_POS_INTER_RECOMMEND = "&position=interrecommend";
}
