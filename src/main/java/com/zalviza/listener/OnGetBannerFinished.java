/*
 * Single callback, onGetBannerFinished, that hands a BannerSheetInfo to the implementer.
 */
package com.zalviza.listener;

import com.zalviza.banner.BannerSheetInfo;

public interface OnGetBannerFinished {

    public void onGetBannerFinished(BannerSheetInfo info);
}
