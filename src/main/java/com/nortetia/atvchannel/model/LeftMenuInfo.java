package com.nortetia.atvchannel.model;

import android.content.Context;

import com.nortetia.atvchannel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of MainActivity's left menu: its label and icon.
 */
public class LeftMenuInfo {
    public String title;
    public int icon;

    public LeftMenuInfo(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    /**
     * The rows in the order that MainActivity.initMenu adds the fragments: store and FAQ only on a
     * supported device, channel and files by their flags, about always last.
     */
    public static List<LeftMenuInfo> createInfo(Context context, boolean hasFeature, boolean showChannel, boolean showStorage) {
        List<LeftMenuInfo> infos = new ArrayList<>();
        if (hasFeature) {
            infos.add(new LeftMenuInfo(context.getString(R.string.menu_store), R.drawable.menu_store));
            infos.add(new LeftMenuInfo(context.getString(R.string.menu_faq), R.drawable.menu_faq));
        }
        if (showChannel) {
            infos.add(new LeftMenuInfo(context.getString(R.string.menu_channel), R.drawable.menu_channel));
        }
        if (showStorage) {
            infos.add(new LeftMenuInfo(context.getString(R.string.menu_files), R.drawable.menu_files));
        }
        infos.add(new LeftMenuInfo(context.getString(R.string.menu_about), R.drawable.menu_about));
        return infos;
    }
}
