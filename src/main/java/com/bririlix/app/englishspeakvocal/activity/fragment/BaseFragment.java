/*
 * Base fragment that inflates a subclass layout and routes setup to one of three hooks: onInit on
 * a fresh start, onRestore after recreation from saved state, or onReinitialize when the same
 * instance gets its activity again. Each of these is followed by onViewReady. It also keeps a
 * restored bundle until the views are rebuilt, so that bundle can be saved again unchanged.
 */
package com.bririlix.app.englishspeakvocal.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bririlix.app.englishspeakvocal.d.Marker;

public abstract class BaseFragment extends Fragment {
	
	protected Marker callbacks;
	
	private boolean hasSavedState = false;
	private boolean initialized = false;
	private Bundle savedState;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			savedState = savedInstanceState;
			hasSavedState = true;
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Cleared here because from now on saveState, working from the live fragment, provides the
		// state.
		hasSavedState = false;
		super.onActivityCreated(savedInstanceState);
		if (initialized) {
			onReinitialize();
		} else if (savedInstanceState == null) {
			onInit();
		} else {
			onRestore(savedInstanceState);
		}
		initialized = true;
		onViewReady();
	}
	
	protected void onRestore(Bundle savedInstanceState) {
        
    }
	
	protected void onInit() {
        
    }
	
	protected void onReinitialize() {
        
    }

    protected void onViewReady() {

    }  

    protected abstract int getLayoutId();
    
	protected abstract void initViews(View v);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayoutId(), null);
		initViews(rootView);
		return rootView;
	}
	
	public void saveState(Bundle outState) {
        
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// If the restored bundle has not yet reached onActivityCreated, it is copied back as it is
		// instead of calling saveState.
		if (hasSavedState) {
			if (savedState != null) {
				outState.putAll(savedState);
			}
		} else {
			saveState(outState);
		}
	}

	public void showToast(String message) {
		try {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement Marker, or this cast throws.
		callbacks = (Marker) activity;
	}
}
