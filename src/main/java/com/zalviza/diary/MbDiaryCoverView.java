/*
 * Shows a diary cover for up to three babies: a banner with one cover image per baby, three head
 * slots each with a small and a big round avatar and a name, an album view and an add-baby button.
 * setData fills the banner and the heads and selects the first baby. A banner page change sets
 * curIndex and restyles the heads, and tapping a head that is not current moves the banner,
 * keeping both in step. Avatar loads share one ImagesNotifyer, which mHandler feeds with
 * image-change messages. Clicks and selections go to an optional DiaryCoverListener.
 */
package com.zalviza.diary;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.ShowBigImageActivity;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.util.ImageCircleView;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MessageConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 成长日记日记本封面
 *
 */
public class MbDiaryCoverView extends RelativeLayout {

    private static final String TAG = "MbDiaryCoverView";

    private Context mContext;

    private MbBannerBar bb_cover;
    private MbImageView iv_album;
    private ImageTextView itv_add_baby;

    private ImageCircleView icv_1;
    private ImageCircleView icv_1_big;
    private ImageCircleView icv_2;
    private ImageCircleView icv_2_big;
    private ImageCircleView icv_3;
    private ImageCircleView icv_3_big;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private LinearLayout ll_3;

    /**
     * Optional; every call site checks it for null, so events raised before setDiaryCoverListener
     * are dropped.
     */
    private DiaryCoverListener diaryCoverListener;

    /**
     * The list last passed to setData, read by the index lookups and by the page-change redraw; it
     * may be null.
     */
    private List<UserInfo> babyList;
    /**
     * Shared by every avatar load in showBabysHead and by mHandler, which forwards image-change
     * messages to it.
     */
    private ImagesNotifyer imagesnotifyer;
    private Handler mHandler;
    
    /**
     * Index of the selected baby, matching the banner page and the enlarged head; changed only by
     * the banner's onSelected callback and reset to 0 by setData.
     */
    private int curIndex = 0;

    public MbDiaryCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        imagesnotifyer = new ImagesNotifyer();
        // Inflating with attach set to true makes the cover layout children of this view;
        // findViews must run next and before setOnListeners, because the listeners are set on the
        // views it finds.
        final View view = LayoutInflater.from(context).inflate(R.layout.diary_cover, this, true);

        findViews(view);

        setOnListeners();

