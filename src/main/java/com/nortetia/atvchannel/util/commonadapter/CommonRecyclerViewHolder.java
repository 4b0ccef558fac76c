/*
 * A RecyclerView holder that makes the whole item view clickable and long-clickable, forwarding
 * the adapter position to an optional listener. Child views are looked up once and cached by id,
 * and the chained setters do nothing when an id is missing from the row. setImageByUrl hands
 * loading to Universal Image Loader, using the shared options from ImageLoadOptions.
 */
package com.nortetia.atvchannel.util.commonadapter;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class CommonRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener,View.OnClickListener{
    public OnItemCommonClickListener commonClickListener;
    private int mPosition;
    private final SparseArray<View> mViews;
    public CommonRecyclerViewHolder(View itemView) {
        super(itemView);
        // The listeners are registered here so every row reacts without extra setup, but events
        // reach callers only after setCommonClickListener.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        mViews = new SparseArray<>();
    }
    public interface OnItemCommonClickListener{
        void onItemClickListener(int position);
        void onItemLongClickListener(int position);
    }
    public void setCommonClickListener(OnItemCommonClickListener listener){
        this.commonClickListener = listener;
    }
    @Override
    public void onClick(View view) {
        if(null!=commonClickListener) {
            // The position is read at click time; getAdapterPosition returns
            // RecyclerView.NO_POSITION (-1) while the holder's position is not yet settled, for
            // example during a pending layout.
            commonClickListener.onItemClickListener(getAdapterPosition());
        }
    }
    @Override
    public boolean onLongClick(View view) {
        if(null!=commonClickListener) {
            commonClickListener.onItemLongClickListener(getAdapterPosition());
        }
        // Always consumes the long press, even with no listener, so no click follows it.
        return true;
    }
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId){
        View view = mViews.get(viewId);
        if(view == null){
            view = itemView.findViewById(viewId);
            mViews.put(viewId,view);
        }
        return (T) view;
    }
    public View getConvertView(){
        return itemView;
    }
    public CommonRecyclerViewHolder setText(int viewId,String value){
        TextView view = getView(viewId);
        if(view!=null){
            view.setText(value);
        }
        return this;
    }

    public CommonRecyclerViewHolder setImageResource(int viewId,int id){
        ImageView view = getView(viewId);
        if(view!=null){
            view.setImageResource(id);
        }
        return this;
    }
    public CommonRecyclerViewHolder setImageBitmap(int viewId,Bitmap bitmap){
        ImageView view = getView(viewId);
        if(view!=null){
            view.setImageBitmap(bitmap);
        }
        return this;
    }
    public CommonRecyclerViewHolder setImageByUrl(int viewId,String url){
        ImageView view = getView(viewId);
        if(view!=null){
            ImageLoader.getInstance().displayImage(url,view,ImageLoadOptions.getOptions());
        }
        return this;
    }
    //显示或隐藏
    public void setViewVisibility(int id,int visibility){
        View view = getView(id);
        if(view!=null){
            view.setVisibility(visibility);
        }
    }
}
