/*
 * Inflates the main layout and, when this fragment is reported visible to the user, closes the
 * hosting activity with a slide-out-right animation.
 */
package com.renralix.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renralix.R;
import com.renralix.base.BaseFragment;

@SuppressLint("InflateParams")
public class HomePageFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_main, null);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if(isVisibleToUser){
			getActivity().finish();
			// Called after finish so this exit animation replaces the default one; 0 means no
			// enter animation.
			getActivity().overridePendingTransition(0,R.anim.slide_out_right);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
}
