/*
 * Plain FragmentActivity subclass with no members or overrides of its own.
 */
package com.nortetia.atvchannel.activity;

import androidx.fragment.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
