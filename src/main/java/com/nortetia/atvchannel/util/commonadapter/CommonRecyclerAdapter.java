/*
 * A RecyclerView adapter that inflates the same layoutId for every holder and passes each
 * position's item to the subclass's bindData. The item count is the list size, so the list must be
 * non-null.
 */
package com.nortetia.atvchannel.util.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<CommonRecyclerViewHolder> {
    protected List<T> dataList;
    protected LayoutInflater layoutInflater;
    protected int layoutId;
    protected View contentView;
    public CommonRecyclerAdapter(Context context, List<T> data, int layoutId){
        layoutInflater = LayoutInflater.from(context);
        this.dataList = data;
        this.layoutId = layoutId;
    }
    @Override
    public CommonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This field is overwritten on each call, so it only holds the most recently inflated row.
        contentView = layoutInflater.inflate(layoutId,parent,false);
        return new CommonRecyclerViewHolder(contentView);
    }
    @Override
    public void onBindViewHolder(CommonRecyclerViewHolder holder, int position) {
        // Only the item reaches bindData; subclasses that need the position must read it from the
        // holder.
        bindData(holder,dataList.get(position));
    }
    @Override
    public int getItemCount() {
        return dataList.size();
    }
    protected abstract void bindData(CommonRecyclerViewHolder holder, T t);
}
