/*
 * Keeps the list of storage volumes whose paths are existing directories and publishes it through
 * observerForChanged whenever setStorage sees a different count; isContains is a separate
 * path-match helper over any list.
 */
package com.nortetia.atvchannel.handler;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.app.kit.utils.StorageUtil;
import com.nortetia.atvchannel.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class SystemEventsCenter {
	
	private static final String TAG = SystemEventsCenter.class.getSimpleName();
	public List<StorageUtil.Info> volumes = new ArrayList<>();
	public MutableLiveData<List<StorageUtil.Info>> observerForChanged = new MutableLiveData<>();
	
	/**
	 * Change is detected by size only, compared against the filtered list. For example, 3 volumes
	 * with 1 not a directory stores 2, so a later call with the same 3 rebuilds and republishes.
	 * setValue must be called on the main thread, and observers receive this same list instance.
	 */
	public void setStorage(List<StorageUtil.Info> volumes) {
		if (this.volumes.size() != volumes.size() ) {
			this.volumes.clear();
			for (StorageUtil.Info v : volumes) {
				if (FileUtil.isDirectory(v.mPath)) {
					this.volumes.add(v);
				}
			}
			observerForChanged.setValue(this.volumes);
			Log.i(TAG,"volumes:" + this.volumes.size());
		}
	}
	
	public boolean isContains(StorageUtil.Info newvolumes, List<StorageUtil.Info> oldvolumes) {
		for (StorageUtil.Info v : oldvolumes) {
			if (v.mPath.equals(newvolumes.mPath)) {
				return true;
			}
		}
		return false;
	}
	
}
