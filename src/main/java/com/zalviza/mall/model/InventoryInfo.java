/*
 * Holds one mall stock item, with identifiers, images, old and current prices, stock limits,
 * flash-sale data and order, after-sale and review fields, and moves it between JSON, an Android
 * Parcel and memory. The static parser fills a bean the caller passes in from a JSON string.
 * writeToParcel and CREATOR carry a subset of the fields across a Parcel in one fixed order that
 * both sides must share. Release frees the image list and the after-sale data. Several getters are
 * not pure: isNotify, getAfterSaleInfo and getContent may change a field before returning it.
 */
package com.zalviza.mall.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends ImageAble, so the item carries its own image URL besides the imgs list. parser sets that
 * URL from the "img" key, and Release runs the superclass clean-up first.
 */
public class InventoryInfo extends ImageAble implements  Parcelable {

    /**
     * After-sale states as consecutive ints from 0, each one more than the one before: UnApply 0,
     * ReturnApply 1, ReturnChecking 2, ReturnSuccess 3.
     */
    public interface AfterSaleType {
        public static final int UnApply=0;
        public static final int ReturnApply=UnApply + 1;
        public static final int ReturnChecking=ReturnApply + 1;
        public static final int ReturnSuccess=ReturnChecking + 1;
    }


    private String id;
    /**
     * Filled from the "imgurls" array and set to null by Release.
     */
    private List<ImageAble> imgs;
    private String disc;
    private PriceInfo oldPrice;
    private PriceInfo nowPrice;
    private String sold;
    /**
     * Stock count. When it is zero or below, isNotify stores and returns false.
     */
    private int inventory;
    private int minnum;
    private int maxnum;
    private List<String> vid;
    private boolean seckill;
    private SeckillInfo seckillInfo;
    private String comparative;
    private int buyNumber;//购买数量
    private String mpid;
    private String name;
    private String buyPrice;
    private String spec;
    /**
     * Holds the int read from the "aftersale" key as it stands.
     */
    private int aftersale;
    private String code;
    private AfterSaleInfo afterSaleInfo;
    private int orderStatus;
    private String content;
    /**
     * Starts at 5, and parser never sets it, so it stays 5 until setScore is called.
     */
    private double score=5;
    private boolean isSel;
    private boolean isNotify;
    private double deliveryFree;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<ImageAble> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImageAble> imgs) {
        this.imgs = imgs;
    }

    public String getDisc() {
        return disc;
    }

    public void setDisc(String disc) {
        this.disc = disc;
    }

    public PriceInfo getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(PriceInfo oldPrice) {
        this.oldPrice = oldPrice;
    }

    public PriceInfo getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(PriceInfo nowPrice) {
        this.nowPrice = nowPrice;
    }

    public String getSold() {
        return sold;
    }

    public void setSold(String sold) {
        this.sold = sold;
    }
    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }
    public int getMinnum() {
        return minnum;
    }

    public void setMinnum(int minnum) {
        this.minnum = minnum;
    }

    public int getMaxnum() {
        return maxnum;
    }

    public void setMaxnum(int maxnum) {
        this.maxnum = maxnum;
    }
    public List<String> getVid() {
        return vid;
    }

    public void setVid(List<String> vid) {
        this.vid = vid;
    }

    public boolean isSeckill() {
        return seckill;
    }

    public void setSeckill(boolean seckill) {
        this.seckill = seckill;
    }

    public SeckillInfo getSeckillInfo() {
        return seckillInfo;
    }

    public void setSeckillInfo(SeckillInfo seckillInfo) {
        this.seckillInfo = seckillInfo;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    /**
     * Reads and overwrites in one call. With inventory at 0 or below, the stored flag is cleared.
     * For example, setNotify(true) on an item with inventory 0 still reads back false, and it
     * stays false even if inventory later rises.
     */
    public boolean isNotify() {
        if(inventory<=0)
            isNotify=false;
        return isNotify;
    }

    public void setNotify(boolean notify) {
        isNotify = notify;
    }

    public int getBuyNumber() {
        return buyNumber;
    }

    public void setBuyNumber(int buyNumber) {
        this.buyNumber = buyNumber;
    }

    public double getDeliveryFree() {
        return deliveryFree;
    }

    public void setDeliveryFree(double deliveryFree) {
        this.deliveryFree = deliveryFree;
    }

    public String getMpid() {
        return mpid;
    }

    public void setMpid(String mpid) {
        this.mpid = mpid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public int getAftersale() {
        return aftersale;
    }

    public void setAftersale(int aftersale) {
        this.aftersale = aftersale;
    }
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Creates an empty AfterSaleInfo on the first call when none is set, so callers never get
     * null. The call itself assigns the field, which Release will then release.
     */
    public AfterSaleInfo getAfterSaleInfo() {
        if(afterSaleInfo==null){
            afterSaleInfo=new AfterSaleInfo();
        }
        return afterSaleInfo;
    }

    public void setAfterSaleInfo(AfterSaleInfo afterSaleInfo) {
        this.afterSaleInfo = afterSaleInfo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * When content is not effective per Validator, it is replaced with a fixed default review text
     * and that value is kept. Later reads return the default without checking again.
     */
    public String getContent() {
        if(!Validator.isEffective(content)) {
            content = "好评";
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    /**
     * Releases each image before clearing and dropping the list, then releases the after-sale
     * info. Afterwards getImgs returns null, and getAfterSaleInfo builds a fresh empty object.
     */
    @Override
    public void Release() {
        super.Release();
        if (imgs != null) {
            for (ImageAble info : imgs) {
                info.Release();
            }
            imgs.clear();
            imgs = null;
        }

        if (afterSaleInfo != null) {
            afterSaleInfo.Release();
            afterSaleInfo=null;
        }
    }

    public String getComparative() {
        return comparative;
    }

    public void setComparative(String comparative) {
        this.comparative = comparative;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Writes, in this order, a 9-string array, a 3-int array, the image list, the vid list, a
     * 3-boolean array and deliveryFree. CREATOR reads the same sequence, so any change here must
     * be mirrored there. Fields outside these, such as mpid, name, spec, buyNumber or score, are
     * not written, so a copy rebuilt by CREATOR holds their defaults.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {


        // Each try block below swallows the exception thrown when its object is null. A missing
        // oldPrice, for instance, leaves otitle and oprice at these initial values.
        String otitle="",oprice="",ntitle="",nprice="",stime="",etime="";
        try {
            otitle=this.getOldPrice().getTitle();
            oprice=this.getOldPrice().getPrice();
        }catch(Exception e){}
        try {
            ntitle=this.getNowPrice().getTitle();
            nprice=this.getNowPrice().getPrice();
        }catch(Exception e){}
        try {
            stime=this.getSeckillInfo().getStime();
            etime=this.getSeckillInfo().getEtime();
        }catch(Exception e){}
        // The slot order is id, old title, old price, now title, now price, sold, stime, etime,
        // disc. It matches the arr indexes 0 to 8 read in CREATOR.
        parcel.writeStringArray(new String[]{this.getId(),otitle,oprice,ntitle,nprice,this.getSold(),stime,etime,this.getDisc()});
        parcel.writeIntArray(new int[]{this.getInventory(),this.getMinnum(),this.getMaxnum()});
        try {
            parcel.writeTypedList(this.getImgs());
        }catch (Exception e){}

        parcel.writeStringList(this.getVid());

        // isNotify() is called here, so writing the parcel can itself clear this object's notify
        // flag when inventory is 0 or below.
        parcel.writeBooleanArray(new boolean[]{this.isSeckill(),this.isSel(),this.isNotify()});

        parcel.writeDouble(this.getDeliveryFree());
    }

    public static final Creator<InventoryInfo> CREATOR = new Creator<InventoryInfo>() {
        @Override
        public InventoryInfo createFromParcel(Parcel parcel) {
            // Always creates new PriceInfo and SeckillInfo objects from the string slots. An item
            // whose prices or flash-sale info were null therefore comes back with non-null objects
            // holding the written values.
            InventoryInfo info=new InventoryInfo();
            // Sized to the 9 strings writeToParcel writes; readStringArray fills this preallocated
            // array in place.
            String[]arr=new String[9];
            parcel.readStringArray(arr);
            info.setId(arr[0]);

            PriceInfo price=new PriceInfo();
            price.setTitle(arr[1]);
            price.setPrice(arr[2]);

            info.setOldPrice(price);

            price=new PriceInfo();
            price.setTitle(arr[3]);
            price.setPrice(arr[4]);
            info.setNowPrice(price);

            info.setSold(arr[5]);
            SeckillInfo seckillInfo=new SeckillInfo();
            seckillInfo.setStime(arr[6]);
            seckillInfo.setEtime(arr[7]);
            info.setSeckillInfo(seckillInfo);
            info.setDisc(arr[8]);

            int[]num=new int[3];
            parcel.readIntArray(num);

            info.setInventory(num[0]);
            info.setMinnum(num[1]);
            info.setMaxnum(num[2]);

            List<ImageAble> imgs=new ArrayList<ImageAble>();
            // Images are rebuilt through ImageAble.CREATOR, so each comes back as a plain
            // ImageAble.
            parcel.readTypedList(imgs,ImageAble.CREATOR);
            info.setImgs(imgs);

            List<String> vids=new ArrayList<String>();
            parcel.readStringList(vids);
            info.setVid(vids);

            // Index 0 is seckill, 1 is sel and 2 is notify, following the order in writeToParcel.
            boolean[]bools=new boolean[3];
            parcel.readBooleanArray(bools);

            info.setSeckill(bools[0]);
            info.setSel(bools[1]);
            info.setNotify(bools[2]);
            info.setDeliveryFree(parcel.readDouble());
            return info;
        }

        @Override
        public InventoryInfo[] newArray(int i) {
            return new InventoryInfo[i];
        }
    };

    /**
     * Fills aBean in place from a JSON object string and returns true when parsing finishes
     * without an exception. An ineffective string or a null bean returns false without touching
     * the bean. Each field is set only when its key is present, so absent keys keep whatever the
     * bean already held.
     */
    public static boolean parser(String aJsonString,InventoryInfo aBean){
        if(!Validator.isEffective(aJsonString)||aBean==null){
            return false;
        }
        boolean result=false;
        try {
            JSONObject object=JSONObject.parseObject(aJsonString);
            if(object.has("siid")){
                aBean.setId(object.optString("siid"));
            }
            if(object.has("imgurls")){
                // Each URL becomes its own ImageAble through setImageUrl(url, 0, false). The new
                // list replaces any previous one.
                JSONArray array=object.getJSONArray("imgurls");
                List<ImageAble> imgs=new ArrayList<ImageAble>();
                for(int i=0;i<array.size();i++){
                    ImageAble imgAble=new ImageAble();
                    imgAble.setImageUrl(array.getString(i),0,false);
                    imgs.add(imgAble);
                }
                aBean.setImgs(imgs);
            }
            if(object.has("img")){
                // The "img" URL goes to the item itself through the inherited setImageUrl.
                aBean.setImageUrl(object.optString("img"),1,false);
            }
            if(object.has("oprice")){
                PriceInfo oprice=new PriceInfo();
                // Each price is a nested value parsed by PriceInfo.parser. Its return value is
                // ignored, so a price object is set even when that parse fails.
                PriceInfo.parser(object.optString("oprice"), oprice);
                aBean.setOldPrice(oprice);
            }
            if(object.has("cprice")){
                PriceInfo cprice=new PriceInfo();
                PriceInfo.parser(object.optString("cprice"), cprice);
                aBean.setNowPrice(cprice);
            }
            if(object.has("sold")){
                aBean.setSold(object.optString("sold"));
            }
            if(object.has("inventory")){
                aBean.setInventory(object.optInt("inventory"));
            }
            if(object.has("minnum")){
                aBean.setMinnum(object.optInt("minnum"));
            }
            if(object.has("maxnum")){
                aBean.setMaxnum(object.optInt("maxnum"));
            }
            if(object.has("vid")){
                JSONArray array=object.getJSONArray("vid");
                List<String> vids=new ArrayList<String>();
                for(int i=0;i<array.size();i++){
                    String id=array.getString(i);
                    vids.add(id);
                }
                aBean.setVid(vids);
            }
            if(object.has("comparative")){
                aBean.setComparative(object.optString("comparative"));
            }
            if(object.has("seckill")){
                // Only the exact string "1" turns seckill on: "1" gives true, while "0" or "true"
                // give false. seckillinfo is read only when seckill came out true, so with
                // "seckill":"0" any existing seckillInfo is left unchanged.
                aBean.setSeckill(object.optString("seckill").equals("1"));
                if(aBean.isSeckill()&&object.has("seckillinfo")){
                    JSONObject seckillinfoObject= object.getJSONObject("seckillinfo");
                    SeckillInfo seckillInfo=new SeckillInfo();
                    seckillInfo.setStime(seckillinfoObject.optString("stime"));
                    seckillInfo.setEtime(seckillinfoObject.optString("etime"));
                    aBean.setSeckillInfo(seckillInfo);
                }
            }
            if(object.has("disc")){
                aBean.setDisc(object.optString("disc"));
            }
            if (object.has("mpid")) {
                aBean.setMpid(object.optString("mpid"));
            }
            if (object.has("name")) {
                aBean.setName(object.optString("name"));
            }
            if (object.has("price")) {
                aBean.setBuyPrice(object.optString("price"));
            }
            if (object.has("spec")) {
               aBean.setSpec(object.optString("spec"));
            }
            if (object.has("aftersale")) {
                aBean.setAftersale(object.optInt("aftersale"));
            }
            if (object.has("issel")) {
                // issel is compared as an int, so only 1 marks the item selected.
                aBean.setSel(object.optInt("issel") == 1);
            }
            if (object.has("number")) {
                aBean.setBuyNumber(object.optInt("number"));
            }
            // Reached only when no step threw. If a malformed value appears part-way through, the
            // fields set before it stay on the bean and false is returned.
            result=true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

}
