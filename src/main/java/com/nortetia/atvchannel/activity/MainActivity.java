/*
 * Home screen made of a left menu grid and a fragment container. onCreate finds the views, builds
 * the menu and a matching fragment list from the same flags, registers a package-change receiver,
 * schedules the channel check and starts the ChannelViewModel load. Selecting a menu row replaces
 * the container content with the fragment at that row's position, so menu entries and the
 * fragments list must keep the same order and count. The activity is added to the MyApplication
 * activity list in onCreate and removed in onDestroy.
 */
package com.nortetia.atvchannel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.kit.views.AS;
import com.nortetia.atvchannel.MyApplication;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.model.BusEvent;
import com.nortetia.atvchannel.model.LeftMenuInfo;
import com.nortetia.atvchannel.ChannelViewModel;
import com.nortetia.atvchannel.fragment.AboutFragment;
import com.nortetia.atvchannel.fragment.ChannelFragment;
import com.nortetia.atvchannel.fragment.DiscoveryFragment;
import com.nortetia.atvchannel.fragment.FAQFragment;
import com.nortetia.atvchannel.fragment.StorageFragment;
import com.nortetia.atvchannel.receiver.InstallApkReceiver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import com.nortetia.atvchannel.util.ChannelUtil;
import com.nortetia.atvchannel.util.PermissionsUtil;
import com.nortetia.atvchannel.util.Util;
import com.nortetia.atvchannel.util.ProgressBarUtil;
import unnamed.MenuItemPresenter;

public class MainActivity extends FragmentActivity {
   public static final String TAG = "MainActivity";
   /**
    * Created with the activity, so it posts to the constructing thread's looper; only the delayed
    * channel check uses it.
    */
   public Handler handler = new Handler();
   public ConstraintLayout rootLayout;
   public VerticalGridView leftMenuGrid;
   public FrameLayout fragmentContainer;
   public MenuItemPresenter rowPresenter;
   public ArrayObjectAdapter leftMenuAdapter;
   public List<Fragment> fragments;
   public DiscoveryFragment discoveryFragment;
   public AboutFragment aboutFragment;
   public ChannelFragment channelFragment;
   public FAQFragment faqFragment;
   public StorageFragment storageFragment;
   public InstallApkReceiver installReceiver;
   /**
    * Item view of the row currently marked selected, kept so that the previous row can be cleared
    * when another row is chosen.
    */
   public View selectedView;
   public boolean hasFeature;
   /**
    * Both flags start true. Each one decides whether its fragment is put in the list, and
    * LeftMenuInfo.createInfo receives the same flag.
    */
   public boolean showChannel = true;
   public boolean showStorage = true;
   public OnChildViewHolderSelectedListener childSelectedListener;

