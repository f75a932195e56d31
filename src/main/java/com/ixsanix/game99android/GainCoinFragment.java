/*
 * Shows a screen with a back button and two tiles: one asks the host activity to open the
 * suggest-question screen, the other shows a warning dialog with the survey text.
 */
package com.ixsanix.game99android;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;

public class GainCoinFragment extends Fragment {

	private MainActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		Crashlytics.log(Log.ERROR, "PAYMENTFRAGMENT", "On Create View");
		View rootView = inflater.inflate(R.layout.fragment_gain_coin, container,
			false);
		initialize(rootView);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Crashlytics.log(Log.ERROR, "PAYMENTFRAGMENT", "On Resume");
	    // Reports a screen view on every resume, not only on first creation, so returning to this
	    // screen is counted again.
	    Game99Application.tracker.setScreenName("Gain Coin View - Android");
	    Game99Application.tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Casts the host activity, so it must run while the fragment is attached to a MainActivity.
	 */
	@SuppressLint("InflateParams")
	public void initialize(View rootView) {
		Crashlytics.log(Log.ERROR, "GAINCOINFRAGMENT", "Initialize");
		mainActivity = (MainActivity) getActivity();
		
		ImageView gainCoinBackBtn = (ImageView) rootView.findViewById(R.id.gain_coin_back_btn);
		RelativeLayout suggestQuestionRL = (RelativeLayout) rootView.findViewById(R.id.gainCoin1RL);
		RelativeLayout anketQuestionRL = (RelativeLayout) rootView.findViewById(R.id.gainCoin2RL);
	
		
		gainCoinBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.onBackPressed();
			}
		});
		
		suggestQuestionRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.startSuggestQuestionFragment();
			}
		});
		
		anketQuestionRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.buildWarningDialog(getString(R.string.anket_text));
			}
		});
		

	}
}
