/*
 * Gives subclass fragments an opt-in back-button hook and a default key handler that consumes
 * nothing.
 */
package com.nortetia.atvchannel.fragment;

import android.util.Log;
import android.view.KeyEvent;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    /**
     * Created enabled. Because it is registered with this fragment as the lifecycle owner, the
     * dispatcher only routes back presses to it while the fragment is at least started.
     */
    private OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            onBackPressed();
        }
    };

    protected void addBackPressedCallback() {
        Log.i("Fragment", "addBackPressedCallback");
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    protected void removeBackPressedCallback() {
        Log.i("Fragment", "removeBackPressedCallback");
        backPressedCallback.remove();
    }

    /**
     * Empty by default. Subclasses override it, and it is only reached after
     * addBackPressedCallback has been called.
     */
    protected void onBackPressed() {

    }

    /**
     * Returning false reports the key as not handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
