/*
 * Keeps one process-wide cache of banner sheets, keyed by the string form of their type, and sends
 * a notice when a sheet arrives. getInstance creates the single instance once; callers then add
 * sheets, read them by type, free their memory or drop them. Adding a sheet stores it, replacing
 * any earlier sheet of that type. It then sends message 41265 with the type, either through
 * HardWare or through a handler the caller passes.
 */
package com.zalviza.datacenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;

import java.util.HashMap;

public class AdvertisementManager {
    String TAG = "AdvManager";
    private static volatile AdvertisementManager instance;

    private HashMap<String, BannerSheetInfo> AdvertisesPool = new HashMap<String, BannerSheetInfo>();

    private Context context;


    /**
     * A null context leaves the field null, and only the first getInstance call reaches this
     * constructor, so contexts passed later are ignored.
     */
    private AdvertisementManager(Context con) {
        if (null != con) {
            context = con;
        }

    }

    /**
     * Double-checked locking on the class with a volatile field, so concurrent first calls create
     * only one instance.
     */
    public static AdvertisementManager getInstance(Context con) {

        if (instance == null) {
            synchronized (AdvertisementManager.class) {
                if (instance == null)
                    instance = new AdvertisementManager(con);
            }
        }
        return instance;
    }

    /**
     * Releases each cached sheet and then empties the pool, so getAdverts returns null for every
     * type afterwards.
     */
    public void Release() {
        if (null != AdvertisesPool) {
            for (BannerSheetInfo item : AdvertisesPool.values()) {
                item.Release();
            }
            AdvertisesPool.clear();
        }

    }

    public void addAdvertises(BannerSheetInfo advertises) {
        if (MbConstant.DEBUG && (null != advertises)) {
            Log.d(TAG, "errno : " + advertises.getErrcode() + " list : " + advertises);
            Log.d(TAG, "size : " + advertises.size());
        }

        if (null != advertises) {
            // The key is the type as a string, so type 5 is stored under "5"; a later sheet of the
            // same type replaces this one without releasing it.
            AdvertisesPool.put("" + advertises.getType(), advertises);
            HardWare.getInstance(context).sendMessage(41265,
                    advertises.getType());
        }
    }

    public void addAdvertises(Handler handler, BannerSheetInfo advertises) {
        if (MbConstant.DEBUG && (null != advertises)) {
            Log.d(TAG, "errno : " + advertises.getErrcode() + " list : " + advertises);
            Log.d(TAG, "size : " + advertises.size());
        }

        if (null != advertises) {
            AdvertisesPool.put("" + advertises.getType(), advertises);
            // Same as the one-argument form, but the notice goes to the given handler instead of
            // through HardWare's instance.
            HardWare.sendMessage(handler, 41265,
                    advertises.getType());
        }
    }

    public int getSizeOfAdvertisesPool() {
        return (AdvertisesPool == null ? 0 : AdvertisesPool.size());
    }

    /**
     * free memory, not remove
     */
    public void freeAdverts(int type) {
        // The entry stays in the pool, so getAdverts still returns the released sheet.
        if (null != AdvertisesPool) {
            BannerSheetInfo adv = AdvertisesPool.get("" + type);
            if (null != adv) {
                adv.Release();
            }
        }
    }

    public void removeAdverts(int type) {
        if (MbConstant.DEBUG) {
            Log.e(TAG, "removeAdverts, type:" + type + " , pool size:" + getSizeOfAdvertisesPool());
        }
        if (null != AdvertisesPool) {
            // Drops the entry without calling Release on it, unlike freeAdverts and Release.
            AdvertisesPool.remove("" + type);
        }
    }

    public BannerSheetInfo getAdverts(int type) {
        if (MbConstant.DEBUG) {
            Log.e(TAG, "getAdverts, type:" + type + " , pool size:" + getSizeOfAdvertisesPool());
        }
        return (null != AdvertisesPool ? AdvertisesPool.get("" + type) : null);
    }

    public static boolean isShowable(Context context, int advType) {
        boolean ret = false;
        // Only the default branch exists, so this returns true for any type.
        switch (advType) {
            default:
                ret = true;
                break;
        }
        return ret;
    }

    /**
     * Type ids used as pool keys; the values are not contiguous.
     */
    public static interface AdvType {
        public static final int Unknown = 0;
        public static final int Home = 1;
        public static final int Home2 = 5;
        public static final int HomeHelp = 6;

        public static final int MoreMengShow = 10;
        public static final int MoreNewBaby = 11;
        public static final int MoreBirthDay = 12;
        public static final int MoreStarAct = 13;
        public static final int ListBook = 14;
        public static final int ListKnow = 15;
        public static final int Found = 16;
        public static final int Mall = 17;
        public static final int CommonSoftware = 18;
        public static final int SellIndex = 19;
        public static final int sellHotSale = 20;
        public static final int SellMore = 21;
        public static final int Greeting = 22;
        public static final int Evaluating = 23;

        public static final int WebView = 999;
    }

}
