/*
 * Provides a drop-down selector made of two lists. In More mode the left list holds root
 * CategoryInfo entries and the right list holds the subcategories of the selected root; in Single
 * mode the left list is hidden and the right list shows the data items themselves. The constructor
 * inflates the layout and wires the list listeners once, while setType must come before setData
 * because setData and the right-list handlers branch on mType. Selection is kept in the
 * CategoryInfo isSel flags, which the handlers change and the adapters read. Right-list clicks go
 * to an OnListItemOperateListener, and a true result hides the whole view.
 */
package com.zalviza.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.listener.OnListItemOperateListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDragdownView extends LinearLayout
{
    /**
     * Static, so every instance shares it; each constructor overwrites it, leaving the class name
     * of the most recently built view.
     */
    public static String TAG = "AbstractDragdownView";
    
    protected MbListView lv_left, lv_right;
    
    protected BaseAdapter mAdapterRoot, mAdapterSub;
    /**
     * Holds the list last accepted by setData; the handlers index it by position and, in More
     * mode, cast each element to CategoryInfo.
     */
    private   List<?> mDatas;
    
    private OnListItemOperateListener mLtemListener;
    /**
     * One of the DragListType values; any other value acts like More in the click handlers but
     * like Single in setData.
     */
    private int mType;
    
    protected Context mContext;
    public interface DragListType
    {
        int Single = 0;
        int More  = 1;
    }
    
    /**
     * Has no message handling of its own; it is only handed to each MbListAdapter built in
     * setData.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        }
    };
    
    public AbstractDragdownView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        // getClass is not affected by the super prefix, so this yields the runtime subclass name.
        TAG = super.getClass().getName();
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // With attachToRoot true the inflated children join this layout and the returned view is
        // this layout itself.
        View view = inflater.inflate(R.layout.general_dialog_listview2, this, true);
        lv_left = (MbListView) view.findViewById(R.id.dialog_listview_left);
        lv_left.setInScrollView(true);
        lv_right = (MbListView) view.findViewById(R.id.dialog_listview_right);
        lv_right.setInScrollView(true);
        // Runs inside the superclass constructor, before any field initialisers declared in the
        // subclass have run.
        findViews(view);
        
        setListener();
    }
    
    /**
     * Overrides the constructor's default, which puts both lists in scroll-view mode.
     */
    public void setListViewInScrollView(boolean left, boolean right)
    {
        lv_left.setInScrollView(left);
        lv_right.setInScrollView(right);
    }
    
    protected abstract void findViews(View view);
    /**
     * In setData a holder type above zero selects an MbListAdapter with that type; zero or below
     * selects a plain text adapter.
     */
    protected abstract int getRootHolderType();
    protected abstract int getSubHolderType();
    protected abstract boolean isShowRootImage();
    protected abstract boolean isShowSubImage();
    
    private void setListener()
    {
        AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Object object = null;
                // Single hands the tapped item to the listener; More updates flags and hands over
                // the whole root list.
                switch (mType)
                {
                case DragListType.Single:
                    object = mDatas.get(position);
                    break;
                case DragListType.More:
                default:
                    // For example, with root A selected (subs a0, a1, a2), tapping position 1 sets
                    // a1 true and a0, a2 false; subs of unselected roots are untouched.
                    for (int i = 0; i < mDatas.size(); i++)
                    {
                        CategoryInfo cate = (CategoryInfo) mDatas.get(i);
                        if (cate.isSel())
                        {
                            List<CategoryInfo> list = cate.getSubCategoryList();
                            for (int j = 0; j < list.size(); j++)
                            {
                                CategoryInfo cateSub = list.get(j);
                                cateSub.setSel((j == position) ? true : false);
                            }
                        }
                        // The listener receives the full root list, so it has to read the isSel
                        // flags to learn which root and sub were chosen.
                        object = mDatas;
                    }
                    mAdapterSub.notifyDataSetChanged();
                    break;
                }
                // A true result collapses the view to GONE; false or no listener keeps it open.
                if (mLtemListener != null && mLtemListener.onItemClick(parent, view, position, id, object))
                    setVisibility(View.GONE);
            }
        };
        lv_right.setOnItemClickListener(clickListener);
        
        AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                Object object = null;
                switch (mType)
                {
                case DragListType.Single:
                    object = mDatas.get(position);
                    break;
                case DragListType.More:
                // In More mode the item comes from the first selected root's sub list; if no root
                // is selected the listener gets null.
                default:
                    for (int i = 0; i < mDatas.size(); i++)
                    {
                        CategoryInfo cate = (CategoryInfo) mDatas.get(i);
                        if (cate.isSel())
                        {
                            List<CategoryInfo> list = cate.getSubCategoryList();
                            object = list.get(position);
                            break;
                        }
                    }
                    break;
                }
                if (mLtemListener != null)
                    return mLtemListener.onItemLongClick(parent, view, position, id, object);
                else
                    return false;
            }
        };
        lv_right.setOnItemLongClickListener(longClickListener);
        
        AdapterView.OnItemClickListener itemListener_root = new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // For example, tapping position 1 with roots A and B clears A and all of A's subs,
                // marks B selected and points the sub adapter at B's subs.
                for (int i = 0; i < mDatas.size(); i++)
                {
                    CategoryInfo cate = (CategoryInfo) mDatas.get(i);
                    cate.setSel((i == position) ? true : false);
                    if (i == position)
                    {
                        ((MbListAdapter) mAdapterSub).setData(cate.getSubCategoryList());
                        mAdapterSub.notifyDataSetChanged();
                    }
                    else
                    {
                        List<CategoryInfo> list = cate.getSubCategoryList();
                        for (int j = 0; j < list.size(); j++)
                        {
                            CategoryInfo cateSub = list.get(j);
                            cateSub.setSel(false);
                        }
                    }
                }
                // Redraws the roots so the changed isSel flags show.
                mAdapterRoot.notifyDataSetChanged();
            }
        };
        lv_left.setOnItemClickListener(itemListener_root);
        
        AdapterView.OnItemLongClickListener ltemLongListenerRoot = new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Long presses on roots are reported as not consumed.
                return false;
            }
        };
        lv_left.setOnItemLongClickListener(ltemLongListenerRoot);
    }
    
    public void setListItemOperateListener(OnListItemOperateListener listener)
    {
        mLtemListener = listener;
    }
    
    public void setType(int type)
    {
        this.mType = type;
    }
    
    /**
     * A null or empty list is ignored entirely, keeping the previous data and adapters; nofify
     * only adds a notifyDataSetChanged after each setAdapter.
     */
    public void setData(List<?> datas, boolean nofify)
    {
        if (datas != null && datas.size() > 0)
        {
            mDatas = datas;
            // Shared by both MbListAdapters built in this call.
            ImagesNotifyer imagesNotifyer = new ImagesNotifyer();
            switch (mType)
            {
            case DragListType.More:
                lv_left.setVisibility(View.VISIBLE);
                int holdertype_root = getRootHolderType();
                if (holdertype_root > 0)
                {
                    mAdapterRoot = new MbListAdapter(lv_left, LayoutInflater.from(mContext), mHandler, imagesNotifyer, getRootHolderType(), isShowRootImage(), mContext);
                    ((MbListAdapter) mAdapterRoot).setData(mDatas);
                }
                else
                {
                    String[] data = new String[mDatas.size()];
                    // Root entries are shown by name; non-CategoryInfo items are shown as text.
                    for (int i = 0; i < mDatas.size(); i++)
                    {
                        Object item = mDatas.get(i);
                        data[i] = (item instanceof CategoryInfo) ? ((CategoryInfo) item).getName() : String.valueOf(item);
                    }
                    mAdapterRoot = new ArrayAdapter<String>(mContext, R.layout.general_textview, data);
                }
                lv_left.setAdapter(mAdapterRoot);
                if (nofify)
                    mAdapterRoot.notifyDataSetChanged();
                break;
            case DragListType.Single:
            default:
                lv_left.setVisibility(View.GONE);
                break;
            }
            
            // Each selected CategoryInfo replaces the sub adapter's data, so with several selected
            // the last one wins and with none selected no data is set.
            int holdertype = getSubHolderType();
            if (holdertype > 0)
            {
                mAdapterSub = new MbListAdapter(lv_right, LayoutInflater.from(mContext), mHandler, imagesNotifyer, getSubHolderType(), isShowSubImage(), mContext);
                for(int i=0; i<mDatas.size(); i++)
                {
                    Object object = mDatas.get(i);
                    if (object instanceof CategoryInfo)
                    {
                        CategoryInfo cate = (CategoryInfo)object;
                        if (cate.isSel())
                            ((MbListAdapter) mAdapterSub).setData(cate.getSubCategoryList());
                    }
                }
            }
            else
            {
                // Text fallback: CategoryInfo items are kept, Strings become new CategoryInfo
                // entries with that name, and other types are dropped. In More mode this lists the
                // root entries themselves on the right.
                List<CategoryInfo> datalist = new ArrayList<CategoryInfo>();
                try
                {
                    for(int i=0; i<mDatas.size(); i++)
                    {
                        if (mDatas.get(i) instanceof CategoryInfo)
                        {
                            datalist.add((CategoryInfo)mDatas.get(i));
                        }
                        else if (mDatas.get(i) instanceof String)
                        {
                            CategoryInfo info = new CategoryInfo();
                            info.setName((String)mDatas.get(i));
                            datalist.add(info);
                        }
                    }
                }
                catch(Exception e)
                {
                    // A failure is logged only when MbConstant.DEBUG is set; items added before it
                    // remain in datalist.
                    if (MbConstant.DEBUG)
                    {
                        Log.e(TAG, e.toString());
                    }
                }
                
                mAdapterSub = new CategoryListAdapter(mContext, datalist);
            }
            lv_right.setAdapter(mAdapterSub);
            if (nofify)
                mAdapterSub.notifyDataSetChanged();
        }
    }
    
    /**
     * Plain text adapter for the right list that shows each entry's name and colours it by its
     * selection flag.
     */
    public class CategoryListAdapter extends BaseAdapter
    {
        private CategoryItemHolder viewHolder;
        private LayoutInflater inflater;
        private List<CategoryInfo> data;
        
        @Override
        public int getCount()
        {
            // A null list counts as empty.
            return (data == null) ? 0 : data.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            // Returns null for positions at or beyond the end of the list.
            return (data != null && position < data.size()) ? data.get(position) : null;
        }
        
        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0, so the id passed to the item listeners carries no
            // information.
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = null;
            // Positions outside the list produce a null view.
            if (data != null && position >= 0 && position < data.size())
            {
                // Reset on each call and filled either from a new holder or from the recycled
                // row's tag, so a stale holder is never used.
                viewHolder = null;
                if (convertView == null)
                {
                    convertView = inflater.inflate(R.layout.general_textview, null);
                    viewHolder = new CategoryItemHolder();
                    viewHolder.tv_name = (TextView) convertView.findViewById(R.id.general_textview);
                    convertView.setTag(viewHolder);
                }
                else
                {
                    viewHolder = (CategoryItemHolder) convertView.getTag();
                }
                CategoryInfo info = data.get(position);
                // Names that fail Validator.isEffective are shown as empty text.
                if (Validator.isEffective(info.getName()))
                    viewHolder.tv_name.setText(info.getName());
                else
                    viewHolder.tv_name.setText("");
                // Selected entries use mb_color_1, others mb_color_12, so redrawing after a flag
                // change updates the highlight.
                if (info.isSel())
                    viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.mb_color_1));
                else
                    viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.mb_color_12));
                view = convertView;
            }
            return view;
        }
        
        /**
         * Keeps the given list rather than a copy, so flag changes made by the handlers appear
         * once the adapter is notified.
         */
        CategoryListAdapter(Context context, List<CategoryInfo> list)
        {
            this.inflater = LayoutInflater.from(context);
            this.data = list;
        }
    }

    /**
     * Stored as each row's tag, so a recycled row skips the findViewById lookup.
     */
    public class CategoryItemHolder
    {
        private TextView tv_name;
    }
}
