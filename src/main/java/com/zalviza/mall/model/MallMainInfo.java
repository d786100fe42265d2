/*
 * Models the mall home page response: a banner sheet, a login flag, flash-sale and recommended
 * product lists, a recommended activity list and a received red-envelope record. The static parser
 * builds each part from its own key in one JSON string and hands nested items to the parsers of
 * their own types. It also sets the inherited error code and message. Release frees the items of
 * the three lists.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.redenvelopegreeting.info.ReceivedRedEnvelopeInfo;

import java.util.ArrayList;
import java.util.List;

public class MallMainInfo extends ImageAble {
    /**
     * Built from the whole response text, not only the banner value, whenever the "banner" key
     * exists.
     */
    private BannerSheetInfo bannerSheet;
    /**
     * Set from the "givepoint" key.
     */
    private boolean isLogin;
    private List<ProductInfo> secKillList;
    private List<ActsItemInfo> actsList;
    private List<ProductInfo> rcmdProdList;
    private ReceivedRedEnvelopeInfo redEnvelopeInfo;

    public BannerSheetInfo getBannerSheet() {
        return bannerSheet;
    }

    public void setBannerSheet(BannerSheetInfo bannerSheet) {
        this.bannerSheet = bannerSheet;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public List<ProductInfo> getSecKillList() {
        return secKillList;
    }

    public void setSecKillList(List<ProductInfo> secKillList) {
        this.secKillList = secKillList;
    }

    public List<ActsItemInfo> getActsList() {
        return actsList;
    }

    public void setActsList(List<ActsItemInfo> actsList) {
        this.actsList = actsList;
    }

    public List<ProductInfo> getRcmdProdList() {
        return rcmdProdList;
    }

    public void setRcmdProdList(List<ProductInfo> rcmdProdList) {
        this.rcmdProdList = rcmdProdList;
    }

    public ReceivedRedEnvelopeInfo getRedEnvelopeInfo() {
        return redEnvelopeInfo;
    }

    public void setRedEnvelopeInfo(ReceivedRedEnvelopeInfo redEnvelopeInfo) {
        this.redEnvelopeInfo = redEnvelopeInfo;
    }

    /**
     * Releases every item in the three lists, then clears and nulls each list. bannerSheet and
     * redEnvelopeInfo are not touched here, so their getters still return the same objects.
     */
    @Override
    public void Release() {
        super.Release();

        if (secKillList != null) {
            for (ProductInfo info : secKillList) {
                info.Release();
            }
            secKillList.clear();
            secKillList = null;
        }
        if (actsList != null) {
            for (ActsItemInfo info : actsList) {
                info.Release();
            }
            actsList.clear();
            actsList = null;
        }
        if (rcmdProdList != null) {
            for (ProductInfo info : rcmdProdList) {
                info.Release();
            }
            rcmdProdList.clear();
            rcmdProdList = null;
        }

    }

    /**
     * Rejects only null input. result starts true and only an exception makes it false, so a
     * response without any of the keys still returns true with nothing set.
     */
    public static boolean parser(String aJsonString,MallMainInfo aBean){
        if(aJsonString==null||aBean==null){
            return false;
        }
        boolean result=true;
        try {
            JSONObject object=JSONObject.parseObject(aJsonString);
            if(object.has("mberr")){
                aBean.setErrno(object.optString("mberr"));
            }
            if(object.has("msg")){
                aBean.setMsg(object.optString("msg"));
            }
            if(object.has("redenv")){
                ReceivedRedEnvelopeInfo envelopeInfo=new ReceivedRedEnvelopeInfo();
                ReceivedRedEnvelopeInfo.parser(object.optString("redenv"),envelopeInfo);
                aBean.setRedEnvelopeInfo(envelopeInfo);
            }
            if(object.has("banner")){
                BannerSheetInfo list=new BannerSheetInfo();
                // BannerSheetInfo.parser receives the whole aJsonString and the fixed argument 55,
                // and the sheet is then given type 17. Both numbers are passed through as they
                // stand.
                BannerSheetInfo.parser(aJsonString,list,55);
                list.setType(17);
                aBean.setBannerSheet(list);
            }
            if(object.has("givepoint")){
                // givepoint must be exactly the int 1 for the flag to be true; any other value
                // sets it false.
                aBean.setLogin(object.optInt("givepoint")==1);
            }
            if(object.has("seckilllist")){
                JSONArray array=object.getJSONArray("seckilllist");
                List<ProductInfo> list=new ArrayList<ProductInfo>();
                for(int i=0;i<array.size();i++){
                    ProductInfo productInfo=new ProductInfo();
                    // Each element is parsed as its own JSON string into a new ProductInfo. The
                    // entry is added whatever the parser returns.
                    ProductInfo.parser(array.getString(i),productInfo);
                    list.add(productInfo);
                }
                aBean.setSecKillList(list);
            }
            if(object.has("rcmdactlist")){
                JSONArray array=object.getJSONArray("rcmdactlist");
                List<ActsItemInfo> rcmdlist=new ArrayList<ActsItemInfo>();
                for(int i=0;i<array.size();i++){
                    ActsItemInfo actsItemInfo=new ActsItemInfo();
                    ActsItemInfo.parser(array.getString(i),actsItemInfo);
                    // Every activity item gets scale type 0 after parsing, overriding any value
                    // its own parser set.
                    actsItemInfo.setScaleType(0);
                    rcmdlist.add(actsItemInfo);
                }
                aBean.setActsList(rcmdlist);
            }
            if(object.has("rcmdprodlist")){
                JSONArray array=object.getJSONArray("rcmdprodlist");
                List<ProductInfo> list=new ArrayList<ProductInfo>();
                for(int i=0;i<array.size();i++){
                    ProductInfo productInfo=new ProductInfo();
                    ProductInfo.parser(array.getString(i),productInfo);
                    list.add(productInfo);
                }
                // Handled the same way as seckilllist. Each list is replaced only when its key is
                // present, so an absent key keeps the old list.
                aBean.setRcmdProdList(list);
            }
        }catch (Exception e){
            // On an exception, the parts assigned before it remain on the bean.
            e.printStackTrace();
            result=false;
        }
        return result;
    }


}
