/*
 * Builds its whole layout in code. loadMusic then turns the shared media list into two parallel
 * lists, models and playlistItems, whose indexes match. Grid selection, the controller's next and
 * previous actions and track completion each set currentIndex and currentModel and then call
 * updatePlayer. updatePlayer hands the new path to the player and refreshes the grid and the
 * controller. Playback starts only when the player reports the source prepared.
 */
package com.nortetia.atvchannel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.kit.views.AS;
import com.nortetia.atvchannel.MyApplication;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.handler.IJKVideoPlayer;
import com.nortetia.atvchannel.model.storage.FileTypeUtil;
import com.nortetia.atvchannel.model.storage.StorageModel;
import com.nortetia.atvchannel.view.music.MiddleGridView;
import com.nortetia.atvchannel.view.music.MusicControllerView;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.GridItem;

/**
 * Audio screen for the music entries in MyApplication.mediaBridge. It has a track grid, a
 * controller bar and a hidden player.
 */
public class MusicActivity extends AppCompatActivity {
   public static final String TAG = "MusicActivity";
   public ConstraintLayout rootLayout;
   public MiddleGridView gridView;
   public MusicControllerView controllerView;
   public IJKVideoPlayer player;
   public StorageModel currentModel;
   /**
    * Index into both models and playlistItems; it must match currentModel for the grid highlight
    * to show the playing track.
    */
   public int currentIndex;
   public List<GridItem> playlistItems;
   public List<StorageModel> models;
   public MiddleGridView.ItemOnSelectedCallback itemSelectedCallback= new MiddleGridView.ItemOnSelectedCallback() {
      @Override
      public void onSelected(int position) {
         // The grid position is used directly as a models index. This holds because each
         // GridItem's id and list position equal its model's index.
         MusicActivity.this.currentIndex = position;
         MusicActivity.this.currentModel = MusicActivity.this.models.get(position);
         MusicActivity.this.updatePlayer();
      }
   };
   public IJKVideoPlayer.PlayerListener playerListener=new IJKVideoPlayer.PlayerListener() {
      @Override
      public void onBufferingUpdate(IMediaPlayer ijkplayer, int percent) {
         // Buffering updates serve as the progress tick: the current position and duration go to
         // both views.
         MusicActivity.this.controllerView.update(ijkplayer.getCurrentPosition(), ijkplayer.getDuration());
         MusicActivity.this.gridView.update(ijkplayer.getCurrentPosition(), ijkplayer.getDuration());
      }

      @Override
      public void onCompletion(IMediaPlayer iMediaPlayer) {
         // The controller is cleared and the player stopped before skipTrack moves forward. If the
         // list cannot be skipped, playback simply ends.
         MusicActivity.this.controllerView.clean();
         MusicActivity.this.player.stop();
         MusicActivity.this.skipTrack(true);
      }

      @Override
      public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
         // Errors are only logged and reported as handled; no track change follows.
         Log.e(TAG, "onError i:" + what + "i1:" + extra);
         return true;
      }

