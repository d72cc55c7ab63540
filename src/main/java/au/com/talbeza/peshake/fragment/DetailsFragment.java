/*
 * Builds the screen for one game from a JSON string carried in the fragment's arguments. Callers
 * first wrap the JSON with makeArguments and then pass that bundle to newInstance. When the view
 * is created, onCreateView parses the JSON and fills the title view and the body text view.
 */
package au.com.talbeza.peshake.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.talbeza.peshake.R;

import org.json.JSONObject;

/**
 * Shows one game: its title, description and equipment, read from the JSON object of assets/games.txt
 * that it was given.
 */
public class DetailsFragment extends Fragment {
	
	public static final String TAG = DetailsFragment.class.getSimpleName();
	/**
	 * The bundle key shared by makeArguments and onCreateView, so both must use this constant.
	 */
	private static final String ARG_JSON = "ARG_JSON";

	public static Bundle makeArguments(String json){
		Bundle args = new Bundle();
		args.putString(ARG_JSON, json);
		return args;
	}
	
	public static DetailsFragment newInstance(Bundle arguments) {

        DetailsFragment f = new DetailsFragment();

        f.setArguments(arguments);

        return f;

    }

	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

    	final View view = inflater.inflate(R.layout.fragment_details, container, false);
    	
    	try {
    		// A parse error, a missing key or absent arguments all land in the catch below, which
    		// only logs them, so the layout is still returned with its text left as inflated.
    		JSONObject game = new JSONObject(getArguments().getString(ARG_JSON));
    		
    		TextView textView = (TextView)view.findViewById(R.id.textTitle);
    		textView.setText(game.getString("title"));
    		
    		textView = (TextView)view.findViewById(android.R.id.text1);
    		// Body is the description, a blank line, then the label and the equipment, for example
    		// "Throw soft balls.\n\nEquipment: Soft balls".
    		textView.setText(game.getString("description") + "\n\n"
    				+ getString(R.string.label_equipment) + " " + game.getString("equipment"));
    	} catch (Exception ex) {
    		Log.d(TAG, "onCreateView", ex);
    	}
		
        return view;

    }

}
