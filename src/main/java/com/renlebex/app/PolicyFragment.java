package com.renlebex.app;

/**
 * The privacy policy, listed the same way as the terms of service.
 */
public class PolicyFragment extends TermsFragment {

	@Override
	protected int getTitleId() {
		return R.string.drawer_main_privacy;
	}

	@Override
	protected String getAssetName(String language) {
		return language.equalsIgnoreCase("en") ? "policyenglish.txt" : "policyarabic.txt";
	}
}
