/*
 * Base for tab pages. Subclasses give their title and react to tab selection, and onCreate caches
 * the App from the hosting activity, so an attached activity is required.
 */
package com.milazo.android.matome_blog.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.milazo.android.matome_blog.App;

public abstract class BaseTabFragment extends Fragment {

	public static final String TAG = BaseTabFragment.class.getName(); 
	protected App app;

	public abstract void onSelected();

	public abstract void onUnselected();

	public abstract String getTitle();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.app = (App) getActivity().getApplication();
	}
	
}
