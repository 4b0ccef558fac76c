/*
 * Builds and fills leanback cells for the channel grid. onCreateViewHolder inflates the binding
 * and wires focus once per cell. onBindViewHolder shows one ApkPackageInfo and sends clicks to the
 * listener given to the constructor.
 */
package com.nortetia.atvchannel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.nortetia.atvchannel.databinding.ViewChannelItemBinding;
import com.nortetia.atvchannel.model.ApkPackageInfo;
import com.nortetia.atvchannel.util.ChannelUtil;

/**
 * Cell presenter for ApkPackageInfo items. The corner mark shows whether the app's program is on
 * the channel.
 */
public class ChannelPresenter extends Presenter {

    /**
     * Receives the app of the cell that was clicked.
     */
    public interface ClickLisenter {
        void onClick(ApkPackageInfo info);
    }

    private ClickLisenter clickLisenter;

    public ChannelPresenter(ClickLisenter clickLisenter) {
        this.clickLisenter = clickLisenter;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final ViewChannelItemBinding binding = ViewChannelItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // Keeps the container's zoom and lets the name scroll while the cell has focus.
        binding.contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                binding.contentView.animateZoom(hasFocus);
                binding.tvAppName.setSelected(hasFocus);
            }
        });
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holderIn, Object item) {
        final ApkPackageInfo info = (ApkPackageInfo) item;
        // The cast holds because onCreateViewHolder only makes this ViewHolder type.
        ViewChannelItemBinding binding = ((ViewHolder) holderIn).binding;
        binding.imgAppIcon.setImageDrawable(info.appIcon);
        binding.tvAppName.setText(info.appName);
        // Asked again on every bind, so a rebound cell shows the current state after a program is
        // added or removed.
        boolean added = ChannelUtil.isProgramExists(binding.getRoot().getContext(), info.pkgName);
        binding.imgCornerMark.setVisibility(added ? View.VISIBLE : View.INVISIBLE);
        // Replaced on every bind, so a recycled cell reports the app it shows now.
        binding.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLisenter.onClick(info);
            }
        });
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder holder) {
    }

    /**
     * Keeps the binding, so binds reach the child views without findViewById.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        public ViewChannelItemBinding binding;

        public ViewHolder(ViewChannelItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
