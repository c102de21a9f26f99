/*
 * Template for the pages of the main screen. onAttach stores the application context before
 * onCreateView runs. onCreateView inflates the subclass layout and calls initUI only after
 * contentView is set, so subclasses may look up views and read getApplicationContext there.
 */
package com.calbevex.easytouch.evo.iphone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of MainActivity: it inflates getContentView() into contentView, then calls initUI().
 */
public abstract class BaseFragment extends Fragment {

	protected View contentView;

	private Context applicationContext;

	protected abstract int getContentView();

	protected abstract void initUI();

	protected abstract String getFragmentTitle(Context context);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		applicationContext = activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		contentView = inflater.inflate(getContentView(), container, false);
		initUI();
		return contentView;
	}

	/**
	 * The application context of the activity; kept, so it stays usable from worker threads.
	 */
	public Context getApplicationContext() {
		return applicationContext;
	}
}
