/*
 * Checks runtime permissions for the calling activity and, when asked, sends the user to grant
 * them. Install from unknown sources goes through the system settings screen, and storage read and
 * write go through the runtime permission dialog. Each check returns whether access is held now. A
 * launched request answers later through the activity's result callbacks, carrying one of the
 * request codes below.
 */
package com.nortetia.atvchannel.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionsUtil {

	/**
	 * Request codes sent with the requests; the activity matches them in its result callbacks to
	 * tell which request answered.
	 */
	public final static int REQUEST_CODE_AS_FILE_READ      = 1000;
	public final static int REQUEST_CODE_AS_FILE_WRITE     = 1001;
	public final static int REQUEST_CODE_AS_INSTALL_UNKNOWN_APPS = 1002;
	

	/**
	 * 检测未知来源安装权限
	 * @param activity	UI组件
	 * @param gotoSetting	当权限没有开启是否需要跳转到设置页面
	 * @return	true为已开启，false没有开启
	 */
	public static boolean checkUnknownApkInstallPermission(Activity activity, boolean gotoSetting){
		// Below API 26 this check always reports false and never opens a settings screen.
		if (Build.VERSION.SDK_INT >= 26) {
			boolean canInstallPkg = activity.getPackageManager().canRequestPackageInstalls();
			if( ! canInstallPkg && gotoSetting ){
				// The URI names the package whose unknown-sources toggle the settings screen
				// shows.
				Uri packageURI = Uri.parse("package:com.nortetia.atvchannel");
	            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
				activity.startActivityForResult(intent, REQUEST_CODE_AS_INSTALL_UNKNOWN_APPS);
			}
			// The value is read before the screen opens, so a grant made there shows only on a
			// later call.
			return canInstallPkg;
		}
		return false;
	}

	
	/**
	 * 检测内存读写权限
	 * @param activity	UI组件
	 * @param gotoSetting	当权限没有开启是否需要跳转到设置页面
	 * @return	true为已开启，false没有开启
	 */
	public static boolean checkFileReadWritePermissions(Activity activity, boolean gotoSetting) {
		return checkPermissions(activity,
				new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{REQUEST_CODE_AS_FILE_READ,
						REQUEST_CODE_AS_FILE_WRITE}, gotoSetting);
	}

	
	/**
	 * 检测多个权限是否已开启
	 * @param activity	UI组件
	 * @param permissions	对应android原生权限
	 * @param requestCodes	跳转时的申请码
	 * @param gotoSetting	当权限没有开启是否需要跳转到设置页面
	 * @return	true为已全部开启，false为没全部开启
	 */
	public static boolean checkPermissions(Activity activity, String[] permissions, int[] requestCodes, boolean gotoSetting){
		boolean result = true;
		for (int i = 0; i < permissions.length; i++) {
			String permission = permissions[i];
			// requestCodes needs at least as many entries as permissions; a shorter array throws
			// ArrayIndexOutOfBoundsException here.
			int requestCode = requestCodes[i];
			 if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				 if(gotoSetting) {
					 // Each missing permission triggers a request for the whole array, tagged with
					 // that permission's own code, so 1000 and 1001 both go out when read and
					 // write are both missing.
					 ActivityCompat.requestPermissions(activity, permissions, requestCode);
				 }
				 result = false;
			 }
		}
		return result;
	}

}
