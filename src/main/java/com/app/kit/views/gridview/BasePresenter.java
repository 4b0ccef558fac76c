/*
 * Leanback presenter that builds item views from either a layout resource or a View class, and
 * wraps each one in a view-holder class chosen at construction, both through reflection.
 * setupDefaultItemBridgeAdapter must run before reload or setDataSource have any effect, since
 * those only post adapter updates when both gridView and arrayObjectAdapter are set. On bind, it
 * hands the shared eventListener and the item to the holder before calling the holder's onBind
 * hook.
 */
package com.app.kit.views.gridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.BaseGridView;

import java.util.List;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.ItemBridgeAdapter;
import com.app.kit.utils.ReflectUtil;
import androidx.leanback.widget.Presenter;

public class BasePresenter extends Presenter{

    private static final String TAG = "BasePresenter";
    /**
     * -1 means no layout resource; onCreateViewHolder then builds the view from viewClass.
     */
    public int layoutId = -1;
    public Class<?> viewClass;
    public Class<?> holderClass;

    public BasePresenter(int layoutId,Class<?> holderClass){
        this.layoutId = layoutId;
        this.holderClass = holderClass;
    }

    public BasePresenter(Class<?> viewClass,Class<?> holderClass){
        this.viewClass = viewClass;
        this.holderClass = holderClass;
    }

    public EventListener<?> eventListener;

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object data) {
        // The cast means holderClass must extend BasePresenterViewHolder; the listener and data
        // are set before onBind so the hook can use both.
        BasePresenterViewHolder presenterViewHolder = (BasePresenterViewHolder)viewHolder;
        presenterViewHolder.setEventListener(eventListener);
        presenterViewHolder.setData(data);
        presenterViewHolder.onBind(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        View view = null;
        // A layout id takes precedence over viewClass. viewClass needs a constructor taking a
        // Context, and holderClass needs one taking a View; if neither view source is set, the
        // holder is created with a null view.
        if (layoutId != -1){
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }else if (viewClass != null){
            view = (View)ReflectUtil.createInstance(viewClass,Context.class,context);
        }
        return (ViewHolder)ReflectUtil.createInstance(holderClass,View.class,view);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        BasePresenterViewHolder holder = (BasePresenterViewHolder)viewHolder;
        holder.onUnbindViewHolder(this);
    }

    public void setEventListener(EventListener<?> eventListener) {
        this.eventListener = eventListener;
    }


    public BaseGridView gridView;
    public ArrayObjectAdapter arrayObjectAdapter;
    public void reload(final int start, final int size) {
        if (gridView != null && arrayObjectAdapter != null){
            // Posting runs the change on the grid's message queue rather than inside the caller's
            // current call.
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    arrayObjectAdapter.notifyItemRangeChanged(start, size);
                }
            });
        }
    }
    public List<?> dataSource;
    public void setDataSource(final List<?> list,final DiffCallback diffCallback) {
        // The list is stored even when the adapter is not set up, but
        // setupDefaultItemBridgeAdapter does not push a stored list into the adapter later.
        dataSource = list;
        if (gridView != null && arrayObjectAdapter != null){
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    // A null list clears the adapter instead of being passed to setItems.
                    if (list != null)
                        arrayObjectAdapter.setItems(list, diffCallback);
                    else
                        arrayObjectAdapter.clear();
                }
            });
        }
    }

    public void setupDefaultItemBridgeAdapter(BaseGridView gridView) {
        // An existing adapter is reused, so its items survive a move to another grid; each call
        // still wraps it in a new ItemBridgeAdapter.
        if (arrayObjectAdapter == null)
            arrayObjectAdapter = new ArrayObjectAdapter(this);
        this.gridView = gridView;
        ItemBridgeAdapter adapter = new ItemBridgeAdapter(arrayObjectAdapter);
        gridView.setAdapter(adapter);
    }
}
