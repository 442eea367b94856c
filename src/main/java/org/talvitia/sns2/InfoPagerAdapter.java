/*
 * Supplies the info pager with its only page, the consent fragment, and titles from string
 * resources. The resources are taken from the activity at construction.
 */
package org.talvitia.sns2;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class InfoPagerAdapter extends FragmentPagerAdapter {
	
	private Resources resources;

	public InfoPagerAdapter( InfoActivity infoActivity, FragmentManager supportFragmentManager ) {
		super( supportFragmentManager );
		resources = infoActivity.getResources();
	}
	
	@Override
	public final int getCount() {
		// only page 0 has a fragment
		return 1;
	}

	@Override
	public final Fragment getItem( int page ) {
		Fragment f = null;
		// Any page other than 0 throws, matching the count of one.
		switch ( page ) {
		case 0:
			f = new ConsentFragment();
			break;
			
		default:
			throw new IllegalArgumentException( "getItem( " + page + " ) is unexpected argument" );
		}
		return f;
	}

	@Override
	public final CharSequence getPageTitle( int position ) {
		String title = null;
		// Titles exist for positions 0 to 2; any other position throws.
		switch ( position ) {
		case 0:
			title = resources.getString( R.string.inf_page_title_welcome );
			break;
		case 1:
			title = resources.getString( R.string.inf_page_title_how );
			break;
		case 2:
			title = resources.getString( R.string.inf_page_title_consent );
			break;

		default:
			throw new IllegalArgumentException( "getPageTitle( " + position + " ) is unexpected argument" );
		}
		return title;
	}
}
