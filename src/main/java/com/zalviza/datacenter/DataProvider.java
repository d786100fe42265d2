/*
 * Serves as a process-wide singleton facade that hands out per-screen agent objects and wraps
 * local databases, shared preferences and remote calls. Agents are cached in agentMap under a
 * caller-chosen tag. A getter creates an agent on first request, or when the cached one has
 * another class, and freeAgent releases it. Startup and version checks call RemoteServer, parse
 * the JSON into info objects, and copy the logged-in user and advert data into MbConfigure. Static
 * diary helpers read and write diaries, pictures, audio and video through DiaryDataHelper, falling
 * back to DataCacheSqliteHelper for file paths, while region lookups go through CityDataHelper and
 * drafts and search history are kept as strings in preferences.
 */
package com.zalviza.datacenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zalviza.R;
import com.zalviza.banner.BannerInfo;
import com.zalviza.city.RegionInfo;
import com.zalviza.datacenter.db.CityDataHelper;
import com.zalviza.datacenter.db.DataCacheSqliteHelper;
import com.zalviza.datacenter.db.DiaryDataHelper;
import com.zalviza.datacenter.db.RedPointDataHelper;
import com.zalviza.datacenter.db.UserDataHelper;
import com.zalviza.diary.model.DiaryInfo;
import com.zalviza.diary.model.RemindInfo;
import com.zalviza.map.AMapUtil;
import com.zalviza.show.model.EditInfo;
import com.zalviza.show.model.MbMediaInfo;
import com.zalviza.show.model.PictureInfo;
import com.zalviza.show.model.ShowEditSheetInfo;
import com.zalviza.util.DataConverter;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.Validator;
import com.zalviza.util.VeDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 数据访问的统一入口类.
 */
public class DataProvider {

    /** log 标识 */
    private static final String TAG = "DataProvider";

    /** 释放代理时重置的 action 值 */
    private static final int ZERO_STEP = 0;

    /** 单例实例 */
    private static volatile DataProvider instance = null;

    /** 全局Context */
    private Context app = null;

    /** 存放 Sheet 代理类 */
    private HashMap<String, MbAgent> agentMap;

    /** 当前操作的Context */
    private Context context;

    /** 版本信息 */
    private VersionInfo versioninfo;

    /** 构造函数. */
    private DataProvider(Context MbApp) {
        // A null MbApp leaves both app and context null for the life of the singleton, because
        // getInstance never rebuilds an existing instance.
        if (null != MbApp) {
            this.app = MbApp;
            // context starts as the same object as app. Nothing in this class reassigns it, so the
            // methods below that use context and those that use app work with the same Context.
            this.context = app;
        }
        // One map serves every agent getter. Keys are sheet tags, and each tag holds at most one
        // agent at a time, whatever its class.
        agentMap = new HashMap<String, MbAgent>();
    }

    /**
     * 获取 DataProvider 的唯一实例.
     *
     * @param MbApp
     *            应用的Context
     *
     * @return DataProvider 的唯一实例
     */
    public static DataProvider getInstance(Context MbApp) {
        // Double-checked locking: the unsynchronized first test skips the lock once the instance
        // exists, and volatile on instance makes the fully built object visible to other threads.
        // Only the first call's MbApp is used; arguments to later calls are ignored.
        if (instance == null) {
            synchronized (DataProvider.class) {
                // Re-checked inside the lock because another thread may have created the instance
                // between the first test and acquiring the lock.
                if (instance == null) {
                    instance = new DataProvider(MbApp);
                }
            }
        }
        return instance;
    }

    /**
     * 释放代理类对象.
     *
     * @param sheetTag
     *            sheet 的唯一名
     */
    public void freeAgent(String sheetTag) {
        // remove both detaches and returns the agent, so a second freeAgent with the same tag
        // finds null and does nothing, and the next getter call for that tag builds a fresh agent.
        MbAgent agent = agentMap.remove(sheetTag);
        if (agent != null) {
            // A caller still holding this reference keeps a detached agent whose action is
            // ZERO_STEP and on which ReleaseData has already run.
            agent.setAction(ZERO_STEP);
            agent.ReleaseData();
        }
    }

    /**
     * Returns the value left by the last updateVersionInfo call. This is null before the first
     * call and null after a parse that failed.
     */
    public VersionInfo getVersionInfo() {
        return versioninfo;
    }

    /**
     * Replaces versioninfo in every case. It becomes a fresh VersionInfo when the parse succeeds
     * and null otherwise, so a failed refresh also discards the previous good value.
     */
    public VersionInfo updateVersionInfo() {
        versioninfo = new VersionInfo();
        String ResultJson = RemoteServer.getNewVersion(context);
        if (MbConstant.DEBUG) {
            Log.e(TAG, "getVersionInfo, result=" + ResultJson);
        }
        // parser fills the object in place and reports success. On false, the partly filled object
        // is dropped rather than returned.
        if (!VersionInfo.parser(ResultJson, versioninfo, app)) {
            versioninfo = null;
        }
        return versioninfo;
    }

    /**
     * Returns false only when the start-up response's errcode is not "0". A successful response
     * with no user or no advert still returns true. On success it shows the response's point text
     * as a toast, hands the current user to the local user table and MbConfigure, and pre-loads
     * two advert banners.
     */
    public boolean checkNetAndServer() {
        boolean result = true;
        String json = RemoteServer.startIndex(app);
        if (MbConstant.DEBUG) {
            Log.e(TAG, "checkNetAndServer, result=" + json);
        }
        StartUpSheetInfo sheet = new StartUpSheetInfo();
        // The parser's return value is ignored. The method's result depends only on whether
        // errcode ends up equal to "0" after parsing, whatever json held.
        StartUpSheetInfo.parser(app, json, sheet);
        if ("0".equals(sheet.getErrcode())) {
            // The toast uses the Context captured when the singleton was built, not one supplied
            // by the caller.
            HardWare.ToastShortPoint(context, sheet.getPoint());

            UserInfo curUser = sheet.getCurUser();
            if (null != curUser) {
                if (MbConstant.DEBUG) {
                    Log.d(TAG, "urid : " + curUser.getUserId());
                }
                // MbConfigure is written only when updateCurUser reports a successful database
                // write. A failed write leaves the stored user id, token, avatar URL and nickname
                // unchanged.
                if (updateCurUser(app, curUser)) {
                    // 根据urid判断用户是否已经登录
                    if (Validator.isEffective(curUser.getUserId())) {
                        // Id and token are copied only when Validator.isEffective accepts them, so
                        // a value it rejects does not overwrite the stored one. The nickname below
                        // is written without this check.
                        MbConfigure.setUserId(context, curUser.getUserId());
                    }
                    if (Validator.isEffective(curUser.getToken())) {
                        MbConfigure.setDeviceToken(context, curUser.getToken());
                    }
                    // The avatar URL is copied only when an avatar object exists. A user without
                    // one keeps the previously stored URL.
                    ImageAble avatar = curUser.getAvatar();
                    if (null != avatar) {
                        MbConfigure.setUserHeadImageUrl(context, avatar.getImageUrl());
                    }
                    MbConfigure.setUserNickName(context, curUser.getName());
                }
            }
            /* 提前缓存 Banner 至本地 */
            AdvertInfo advertInfo = sheet.getAdvertInfo();
            if (null != advertInfo && advertInfo.getList().size() >= 2) {
                // The advert is cached only when it holds at least two banners.
                BannerInfo bannerInfo1=advertInfo.getList().get(0);
                BannerInfo bannerInfo2=advertInfo.getList().get(1);
                // Each banner is stored as its image URL and type joined by an underscore,
                // together with the advert's start time, end time and link. For example, URL
                // "a.jpg" with type 3 becomes "a.jpg_3".
                MbConfigure.setStartAdvImg(context, advertInfo.getStime(), advertInfo.getEtime(), 
                				advertInfo.getUrl(), bannerInfo1.getImageUrl()+"_"+bannerInfo1.getType(), 
                				bannerInfo2.getImageUrl()+"_"+bannerInfo2.getType());
                // Only list entries 0 and 1 are loaded, and any further banners are left out. Each
                // ImageAble exists only to trigger LoadBitmap and is not kept after this block.
                ImageAble img = new ImageAble();
                img.setImageUrl(bannerInfo1.getImageUrl(), 
                        0, false);
                img.LoadBitmap();
                ImageAble img2 = new ImageAble();
                img2.setImageUrl(bannerInfo2.getImageUrl(), 
                        0, false);
                img2.LoadBitmap();
            }

        } else {
            result = false;
        }

        return result;
    }

