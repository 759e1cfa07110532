package com.renlebex.app;

/**
 * Tells the user how to reach the service, from string resources.
 */
public class HelpSupportFragment extends TextDetailFragment {

	@Override
	protected CharSequence getDetailTitle() {
		return getString(R.string.drawer_main_help);
	}

	@Override
	protected CharSequence getDetailText() {
		return getString(R.string.helpsupport);
	}
}