      @Override
      public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
         return false;
      }

      @Override
      public void onPrepared(IMediaPlayer iMediaPlayer) {
         // Playback begins here, once the player reports that the path set in updatePlayer is
         // prepared.
         MusicActivity.this.player.start();
      }

      @Override
      public void onSeekComplete(IMediaPlayer ijkplayer) {
      }

      @Override
      public void onVideoSizeChanged(IMediaPlayer ijkplayer, int width, int height, int sarNum, int sarDen) {
      }
   };
   public MusicControllerView.Callback controllerCallback= new MusicControllerView.Callback() {
      public void seekTo(long time) {
         // Seeks are ignored unless a track is playing.
         if (MusicActivity.this.player.isPlaying()) {
            MusicActivity.this.player.seekTo(time);
         }
      }

      public void onPause() {
         MusicActivity.this.player.pause();
      }

      public void onPlay() {
         MusicActivity.this.player.start();
      }

      public void switchLrc() {
      }

      public void onNext() {
         MusicActivity.this.skipTrack(true);
      }

      public void onPrevious() {
         MusicActivity.this.skipTrack(false);
      }
   };

   public MusicActivity() {
      this.playlistItems = new ArrayList<>();
      this.models = new ArrayList<>();
   }

   public final void skipTrack(boolean isNext) {
      // StorageModel.canSkip decides whether models allows a skip; when it refuses, the index, the
      // model and the player stay as they are.
      if (!StorageModel.canSkip(this.models)) {
         return;
      }
      this.currentIndex = StorageModel.skip(this.currentModel, this.models, isNext);
      this.currentModel = this.models.get(this.currentIndex);
      this.updatePlayer();
   }

   public final void loadMusic() {
      // Reads the shared playlist and current track from MyApplication.mediaBridge. Only MUSIC entries are
      // kept below.
      List<StorageModel> modelList = MyApplication.mediaBridge.getMediaArray();
      this.currentModel = MyApplication.mediaBridge.getMediaData();
      // Each grid item is a square whose side is the grid's layout height, so the grid's layout
      // params must be set before this runs, as onCreate does.
      int itemSize = this.gridView.getLayoutParams().height;
      this.models.clear();
      this.playlistItems.clear();
      // A null list leaves both lists empty and the player untouched; an empty list does the same
      // through the empty branch below.
      if (modelList == null) {
         return;
      }
      if (modelList.size() <= 0) {
      } else {
         // offset counts only the music entries
         int offset = 0;
         for (int i = 0; i < modelList.size(); i++) {
            // Example: for [video, music A, photo, music B], A gets position 0 and B position 1,
            // and those are their indexes in models and playlistItems.
            StorageModel model = modelList.get(i);
            if (model.type == FileTypeUtil.FileType.MUSIC) {
               model.position = offset;
               GridItem item = new GridItem(itemSize, itemSize);
               item.title = model.name;
               item.id = offset;
               item.data = model;
               this.playlistItems.add(item);
               this.models.add(model);
               // When no music path equals the current model's path, currentIndex keeps its
               // previous value, which is 0 for a freshly created activity.
               if (model.path.equals(this.currentModel.path)) {
                  this.currentIndex = offset;
               }
               offset += 1;
            }
         }
         // A single updatePlayer call after the loop loads the current model and gives the grid
         // the finished list.
         this.updatePlayer();
      }
   }

   public final void updatePlayer() {
      this.player.setVideoPath(this.currentModel.path);
      // The grid receives the whole playlist again on every track change, together with the index
      // to highlight.
      this.gridView.setDataSource(this.playlistItems, this.currentIndex);
      this.controllerView.setDataSource(this.currentModel, this.models);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setTheme(R.style.MusicTheme);
      this.rootLayout = new ConstraintLayout(this);
      this.rootLayout.setId(View.generateViewId());
      // Transparent at first; the music background drawable replaces it once all the children are
      // added.
      this.rootLayout.setBackgroundColor(Color.parseColor("#00000000"));
      this.rootLayout.setClickable(false);
      this.rootLayout.setFocusable(false);
      this.rootLayout.setFocusableInTouchMode(false);
      this.rootLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      this.setContentView(this.rootLayout);
      int gridWidth = AS.sWidth;
      int gridHeight = AS.px(256f);
      int topMargin = AS.px(70f);
      // The controller width is 40 percent of AS.sWidth, truncated to int; for 1920 that gives
      // 768.
      int controllerWidth = (int) (AS.sWidth * 0.4d);
      int controllerHeight = AS.px(180f);
      int controllerTop = AS.px(30f);
      ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(gridWidth, gridHeight);
      params.topToTop = this.rootLayout.getId();
      params.endToEnd = this.rootLayout.getId();
      params.startToStart = this.rootLayout.getId();
      params.setMargins(0, topMargin, 0, 0);
      this.gridView = new MiddleGridView(this, gridHeight, gridHeight);
      this.gridView.setItemOnSelectedCallback(this.itemSelectedCallback);
      this.gridView.setLayoutParams(params);
      this.rootLayout.addView(this.gridView);
      this.controllerView = new MusicControllerView(this);
      this.controllerView.setCallback(this.controllerCallback);
      ConstraintLayout.LayoutParams controlParams = new ConstraintLayout.LayoutParams(controllerWidth, controllerHeight);
      controlParams.startToStart = this.rootLayout.getId();
      controlParams.endToEnd = this.rootLayout.getId();
      // The controller sits below the grid and is centred horizontally by its start and end
      // constraints.
      controlParams.topToBottom = this.gridView.getId();
      controlParams.setMargins(0, controllerTop, 0, 0);
      this.controllerView.setLayoutParams(controlParams);
      this.rootLayout.addView(this.controllerView);
      // The player is only used for audio, so it gets a 1x1 view
      ConstraintLayout.LayoutParams playerParams = new ConstraintLayout.LayoutParams(1, 1);
      this.player = new IJKVideoPlayer(this);
      this.player.setListener(this.playerListener);
      this.player.setLayoutParams(playerParams);
      this.rootLayout.addView(this.player);
      this.rootLayout.setBackground(this.getDrawable(R.mipmap.music_background));
      // loadMusic runs last because it reads the grid's layout height and calls updatePlayer,
      // which uses the grid, the controller and the player.
      this.loadMusic();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // A playing track is stopped before the player is released.
      if (this.player.isPlaying()) {
         this.player.stop();
      }
      // Released even when onPause has already paused it.
      this.player.release();
   }

   @Override
   public void onStart() {
      super.onStart();
   }

   @Override
   public void onPause() {
      super.onPause();
      // Only pausing happens here; no code in this class resumes playback when the activity
      // returns, so that takes the controller's play action.
      if (this.player.isPlaying()) {
         this.player.pause();
      }
   }
}