    /**
     * 获取专栏代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     * @return 需要获取的 Sheet 的代理类
     */
    public ColumnSheetAgent getColumnSheetAgent(String sheetTag) {
        // All sheet agent getters follow this lookup pattern. The agent stored under the tag is
        // reused when it has the requested class; otherwise a new one is created and stored under
        // that tag. A tag that maps to an agent of another class loses it, and ReleaseData is not
        // called on the replaced agent. For example, getColumnSheetAgent("home") followed by
        // getMwsVideoSheetAgent("home") leaves only a VideoSheetAgent under "home".
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof ColumnSheetAgent))) {
            ret = new ColumnSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        // The cast cannot fail, because the branch above ensures ret is a ColumnSheetAgent.
        return (ColumnSheetAgent) ret;
    }

    /**
     * 获取视频推荐页代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     * @return 需要获取的 Sheet 的代理类
     */
    public VideoSheetAgent getMwsVideoSheetAgent(String sheetTag) {
        // HashMap accepts a null key, so callers that pass a null tag all share one slot across
        // every agent type.
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof VideoSheetAgent))) {
            ret = new VideoSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (VideoSheetAgent) ret;
    }

    /**
     * 获取MTouchGroup代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     * @return 需要获取的 Sheet 的代理类
     */
    public MTouchGroupSheetAgent getMTouchGroupSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof MTouchGroupSheetAgent))) {
            ret = new MTouchGroupSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (MTouchGroupSheetAgent) ret;
    }

    /**
     * 获取启动时精彩宝贝代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     * @return 需要获取的 Sheet 的代理类
     */
    public StartBabyPicSheetAgent getStartMoreSheetAgent(String sheetTag) {
        // The created and tested class is StartBabyPicSheetAgent. Reuse depends on that class, not
        // on the getter's name.
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof StartBabyPicSheetAgent))) {
            ret = new StartBabyPicSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (StartBabyPicSheetAgent) ret;
    }
    
    /**
     * 获取查看更多Baby晒晒代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     * @return 需要获取的 Sheet 的代理类
     */
    public ShowMorePicSheetAgent getBabyMoreAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof ShowMorePicSheetAgent))) {
            ret = new ShowMorePicSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (ShowMorePicSheetAgent) ret;
    }

    /**
     * 获取查看宝贝更多生日列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     * @return 需要获取的 Sheet 的代理类
     */
    public BirthdayMoreSheetAgent getBirthdayMoreAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof BirthdayMoreSheetAgent))) {
            ret = new BirthdayMoreSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (BirthdayMoreSheetAgent) ret;
    }

    /**
     * 获取活动页代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     * @return 需要获取的 Sheet 的代理类
     */
    public ShowActivitySheetAgent getShowActivitySheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof ShowActivitySheetAgent))) {
            ret = new ShowActivitySheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (ShowActivitySheetAgent) ret;
    }

    /**
     * 获取点赞用户列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public AcclaimSheetInfoAgent getAcclaimSheetAgent(String sheetTag) {
        // All agent types share one tag namespace. Two screens that need an acclaim list and a
        // comment list at the same time must use distinct tags, or each getter call evicts the
        // other's agent.
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof AcclaimSheetInfoAgent))) {
            ret = new AcclaimSheetInfoAgent();
            agentMap.put(sheetTag, ret);
        }
        return (AcclaimSheetInfoAgent) ret;
    }

    /**
     * 获取评论用户列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public CommentSheetInfoAgent getCommentSheetInfoAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof CommentSheetInfoAgent))) {
            ret = new CommentSheetInfoAgent();
            agentMap.put(sheetTag, ret);
        }
        return (CommentSheetInfoAgent) ret;
    }

    /**
     * 获取新面孔列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public NewBabySheetAgent getNewBabySheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof NewBabySheetAgent))) {
            ret = new NewBabySheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (NewBabySheetAgent) ret;
    }

    /**
     * 获取专栏目录代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public CategorySheetAgent getCategorySheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof CategorySheetAgent))) {
            ret = new CategorySheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (CategorySheetAgent) ret;
    }

    /**
     * 获取文章列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public ArticleSheetInfoAgent getArticleSheetInfoAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof ArticleSheetInfoAgent))) {
            ret = new ArticleSheetInfoAgent();
            agentMap.put(sheetTag, ret);
        }
        return (ArticleSheetInfoAgent) ret;
    }

    /**
     * 获取文章分组列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public ArticleGroupSheetAgent getArticleGroupSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof ArticleGroupSheetAgent))) {
            ret = new ArticleGroupSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (ArticleGroupSheetAgent) ret;
    }

    /**
     * 获取话题列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public PostSheetInfoAgent getPostSheetInfoAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof PostSheetInfoAgent))) {
            ret = new PostSheetInfoAgent();
            agentMap.put(sheetTag, ret);
        }
        return (PostSheetInfoAgent) ret;
    }

    /**
     * 获取评论楼层列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public PostFloorSheetAgent getPostFloorSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof PostFloorSheetAgent))) {
            ret = new PostFloorSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (PostFloorSheetAgent) ret;
    }

    /**
     * 获取育儿贴士代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public TipsSheetAgent getTipsSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof TipsSheetAgent))) {
            ret = new TipsSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (TipsSheetAgent) ret;
    }

    /**
     * 获取商城代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public MallSheetAgent getMallSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof MallSheetAgent))) {
            ret = new MallSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (MallSheetAgent) ret;
    }
    
    /**
     * 机构列表代理.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public OrganizationSheetAgent getOrganizationSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof OrganizationSheetAgent))) {
            ret = new OrganizationSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (OrganizationSheetAgent) ret;
    }
    
    /**
     * 商品列表代理.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public ProductSheetAgent getProductSheetAgent(String sheetTag) {
        // null == ret is the same test as ret == null in the other getters. The reuse and replace
        // rules are identical.
        MbAgent ret = agentMap.get(sheetTag);
        if ((null == ret) || (!(ret instanceof ProductSheetAgent))) {
            ret = new ProductSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (ProductSheetAgent) ret;
    }
    
    /**
     * 夺宝商品列表代理.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public IndianaProductSheetAgent getIndianaProductSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((null == ret) || (!(ret instanceof IndianaProductSheetAgent))) {
            ret = new IndianaProductSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (IndianaProductSheetAgent) ret;
    }

    /**
     * 获取积分商品代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public PointSheetAgent getPointSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof PointSheetAgent))) {
            ret = new PointSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (PointSheetAgent) ret;
    }

    /**
     * 获取地区列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */

    public RegionSheetAgent getRegionSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof RegionSheetAgent))) {
            ret = new RegionSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (RegionSheetAgent) ret;
    }

    /**
     * 获取日记详情代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public DiaryDetailAgent getDiaryDetailAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof DiaryDetailAgent))) {
            ret = new DiaryDetailAgent();
            agentMap.put(sheetTag, ret);
        }
        return (DiaryDetailAgent) ret;
    }

    /**
     * 获取完美表现课代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public GlorofuSheetAgent getGlorofuSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((null == ret) || (!(ret instanceof GlorofuSheetAgent))) {
            ret = new GlorofuSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (GlorofuSheetAgent) ret;
    }

    /**
     * 获取报名列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public ApplyersSheetAgent getApplicantListSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof ApplyersSheetAgent))) {
            ret = new ApplyersSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (ApplyersSheetAgent) ret;
    }

    /**
     * 获取我的晒晒代理对象.
     *
     * @param sheetTag 
     *            Sheet的标识名              * @return 需要获取的 Sheet 的代理类
     */
    public ShowPictureSheetAgent getMyShowPictureSheetAgent(String sheetTag) {
        // An agent stays in the singleton's map until freeAgent is called with its tag, so it
        // outlives the screen that requested it unless that screen releases it.
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof ShowPictureSheetAgent))) {
            ret = new ShowPictureSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (ShowPictureSheetAgent) ret;
    }

    /**
     * 获取我的收藏代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public FavoriteSheetAgent getFavoriteSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof FavoriteSheetAgent))) {
            ret = new FavoriteSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (FavoriteSheetAgent) ret;
    }

    /**
     * 获取我的订单代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public OrderSheetAgent getOrderSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        // instanceof is false for null, so this single test also covers a tag with no stored
        // agent.
        if (!(ret instanceof OrderSheetAgent)) {
            ret = new OrderSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (OrderSheetAgent) ret;
    }

    /**
     * 获取我的销售代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public SellOrderSheetAgent getSellOrderSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof SellOrderSheetAgent))) {
            ret = new SellOrderSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (SellOrderSheetAgent) ret;
    }

    /**
     * 获取我的采购代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public BuyOrderSheetAgent getBuyOrderSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof BuyOrderSheetAgent))) {
            ret = new BuyOrderSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (BuyOrderSheetAgent) ret;
    }
    
    /**
     * 获取我的夺宝代理对象.<br/>
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public MyIndianaSheetAgent getMyIndianaSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((null == ret) || (!(ret instanceof MyIndianaSheetAgent))) {
            ret = new MyIndianaSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (MyIndianaSheetAgent) ret;
    }
    
    /**
     * 获取我的试用代理对象.<br/>
     * 
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public MyTryOutSheetAgent getMyTryOutSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((null == ret) || (!(ret instanceof MyTryOutSheetAgent))) {
            ret = new MyTryOutSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (MyTryOutSheetAgent) ret;
    }
    
    /**
     * 获取物流动态代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     * @return 需要获取的 Sheet 的代理类
     */
    public LogisticsSheetInfoAgent getLogisticsSheetInfoAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof LogisticsSheetInfoAgent))) {
            ret = new LogisticsSheetInfoAgent();
            agentMap.put(sheetTag, ret);
        }
        return (LogisticsSheetInfoAgent) ret;
    }

    /**
     * 获取礼品列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     * @return 需要获取的 Sheet 的代理类
     */
    public GiftSheetInfoAgent getGiftSheetInfoAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof GiftSheetInfoAgent))) {
            ret = new GiftSheetInfoAgent();
            agentMap.put(sheetTag, ret);
        }
        return (GiftSheetInfoAgent) ret;
    }

    /**
     * 获取快讯代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     * @return 需要获取的 Sheet 的代理类
     */
    public BannerSheetAgent getBannerSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof BannerSheetAgent))) {
            ret = new BannerSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (BannerSheetAgent) ret;
    }

    /**
     * 获取好友列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     * @return 需要获取的 Sheet 的代理类
     */
    public FriendSheetInfoAgent getFriendSheetInfoAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((null == ret) || (!(ret instanceof FriendSheetInfoAgent))) {
            ret = new FriendSheetInfoAgent();
            agentMap.put(sheetTag, ret);
        }
        return (FriendSheetInfoAgent) ret;
    }

    /**
     * 获取日记列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     * @return 需要获取的 Sheet 的代理类
     */
    public DiarySheetInfoAgent getDiarySheetInfoAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof DiarySheetInfoAgent))) {
            ret = new DiarySheetInfoAgent();
            agentMap.put(sheetTag, ret);
        }
        return (DiarySheetInfoAgent) ret;
    }

    /**
     * 获取提醒列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     * @return 需要获取的 Sheet 的代理类
     */
    public RemindSheetInfoAgent getRemindSheetInfoAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof RemindSheetInfoAgent))) {
            ret = new RemindSheetInfoAgent();
            agentMap.put(sheetTag, ret);
        }
        return (RemindSheetInfoAgent) ret;
    }

    /**
     * 获取消息中心代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     * @return 需要获取的 Sheet 的代理类
     */
    public ChatMessageSheetAgent getChatMessageSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof ChatMessageSheetAgent))) {
            ret = new ChatMessageSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (ChatMessageSheetAgent) ret;
    }

    /**
     * 获取建议列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     * @return 需要获取的 Sheet 的代理类
     */
    public SuggestSheetAgent getSuggestSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof SuggestSheetAgent))) {
            ret = new SuggestSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (SuggestSheetAgent) ret;
    }

    /**
     * 获取Act列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     * @return 需要获取的 Sheet 的代理类
     */
    public ActSheetInfoAgent getActSheetInfoAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof ActSheetInfoAgent))) {
            ret = new ActSheetInfoAgent();
            agentMap.put(sheetTag, ret);
        }
        return (ActSheetInfoAgent) ret;
    }

    /**
     * 获取代金券列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public VoucherSheetAgent getVoucherSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof VoucherSheetAgent))) {
            ret = new VoucherSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (VoucherSheetAgent) ret;
    }

    /**
     * 获取热销列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public SellMoreSheetAgent getSellMoreSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof SellMoreSheetAgent))) {
            ret = new SellMoreSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (SellMoreSheetAgent) ret;
    }

    /**
     * 获取底部购买浮动列表对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public SellIndexSheetAgent getSellIndexSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof SellIndexSheetAgent))) {
            ret = new SellIndexSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (SellIndexSheetAgent) ret;
    }

    /**
     * 获取热销商品activity的list代理.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public HotSaleSheetAgent getHotSaleAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((null == ret) || (!(ret instanceof HotSaleSheetAgent))) {
            ret = new HotSaleSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (HotSaleSheetAgent) ret;
    }

    /**
     * 获取我的试用列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     *
     * @return 需要获取的 Sheet 的代理类
     */
    public TryOutProductSheetInfoAgent getTryOutProductSheetInfoAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((null == ret) || (!(ret instanceof TryOutProductSheetInfoAgent))) {
            ret = new TryOutProductSheetInfoAgent();
            agentMap.put(sheetTag, ret);
        }
        return (TryOutProductSheetInfoAgent) ret;
    }

    /**
     * 获取评测文章列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public EvaluatingArticleSheetInfoAgent getEvaluatingArticleSheetInfoAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((null == ret) || (!(ret instanceof EvaluatingArticleSheetInfoAgent))) {
            ret = new EvaluatingArticleSheetInfoAgent();
            agentMap.put(sheetTag, ret);
        }
        return (EvaluatingArticleSheetInfoAgent) ret;
    }

    /**
     * 获取投票商品列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public VoteProductSheetInfoAgent getVoteProductSheetInfoAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((null == ret) || (!(ret instanceof VoteProductSheetInfoAgent))) {
            ret = new VoteProductSheetInfoAgent();
            agentMap.put(sheetTag, ret);
        }
        return (VoteProductSheetInfoAgent) ret;
    }

    /**
     * 获取发布列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public PublishSheetAgent getPublishSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((null == ret) || (!(ret instanceof PublishSheetAgent))) {
            ret = new PublishSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (PublishSheetAgent) ret;
    }

    /**
     * 获取待评论发票列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public BillSheetAgent getBillSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((null == ret) || (!(ret instanceof BillSheetAgent))) {
            ret = new BillSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (BillSheetAgent) ret;
    }

    /**
     *创建我的试用报告列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     * @return 需要获取的 Sheet 的代理类
     */
    public TryOutReportSheetAgent getTryOutReportSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof TryOutReportSheetAgent))) {
            ret = new TryOutReportSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (TryOutReportSheetAgent) ret;
    }

    /**
     * 获取银行列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名                * @return 需要获取的 Sheet 的代理类
     */
    public BankSheetAgent getBankSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((null == ret) || (!(ret instanceof BankSheetAgent))) {
            ret = new BankSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (BankSheetAgent) ret;
    }

    /**
     * 获取中奖信息记录列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     * @return 需要获取的 Sheet 的代理类
     */
    public CertSheetAgent getCertSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((null == ret) || (!(ret instanceof CertSheetAgent))) {
            ret = new CertSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (CertSheetAgent) ret;
    }    

    /**
     * 获取兑奖记录列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     * @return 需要获取的 Sheet 的代理类
     */
    public AwardRecordAgent getAwardRecordSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((null == ret) || (!(ret instanceof AwardRecordAgent))) {
            ret = new AwardRecordAgent();
            agentMap.put(sheetTag, ret);
        }
        return (AwardRecordAgent) ret;
    }
    
    /**
     * 获取收红包列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     * @return 需要获取的 Sheet 的代理类
     */
    public ReceivedRedEnvelopeSheetAgent getReceivedRedEnvelopeSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((null == ret) || (!(ret instanceof ReceivedRedEnvelopeSheetAgent))) {
            ret = new ReceivedRedEnvelopeSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (ReceivedRedEnvelopeSheetAgent) ret;
    }
    
    /**
     * 获取红包详情列表代理对象.
     *
     * @param sheetTag
     *            Sheet的标识名
     * @return 需要获取的 Sheet 的代理类
     */
    public RedEnvDetailSheetAgent getRedEnvDetailSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((null == ret) || (!(ret instanceof RedEnvDetailSheetAgent))) {
            ret = new RedEnvDetailSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (RedEnvDetailSheetAgent) ret;
    }
    
    /**
     * Hands the current-user flag to curUser. If another user is stored as current, that user is
     * unflagged first, and then curUser is flagged and written. The return value is the result of
     * that final write; a null user or any exception gives false. When the stored current user has
     * the same id, no unflagging happens and curUser overwrites it.
     */
    public static boolean updateCurUser(Context context, UserInfo curUser) {
        boolean result = false;
        if (null != curUser) {
            try {
                UserInfo oldUser = new UserInfo();
                // oldUser is filled in place. The unflagging step runs only when the filled id
                // passes isEffective and differs from the new one.
                UserDataHelper.getInstance(context).getCurUser(oldUser);
                // When the stored id is effective, equals is called on curUser.getUserId(). A null
                // new id throws here, before anything is written, and the catch makes the method
                // return false.
                if (Validator.isEffective(oldUser.getUserId()) && !curUser.getUserId().equals(oldUser.getUserId())) {
                    oldUser.setCurUser(false);
                    UserDataHelper.getInstance(context).updateUser(oldUser);
                }
                curUser.setCurUser(true);
                result = UserDataHelper.getInstance(context).updateUser(curUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reads the babies linked to urid into the caller's list. The method returns false without
     * calling the helper when urid is rejected or the list is null, and also returns false on any
     * exception.
     */
    public static boolean getBabys(Context context, String urid, List<UserInfo> babys) {
        boolean result = false;
        if (Validator.isEffective(urid) && (null != babys)) {
            try {
                if (MbConstant.DEBUG) {
                    Log.d(TAG, "getBabys urid : " + urid);
                }
                // The result is exactly what getBabysByUrid reports.
                result = DiaryDataHelper.getInstance(context).getBabysByUrid(urid, babys);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Deletes a baby and everything stored under it in a fixed order: the pictures and media of
     * each diary, then the diaries, then the reminders, and finally the baby row. The diary rows
     * supply the ldaid keys for the picture and media deletes, so they must be read before
     * deleteDiaryByLubid removes them. The method returns false on every path, including one where
     * all deletions ran.
     */
    public boolean deleteBabyInfoByUbid(String ubid) {
        if (Validator.isEffective(ubid)) {
            try {
                if (MbConstant.DEBUG) {
                    Log.d(TAG, "deleteBabyInfoByUbid ubid : " + ubid);
                }
                UserInfo baby = new UserInfo();
                // The baby is loaded by ubid only to obtain its lubid. That value keys the diary
                // and reminder deletes below.
                DiaryDataHelper.getInstance(context).getBabyByKey("ubid", ubid, baby);
                List<DiaryInfo> diarys = new ArrayList<DiaryInfo>();
                DiaryDataHelper.getInstance(context).getDiarysByLparentId(baby.getLubid(), diarys);

                // ldaids holds each diary's local id in list order. With no diaries, the picture
                // and media deletes receive an empty list.
                List<String> ldaids = new ArrayList<String>();
                for (int i = 0; i < diarys.size(); i++) {
                    ldaids.add(diarys.get(i).getLdaid());
                }

                DiaryDataHelper.getInstance(context).deletePicsByLdaids(ldaids);
                DiaryDataHelper.getInstance(context).deleteMediasByLdaids(ldaids);
                DiaryDataHelper.getInstance(context).deleteDiaryByLubid(baby.getLubid());
                DiaryDataHelper.getInstance(context).deleteRemindByLubid(baby.getLubid());
                // The baby row is removed last, by the same ubid used for the lookup above.
                DiaryDataHelper.getInstance(context).deleteBabyByUbid(ubid);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Loads every diary of the baby with local id lubid and attaches its pictures and its audio or
     * video. When baby is given, it also sets each diary's age on the diary date. The caller's
     * list is filled in place.
     */
    public static boolean getDiarys(Context context, String lubid, UserInfo baby, List<DiaryInfo> diarys) {
        boolean result = false;
        if (Validator.isEffective(lubid) && (null != diarys)) {
            try {
                if (MbConstant.DEBUG) {
                    Log.d(TAG, "getDiarys lubid : " + lubid);
                }
                // b2 and b3 are reassigned on each diary. The result therefore reflects the diary
                // query plus the picture and media queries of the last diary only. With no diaries
                // both stay true, and the result equals the diary query.
                boolean b1 = false;
                boolean b2 = true;
                boolean b3 = true;
                b1 = DiaryDataHelper.getInstance(context).getDiarysByLparentId(lubid,
                        diarys);
                for (int i = 0; i < diarys.size(); i++) {

                    DiaryInfo diary = diarys.get(i);

                    List<MbMediaInfo> pics = new ArrayList<MbMediaInfo>();
                    b2 = DiaryDataHelper.getInstance(context).getPicsByLparentId(diary.getLdaid(), pics);
                    for (int j = 0; j < pics.size(); j++) {
                        MbMediaInfo pic = pics.get(j);
                        // Paths are looked up first in the file table by media key, then in
                        // DataCacheSqliteHelper by the same key when the first result fails
                        // isEffective.
                        String path = DiaryDataHelper.getInstance(context).getFileByKey(pic.getKey());
                        if (!Validator.isEffective(path)) {
                            // 如果发布草稿的时候图片没更新，转存到缓存了
                            path = DataCacheSqliteHelper.getInstance(context).getDataValue(pic.getKey());
                        }
                        if (MbConstant.DEBUG) {
                            Log.d(TAG, "diary image path : " + path);
                        }
                        pic.setLocalImagePath(path, 1, false);
                        if (MbConstant.DEBUG) {
                            Log.d(TAG, "getDiary pic ldpid : " + pic.getlMediaId() + " dpid : " + pic.getMediaId()
                                    + " lParentId : " + pic.getlParentId() + " parentId : " + pic.getParentId());
                        }
                    }
                    // The freshly built list replaces whatever imgs the diary object carried
                    // before.
                    diary.setImgs(pics);

                    List<MbMediaInfo> medias = new ArrayList<MbMediaInfo>();
                    b3 = DiaryDataHelper.getInstance(context).getMediasByLparentId(diary.getLdaid(), medias);
                    for (int j = 0; j < medias.size(); j++) {
                        MbMediaInfo media = medias.get(j);
                        String path = DiaryDataHelper.getInstance(context).getFileByKey(media.getKey());
                        if (!Validator.isEffective(path)) {
                            // 如果发布草稿的时候图片没更新，转存到缓存了
                            path = DataCacheSqliteHelper.getInstance(context).getDataValue(media.getKey());
                        }
                        media.setFilePath(path);
                        // Type 2 marks a video, and every other type is treated as audio. With
                        // several media of one kind, the last one read wins, because each
                        // assignment overwrites the previous one.
                        if (media.getType() == 2) {
                            diary.setVideo(media);
                        } else {
                            diary.setAudio(media);
                        }
                        if (MbConstant.DEBUG) {
                            Log.d(TAG, "getDiary media ldmid : " + media.getlMediaId() + " dmid : "
                                    + media.getMediaId() + " lParentId : " + media.getlParentId() + " parentId : "
                                    + media.getParentId());
                        }
                    }

                    if (null != baby) {

                        String birthday = baby.getBirthdayStr();
                        String datetime = diary.getTime();

                        // The age comes from the baby's birthday string and the diary's time
                        // string via VeDate.getBabyAge3. Without a baby, the diary keeps its
                        // existing age value.
                        diary.setDiaryAge(VeDate.getBabyAge3(birthday, datetime));
                    }

                }
                if (MbConstant.DEBUG) {
                    Log.d(TAG, "b1/b2/b3 : " + b1 + "/" + b2 + "/" + b3);
                }
                result = b1 && b2 && b3;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Uses the same guards as getBabys. A rejected lubid, a null list or an exception all give
     * false; otherwise the result is the helper's.
     */
    public static boolean getDoneReminds(Context context, String lubid, List<RemindInfo> reminds) {
        boolean result = false;
        if (Validator.isEffective(lubid) && (null != reminds)) {
            try {
                if (MbConstant.DEBUG) {
                    Log.d(TAG, "getDoneReminds lubid : " + lubid);
                }
                result = DiaryDataHelper.getInstance(context).getDoneRemindsByLparentId(lubid, reminds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Saves a diary and its media locally. The diary row is written first, and then its ldaid and
     * id are copied into each picture, audio and video as parent ids. The file table maps each
     * media key to its file path. The result is true only when the diary write and every media
     * write that ran succeeded. Absent media count as success because b2 to b4 start true, and
     * updateFile results are not counted.
     */
    public static boolean commitDiarys2Local(Context context, String lubid, DiaryInfo diary) {
        boolean result = false;
        if (Validator.isEffective(lubid) && (null != diary)) {
            boolean b1 = false;
            boolean b2 = true;
            boolean b3 = true;
            boolean b4 = true;

            try {

                if (MbConstant.DEBUG) {
                    Log.d(TAG, "commitDiarys2Local lubid" + lubid);
                }
                // 保存对应日记
                b1 = DiaryDataHelper.getInstance(context).updataDiary(diary);
                // The baby is looked up by the diary's own lubid; the lubid argument is used only
                // in the guard and the log. The baby's user id is set as the diary's ubid on the
                // object after the row write above.
                UserInfo baby = new UserInfo();
                DiaryDataHelper.getInstance(context).getBabyByKey("lubid", diary.getLubid(), baby);
                diary.setUbid(baby.getUserId());

                // These ids are read after updataDiary, so any id assigned to the diary during
                // that call is the one copied into the media.
                String ldaid = diary.getLdaid();
                String daid = diary.getId();

                // 保存对应日记图片
                List<MbMediaInfo> pics = diary.getImgs();
                if (null != pics && pics.size() > 0) {
                    for (int i = 0; i < pics.size(); i++) {
                        MbMediaInfo pic = pics.get(i);
                        pic.setlParentId(ldaid);
                        pic.setParentId(daid);
                        if (MbConstant.DEBUG) {
                            Log.d(TAG, "key : " + pic.getKey() + "  path : " + pic.getImageFilePath());
                        }
                        // This key-to-path mapping is the entry that getDiarys and getDiaryDetail
                        // later read back through getFileByKey.
                        DiaryDataHelper.getInstance(context).updateFile(pic.getKey(),
                                pic.getImageFilePath());
                    }
                    // addPics receives the whole list at once, and its result alone sets b2.
                    b2 = DiaryDataHelper.getInstance(context).addPics(pics);
                }
                // 保存对应日记音频
                MbMediaInfo audio = diary.getAudio();
                if (null != audio) {
                    audio.setlParentId(ldaid);
                    audio.setParentId(daid);
                    if (MbConstant.DEBUG) {
                        Log.d(TAG, "type : " + audio.getType());
                    }
                    // For audio and video, the media row is written before the file mapping, the
                    // reverse of the picture order. Only updateMedia's result counts.
                    b3 = DiaryDataHelper.getInstance(context).updateMedia(audio);
                    DiaryDataHelper.getInstance(context).updateFile(audio.getKey(), audio.getFilePath());
                }

                // 保存对应日记视频
                MbMediaInfo video = diary.getVideo();
                if (null != video) {
                    video.setlParentId(ldaid);
                    video.setParentId(daid);
                    if (MbConstant.DEBUG) {
                        Log.d(TAG, "type : " + video.getType());
                    }
                    b4 = DiaryDataHelper.getInstance(context).updateMedia(video);
                    DiaryDataHelper.getInstance(context).updateFile(video.getKey(), video.getFilePath());
                }
                if (MbConstant.DEBUG) {
                    Log.d(TAG, "" + b1 + b2 + b3 + b4);
                }
                result = b1 && b2 && b3 && b4;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Uploads a diary to the server. The diary is created remotely first. Only when the reply's
     * errno is "0" and the local update succeeds are the pictures uploaded, then the audio, then
     * the video. Each local row is updated only when its own upload reply has errno "0". Nothing
     * is reported to the caller, and an exception prints its trace and stops the remaining
     * uploads.
     */
    public static void commitDiarys2Server(Context context, String ubid, DiaryInfo diary) {
        if (Validator.isEffective(ubid) && (null != diary)) {
            boolean b1 = true, b2 = true, b3 = true, b4 = true;

            try {

                if (MbConstant.DEBUG) {
                    Log.d(TAG, "commitDiarys2Server ubid : " + ubid);
                }
                // The ubid argument is used only in the guard and the log; the request sends
                // diary.getUbid(). Visibility is sent as "2" when visible and "1" otherwise, the
                // type as its decimal string, and the last argument as an empty string.
                String json = RemoteServer.operateNormalDiary(context, 1230, diary.getUbid(), diary.getContent(),
                        (diary.isVisible() ? 2 : 1) + "", diary.getType() + "", diary.getTime(), "");
                if (MbConstant.DEBUG) {
                    Log.d(TAG, "commitDiarys2Server result : " + json);
                }
                // parser applies the reply to the same diary object, so diary.getId() below reads
                // the diary after the reply has been applied.
                DiaryInfo.parser(json, diary);
                // 保存对应日记
                if ("0".equals(diary.getErrno()) 
                        && DiaryDataHelper.getInstance(context).updataDiary(diary)) {
                    
                    List<MbMediaInfo> imgs = diary.getImgs();
                    if (MbConstant.DEBUG) {
                        Log.d(TAG, "diary imgs : " + imgs);
                        if (imgs != null) {
                            Log.d(TAG, "diary imgs size : " + imgs.size());
                        }
                    }
                    if (null != imgs) {
                        for (int i = 0; i < imgs.size(); i++) {
                            MbMediaInfo img = imgs.get(i);

                            // A thumbnail ImageAble is built from the picture's thumbnail path and
                            // sent along with the full image.
                            ImageAble thumbnail = new ImageAble();
                            thumbnail.setLocalImagePath(img.getThumbnail(), 1, true);

                            if (MbConstant.DEBUG) {
                                Log.d(TAG, "img path : " + img.getImageFilePath());
                            }

                            // Pictures upload one at a time in list order.
                            String imgsJson = RemoteServer.addDiaryImg(context, diary.getId(), img, thumbnail);
                            // The reply is parsed into the picture and its parent id is set before
                            // errno is checked. A failed upload therefore still leaves the
                            // in-memory picture carrying the diary's id, but its local row is not
                            // updated.
                            MbMediaInfo.parser(imgsJson, img);
                            img.setParentId(diary.getId());
                            
                            if ("0".equals(img.getErrno())) {
                                DiaryDataHelper.getInstance(context).updatePic(img);
                            }
                            
                        }
                    }
                    
                    // 保存对应日记音频
                    MbMediaInfo audio = diary.getAudio();
                    if (null != audio) {

                        // Audio passes null followed by the media, while the video call below
                        // passes its media twice. Each call also sends the media's getSecond value
                        // and a fixed "2" or "1" as given.
                        String audioJson = RemoteServer.addDiaryMedia(context, diary.getId(), null,
                                audio, audio.getSecond(), "2");
                        MbMediaInfo.parser(audioJson, audio);
                        audio.setParentId(diary.getId());
                        if ("0".equals(audio.getErrno())) {
                            DiaryDataHelper.getInstance(context).updateMedia(audio);
                        }
                    }
                    
                    // 保存对应日记视频
                    MbMediaInfo vidInfo = diary.getVideo();
                    if (null != vidInfo) {
                        
                        String videoJson = RemoteServer.addDiaryMedia(context, diary.getId(), vidInfo,
                                vidInfo, vidInfo.getSecond(), "1");
                        MbMediaInfo.parser(videoJson, vidInfo);
                        vidInfo.setParentId(diary.getId());
                        if ("0".equals(vidInfo.getErrno())) {
                            DiaryDataHelper.getInstance(context).updateMedia(vidInfo);
                        }
                    }
                    if (MbConstant.DEBUG) {
                        Log.d(TAG, "" + b1 + b2 + b3 + b4);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills diary from the row whose local id is ldaid and attaches its pictures and media, using
     * the same path lookup as getDiarys but computing no age. The result is true only if the
     * diary, picture and media queries all succeed. A null diary or a rejected ldaid returns false
     * with the diary untouched.
     */
    public static boolean getDiaryDetail(Context context, String ldaid, DiaryInfo diary) {
        boolean result = false;
        if (Validator.isEffective(ldaid) && (null != diary)) {
            try {
                boolean b1 = false;
                boolean b2 = true;
                boolean b3 = true;
                if (MbConstant.DEBUG) {
                    Log.d(TAG, "getDiary ldaid : " + ldaid);
                }
                b1 = DiaryDataHelper.getInstance(context).getDiaryByKey("ldaid", ldaid, diary);

                List<MbMediaInfo> pics = new ArrayList<MbMediaInfo>();
                // The media queries use diary.getLdaid() as left by the lookup above, not the
                // ldaid argument. A lookup that fills nothing therefore queries with whatever id
                // the diary already held.
                b2 = DiaryDataHelper.getInstance(context).getPicsByLparentId(diary.getLdaid(), pics);
                for (int i = 0; i < pics.size(); i++) {

                    MbMediaInfo pic = pics.get(i);
                    String path = DiaryDataHelper.getInstance(context).getFileByKey(pic.getKey());

                    if (!Validator.isEffective(path)) {
                        // 如果发布草稿的时候图片没更新，转存到缓存了
                        path = DataCacheSqliteHelper.getInstance(context).getDataValue(pic.getKey());
                    }
                    pic.setLocalImagePath(path, 1, false);
                    if (MbConstant.DEBUG) {
                        Log.d(TAG, "getDiary pic ldpid : " + pic.getlMediaId() + " dpid : " + pic.getMediaId()
                                + " lParentId : " + pic.getlParentId() + " parentId : " + pic.getParentId());
                    }

                }
                diary.setImgs(pics);

                List<MbMediaInfo> medias = new ArrayList<MbMediaInfo>();
                b3 = DiaryDataHelper.getInstance(context).getMediasByLparentId(diary.getLdaid(), medias);
                for (int j = 0; j < medias.size(); j++) {
                    MbMediaInfo media = medias.get(j);
                    String path = DiaryDataHelper.getInstance(context).getFileByKey(media.getKey());
                    if (!Validator.isEffective(path)) {
                        // 如果发布草稿的时候图片没更新，转存到缓存了
                        path = DataCacheSqliteHelper.getInstance(context).getDataValue(media.getKey());
                    }
                    media.setFilePath(path);
                    // Same rule as in getDiarys: type 2 sets the video, and any other type sets
                    // the audio.
                    if (media.getType() == 2) {
                        diary.setVideo(media);
                    } else {
                        diary.setAudio(media);
                    }
                    if (MbConstant.DEBUG) {
                        Log.d(TAG, "getDiary media ldpid : " + media.getlMediaId() + " dpid : " + media.getMediaId()
                                + " lParentId : " + media.getlParentId() + " parentId : " + media.getParentId());
                    }
                }

                result = b1 && b2 && b3;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Writes the reminder locally, then sets its parent id to the user id of the baby whose lubid
     * is the reminder's local parent id. The result reflects only updateRemind, and the parent id
     * is set on the object after that write.
     */
    public static boolean commitAlert2Local(Context context, RemindInfo alert) {
        boolean result = false;
        if (null != alert) {
            try {
                String lubid = alert.getlParentId();
                if (MbConstant.DEBUG) {
                    Log.d(TAG, "commitAlert2Local lubid : " + lubid);
                }
                result = DiaryDataHelper.getInstance(context).updateRemind(alert);
                UserInfo baby = new UserInfo();
                DiaryDataHelper.getInstance(context).getBabyByKey("lubid", lubid, baby);
                alert.setParentId(baby.getUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取城市列表.
     * 
     * @return 是否成功获取城市列表数据
     */
    public static boolean getRegionList(Context context, int step,
            List<RegionInfo> citys, String parentId) {
        boolean result = false;
        // step selects which list fills citys. Any other step leaves citys untouched and returns
        // false.
        switch (step) {
        case 1158: // 省份列表
            result = CityDataHelper.getInstance(context).GetProvincesInfo(citys);
            break;
        case 1159: // 城市列表
            RegionInfo province = CityDataHelper.getInstance(context).getProvinceInfoByProvId(parentId);
            // For a municipality province, the cities under parentId are read, and then the
            // divisions of the first city are listed, headed by an "all" entry for the province.
            // This requires the province to have at least one city row, since citysinfo.get(0) is
            // read directly.
            if (province.isMunicipality()) {
                List<RegionInfo> citysinfo = new ArrayList<RegionInfo>();
                CityDataHelper.getInstance(context).getCitysInfo(parentId, citysinfo);

                // The "all" entry is built before the division query but inserted at index 0 after
                // it, so it heads the list.
                RegionInfo temp = newAllRegion(context, parentId, true);

                result = CityDataHelper.getInstance(context).
                        getDividionsInfo(citysinfo.get(0).getId(), citys);
                citys.add(0, temp);
            } else {
                result = CityDataHelper.getInstance(context).
                    getCitysInfo(parentId, citys);
            }
            break;
        // Divisions under parentId are listed behind an "all" entry whose id is parentId and whose
        // municipality flag is false. The entry is added even when the query reports failure.
        case 1160: // 区县列表
            result = CityDataHelper.getInstance(context).
                getDividionsInfo(parentId, citys);
            RegionInfo temp = newAllRegion(context, parentId, false);
            citys.add(0, temp);
            break;
        case 1163://返回刷新列表
            // The division's city is found through its parent id. A municipality city leads to the
            // province list; any other city leads to the cities of that city's province.
            RegionInfo curRegion = CityDataHelper.getInstance(context).
            GetDivisionInfoById(parentId);
            RegionInfo city = CityDataHelper.getInstance(context).
            GetCityInfoById(curRegion.getParentId());
            if (city.isMunicipality()) {
                result = CityDataHelper.getInstance(context).GetProvincesInfo(citys);
            } else {
                result = CityDataHelper.getInstance(context).
                getCitysInfo(city.getParentId(), citys);
            }
            break;
        default:
            break;
        }
        return result;
    }
    
    /**
     * Builds the synthetic first row of a list. Its id and parent id both equal parentId, its name
     * comes from R.string.all, and type 2 places it at the level that getAddressByRegion handles
     * in its case 2, where that name is blanked.
     */
    private static RegionInfo newAllRegion(Context context, String parentId,
            boolean ismum){
        RegionInfo temp = new RegionInfo();
        temp.setId(parentId); 
        temp.setParentId(parentId);
        temp.setName(HardWare.getString(context,
                R.string.all));
        temp.setType(2);
        temp.setMunicipality(ismum);
        return temp;
    }

    /**
     * Returns a new list on each call. The helper's return value is ignored, and the list is
     * returned as it stands.
     */
    public List<RegionInfo> getProvincesInfo() {
        List<RegionInfo> citylist = new ArrayList<RegionInfo>();
        CityDataHelper.getInstance(app).GetProvincesInfo(citylist);
        return citylist;
    }

    public List<RegionInfo> getCitysInfo(String provinceId) {
        List<RegionInfo> citylist = new ArrayList<RegionInfo>();
        CityDataHelper.getInstance(app).getCitysInfo(provinceId, citylist);
        return citylist;
    }
    

    /**
     * Builds a display address from a region's type. Type 0 uses the name alone. Type 1 prefixes
     * the province name and a space. Type 2 prefixes the province and, unless the city is a
     * municipality, the city name, with no separators. Other types give an empty string. Example:
     * a type 1 region B in province A yields "A B"; a type 2 "all" entry under city C of province
     * A yields "AC".
     */
    public String getAddressByRegion(Context context,RegionInfo region) {
        String addr = "";
        int regionType = region.getType();
        switch (regionType) {
        case 0:
            addr = region.getName();
            break;
        case 1:
            String provice = CityDataHelper.getInstance(context).getProvinceNameByCityId(region.getId());
            addr = provice + " " + region.getName(); 
            break;
        case 2:
            String ParentId = region.getParentId();
            String county = region.getName();
            // The synthetic entry from newAllRegion carries the R.string.all name. Blanking it
            // makes the address end at the city, or at the province for a municipality.
            if(county.equals(HardWare.getString(context, R.string.all))) {
                county = "";
            }
            if(MbConstant.DEBUG){
                Log.d(TAG, "isMunicipality : " +region.isMunicipality() + " id : " +region.getId()+ 
                        " parentID " + region.getParentId());
            }
            RegionInfo cityinfos = CityDataHelper.getInstance(context).GetCityInfoById(ParentId);
            String province = CityDataHelper.getInstance(context).getProvinceNameByCityId(ParentId);
            // The municipality test uses the id of the looked-up city. For a municipality, only
            // the province and county parts are joined.
            if(CityDataHelper.getInstance(context).getIsZxcByCityId(cityinfos.getId())){
                if(MbConstant.DEBUG){
                    Log.d(TAG, "province : " +province );
                }
                addr = province + county;
            } else {
                addr = province + cityinfos.getName() + county;
            }
            break;
        default:
            break;
           
        }
        return addr.trim();
    }

    // 关键字搜索
    public void searchRegionByName(List<RegionInfo> citylist, String name) {
        // Appends matches to the caller's list without clearing it. A null list, or a name that
        // isEffective rejects, leaves the list as it is.
        if (null == citylist || !Validator.isEffective(name)) {
            return;
        }
        List<RegionInfo> provList = CityDataHelper.getInstance(context).
                getProvinceListByProvName(name);
        List<RegionInfo> cityList = CityDataHelper.getInstance(context).
                GetCityListByName(name);
        List<RegionInfo> divisionList = CityDataHelper.getInstance(context).
                GetDivisionListByName(name);
        if(MbConstant.DEBUG){
            Log.d(TAG, "provs size : " + provList.size() + " citys size : " + cityList.size()+
                    "  divis size : " +divisionList.size());
        }
        List<RegionInfo> realCityList = new ArrayList<RegionInfo>();
        // Cities flagged by getIsZxcByCityId are dropped from the city matches. The list then
        // grows in the order provinces, remaining cities, divisions.
        for(RegionInfo temp:cityList){
            if(!CityDataHelper.getInstance(context).getIsZxcByCityId(temp.getId())){
                realCityList.add(temp);
            }
        }
        citylist.addAll(provList);
        citylist.addAll(realCityList);
        citylist.addAll(divisionList);
        if(MbConstant.DEBUG){
            Log.d(TAG, "all size : " + citylist.size());
        }
        
    }

    /**
     * Splits the colon-joined history into words. Only the first element is dropped, and only when
     * isEffective rejects it. Example: ":a:b:" splits to "", "a", "b" and returns "a", "b". The
     * default ":" splits to an empty array, which the size check guards. ":a::b:" returns "a", "",
     * "b", because an empty word in the middle is kept.
     */
    private List<String> strToList(String content) {
        String[] strarray = content.split(":");
        List<String> strList = Arrays.asList(strarray);
        // The result is copied into an ArrayList because Arrays.asList returns a fixed-size list,
        // on which remove throws UnsupportedOperationException.
        ArrayList<String> strList2 = new ArrayList<String>(strList);
        if (strList2.size() > 0) {
            if (!Validator.isEffective(strList2.get(0))) {
                strList2.remove(0);
            }
        }
        return strList2;
    }

    /**
     * Saves or replaces a draft keyed by its timestamp. A stored draft with the same timestamp is
     * removed, media files are moved into the draft directories, and the item is appended to the
     * list saved as JSON in MbConfigure. The method returns false only for a null item.
     */
    public boolean insertShowEditInfo(EditInfo item) {
        if (null == item) {
            return false;
        }
        String json = MbConfigure.getSaveShowJson(context);

        ShowEditSheetInfo sheetInfo = new ShowEditSheetInfo();
        ShowEditSheetInfo.parser(json, sheetInfo);

        // The loop breaks after the first match, so only one stored draft is removed. Because
        // addTail then appends the item, saving an edited draft moves it to the end of the list.
        if (null != item && null != sheetInfo) {
            for (int i = 0; i < sheetInfo.getSize(); i++) {
                EditInfo tmp = sheetInfo.getItem(i);
                if (item.getTimeStamp().equals(tmp.getTimeStamp())) {
                    sheetInfo.remove(i);
                    break;
                }
            }
        }

        List<PictureInfo> imgs = item.getImgs();
        if (null != imgs) {
            String pictureDir = FileManager.getEditimagedirex();
            for (int i = 0; i < imgs.size(); i++) {
                PictureInfo img = imgs.get(i);
                if (MbConstant.DEBUG) {
                    Log.d(TAG, "insertShowEditInfo ImageFilePath : " + img.getImageFilePath());
                }
                // A picture whose path already ends in _draft.jpg stays where it is, and its path
                // is copied into the file path. Any other picture is moved, so a draft with
                // timestamp 123, type 1 moves picture 0 to the picture directory as
                // 123_type_1_0_draft.jpg.
                if (img.getImageFilePath().endsWith("_draft.jpg")) {
                    img.setFilePath(img.getImageFilePath());
                } else {
                    // 草稿转文件存到草稿箱目录
                    String newPicturePath = pictureDir + item.getTimeStamp() + "_type_" + item.getType() + "_" + i + "_draft.jpg";
                    FileManager.moveFile(img.getImageFilePath(), newPicturePath);
                    img.setFilePath(newPicturePath);
                }
            }
        }

        MbMediaInfo audio = item.getAudio();
        // Audio and video move only when they are not already draft files. They carry no index, so
        // one draft has one such file of each kind, for example 123_type_1_draft.aac.
        if (null != audio && !audio.getFilePath().endsWith("_draft.aac")) {
            String newAudioPath = FileManager.getEditaudiodirex();
            // 文件草稿转存到草稿箱目录
            newAudioPath += item.getTimeStamp() + "_type_" + item.getType() + "_draft.aac";
            FileManager.moveFile(audio.getFilePath(), newAudioPath);
            audio.setFilePath(newAudioPath);
        }

        MbMediaInfo video = item.getVideo();
        if (null != video && !video.getFilePath().endsWith("_draft.mp4")) {
            String newVideoPath = FileManager.getEditvideodirex();
            // 文件草稿转存到草稿箱目录
            newVideoPath += item.getTimeStamp() + "_type_" + item.getType() + "_draft.mp4";
            FileManager.moveFile(video.getFilePath(), newVideoPath);
            video.setFilePath(newVideoPath);
        }

        // The whole list is re-serialized and written back in place of the previous JSON.
        sheetInfo.addTail(item);
        MbConfigure.setSaveShowJson(context, ShowEditSheetInfo.toJsonString(sheetInfo));
        if (MbConstant.DEBUG) {
            Log.d(TAG, "insertShowEditInfo : " + EditInfo.toJsonString(item));
        }
        return true;
    }

    /**
     * Fills the caller's object from the stored JSON. A null argument does nothing.
     */
    public void getShowEditList(ShowEditSheetInfo sheetInfo) {
        if (null != sheetInfo) {
            String json = MbConfigure.getSaveShowJson(context);
            ShowEditSheetInfo.parser(json, sheetInfo);
            if (MbConstant.DEBUG) {
                Log.d(TAG, "getShowSheetJson : " + json);
            }
        }
        
    }

    public void deleteShowEdit(EditInfo item) {
        if (null != item) {
            if (MbConstant.DEBUG) {
                Log.d(TAG, "deleteShowEdit : " + item.getTimeStamp());
            }
            deleteShowEdit(item.getTimeStamp());
        }
        
    }

    /**
     * Reads the stored drafts, removes the first one whose timestamp matches, and writes the list
     * back. The write happens even when nothing matched. The draft's moved media files are not
     * touched here.
     */
    public void deleteShowEdit(String itemTimeStamp) {
        if (Validator.isEffective(itemTimeStamp)) {
            ShowEditSheetInfo sheetInfo = new ShowEditSheetInfo();
            getShowEditList(sheetInfo);

            if (null != sheetInfo) {
                for (int i = 0; i < sheetInfo.size(); i++) {
                    if (itemTimeStamp.equals(sheetInfo.getItem(i).getTimeStamp())) {
                        sheetInfo.remove(i);
                        break;
                    }
                }
            }

            MbConfigure.setSaveShowJson(context, ShowEditSheetInfo.toJsonString(sheetInfo));

            if (MbConstant.DEBUG) {
                Log.d(TAG, "deleteShowEdit : " + itemTimeStamp);
            }
        }
    }

    // 保存搜索app的搜索词
    public void addHistoryKeyword(String keyword) {
        // Appends the keyword to a colon-separated string under search_keywords, starting from ":"
        // when nothing is stored, so adding "a" and then "b" gives ":a:b:". Duplicates are stored
        // again. A colon inside a keyword splits it into separate words when the string is read
        // back. commit writes synchronously, and its boolean result is not used.
        SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences.Editor editor = sharepre.edit();
        String content = sharepre.getString("search_keywords", ":");
        content += keyword + ":";
        editor.putString("search_keywords", content);
        editor.commit();
    }

    // 获取搜索app的搜索词
    public List<String> getHistoryKeywords() {
        // Returns the keywords oldest first. With nothing stored, the default ":" yields an empty
        // list.
        SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(app);
        String content = sharepre.getString("search_keywords", ":");
        return strToList(content);
    }

    /**
     * Uses the same tag-keyed reuse and replace rules as the other agent getters.
     */
    public AllCommentSheetAgent getAllCommentSheetAgent(String sheetTag) {
        MbAgent ret = agentMap.get(sheetTag);
        if ((ret == null) || (!(ret instanceof AllCommentSheetAgent))) {
            ret = new AllCommentSheetAgent();
            agentMap.put(sheetTag, ret);
        }
        return (AllCommentSheetAgent) ret;
    }
    
    /** 保存搜索的搜索词.*/
    public void addSuperHistoryKeyword(String keyword) {
        // Uses the same format as addHistoryKeyword but its own key, so the two histories are kept
        // apart.
        SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences.Editor editor = sharepre.edit();
        String content = sharepre.getString("super_search_keywords", ":");
        content += keyword + ":";
        editor.putString("super_search_keywords", content);
        editor.commit();
    }

    /** 
     * 获取搜索的搜索词.
     */
    public List<String> getSuperHistoryKeywords() {
        SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(app);
        String content = sharepre.getString("super_search_keywords", ":");
        return strToList(content);
    }

    /**
     * The key is removed rather than set to an empty string, so the next read falls back to ":"
     * and returns an empty list.
     */
    public void clearSuperHistoryKeywords() {
        SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences.Editor editor = sharepre.edit();
        editor.remove("super_search_keywords");
        editor.commit();
    }

    /**
     * The trimmed location city name is resolved by getCityByName, which trims it again before its
     * lookups.
     */
    public RegionInfo getCityByLocation() {
        String cityName = AMapUtil.getInstance(app).
                getLocationCity().trim();
        return getCityByName(cityName);
    }

    /**
     * Tries four lookups in order and stops at the first hit: exact city name, city name without a
     * trailing 市, division name, then province name. Any exception, including the one a null
     * cityName raises at trim, yields null.
     */
    public RegionInfo getCityByName(String cityName) {
        RegionInfo info = null;
        try {
            String s = cityName.trim();
            CityDataHelper dbhelper = CityDataHelper.getInstance(app);

            info = dbhelper.GetCityInfoByName(s);
            if (null == info) {
                info = dbhelper.GetCityInfoByName(DataConverter.removeSuffix(s, "市"));
            }

            if (null == info) {
                info = dbhelper.GetDivisionInfoByName(s);
            }

            if (null == info) {
                info = dbhelper.getProvinceInfoByProvName(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    /**
     * Writes the located city's name and id as the selected city only when isCitySyned returns
     * false. The method returns false only when that lookup finds nothing. When the cities already
     * agree, nothing is written and it returns true.
     */
    public boolean setSelectedCityByLocationCity() {
        boolean result = true;
        if (!isCitySyned()) {
            RegionInfo info = getCityByLocation();
            if (null == info) {
                return false;
            }
            if (MbConstant.DEBUG) {
                Log.d(TAG, "setSelectedCityByLocationCity : " + info.getName() + "  " + info.getId());
            }
            MbConfigure.setSelectedCityName(app, info.getName());
            MbConfigure.setSelectedCityId(app, info.getId());
        }
        return result;
    }

    /**
     * Returns an empty string, not null, when the id has no city row.
     */
    public String getCityNameById(String CityId) {
        RegionInfo info = CityDataHelper.getInstance(app).GetCityInfoById(CityId);
        return null != info ? info.getName() : "";
    }

    /**
     * Returns true, which means there is nothing to change, when the detailed address fails
     * isEffective or the located city name fails IsChinese. Otherwise it returns true only if the
     * address contains the selected city name. For example, address "A B C" with selected name "B"
     * gives true and with "D" gives false. If the stored name is empty, contains also gives true.
     */
    public boolean isCitySyned() {
        String locationCity = AMapUtil.getInstance(app).getLocationCity();
        String locationDetailAddr = AMapUtil.getInstance(app).getLocationDetailAddr();
        if (!Validator.isEffective(locationDetailAddr) || !Validator.IsChinese(locationCity)) {
            return true;
        }
        if (locationDetailAddr.contains(MbConfigure.getSelectedCityName(app))) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 获取关于梦贝的信息数据.
     * @return 解析成功的信息，失败时为 null
     */
    public MbAboutusInfo getMbAboutusInfo() {
        // When Validator.isNumber accepts the reply, the cached MbAboutus entry replaces it, but
        // only if the cache's first field passes isEffective. Any other reply is parsed as it is.
        // A failed parse returns null.
        String resultJson = RemoteServer.getAboutusInfo(app);
        if (Validator.isNumber(resultJson)) {
            String[] cache = DataCacheSqliteHelper.getInstance(context).getData("MbAboutus");
            if (Validator.isEffective(cache[0])) {
                resultJson = cache[0];
            }
        }
        MbAboutusInfo aboutusInfo = new MbAboutusInfo();
        if (!MbAboutusInfo.parser(resultJson, aboutusInfo)) {
            aboutusInfo = null;
        }
        return aboutusInfo;
    }
    
    
    /**
     * 功能描述： 得到热点信息.<br/>
     */
    public static int getReneweal(Context context, String lubid) {
        // Returns the int stored for lubid by RedPointDataHelper.
        return RedPointDataHelper.getInstance(context).getRedPoint(lubid);
    }
    
    public static void updateReneweal(Context context, String lubid) {
        // Stores "-1" for lubid. The overload below stores any int as its decimal string, so 3
        // becomes "3".
        RedPointDataHelper.getInstance(context).updateRedPoint(lubid, "-1");
    }
    
    public static void updateReneweal(Context context, String lubid, int point) {
        RedPointDataHelper.getInstance(context).updateRedPoint(lubid, point + "");
    }
}
