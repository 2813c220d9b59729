package com.tools.cleanmaster.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.ad.config.R;

/**
 * Use BaseFragmentActivity to show fragment.
 * <p>
 * The intent extra "fragment_name" holds the full class name of the
 * fragment we want to show within this activity.
 */
public class BaseFragmentActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_fragment_activity);

		// Missing or empty extra leaves the fragment container empty; showFragment returns false.
		// A re-created activity keeps the fragment its fragment manager restored.
		String fragmentName = getIntent().getStringExtra("fragment_name");
		if (savedInstanceState == null) {
			showFragment(fragmentName);
		}
	}

	/**
	 * Returns false for an empty name. Otherwise it replaces the fragment in the container and
	 * returns true. commitAllowingStateLoss lets this run after state was saved, at the cost of
	 * the change possibly not being restored.
	 */
	public boolean showFragment(String fragmentName) {

		if (TextUtils.isEmpty(fragmentName)) {
			return false;
		}

		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		Fragment frag = Fragment.instantiate(this, fragmentName);

		if (frag == null) {
			return false;
		}

		trans.replace(R.id.fragment, frag);
		trans.commitAllowingStateLoss();
		return true;
	}
}
