/*
 * Shows the consent page by inflating the info_03_consent layout without attaching it, because the
 * fragment manager adds the returned view to the container.
 */
package org.talvitia.sns2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ConsentFragment extends Fragment {
	
	@Override
	public final View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		return inflater.inflate( R.layout.info_03_consent, container, false );
	}
}
