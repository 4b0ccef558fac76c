/*
 * Starts another app's activity from the package and activity names in the launching intent, then
 * finishes itself and every other activity registered with MyApplication. For the one package
 * checked by needsNetflixUpdate, it first compares the installed version with a stored cloud
 * version. A mismatch opens MainActivity instead, and a missing stored version queues a background
 * version check while the app is still launched. A package that is not installed gets a toast, and
 * its program is removed from the channel.
 */
package com.nortetia.atvchannel.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nortetia.atvchannel.MyApplication;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.model.appstore.NetAppListInfo;
import com.nortetia.atvchannel.service.RequestNetflixVersionService;

import java.util.List;

import com.nortetia.atvchannel.util.ChannelUtil;
import com.nortetia.atvchannel.util.Util;
import unnamed.PreferenceStore;

public class OpenAppActivity extends Activity {
   public static final String TAG = "OpenAppActivity";

   /**
    * Returns true only when the device is supported, the stored version is above zero and the
    * installed version differs from it. Example: a stored 0 queues a check and returns false.
    */
   public final boolean needsNetflixUpdate() {
      if(!Util.isDeviceSupported()){
         Log.i(TAG, "device no support");
         return false;
      }
      long cloudVersionCode = PreferenceStore.getNetflixVersionCode(this.getApplicationContext());
      Log.i(TAG, "cloudNetflixVersionCode : " + cloudVersionCode);
      if (cloudVersionCode <= 0L) {
         this.requestNetflixVersion();
         return false;
      } else if (NetAppListInfo.APP.getVersionCodeOfApp(this, "com.netflix.mediaclient") != cloudVersionCode) {
         this.openMainForUpdate();
         return true;
      } else {
         return false;
      }
   }

   public final void showAppMissing(String pkg) {
      Toast.makeText(this, "The application does not exist.", Toast.LENGTH_LONG).show();
      ChannelUtil.deleteProgram(this, pkg);
   }

   public final void closeAllActivities() {
      List<Activity> activities = ((MyApplication) this.getApplication()).getActivities();
      // Relies on MyApplication's list, which addActivity fills in onCreate and removeActivity
      // empties in onDestroy. This activity is skipped in the loop and finished last.
      for (Activity activity : activities) {
         if (!activity.equals(this)) {
            activity.finish();
         }
      }

      this.finish();
   }

   public final void requestNetflixVersion() {
      RequestNetflixVersionService.enqueueVersionCheck(this, new Intent(this, RequestNetflixVersionService.class));
   }

   public final void handleIntent() {
      Intent intent = this.getIntent();
      String pkg = intent.getStringExtra("package");
      String act = intent.getStringExtra("activity");
      // Missing either extra finishes this activity without touching the other activities.
      if (pkg == null || act == null) {
         this.finish();
         return;
      }
      if (Util.isAppExists(this, pkg)) {
         // Because of short-circuiting, needsNetflixUpdate and its side effects run only for that
         // one package.
         if (!TextUtils.equals(pkg, "com.netflix.mediaclient") || !this.needsNetflixUpdate()) {
            this.launchApp(pkg, act);
         }
      } else {
         this.showAppMissing(pkg);
      }
      this.closeAllActivities();
   }

   public final void launchApp(String pkg, String act) {
      ComponentName component = new ComponentName(pkg, act);
      if (!this.isLaunchable(component)) {
         Log.w(TAG, "component not exported: " + component.flattenToShortString());
         return;
      }
      Intent intent = new Intent();
      intent.setComponent(component);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Log.d(TAG, "ACTION:" + intent.toString());
      this.startActivity(intent);
   }

   private boolean isLaunchable(ComponentName component) {
      // Components of other packages always pass. Components of this app launch only if exported,
      // and an unknown one is refused.
      if (!TextUtils.equals(component.getPackageName(), this.getPackageName())) {
         return true;
      }
      try {
         ActivityInfo info = this.getPackageManager().getActivityInfo(component, 0);
         return info.exported;
      } catch (PackageManager.NameNotFoundException e) {
         return false;
      }
   }

   public final void openMainForUpdate() {
      Log.i(TAG, "jumpToUpdateNetflix");
      Intent intent = new Intent();
      intent.setClass(this, MainActivity.class);
      // NEW_TASK together with CLEAR_TASK clears any existing task for MainActivity before
      // starting it.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      this.startActivity(intent);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      Log.d(TAG, "onCreate");
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_open_app);
      ((MyApplication) this.getApplication()).addActivity(this);
      this.handleIntent();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      Log.d(TAG, "onDestroy");
      ((MyApplication) this.getApplication()).removeActivity(this);
   }

   @Override
   public void onStart() {
      super.onStart();
      Log.d(TAG, "onStart");
   }
}
