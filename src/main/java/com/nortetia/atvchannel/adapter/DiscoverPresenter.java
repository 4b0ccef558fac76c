/*
 * Binds AppInfo items to the cards of a Leanback row. Each ViewHolder shows the app icon, its name
 * and a progress bar, and shows or hides an overlay and a corner mark according to the item's
 * state. While a card is bound, its holder observes the item's liveData forever and redraws on
 * every post. onUnbindViewHolder removes that observer. Clicks go to the ClickLisenter unless
 * AppInfo.isSelectLocked rejects them as repeats.
 */
package com.nortetia.atvchannel.adapter;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.leanback.widget.Presenter;
import androidx.lifecycle.Observer;

import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.model.AppInfo;

public class DiscoverPresenter extends Presenter {

    public interface ClickLisenter {
        void onClick(ViewHolder holder, AppInfo data);
    }

    /**
     * Receives both the holder and the item, so the handler can update that card directly.
     */
    private ClickLisenter clickLisenter;
    private Activity activity;

    public DiscoverPresenter(ClickLisenter clickLisenter, Activity activity) {
        this.clickLisenter = clickLisenter;
        this.activity = activity;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_discovery_item, parent, false);
        return new ViewHolder(view, activity);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holderIn, Object item) {
        final AppInfo info = (AppInfo) item;

        final ViewHolder holder = (ViewHolder) holderIn;
        // setData registers a fresh observer on each bind; onUnbindViewHolder must remove it.
        holder.setData(info);
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSelectLocked also records the accepted click time, so a second click within
                // 500 ms is dropped.
                if (!info.isSelectLocked()) {
                    DiscoverPresenter.this.clickLisenter.onClick(holder, info);
                }
            }
        });
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder holder) {
        final ViewHolder vh = (ViewHolder) holder;
        // observeForever is not tied to a lifecycle, so without this removal a recycled view would
        // keep reacting to its old item's updates.
        vh.data.liveData.removeObserver(vh.observer);
    }

    public static class ViewHolder extends Presenter.ViewHolder {

        public RelativeLayout mainLayout;
        private ImageView imgAppIcon;
        private RelativeLayout hudLayout;
        private TextView tvAppName;
        private ProgressBar progressBar;
        private Button btnInstall;
        private ImageView imgCornerMark;
        private AppInfo data;
        /**
         * Holds only the most recent observer, the one that onUnbindViewHolder removes.
         */
        private Observer<Object> observer;
        private View view;
        private Activity activity;

        @RequiresApi(api = Build.VERSION_CODES.O)
        public ViewHolder(View view, Activity activity) {
            super(view);
            this.activity = activity;
            this.view = view;

            mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
            imgAppIcon = (ImageView) view.findViewById(R.id.imgAppIcon);
            tvAppName = (TextView) view.findViewById(R.id.tvAppName);
            hudLayout = (RelativeLayout) view.findViewById(R.id.hudLayout);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            btnInstall = (Button) view.findViewById(R.id.btnInstall);
            imgCornerMark = (ImageView) view.findViewById(R.id.imgCornerMark);

            // setMin needs API 26, hence the RequiresApi annotation; the range 0 to 100 matches
            // AppInfo.setProgress, which treats 100 as the end.
            progressBar.setMin(0);
            progressBar.setMax(100);
        }

        /**
         * 设置进度条的进度
         *
         * @param value 进度值
         */
        public void setProgressValue(int value) {
            if (progressBar != null) {
                // The check uses data.progress, not value, so data must already be set; a negative
                // progress such as -1 shows an empty bar.
                if (data.progress >= 0) {
                    progressBar.setProgress(value);
                } else {
                    progressBar.setProgress(0);
                }
            }
        }

        /**
         * 设置数据
         *
         * @param data
         */
        public void setData(AppInfo data) {
            this.data = data;

            imgAppIcon.setImageResource(data.iconId);
            tvAppName.setText(data.name);
            setProgressValue(data.progress);
            resetViewWithState(data.state);

            //liveData 监听数据
            observer = new Observer<Object>() {
                @Override
                public void onChanged(Object o) {
                    setProgressValue(data.progress);
                    resetViewWithState(data.state);
                }
            };
            // Observers run on the main thread after AppInfo.setProgress posts to liveData, so
            // progress and state are reread there.
            data.liveData.observeForever(observer);
        }

        /**
         * 根据状态，设置View显示
         *
         * @param state
         */
        public void resetViewWithState(int state) {
            // NONE hides the overlay and the mark; DOWNLOADING shows the bar; DOWNLOADED shows the
            // install button; INSTALLED shows only the corner mark. Any other value leaves the
            // views unchanged.
            switch (state) {
                case AppInfo.APP_STATE_NONE:
                    hudLayout.setVisibility(View.INVISIBLE);
                    imgCornerMark.setVisibility(View.INVISIBLE);
                    break;
                case AppInfo.APP_STATE_DOWNLOADING:
                    hudLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    btnInstall.setVisibility(View.INVISIBLE);
                    imgCornerMark.setVisibility(View.INVISIBLE);
                    break;
                case AppInfo.APP_STATE_DOWNLOADED:
                    hudLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    btnInstall.setVisibility(View.VISIBLE);
                    imgCornerMark.setVisibility(View.INVISIBLE);
                    break;
                case AppInfo.APP_STATE_INSTALLED:
                    hudLayout.setVisibility(View.INVISIBLE);
                    imgCornerMark.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }


    }
}
