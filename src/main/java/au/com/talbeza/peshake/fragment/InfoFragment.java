/*
 * Fragment that fills three lists: support actions, social actions and other apps. The two action
 * lists are driven by arrays of CommandDescriptor, each pairing an icon and title with a
 * CommandPerformer. SimpleCommandAdapter draws those rows and, as the click listener, runs the
 * performer of the tapped row, which starts an activity through an Intent. The apps list is read
 * in onCreateView from the JSON array in assets/apps.txt into appList, and AppsAdapter then takes
 * each row's text, icon and link from it. Failures in these steps are logged with Log.d rather
 * than thrown.
 */
package au.com.talbeza.peshake.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.talbeza.peshake.R;
import au.com.talbeza.peshake.common.CommonUtils;
import au.com.talbeza.peshake.view.SelfResizableListView;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoFragment extends Fragment {
	
	private static final String URL_TWITTER = "https://twitter.com/sampleaccount";
	private static final String URL_SITE = "http://www.company.example";
	private static final String CONTACT_EMAIL = "contact@company.example";
	private static final String URL_FACEBOOK = "https://www.facebook.com/pages/Sample-Page/000000000000000";
	public static final String TAG = InfoFragment.class.getSimpleName();
	
    /**
     * Package of the store client; isApplicationInstalled checks for it to choose between the
     * store's own URI scheme and its web page.
     */
    public static final String GOOGLE_PLAY_CLIENT_PACKAGE = "com.android.vending";
    private static final String googlePlayURI = "https://play.google.com/store/apps/details?id=";
   
	/**
	 * Row order on screen follows this array; every entry passes 0 as descriptionId, so no
	 * description text is shown for these rows.
	 */
	private final CommandDescriptor[] SUPPORT_DESCRIPTORS = new CommandDescriptor[] { 
			new CommandDescriptor(
					R.drawable.icon_email,
					R.string.contact_us, 0,
					new CommandPerformer() {
						@Override
						public void performCommand() {
							try {
								// ACTION_SEND with EXTRA_EMAIL pre-fills the recipient, and
								// createChooser asks the user which app sends it; any exception
								// from starting it lands in the catch and is only logged.
								Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
								sendMailIntent.setType("text/html");
								sendMailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { CONTACT_EMAIL });
								// FLAG_ACTIVITY_NEW_TASK is ORed into the existing flags rather
								// than replacing them.
								sendMailIntent.setFlags(sendMailIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(Intent.createChooser(sendMailIntent, getString(R.string.contact_us)));
							} catch (Exception ex) {
								Log.d(TAG, "EMAIL send", ex);
							}
						}
					}),
			new CommandDescriptor(
					R.drawable.icon_web,
					R.string.visit_web, 0,
					new CommandPerformer() {
						@Override
						public void performCommand() {
							try {
								Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_SITE));
								httpIntent.setFlags(httpIntent.getFlags()| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(httpIntent);
							} catch (Exception ex) {
								Log.d(TAG, "URL open", ex);
							}
						}
					}),
					new CommandDescriptor(
					R.drawable.icon_rate,
					R.string.rate_app, 0,
					new CommandPerformer() {
						@Override
						public void performCommand() {
							try {
								String applicationId = getActivity().getPackageName();
								Intent appStoreIntent = null; 
								// With the store client installed, the market scheme opens it
								// directly; otherwise the web details page opens. Either way the
								// package name from getPackageName is appended after id=.
								if (isApplicationInstalled(GOOGLE_PLAY_CLIENT_PACKAGE)){
									appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+applicationId));
								}else {
									appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayURI+applicationId));							
								}
								appStoreIntent.setFlags(appStoreIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(appStoreIntent);
							} catch (Exception ex) {
								Log.d(TAG, "RATE app", ex);
							}
						}
					}) };
    
 private final CommandDescriptor[] SOCIAL_DESCRIPTORS = new CommandDescriptor[] { 
			new CommandDescriptor(
					R.drawable.icon_tell,
					R.string.tell_friend, 0,
					new CommandPerformer() {
						@Override
						public void performCommand() {
								// Same store lookup as the rate entry but without its own try;
								// exceptions here reach the catch in
								// SimpleCommandAdapter.onItemClick.
								String applicationId = getActivity().getPackageName();
								Intent appStoreIntent = null; 
								if (isApplicationInstalled(GOOGLE_PLAY_CLIENT_PACKAGE)){
									appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+applicationId));
								}else {
									appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayURI+applicationId));							
								}
								appStoreIntent.setFlags(appStoreIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(appStoreIntent);
							}
					}),
			new CommandDescriptor(
					R.drawable.icon_twitter,
					R.string.join_twitter, 0,
					new CommandPerformer() {
						@Override
						public void performCommand() {
							try {
								Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_TWITTER));
								httpIntent.setFlags(httpIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(httpIntent);
							} catch (Exception ex) {
								Log.d(TAG, "TWITTER", ex);
							}
						}
					}), new CommandDescriptor(
					R.drawable.icon_facebook,
					R.string.join_facebook, 0,
					new CommandPerformer() {
						@Override
						public void performCommand() {
							try {
								Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_FACEBOOK));
								httpIntent.setFlags(httpIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(httpIntent);
							} catch (Exception ex) {
								Log.d(TAG, "FACEBOOK", ex);
							}
						}
					})      
					};    
    
	/**
	 * Set by onCreateView from assets/apps.txt; stays null if reading or parsing fails, which
	 * AppsAdapter treats as an empty list.
	 */
	private JSONArray appList;

	/**
	 * Returns an empty bundle; this class never reads its arguments.
	 */
	public static Bundle makeArguments(){
		Bundle args = new Bundle();
		return args;
	}
	
	public static InfoFragment newInstance(Bundle arguments) {

        InfoFragment f = new InfoFragment();

        f.setArguments(arguments);

        return f;

    }
	
	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

    	final View view = inflater.inflate(R.layout.fragment_info, container, false);
    	
		// Each adapter is also its list's click listener, so the clicked position indexes the same
		// descriptor array the row was drawn from.
		SelfResizableListView listView = (SelfResizableListView)view.findViewById(R.id.listSupport);
		SimpleCommandAdapter simpleCommandAdapter = new SimpleCommandAdapter(R.layout.info_list_item,SUPPORT_DESCRIPTORS); 
		listView.setAdapter(simpleCommandAdapter);
		listView.setOnItemClickListener(simpleCommandAdapter);
	
    	listView = (SelfResizableListView)view.findViewById(R.id.listSocial);
    	simpleCommandAdapter = new SimpleCommandAdapter(R.layout.info_list_item,SOCIAL_DESCRIPTORS); 
		listView.setAdapter(simpleCommandAdapter);
		listView.setOnItemClickListener(simpleCommandAdapter);
		
    	
    	try {
        	// The asset is joined with newline separators and must parse as a JSON array. This
        	// runs before AppsAdapter is created, so its getCount sees the parsed entries.
        	InputStream file = getResources().getAssets().open("apps.txt");
            appList = new JSONArray(CommonUtils.streamToString(file, "\n"));                 	
		} catch (Exception ex) {
			Log.d(TAG, "onCreateView", ex);
		}
    	
    	listView = (SelfResizableListView)view.findViewById(R.id.listOtherApps);
    	AppsAdapter appAdapter = new AppsAdapter(R.layout.app_info_list_item); 
		listView.setAdapter(appAdapter);
		listView.setOnItemClickListener(appAdapter);
    	
        return view;
    }
	
	 /**
     * Checks whether the given application package is installed on the device
     * @param packageName - the package name  
     * @return - true if installed. or false if not.
     */
    private boolean isApplicationInstalled(final String packageName) {

        boolean appInstalled = false;
        ApplicationInfo app = null; 
        // getApplicationInfo throws NameNotFoundException for an absent package, which leaves
        // appInstalled false.
        try {
    		app = getActivity().getPackageManager().getApplicationInfo(packageName, 0);
    		if (app != null) {
    			appInstalled = true;
    		}
    	} catch (PackageManager.NameNotFoundException e) {
    	}
    	return appInstalled;
    }
	
    /**
     * One command row: drawable id, title string id, description string id (0 or less shows none),
     * and the action run on click.
     */
    private class CommandDescriptor {
             
           public final CommandPerformer commandPerformer;
           public int iconId;
           public int titleId;
           public int descriptionId;
             
              public CommandDescriptor(final int iconId,final int titleId,final int descriptionId,final CommandPerformer commandPerformer) {
                    this.iconId = iconId;
                    this.titleId = titleId;
                    this.descriptionId = descriptionId;
                    this.commandPerformer = commandPerformer;
              }
    }
    
    private interface ICommadPerformer {
           public void performCommand();
    }
    
    /**
     * Base for the anonymous actions built in the descriptor arrays; subclasses only supply
     * performCommand.
     */
    private abstract class CommandPerformer implements ICommadPerformer{
           
           @Override
           public abstract void performCommand();
    }
    
    private class SimpleCommandAdapter extends BaseAdapter 
    		           implements AdapterView.OnItemClickListener{
    	private final CommandDescriptor[] objects;
    	private int itemResourceId;
        
    	
    	public SimpleCommandAdapter(final int itemResourceId,final CommandDescriptor[] objects) {
            this.itemResourceId = itemResourceId;
            this.objects = objects;
        }
    	
		@Override
		public int getCount() {
			return objects.length;
		}

		@Override
		public Object getItem(final int position) {
			return objects[position];
		}

		@Override
		public long getItemId(final int position) {
			// The row position doubles as its id; the descriptor arrays have no other key.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {

            // Rows are recycled: a new view is inflated only when the list offers none, and its
            // fields are then overwritten for this position.
            if (convertView == null) {
                  // Inflating with a null root means the item layout's own root layout parameters
                  // are not applied against the list.
                  convertView = LayoutInflater.from(getActivity()).inflate(itemResourceId, null);
            }
                 
            // Any failure while filling the row is logged, and the view is still returned,
            // possibly half filled.
            try {
                 TextView text1 = (TextView)convertView.findViewById(android.R.id.text1);
                 text1.setText(getString(objects[position].titleId));
                 

                 ImageView image1 = (ImageView)convertView.findViewById(R.id.image1);
                 image1.setImageResource(objects[position].iconId);

                 TextView textDescription = (TextView)convertView.findViewById(R.id.textDescription);
                 if (( textDescription != null )&&(objects[position].descriptionId > 0)) {
                       textDescription.setText(getString(objects[position].descriptionId));
                 }
            } catch (Exception ex) {
                  Log.d(TAG, "SimpleCommandAdapter.getView",ex);
            }
            return convertView;
			
		}

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {
			// A null performer makes the row inert; exceptions thrown by a performer are caught
			// and logged here.
			if (objects[position].commandPerformer != null) {
			      try {
			             objects[position].commandPerformer.performCommand();
			      } catch (Exception ex) {
			             Log.d(TAG, "SimpleCommandAdapter.onItemClick", ex);
			      }
			}
		}
    	
    	
    }
    
    // Shows the other apps listed in assets/apps.txt; a click opens the app's link
    private class AppsAdapter extends BaseAdapter 
		           implements AdapterView.OnItemClickListener{

		private int itemResourceId;
    
    	public AppsAdapter(final int itemResourceId) {
            this.itemResourceId = itemResourceId;
        }
    	
		@Override
		public int getCount() {
			// A null appList, left by a failed asset read, gives zero rows.
			return appList == null ? 0 : appList.length();
		}

		@Override
		public Object getItem(final int position) {
			// Returns null for a null appList or an out-of-range position, since the JSONException
			// is swallowed.
			JSONObject jsonObject = null;
			try {
				if (appList != null){
					jsonObject = appList.getJSONObject(position);
				}
			} catch (Exception ex) {
				
			}
			return jsonObject;
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {

            if (convertView == null) {
                  convertView = LayoutInflater.from(getActivity()).inflate(itemResourceId, null);
            }
                 
            try {
            	// Each entry must hold string keys title, description, icon and link. A missing
            	// key throws JSONException and leaves the row filled only up to that point; a null
            	// item from getItem fails here the same way.
            	JSONObject obj = (JSONObject) getItem(position);
                 
                TextView text1 = (TextView)convertView.findViewById(android.R.id.text1);
                text1.setText(obj.getString("title"));

                TextView textDescription = (TextView)convertView.findViewById(R.id.textDescription);
                if (textDescription != null) {
                	      textDescription.setText(obj.getString("description"));
                }

                ImageView image1 = (ImageView)convertView.findViewById(R.id.image1);
                // The icon value names a PNG under assets/icons; for example, icon "chess" opens
                // icons/chess.png.
                InputStream file = getResources().getAssets().open("icons/" + obj.getString("icon") + ".png");               	
            	// decodeStream returns null for undecodable data, and a null bitmap leaves the
            	// image empty.
            	final Bitmap bm = BitmapFactory.decodeStream(file);
            	file.close();
                image1.setImageBitmap(bm);                
            	
            } catch (Exception ex) {
                  Log.d(TAG, "SimpleCommandAdapter.getView",ex);
            }
            return convertView;
			
		}

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {
		    try {
             	// The link string is parsed as a URI and opened with ACTION_VIEW; a null item or a
             	// missing link key goes to the catch.
             	JSONObject obj = (JSONObject) getItem(position);
             	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(obj.getString("link")));
			    startActivity(browserIntent);
		    } catch (Exception ex) {
		           Log.d(TAG, "SimpleCommandAdapter.onItemClick", ex);
		    }
		}
    	
    	
    }

}
