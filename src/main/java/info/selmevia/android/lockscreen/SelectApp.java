/*
 * Lets the user tick apps to hide and saves the choice as a semicolon-terminated package list.
 * onCreate builds the views, loads the stored "hidelist" into TrafficMonitorService.hideList, and
 * then lists home and launcher apps. Each row's flag in checked is set from that list.
 * collectSelection turns the flags back into a list and writes it both to preferences and to the
 * service's static field. appInfos and checked share indexes, so they must be rebuilt together.
 */
package info.selmevia.android.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

public class SelectApp extends Activity {
	private static final String TAG = "Lockscreen";
	private static final String EMPTY = "";
	
	private ListView listView;	
	private TextView titleView;
	private Button okButton;
	private Button cancelButton;
	/**
	 * One flag per entry of appInfos, matched by index; loadApps fixes its length.
	 */
	static boolean[] checked;
	private SharedPreferences prefs;
	private String hideList = EMPTY;
	boolean loaded = false;
	/**
	 * Package names already added, so a package with several home or launcher activities appears
	 * once.
	 */
	Hashtable seenPackages = new Hashtable();
	
    public ArrayList homeActivities = null;
    public ArrayList launcherActivities = null;
    ArrayList appInfos = null;
    private ArrayAdapter adapter = null;

	/**
	 * Returns the stored string, or value if there is none. If reading throws, as getString does
	 * when the key holds a non-string, the key is overwritten with value.
	 */
	private String getPref(String key, String value) {
		String strResult = EMPTY;
		try {
			strResult = prefs.getString(key, value);
		} catch (Exception e) {
			SharedPreferences.Editor ad = prefs.edit();
			ad.putString(key, value);
			ad.commit();

			strResult = value;
		}
		return strResult;
	}

	private void loadApps() {
		final PackageManager pm = getPackageManager();
		
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		// Create the Intent used to identify the Home application.
		Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
		homeIntent.addCategory(Intent.CATEGORY_HOME);

		homeActivities = (ArrayList) pm.queryIntentActivities(homeIntent, 0);
		launcherActivities = (ArrayList) pm.queryIntentActivities(mainIntent, 0);
		appInfos = new ArrayList();
		String strPackageName = EMPTY;
		
		// Home activities go in first, so a package that is also a launcher app keeps its home
		// entry; any package whose name contains this app's package is left out.
		for (ResolveInfo resolveInfo : (ArrayList<ResolveInfo>) homeActivities)	{
			strPackageName = resolveInfo.activityInfo.applicationInfo.packageName;
			if (!seenPackages.containsKey(strPackageName)){
				
				if (!strPackageName.contains("info.selmevia.android.lockscreen")){
					appInfos.add(resolveInfo);
					seenPackages.put(strPackageName, true);
				}
			}
		}
		
		for (ResolveInfo resolveInfo : (ArrayList<ResolveInfo>) launcherActivities) {
			strPackageName = resolveInfo.activityInfo.applicationInfo.packageName;
			if (!seenPackages.containsKey(strPackageName)){
				
				if (!strPackageName.contains("info.selmevia.android.lockscreen")){
					appInfos.add(resolveInfo);
					seenPackages.put(strPackageName, true);
				}
			}
		}
		
		if (!seenPackages.containsKey("com.android.launcher")){			
		}
				
		if (TrafficMonitorService.hideList == null) {
			TrafficMonitorService.hideList = EMPTY;
		}

		checked = new boolean[appInfos.size()];
		for (int ii = 0; ii != checked.length; ++ii) {
			strPackageName = ((ResolveInfo) appInfos.get(ii)).activityInfo.applicationInfo.packageName;
			// The trailing ";" is part of the match; e.g. with hideList "com.a;com.b;" and rows
			// com.a, com.c, com.b, checked becomes true, false, true.
			if (TrafficMonitorService.hideList.contains(strPackageName + ";")) {
				checked[ii] = true;
			}
			else{
				checked[ii] = false;
			}
		}
		
		adapter = new AppListAdapter(this, this, R.layout.list_item,
				appInfos, pm);
		listView.setAdapter(adapter);				
	}
	
	private void initViews() {
		setContentView(R.layout.select_app);
		
		listView = (ListView) findViewById(R.id.lvMain);
		okButton = (Button) findViewById(R.id.btnOk);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		
		okButton.setOnClickListener(new AppSaveExitClickListener(this));
		cancelButton.setOnClickListener(new AppExitClickListener(this));
	}
	
	private void saveHideList() {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (hideList == null) hideList = EMPTY;
		
		SharedPreferences.Editor ad = prefs.edit();
		ad.putString("hidelist", hideList);
		
		// The static copy changes before commit and does not depend on its result.
		TrafficMonitorService.hideList = hideList; // for use by service
		
		ad.commit();
	}
	
	private void loadHideList() {		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		TrafficMonitorService.hideList = getPref("hidelist", EMPTY);
		return;
	}
	
	protected void collectSelection() {
		StringBuffer sb = new StringBuffer();
		
		if (appInfos != null) {
			for (int ii = 0; ii != checked.length; ++ii) {
				if (checked[ii]) {
					sb.append(((ResolveInfo) appInfos.get(ii)).activityInfo.applicationInfo.packageName + ";");
				}
			}
			// E.g. flags true, false, true over com.a, com.c, com.b give "com.a;com.b;", and an
			// empty string when nothing is ticked.
			hideList = sb.toString();
			saveHideList();
		}
	}
	
	/**
	 * Drops the list, adapter and view references and asks for a GC; once appInfos is null,
	 * collectSelection saves nothing.
	 */
	public void releaseResources(){
		appInfos = null;
		homeActivities = null;
		launcherActivities = null;
		adapter = null;
		listView = null;
		System.gc();
	}
		
	@Override 
    protected void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);  
              
        initViews();
        loadHideList();
        loadApps();		    
    }
	
	@Override
    protected void onPause() {
    	super.onPause();    	
    	System.gc();
    }
}
