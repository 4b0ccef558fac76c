/*
 * Shows a feedback QR code and a rating action for this device. onCreateView inflates the layout
 * once and caches the views; onStart registers with AysManager and calls updateQrCode, and each
 * status event with pass set calls it again. updateQrCode builds a feedback URL from the device
 * serial, app version, country and two board properties, renders it as a QR bitmap, and attaches
 * submitClickListener to the feedback button. Submitting checks the network, shows LoadingDialog,
 * and runs SubmitTask, whose callback dismisses the dialog and then opens the store page or shows
 * a failure toast.
 */
package unnamed;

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
import androidx.fragment.app.Fragment;

import com.app.kit.views.AS;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.model.BusEvent;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QrFeedbackFragment extends Fragment {

    public static final String TAG = QrFeedbackFragment.class.getSimpleName();

    public Context context;
    public View rootView;
    public TextView tipText;
    public TextView titleText;
    public TextView versionText;
    public Button rateButton;
    public Button feedbackButton;
    public ImageView qrImage;
    public ConstraintLayout qrContainer;

    /**
     * Checks the network before the dialog is shown, so no dialog opens while offline. If showing
     * the dialog or starting the task throws, the dialog is dismissed so it does not stay on
     * screen.
     */
    public View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ApiClient.isNetworkAvailable(context)) {
                Toast.makeText(context, context.getResources().getString(R.string.network_not_connected),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                LoadingDialog.show(dismissListener);
                new SubmitTask(context, ratingCallback).execute();
            } catch (Exception e) {
                LoadingDialog.dismiss();
                e.printStackTrace();
            }
        }
    };

    /**
     * Passed to LoadingDialog.show; the toast is posted through feedbackButton so that it runs on
     * the thread that owns the view.
     */
    public LoadingDialog.DismissListener dismissListener = new LoadingDialog.DismissListener() {
        @Override
        public void onDismiss() {
            feedbackButton.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            context,
                            context.getResources().getString(R.string.network_not_connected),
                            Toast.LENGTH_SHORT
                    ).show();
                }
            });
        }
    };

    /**
     * The dialog is dismissed before either branch, so it closes whether the submit succeeds or
     * fails.
     */
    public SubmitTask.SubmitCallback ratingCallback = new SubmitTask.SubmitCallback() {
        @Override
        public void onResult(boolean success) {
            LoadingDialog.dismiss();
            if (success) {
                Intent gotoMarket = new Intent(Intent.ACTION_VIEW);
                gotoMarket.setData(Uri.parse("market://details?id=com.nortetia.atvchannel"));
                PackageManager pm = context.getPackageManager();
                // Fall back to the web store page when no market app can handle the intent
                if (pm == null || gotoMarket.resolveActivity(pm) == null) {
                    gotoMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.nortetia.atvchannel"));
                    startActivity(gotoMarket);
                } else {
                    startActivity(gotoMarket);
                }
            } else {
                // A failed result only shows a long toast and does not open any store page.
                Toast.makeText(context, R.string.sys_base_tip_alert_post_success_feedback_failed, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * The first call captures context and builds rootView; later calls return that same view
     * without inflating or rebinding the listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle save) {
        // Reuse the already inflated view
        if (rootView != null) {
            return rootView;
        }
        context = getContext();
        // Because no parent is passed, the layout_ attributes on the layout's root element are not
        // applied.
        rootView = inflater.inflate(R.layout.layout_fragment_rating, null);
        feedbackButton = rootView.findViewById(R.id.feedback_button);
        rateButton = rootView.findViewById(R.id.rating_button);
        qrImage = rootView.findViewById(R.id.feedback_qr_image);
        titleText = rootView.findViewById(R.id.feedback_title);
        versionText = rootView.findViewById(R.id.feedback_version_text);
        qrContainer = rootView.findViewById(R.id.feedback_qr);
        tipText = rootView.findViewById(R.id.qr_module_tip);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate button only checks READ_PHONE_STATE and, when it is missing, asks for
                // it; the returned boolean is not used here.
                checkPhoneStatePermission(true);
            }
        });
        // The feedback button starts hidden, and its click listener is attached only in the
        // authorized path of updateQrCode.
        feedbackButton.setVisibility(View.INVISIBLE);
        return rootView;
    }

    /**
     * Runs on the main thread, so updateQrCode can change views directly; events without pass
     * leave the display unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(BusEvent.AysStatus status) {
        if (status.pass) {
            updateQrCode();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, and the immediate update shows the
        // current authorization state.
        AysManager.register(this);
        updateQrCode();
    }

    @Override
    public void onStop() {
        super.onStop();
        AysManager.unregister(this);
    }

    /**
     * Without authorization it shows the verify image, hides the container and tip, and returns
     * before attaching the feedback listener.
     */
    public final void updateQrCode() {
        versionText.setText(String.format("%s %s",
                context.getResources().getString(R.string.projector_version), DeviceUtils.getDeviceName(getContext())));
        if (!AysManager.isAuthorized()) {
            qrImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_btn_verify));
            qrContainer.setVisibility(View.INVISIBLE);
            tipText.setVisibility(View.INVISIBLE);
            return;
        }
        // The same size is used for width and height, so the bitmap is square.
        int qrSize = AS.px(200.0F);
        String deviceSerial = SystemProps.getDeviceSerial(getContext());
        String appVersion = SystemProps.getAppVersion(getContext());
        String country = Locale.getDefault().getCountry();
        String boardSerial = SystemProps.getSystemProperty("persist.sys.nebula.projector.os.sn");
        String boardVersion = SystemProps.getSystemProperty("persist.sys.nebula.projector.os.version");
        if (TextUtils.isEmpty(deviceSerial) || TextUtils.equals(deviceSerial, "unknown")) {
            // For example, model "X1" gives the serial "X100000000000".
            deviceSerial = Build.MODEL + "00000000000";
        }
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = "0";
        }
        if (!TextUtils.isEmpty(boardSerial)) {
            // For example, serial "ABC" with board serial "B1" gives "ABC,B1"; the app version is
            // joined to the board version in the same way.
            deviceSerial = deviceSerial + "," + boardSerial;
        }
        if (!TextUtils.isEmpty(boardVersion)) {
            appVersion = appVersion + "," + boardVersion;
        }
        // The values are URL-encoded, the joining commas kept.
        String qrContent = String.format("https://appstore.feedback.example/v1/feedback?sn=%s&ver=%s&cc=%s",
                Uri.encode(deviceSerial, ","), Uri.encode(appVersion, ","), country);
        Log.e(TAG, "qrContent:" + qrContent);
        Bitmap qrBitmap = QrCodeGenerator.encodeQrCode(qrContent, qrSize, qrSize);
        // If encoding returns null, the image set earlier is left in place.
        if (qrBitmap != null) {
            qrImage.setImageBitmap(qrBitmap);
        }
        // Passing false checks the permission without prompting; the container is hidden when the
        // permission is granted and shown when it is not.
        if (checkPhoneStatePermission(false)) {
            qrContainer.setVisibility(View.INVISIBLE);
        } else {
            qrContainer.setVisibility(View.VISIBLE);
        }
        tipText.setVisibility(View.VISIBLE);
        feedbackButton.setOnClickListener(submitClickListener);
    }

    /**
     * Returns true only when the permission is granted. When it is missing and a prompt is
     * allowed, it requests it with code 1201 and still returns false, because the answer comes
     * later.
     */
    public final boolean checkPhoneStatePermission(boolean enablePermissionDialog) {
        int ret = PermissionCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
        if (ret != PackageManager.PERMISSION_GRANTED) {
            if (enablePermissionDialog) {
                String[] permission = new String[] { Manifest.permission.READ_PHONE_STATE };
                PermissionRequester.requestPermissions(getActivity(), permission, 1201);
            }
            return false;
        } else {
            return true;
        }
    }
}
