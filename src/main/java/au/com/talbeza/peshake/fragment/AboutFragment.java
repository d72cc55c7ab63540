/*
 * Fragment that shows the app's about text: onCreateView inflates the shared details layout, sets
 * the title string and renders the about string resource as HTML, and newInstance attaches the
 * empty bundle from makeArguments.
 */
package au.com.talbeza.peshake.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.talbeza.peshake.R;

public class AboutFragment extends Fragment {
	
	public static final String TAG = AboutFragment.class.getSimpleName();

	public static Bundle makeArguments(){
		Bundle args = new Bundle();
		return args;
	}
	
	public static AboutFragment newInstance(Bundle arguments) {

        AboutFragment f = new AboutFragment();

        f.setArguments(arguments);

        return f;

    }


	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

    	// The layout must contain textTitle and text1, or the setText calls below throw
    	// NullPointerException.
    	final View view = inflater.inflate(R.layout.fragment_details, container, false);
    	
    	TextView textView = (TextView)view.findViewById(R.id.textTitle);
    	textView.setText(getString(R.string.about_title));
    	
    	textView = (TextView)view.findViewById(android.R.id.text1);
    	// Html.fromHtml turns tags in the string resource into styled spans.
    	textView.setText(Html.fromHtml(getString(R.string.about)));
		
        return view;

    }

}