   public MainActivity() {
      this.childSelectedListener = new OnChildViewHolderSelectedListener() {
         @Override
         public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subPosition) {
            super.onChildViewHolderSelected(parent, child, position, subPosition);
            // The fragment switch runs first, then the highlight moves from the old item view to
            // the new one, so only one row shows as selected.
            MainActivity.this.showFragment(position);
            if (MainActivity.this.selectedView != null) {
               MainActivity.this.selectedView.setSelected(false);
            }
            child.itemView.setSelected(true);
            MainActivity.this.selectedView = child.itemView;
         }
      };
   }

   @SuppressLint({"WrongConstant"})
   public final void initMenu() {
      // hasFeature is assigned inside this call, so the menu entries and the fragment list below
      // are built from the same value.
      List<LeftMenuInfo> menuInfos = LeftMenuInfo.createInfo(this, this.hasFeature = Util.isDeviceSupported(), this.showChannel, this.showStorage);
      ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)this.leftMenuGrid.getLayoutParams();
      // The grid height is the entry count times AS.px(60f); with five entries it is 5 *
      // AS.px(60f). A fixed height constrained to both the top and bottom of the root centres the
      // grid vertically.
      layoutParams.height = menuInfos.size() * AS.px(60f);
      layoutParams.topToTop = this.rootLayout.getId();
      layoutParams.bottomToBottom = this.rootLayout.getId();
      this.leftMenuGrid.setLayoutParams(layoutParams);
      this.rowPresenter = new MenuItemPresenter();
      this.leftMenuAdapter = new ArrayObjectAdapter(this.rowPresenter);
      this.leftMenuAdapter.addAll(0, menuInfos);
      ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter(this.leftMenuAdapter);
      this.leftMenuGrid.setVerticalSpacing(0);
      this.leftMenuGrid.setOnChildViewHolderSelectedListener(this.childSelectedListener);
      this.leftMenuGrid.setAdapter(bridgeAdapter);
      // With every flag true, positions 0 to 4 are store, FAQ, channel, files and about. The about
      // fragment is always last.
      this.fragments = new ArrayList<>();
      if(this.hasFeature) {
         this.discoveryFragment = new DiscoveryFragment();
         this.fragments.add(this.discoveryFragment);
         this.faqFragment = new FAQFragment();
         this.fragments.add(this.faqFragment);
      }

      if (this.showChannel) {
         this.channelFragment = new ChannelFragment();
         this.fragments.add(this.channelFragment);
      }

      if (this.showStorage) {
         this.storageFragment = new StorageFragment();
         this.fragments.add(this.storageFragment);
      }

      this.aboutFragment = new AboutFragment();
      this.fragments.add(this.aboutFragment);
      boolean showPrompt = ChannelUtil.shouldShowPrompt(this);
      // The prompt appears only when the feature is supported and ChannelUtil.shouldShowPrompt asks for it. It is
      // posted one second later on the decor view.
      if (this.hasFeature && showPrompt) {
         this.getWindow().getDecorView().postDelayed(new Runnable() {
            public void run() {
               (new AlertDialog.Builder(MainActivity.this)).setMessage(R.string.channel_prompt).setPositiveButton(R.string.ok, null).create().show();
            }
         }, 1000L);
      }
   }

   public final void registerInstallReceiver() {
      this.installReceiver = new InstallApkReceiver();
      // Receives package added, removed and changed broadcasts. These carry a package: data URI,
      // so the filter needs the "package" scheme to match them.
      IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
      filter.addAction("android.intent.action.PACKAGE_REMOVED");
      filter.addAction("android.intent.action.PACKAGE_CHANGED");
      filter.addDataScheme("package");
      // Registered once per onCreate and released in onDestroy through unregisterInstallReceiver.
      this.registerReceiver(this.installReceiver, filter);
   }

   public final void initViews() {
      this.rootLayout = (ConstraintLayout)this.findViewById(R.id.rootView);
      this.leftMenuGrid = (VerticalGridView)this.findViewById(R.id.leftMenuGrid);
      this.fragmentContainer = (FrameLayout)this.findViewById(R.id.fragment_container);
      // Sends an implicit broadcast on a fixed custom action with the integer extra status set to
      // 3 each time the views are initialized.
      Intent intent = new Intent();
      intent.putExtra("status", 3);
      intent.setAction("anker.intent.action.AIRPLAY_CONNECTION_STATUS");
      this.sendBroadcast(intent);
   }

   public final void showFragment(int position) {
      // position must be a valid index into fragments; a menu with more rows than fragments throws
      // IndexOutOfBoundsException here.
      Fragment fragment = this.fragments.get(position);
      // replace removes whatever fragment the container holds and adds this one; the same fragment
      // instances are reused on every switch.
      this.getSupportFragmentManager().beginTransaction().replace(this.fragmentContainer.getId(), fragment).commit();
   }

   public final void unregisterInstallReceiver() {
      // The null check and the reset turn a second call into a no-op instead of unregistering the
      // same receiver twice, which would throw IllegalArgumentException.
      if (this.installReceiver != null) {
         this.unregisterReceiver(this.installReceiver);
         this.installReceiver = null;
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      Log.e(MainActivity.TAG, "requestCode: +" + requestCode + " resultCode:" + resultCode);
      // Results for request code 2555 are not handled here; they are posted on the default
      // EventBus as an ActivityResultEvent for its subscribers.
      if (requestCode == 2555) {
         EventBus.getDefault().post(new BusEvent.ActivityResultEvent(requestCode, resultCode, data));
      }

      // Returning from the "all files access" settings screen
      if (requestCode == 2296) {
         // Environment.isExternalStorageManager exists only from API 30 (R), so older releases
         // skip the check.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
               Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
            }
         }
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_main);
      ((MyApplication)this.getApplication()).addActivity(this);
      ProgressBarUtil.getInstance().setDefaultStyle(this);
      // initViews must run before initMenu, which reads rootLayout and leftMenuGrid.
      this.initViews();
      this.initMenu();
      this.registerInstallReceiver();
      // showChannel gates only the delayed channel check; showChannelDialog itself shows no
      // dialog.
      if (this.showChannel) {
         this.showChannelDialog();
      }

      ChannelViewModel.getInstance().loadData(this);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      ((MyApplication)this.getApplication()).removeActivity(this);
      this.unregisterInstallReceiver();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // Empty arrays, which the platform delivers when a request is interrupted, are ignored
      // entirely.
      if (permissions.length > 0 && grantResults.length > 0) {
         Log.e(MainActivity.TAG, "requestCode: +" + requestCode + " permissions:" + permissions + " grantResults:" + grantResults[0]);
         boolean granted;
         // For 1201 only a grant is reported, as AysStatus(true); a denial posts nothing.
         if (requestCode == 1201) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               EventBus.getDefault().post(new BusEvent.AysStatus(true));
            }
         } else if (requestCode == PermissionsUtil.REQUEST_CODE_AS_FILE_WRITE || requestCode == PermissionsUtil.REQUEST_CODE_AS_FILE_READ) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               // The grant reaches the storage fragment only while it is visible. Otherwise the
               // result is dropped.
               if (this.storageFragment != null && this.storageFragment.isVisible()) {
                  this.storageFragment.onPermissionGranted();
               }
            }
         } else if (requestCode == 2096 && grantResults.length > 0) {
            // For 2096 the first two results are checked together, and one toast covers a denial
            // of either.
            granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean writeGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (!granted || !writeGranted) {
                Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
            }
         }
      }
   }

   public void showChannelDialog() {
      // Runs 200 ms later on handler. If ChannelUtil finds no main channel, one is added with a
      // fixed name, an empty second argument and "0" as the third.
      this.handler.postDelayed(new Runnable() {
         public void run() {
            if (!ChannelUtil.isMainChannelExists(MainActivity.this)) {
               ChannelUtil.addChannel(MainActivity.this, "Nebula Channel", "", "0");
            }
         }
      }, 200L);
   }

   @Override
   public void onStart() {
      super.onStart();
   }
}
