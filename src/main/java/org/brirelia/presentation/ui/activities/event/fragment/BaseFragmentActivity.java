/*
 * Base activity for screens that hold one fragment container, R.id.fragments_content. Add, replace
 * and remove each run in their own transaction, committed straight away. Fragments and back-stack
 * entries are tagged with the fragment's full class name, so getFragment finds them by that name.
 */
package org.brirelia.presentation.ui.activities.event.fragment;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.OnFragmentInteractionListener;
import org.brirelia.presentation.ui.listeners.INavigationFragments;

public abstract class BaseFragmentActivity extends AppCompatActivity implements INavigationFragments, OnFragmentInteractionListener {

	/**
	 * An IllegalStateException from the superclass onCreate is logged and swallowed, and the
	 * activity carries on creating.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
		} catch (IllegalStateException e) {
			Log.e(BaseFragmentActivity.class.getSimpleName(),e.toString());
		}

	}

	@Override
	public void replaceFragment(Fragment fragment, boolean addToBackStack){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragments_content,fragment,fragment.getClass().getName());
		if(addToBackStack) {
			transaction.addToBackStack(fragment.getClass().getName());
		}
		transaction.commit();
	}


	@Override
	public void addFragment(Fragment fragment, boolean addToBackStack,String TAG) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fragments_content,fragment,fragment.getClass().getName());
		if(addToBackStack)transaction.addToBackStack(fragment.getClass().getName());
		transaction.commit();
	}

	@Override
	public void removeFragment(Fragment fragment){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.remove(fragment);
		transaction.commit();
	}

	/**
	 * Both callbacks do nothing here. Subclasses override them when needed.
	 */
	@Override
	public void onFragmentInteraction(int type, Bundle params) {
	}

	@Override
	public void showLoading(boolean visible) {
	}

	/**
	 * Pass fragment.getClass().getName() to find a fragment added through this class.
	 */
	public Fragment getFragment(String tag) {
		return getSupportFragmentManager().findFragmentByTag(tag);
	}
}