        // The no-argument Handler binds to the looper of the thread running the constructor; it is
        // handed to each loadShowImage call, and an ImageChanged message reaching it becomes an
        // UpdateView call with the message's string.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Any exception from the update is caught and printed, so it does not propagate
                // out of handleMessage.
                try {

                    if (MbConstant.DEBUG)
                        Log.d(TAG, "handleMessage what : " + msg.what + " arg1 : " + msg.arg1);

                    switch (msg.what) {
                        case MessageConstant.ImageChanged:
                        {
                            imagesnotifyer.UpdateView((String) msg.obj);
                        }
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
    }

    /**
     * Finds the banner, album view and add button, and inside lay_babys_head the three head slots,
     * each with a row, a small and a big circle view and a name.
     */
    private void findViews(View view) {
        bb_cover = (MbBannerBar) view.findViewById(R.id.bb_cover);
        bb_cover.init(false, true, false, false, false);
        
        iv_album = (MbImageView) view.findViewById(R.id.iv_album);
        
        LinearLayout lay_babys_head = (LinearLayout) view.findViewById(R.id.lay_babys_head);
        ll_1 = (LinearLayout) lay_babys_head.findViewById(R.id.ll_1);
        icv_1 = (ImageCircleView) lay_babys_head.findViewById(R.id.icv_1);
        icv_1_big = (ImageCircleView) lay_babys_head.findViewById(R.id.icv_1_big);
        tv_1 = (TextView) lay_babys_head.findViewById(R.id.tv_1);
        ll_2 = (LinearLayout) lay_babys_head.findViewById(R.id.ll_2);
        icv_2 = (ImageCircleView) lay_babys_head.findViewById(R.id.icv_2);
        icv_2_big = (ImageCircleView) lay_babys_head.findViewById(R.id.icv_2_big);
        tv_2 = (TextView) lay_babys_head.findViewById(R.id.tv_2);
        ll_3 = (LinearLayout) lay_babys_head.findViewById(R.id.ll_3);
        icv_3 = (ImageCircleView) lay_babys_head.findViewById(R.id.icv_3);
        icv_3_big = (ImageCircleView) lay_babys_head.findViewById(R.id.icv_3_big);
        tv_3 = (TextView) lay_babys_head.findViewById(R.id.tv_3);
        
        itv_add_baby = (ImageTextView) view.findViewById(R.id.itv_add_baby);
    }

    private void setOnListeners() {
        
        iv_album.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (diaryCoverListener != null) {
                    diaryCoverListener.onAlbumClickListener(v, getCurBaby());
                }
            }
        });
        
        // Tapping the head that is already selected reports it to the listener; tapping another
        // one restyles the heads and moves the banner to that page, while curIndex is left for
        // onSelected to set. The other two heads do the same for indexes 1 and 2, and every call
        // passes true as the last argument.
        ll_1.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                if (curIndex == 0) {
                    if (diaryCoverListener != null) {
                        diaryCoverListener.onBabyHeadClickLitener(v, getBabyByIndex(0), 0, true);
                    }
                } else {
                    SelectedBabyHead(0);
                    bb_cover.setSelectedChild(0);
                }
            }
        });
        ll_2.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (curIndex == 1) {
                    if (diaryCoverListener != null) {
                        diaryCoverListener.onBabyHeadClickLitener(v, getBabyByIndex(1), 1, true);
                    }
                } else {
                    SelectedBabyHead(1);
                    bb_cover.setSelectedChild(1);
                }
            }
        });
        ll_3.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (curIndex == 2) {
                    if (diaryCoverListener != null) {
                        diaryCoverListener.onBabyHeadClickLitener(v, getBabyByIndex(2), 2, true);
                    }
                } else {
                    SelectedBabyHead(2);
                    bb_cover.setSelectedChild(2);
                }
            }
        });
        
        itv_add_baby.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (diaryCoverListener != null) {
                    diaryCoverListener.onAddBabyClickListener(v, getCurBaby());
                }
            }
        });
        
        bb_cover.setCallback(new MbBannerBar.BannerBarCallback() {

            @Override
            public void onClick(MbBannerBar bannerBar, View v, int pos) {
                
                // 查看大图
                final Intent intent = new Intent(mContext, ShowBigImageActivity.class);
                // The raw cast compiles for any list but throws ClassCastException at run time
                // unless getImageList returns an ArrayList; cur_pos carries the tapped page index.
                intent.putParcelableArrayListExtra("images", (ArrayList) bb_cover.getImageList());
                intent.putExtra("cur_pos", pos);
                mContext.startActivity(intent);
            }

            @Override
            public int getFlipTime(MbBannerBar bannerBar, int pos) {

                return 5;
            }

            @Override
            public void onFlipEnd(MbBannerBar bannerBar) {

            }

            @Override
            public void onSelected(MbBannerBar bannerBar, View view, int pos) {

                // Because curIndex is set first, a listener that calls getCurBaby inside
                // onCoverSelected already gets the baby of the new page.
                curIndex = pos;

                SelectedBabyHead(pos);
                // The heads are redrawn on every page change and the avatar loads are requested
                // again.
                showBabysHead(babyList);
            }
        });
    }

    /**
     * Replaces the babies shown: keeps the list, rebuilds the banner from each baby's cover with
     * bg_rijitu as default resource, fills the head slots and selects index 0. With two babies,
     * for example, the banner gets two covers, heads 1 and 2 show, the add button stays visible
     * and onCoverSelected(0, first baby) fires. A null or empty list clears the banner, hides all
     * heads, shows the add button and fires no selection; curIndex ends at 0 either way.
     */
    public void setData(List<UserInfo> babys) {

        babyList = babys;

        if (babys != null && babys.size() > 0) {

            final List<ImageAble> imgs = new ArrayList<>();

            if (MbConstant.DEBUG) Log.d(TAG, "setData babys : " + babys);

            for (int i = 0; i < babys.size(); i++) {
                final UserInfo baby = babys.get(i);
                imgs.add(baby.getCover());

                if (MbConstant.DEBUG)
                    Log.d(TAG, "baby lubid : " + baby.getLubid() + " ubid : " + baby.getUserId() + " name : " + baby.getName());
            }

            setFlipperImage(R.drawable.bg_rijitu, imgs);

            showBabysHead(babys);

            // Repeats the rule showBabysHead has just applied: fewer than three babies leaves room
            // to add one.
            if (babys.size() < 3) {
                itv_add_baby.setVisibility(View.VISIBLE);
            } else {
                itv_add_baby.setVisibility(View.GONE);
            }

            SelectedBabyHead(0);
        } else {
            setFlipperImage(R.drawable.bg_rijitu, new ArrayList<ImageAble>());
            showBabysHead(babys);
            itv_add_baby.setVisibility(View.VISIBLE);
        }

        // Set after SelectedBabyHead(0), so during that call's onCoverSelected callback getCurBaby
        // still reads the previous index.
        curIndex = 0;
    }

    /**
     * 设置日记本事件监听器
     *
     * @param diaryCoverListener
     */
    public void setDiaryCoverListener(DiaryCoverListener diaryCoverListener) {
        this.diaryCoverListener = diaryCoverListener;
    }

    /**
     * Enlarges the head at index: its small circle is hidden and its big one shown, its name goes
     * to 16 sp while the other two get 12 sp, then every small circle gets the bg_o2_c11
     * background and onCoverSelected is called. An index at or past the list size does nothing, so
     * with two babies SelectedBabyHead(2) leaves the heads unchanged and reports nothing.
     */
    private void SelectedBabyHead(int index) {

        if (babyList != null && babyList.size() > index) {
            
            switch (index) {
            case 0:
                icv_1.setVisibility(View.GONE);
                icv_1_big.setVisibility(View.VISIBLE);
                icv_2.setVisibility(View.VISIBLE);
                icv_2_big.setVisibility(View.GONE);
                icv_3.setVisibility(View.VISIBLE);
                icv_3_big.setVisibility(View.GONE);
                tv_1.setTextSize(16);
                tv_2.setTextSize(12);
                tv_3.setTextSize(12);
                break;
            case 1:
                icv_1.setVisibility(View.VISIBLE);
                icv_1_big.setVisibility(View.GONE);
                icv_2.setVisibility(View.GONE);
                icv_2_big.setVisibility(View.VISIBLE);
                icv_3.setVisibility(View.VISIBLE);
                icv_3_big.setVisibility(View.GONE);
                tv_1.setTextSize(12);
                tv_2.setTextSize(16);
                tv_3.setTextSize(12);
                break;
            case 2:
                icv_1.setVisibility(View.VISIBLE);
                icv_1_big.setVisibility(View.GONE);
                icv_2.setVisibility(View.VISIBLE);
                icv_2_big.setVisibility(View.GONE);
                icv_3.setVisibility(View.GONE);
                icv_3_big.setVisibility(View.VISIBLE);
                tv_1.setTextSize(12);
                tv_2.setTextSize(12);
                tv_3.setTextSize(16);
                break;
            }
            
            icv_1.setBackgroundResource(R.drawable.bg_o2_c11);
            icv_2.setBackgroundResource(R.drawable.bg_o2_c11);
            icv_3.setBackgroundResource(R.drawable.bg_o2_c11);
            
            if (diaryCoverListener != null) {
                diaryCoverListener.onCoverSelected(index, getBabyByIndex(index));
            }
        }
    }

    /**
     * Hides all rows, then the switch falls through from the highest slot down to slot 1: three
     * babies fill slots 3, 2 and 1, two fill 2 and 1, one fills only 1. For each baby with an
     * avatar, the small circle loads the avatar itself and the big circle loads a new ImageAble
     * built from the same URL with setImageUrl(url, 1, true); a baby without an avatar still gets
     * its row and name.
     */
    private void showBabysHead(final List<UserInfo> babys) {

        ll_1.setVisibility(View.GONE);
        ll_2.setVisibility(View.GONE);
        ll_3.setVisibility(View.GONE);
        itv_add_baby.setVisibility(View.VISIBLE);

        // A null list is treated as empty, so all three heads stay hidden.
        final int size = babys == null ? 0 : babys.size();
        if (size >= 3) {
            itv_add_baby.setVisibility(View.GONE);
        } else {
            itv_add_baby.setVisibility(View.VISIBLE);
        }

        switch (size) {
        case 3:
        {
            ll_3.setVisibility(View.VISIBLE);

            final UserInfo baby3 = getBabyByIndex(2);
            ImageAble avatar3 = baby3.getAvatar();
            if (avatar3 != null) {

                // Only slot 3 registers its avatar with putTag, keyed by the avatar's toString,
                // before loading.
                imagesnotifyer.putTag(avatar3.toString(), avatar3, icv_3);
                
                final ImageAble avatar3big = new ImageAble();
                avatar3big.setImageUrl(avatar3.getImageUrl(), 1, true);
                
                imagesnotifyer.loadShowImage(mHandler, avatar3, icv_3, 0);
                imagesnotifyer.loadShowImage(mHandler, avatar3big, icv_3_big, 0);
            }

            if (MbConstant.DEBUG) Log.d(TAG, "name 3 : " + baby3.getName());
            tv_3.setText(baby3.getName());
        }
        case 2:
        {
            ll_2.setVisibility(View.VISIBLE);
            final UserInfo baby2 = getBabyByIndex(1);
            final ImageAble avatar2 = baby2.getAvatar();
            if (avatar2 != null) {
                imagesnotifyer.loadShowImage(mHandler, avatar2, icv_2, 0);
                
                final ImageAble avatar2big = new ImageAble();
                avatar2big.setImageUrl(avatar2.getImageUrl(), 1, true);
                imagesnotifyer.loadShowImage(mHandler, avatar2big, icv_2_big, 0);
            }
            
            if (MbConstant.DEBUG) Log.d(TAG, "name 2 : " + baby2.getName());
            tv_2.setText(baby2.getName());
        }
        case 1:
        {
            ll_1.setVisibility(View.VISIBLE);
            final UserInfo baby1 = getBabyByIndex(0);
            final ImageAble avatar1 = baby1.getAvatar();
            if (avatar1 != null) {
                imagesnotifyer.loadShowImage(mHandler, avatar1, icv_1, 0);
                
                final ImageAble avatar1big = new ImageAble();
                avatar1big.setImageUrl(avatar1.getImageUrl(), 1, true);
                imagesnotifyer.loadShowImage(mHandler, avatar1big, icv_1_big, 0);
            }

            if (MbConstant.DEBUG) Log.d(TAG, "name 1 : " + baby1.getName());
            tv_1.setText(baby1.getName());
        }
        break;
        }
    }

    /**
     * 设置封面背景图
     *
     * @param DefaultImageRes
     * @param pics
     */
    private void setFlipperImage(int DefaultImageRes, List<ImageAble> pics) {

        // A null list leaves the current banner pages untouched; an empty list clears covers
        // shown earlier.
        if (pics != null) {
            if (MbConstant.DEBUG) {
                for (int i = 0; i < pics.size(); i++) {
                    Log.d(TAG, "pic " + i + " url : " + pics.get(i).getImageUrl());
                }
            }
            
            // clear runs before setImageList so the banner starts with no pages; the scale type
            // and the hidden bottom content are set before the load call.
            bb_cover.clear();
            bb_cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bb_cover.setImageList(pics);
            bb_cover.setFixBottomContentVisibility(View.GONE);
            bb_cover.loadBannerWithDefaultResId(DefaultImageRes);
        }
    }

    /**
     * 获取当前选中宝宝信息
     *
     * @return 宝宝信息
     */
    public UserInfo getCurBaby() {
        // Null when no baby is set or curIndex is past the end of the list.
        return getBabyByIndex(curIndex);
    }

    /**
     * Returns the baby at index, or null for a null or empty list or an index past the end; with
     * two babies, index 2 gives null. A negative index passes the check and makes List.get throw.
     */
    private UserInfo getBabyByIndex(int index) {

        UserInfo baby;

        if (babyList == null || babyList.size() <= 0 || index > babyList.size() - 1) {
            baby = null;
        } else {
            baby = babyList.get(index);
        }

        return baby;
    }

    /**
     * Clears and closes the banner and drops the reference; the null check makes a second call do
     * nothing. Other methods use bb_cover without a check, so setData, head clicks and selection
     * must not run after release.
     */
    public void release() {
        if (bb_cover != null) {
            bb_cover.clear();
            bb_cover.close();
            bb_cover = null;
        }
    }

    /**
     * The baby argument of each callback comes from getBabyByIndex, so it is null when no baby
     * exists at that index, for example onAlbumClickListener after an empty setData.
     */
    public static interface DiaryCoverListener {

        /**
         * 点击封面穿件按钮事件监听器
         *
         * @param baby
         */
        public void onAddBabyClickListener(View v, UserInfo baby);

        /**
         * 选择日记本页面宝宝圆像事件监听器
         *
         * @param baby
         */
        public void onBabyHeadClickLitener(View v, UserInfo baby, int position, boolean leftWard);

        /**
         * 当前选中宝宝事件监听器
         *
         * @param baby
         */
        public void onCoverSelected(int index, UserInfo baby);

        /**
         * 点击相册
         *
         * @param baby
         */
        public void onAlbumClickListener(View v, UserInfo baby);
    }
}
