/*
 * A generic list adapter over an ArrayList and one item layout id. For each row, getView gets a
 * ViewHolder, either by inflating a new row or by taking the holder tagged on a recycled row. It
 * then stamps the holder with the current position and passes the holder and item to the
 * subclass's bindView, returning the holder's row view. ViewHolder caches child views by id and
 * offers chained setters, and it can forward click, long-click and focus events with the row's
 * position. The add, remove and clear methods create the list lazily and call
 * notifyDataSetChanged, so the attached view refreshes after every change.
 */
package com.nortetia.atvchannel.util.commonBaseAdapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 通用的baseAdapter
 * @param <T>
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {
    //存放数据集合
    protected ArrayList<T> mData;
    //item布局文件资源Id
    private int mLayoutRes;
    /**
     * Leaves mData null and the layout id at 0, so getCount reports 0 until add creates a list.
     */
    public CommonBaseAdapter() {
        super();
    }
    /**
     * The list is stored by reference, not copied, so add and remove here also change the caller's
     * list.
     */
    public CommonBaseAdapter(ArrayList<T> data, int layoutRes) {
        this.mData = data;
        this.mLayoutRes = layoutRes;
    }
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }
    /**
     * Unlike getCount there is no null check, so a null list or a position outside 0..getCount()-1
     * throws.
     */
    public T getItem(int position) {
        return mData.get(position);
    }
    /**
     * The position doubles as the id, so an item's id changes whenever items before it are added
     * or removed.
     */
    public long getItemId(int position) {
        return position;
    }
    /**
     * The position is set before bindView so that getItemPosition and the holder's listeners see
     * the current row. For example, a recycled row that showed position 7 and is now reused for
     * position 2 reports 2.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = createCustomView(position, convertView, parent);
        holder.position = position;
        T item = getItem(position);
        bindView(holder, item,position);
        return holder.getItemView();
    }
    public abstract void bindView(ViewHolder holder, T obj,int position);
    interface CustomViewHandler {
    }
    /**
     * Override point for custom row creation; by default it inflates mLayoutRes with the parent's
     * context.
     */
    protected ViewHolder createCustomView(int position, View convertView, ViewGroup parent) {
        return ViewHolder.bind(parent.getContext(), convertView, parent, mLayoutRes, position);
    }
    public static class ViewHolder implements View.OnLongClickListener, View.OnClickListener
            , View.OnFocusChangeListener{
        /**
         * Per-holder cache of child views keyed by view id; because a holder stays tagged to one
         * row view, cached children remain valid when the row is reused.
         */
        private SparseArray<View> mViews = new SparseArray<>();
        /**
         * The row handed back to the list; bind replaces it with the recycled convertView, while
         * both constructors set it equal to contentView.
         */
        private View item;
        private View contentView;
        public int position;
        private Context context;
        public OnItemClickListener onItemClickListener;
        /**
         * A non-null convertView must carry a ViewHolder as its tag, which both constructors set;
         * any other tag makes the cast fail.
         */
        public static ViewHolder bind(Context context, View convertView, ViewGroup parent, int layoutRes, int position) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder(context, parent, layoutRes);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.item = convertView;
            }
            holder.position = position;
            return holder;
        }
        @Override
        public void onClick(View v) {
            if (null != onItemClickListener)
                onItemClickListener.onItemClickListener(position);
        }
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (null != onItemClickListener)
                onItemClickListener.onItemFocusChangeListener(position, hasFocus);
        }
        @Override
        public boolean onLongClick(View v) {
            // Returns true only when a listener handled the press; otherwise false lets the
            // platform carry on with its default long-press handling.
            if (null != onItemClickListener) {
                onItemClickListener.onItemLongClickListener(position);
                return true;
            }
            return false;
        }
        /**
         * If viewId is not found in the row, the whole contentView gets the listeners instead.
         * Position is read when the event fires, so a reused row reports its current position.
         */
        public void setOnItemClickListener(OnItemClickListener onItemClickListener, int viewId) {
            this.onItemClickListener = onItemClickListener;
            if (null != contentView) {
                View view = contentView.findViewById(viewId);
                if (null == view)
                    view = contentView;
                if (null != view) {
                    view.setOnClickListener(this);
                    view.setOnLongClickListener(this);
                    view.setOnFocusChangeListener(this);
                }
            }
        }
        public interface OnItemClickListener {
            void onItemClickListener(int position);
            void onItemFocusChangeListener(int position, boolean hasFocus);
            void onItemLongClickListener(int position);
        }
        public View getContentView() {
            return contentView;
        }
        public ViewHolder(Context context, View contentView) {
            this.context = context;
            this.contentView = contentView;
            this.contentView.setTag(this);
            item = this.contentView;
        }
        public ViewHolder(Context context, ViewGroup parent, int layoutRes) {
            this.context = context;
            contentView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            contentView.setTag(this);
            item = contentView;
        }
        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int viewId){
            View view = mViews.get(viewId);
            if(view == null){
                view = item.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (T) view;
        }
        public View getItemView() {
            return item;
        }
        public int getItemPosition() {
            return position;
        }
        public ViewHolder setText(int viewId, CharSequence value) {
            View view = getView(viewId);
            if (view instanceof TextView) {
                ((TextView) view).setText(value);
            }
            return this;
        }
        /**
         * A view that is not an ImageView gets the resource as its background; an id not present
         * in the row yields null here and the call throws.
         */
        public ViewHolder setImageResource(int viewId, int imageResId) {
            View view = getView(viewId);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(imageResId);
            } else {
                view.setBackgroundResource(imageResId);
            }
            return this;
        }
        public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
            getView(viewId).setOnClickListener(listener);
            return this;
        }
        public ViewHolder setVisibility(int viewId, int visibility) {
            getView(viewId).setVisibility(visibility);
            return this;
        }
        public ViewHolder setTag(int viewId,Object object) {
            getView(viewId).setTag(object);
            return  this;
        }
        public ViewHolder setTextAndColor(int viewId, CharSequence value, int colorId) {
            View view = getView(viewId);
            if (view instanceof TextView) {
                ((TextView) view).setText(value);
                ((TextView) view).setTextColor(colorId);
            }
            return this;
        }
    }
    /**
     * Creates the list on first use; every mutation calls notifyDataSetChanged, which rebinds all
     * visible rows.
     */
    public void add(T t){
        if(mData==null){
            mData=new ArrayList<T>();
        }
        mData.add(t);
        notifyDataSetChanged();
    }
    /**
     * The index must lie in 0..size, so for a list of 3 items, indexes 0 to 3 are accepted and
     * anything else throws.
     */
    public void add(int index,T t){
        if(mData==null){
            mData=new ArrayList<T>();
        }
        mData.add(index,t);
        notifyDataSetChanged();
    }
    /**
     * Removes the first element that is equal to t, if any, and notifies even when nothing was
     * removed. With T as Integer, remove(5) picks the int overload and removes by index.
     */
    public void remove(T t){
        if(mData!=null){
            mData.remove(t);
        }
        notifyDataSetChanged();
    }
    public void remove(int index){
        if(mData!=null){
            mData.remove(index);
        }
        notifyDataSetChanged();
    }
    /**
     * Notifies the view even when no list exists yet.
     */
    public void clear(){
        if(mData!=null){
            mData.clear();
        }
        notifyDataSetChanged();
    }
}
