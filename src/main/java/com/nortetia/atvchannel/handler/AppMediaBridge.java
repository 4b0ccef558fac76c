/*
 * Holds the media item the user picked together with the list it came from, set as a pair so that
 * a viewer or player activity can read both later.
 */
package com.nortetia.atvchannel.handler;

import com.nortetia.atvchannel.model.storage.StorageModel;

import java.util.List;

public class AppMediaBridge {
    private List<StorageModel> mediaArray;
    private StorageModel mediaData;

    public void setCurrentMediaData(StorageModel mediaData, List<StorageModel> mediaArray) {
        this.mediaData = mediaData;
        this.mediaArray = mediaArray;
    }

    public List<StorageModel> getMediaArray() {
        return mediaArray;
    }

    public StorageModel getMediaData() {
        return mediaData;
    }
}
