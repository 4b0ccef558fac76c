/*
 * Shows the app version and, on supported devices, a QR code built from the device serial,
 * firmware version and locale country, plus a tip asking for phone-state permission when it is
 * missing. onCreateView binds the views once, and onStart registers for bus events and calls
 * loadData, which fills in these values. A passing status event calls loadData again. The update
 * button's listener starts an async version check under a delayed progress bar, and its callback
 * either opens the store listing or shows an up-to-date toast.
 */
package com.nortetia.atvchannel.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.app.kit.views.AS;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.model.BusEvent;
import com.nortetia.atvchannel.util.ATVKeyPrintMod;
import com.nortetia.atvchannel.util.ApkUtil;
import com.nortetia.atvchannel.util.AsyncGetLatestVersion;
import com.nortetia.atvchannel.util.ProgressBarUtil;
import com.nortetia.atvchannel.util.Util;
import com.nortetia.atvchannel.util.network.NetworkUtil;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.QrCodeGenerator;

public class AboutFragment extends Fragment {
    private static final String TAG = AboutFragment.class.getSimpleName();
    private View view;
    private Context context;
    private Button btnLatestVer;
    private Button btnReqPermission;
    private ImageView imgQRCode;
    private TextView tvQRcode;
    private TextView tvVersion;
    private ConstraintLayout tipsLayout;
    private TextView tvTitle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached in a field, so later calls return the same tree and the
        // bound widget fields stay valid. The null parent means the container's layout params are
        // not applied at inflate time.
        if (view != null) {
            return view;
        }
        context = getContext();

        view = inflater.inflate(R.layout.fragment_about, null);
        btnLatestVer = (Button) view.findViewById(R.id.btnLatestVer);
        btnReqPermission = (Button) view.findViewById(R.id.btnReqPermission);
        imgQRCode = (ImageView) view.findViewById(R.id.imageView);
        tvQRcode = (TextView) view.findViewById(R.id.tvAppName);
        tvVersion = (TextView) view.findViewById(R.id.tvVersion);
        tipsLayout = (ConstraintLayout) view.findViewById(R.id.layout03);
        tvTitle = view.findViewById(R.id.tv_title);

        btnReqPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true asks the system for the permission when it is missing. The result
                // is not handled here, so the tips layout only changes on the next loadData.
                isAuthorized(true);
            }
        });

        // The button stays hidden even though loadData may attach a click listener to it.
        btnLatestVer.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering before loadData lets a status event that arrives during or after this load
        // trigger a reload. onStop unregisters it, so no events arrive while stopped.
        Util.registerEventBus(this);
        loadData();
    }

    @Override
    public void onStop() {
        super.onStop();
        Util.unregisterEventBus(this);
    }

    /**
     * Returns whether READ_PHONE_STATE is granted. When it is not and isRequired is true, it also
     * fires a request with code 1201, but it still returns false for that call.
     */
    private boolean isAuthorized(boolean isRequired) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            if (isRequired) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE},
                        1201);
            }
            return false;
        } else {
            return true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(BusEvent.AysStatus aysStatus) {
        // Only passing statuses reload. A failed status leaves the current text and QR code
        // unchanged.
        if (aysStatus.pass) {
            loadData();
        }
    }

    private void loadData() {
        tvVersion.setText(String.format("%s %s", context.getResources().getString(R.string.version), ApkUtil.getVersionName(getContext())));
        // On devices where the Util check fails, the launcher icon replaces the QR code and both
        // the tips and the title are hidden, so the update button gets no listener.
        if (!Util.isNebulaDevice()) {
            imgQRCode.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
            tipsLayout.setVisibility(View.INVISIBLE);
            tvTitle.setVisibility(View.INVISIBLE);
        } else {
            // The same value is used for width and height, so the generated code is square.
            int qrCodeSize = AS.px(200f);

            String sn = ATVKeyPrintMod.getSN(getContext());
            String version = ATVKeyPrintMod.getVersion(getContext());
            String countryCode = Locale.getDefault().getCountry();
            String projectorSN = ATVKeyPrintMod.get("persist.sys.nebula.projector.os.sn");
            String projectorVersion = ATVKeyPrintMod.get("persist.sys.nebula.projector.os.version");
            // A missing or "unknown" serial becomes the model plus eleven zeros. For example,
            // model "X1" gives "X100000000000". An empty version becomes "0".
            if (TextUtils.isEmpty(sn) || TextUtils.equals(sn, "unknown")) {
                sn = Build.MODEL + "00000000000";
            }
            if (TextUtils.isEmpty(version)) {
                version = "0";
            }
            // Projector values are appended after a comma only when present. For example, serial
            // "X100000000000" with projector serial "P9" becomes "X100000000000,P9", and version
            // "0" with projector version "2" becomes "0,2".
            if (!TextUtils.isEmpty(projectorSN)) {
                sn += ("," + projectorSN);
            }
            if (!TextUtils.isEmpty(projectorVersion)) {
                version += ("," + projectorVersion);
            }

            String qrcodeText = String.format("https://appstore.example/v1/feedback?sn=%s&ver=%s&cc=%s",
                    sn, version, countryCode);
            Log.e(TAG, "qrContent:" + qrcodeText);

            Bitmap qrcodeImage = QrCodeGenerator.encodeQrCode(qrcodeText,
                    qrCodeSize, qrCodeSize);
            // If encoding returns null, the ImageView keeps whatever it showed before.
            if (qrcodeImage != null) {
                imgQRCode.setImageBitmap(qrcodeImage);
            }
            // The check is passive (false), so loading never triggers a permission dialog. It only
            // decides whether the tip is shown.
            if (isAuthorized(false)) {
                tipsLayout.setVisibility(View.INVISIBLE);
            } else {
                tipsLayout.setVisibility(View.VISIBLE);
            }

            btnLatestVer.setOnClickListener(btnCheckUpdateAction);
        }
    }

    private View.OnClickListener btnCheckUpdateAction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a connection it shows a toast and never starts the progress bar or the
            // request.
            if (!NetworkUtil.isNetworkConnected(context)) {
                Toast.makeText(context, context.getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The progress bar is armed before the task starts. If either step throws, it
                    // is dismissed here so it does not stay on screen.
                    ProgressBarUtil.delayShow(progressBarUtilCallback);
                    AsyncGetLatestVersion asyncGetLatestVersion = new AsyncGetLatestVersion(context, callback);
                    asyncGetLatestVersion.execute();
                } catch (Exception e) {
                    ProgressBarUtil.dismiss();
                    e.printStackTrace();
                }
            }
        }
    };

    private ProgressBarUtil.Callback progressBarUtilCallback = new ProgressBarUtil.Callback() {
        @Override
        public void onDismiss() {
            // Posting through the button's view queue puts the toast on the main thread, whatever
            // thread reports the dismissal.
            btnLatestVer.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    private AsyncGetLatestVersion.Callback callback = new AsyncGetLatestVersion.Callback() {
        @Override
        public void onNeedUpdate(boolean isNeedUpdate) {
            // The progress bar is cleared first, on both the update and no-update paths.
            ProgressBarUtil.dismiss();
            if (isNeedUpdate) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.nortetia.atvchannel"));
                PackageManager pm = context.getPackageManager();
                // The store app's market URI is tried only if some activity resolves it. Otherwise
                // the same intent is retargeted to the web listing and started without a resolve
                // check.
                if (pm != null && intent.resolveActivity(pm) != null) {
                    startActivity(intent);
                } else {
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.nortetia.atvchannel"));
                    startActivity(intent);
                }
            } else {
                Toast.makeText(context, R.string.it_is_the_latest_version, Toast.LENGTH_LONG).show();
            }
        }
    };
}
