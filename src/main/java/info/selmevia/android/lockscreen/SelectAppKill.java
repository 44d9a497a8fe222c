/*
 * Lets the user tick apps for the kill list, saved under "killlist" as a semicolon-terminated
 * package list. onCreate builds the views, loads that preference into
 * TrafficMonitorService.killList, and then lists home and launcher apps. Each row's flag in
 * checked is taken from the list. When the stored list is empty, it is first seeded from the keys
 * of SystemUtils.buildDefaultWhitelist, so those packages start ticked. collectSelection writes
 * the ticked packages back to both preferences and the static field.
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
import java.util.Enumeration;
import java.util.Hashtable;

public class SelectAppKill extends Activity {
	private static final String EMPTY = "";
	
	private ListView listView;	
	private TextView titleView;
	private Button okButton;
	private Button cancelButton;
	/**
	 * One flag per appInfos entry by index, sized in loadApps.
	 */
	static boolean[] checked;
	private SharedPreferences prefs;
	private String killList = EMPTY;
	boolean loaded = false;
	/**
	 * Packages already listed; keeps one row per package across both queries.
	 */
	Hashtable seenPackages = new Hashtable();
	
    public ArrayList homeActivities = null;
    public ArrayList launcherActivities = null;
    ArrayList appInfos = null;
    private ArrayAdapter adapter = null;

	/**
	 * Falls back to value when the key is absent. If getString throws, for instance because the
	 * key holds a non-string, value is also written back.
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
		Hashtable whitelist = SystemUtils.buildDefaultWhitelist(this);
		// Seeding happens only when loadKillList found nothing. The seeded list lives only in the
		// static field until collectSelection saves it.
		if (TrafficMonitorService.killList == null || TrafficMonitorService.killList.equals(EMPTY)){
			Enumeration e = whitelist.keys();
			String strKey = EMPTY;
			while(e.hasMoreElements()){
				strKey = e.nextElement().toString();
				// each entry ends with ";" so that every package is matched below
				TrafficMonitorService.killList = TrafficMonitorService.killList + strKey + ";";
			}
		}
		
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
		
		// Home activities are taken first; packages whose name contains this app's package are
		// never listed.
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
				
		if (TrafficMonitorService.killList == null) {
			TrafficMonitorService.killList = EMPTY;
		}

		checked = new boolean[appInfos.size()];
		for (int ii = 0; ii != checked.length; ++ii) {
			strPackageName = ((ResolveInfo) appInfos.get(ii)).activityInfo.applicationInfo.packageName;
			// E.g. killList "com.a;com.b;" with rows com.a, com.c, com.b gives checked true,
			// false, true.
			if (TrafficMonitorService.killList.contains(strPackageName + ";")) {
				checked[ii] = true;
			}
			else{
				checked[ii] = false;
			}
		}
		
		adapter = new KillAppListAdapter(this, this, R.layout.list_item,
				appInfos, pm);
		listView.setAdapter(adapter);				
	}
	
	private void initViews() {
		setContentView(R.layout.select_app_kill);
		
		listView = (ListView) findViewById(R.id.lvMain);
		okButton = (Button) findViewById(R.id.btnOk);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		
		okButton.setOnClickListener(new KillSaveExitClickListener(this));
		cancelButton.setOnClickListener(new KillExitClickListener(this));
	}
	
	private void saveKillList() {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (killList == null) killList = EMPTY;
		
		SharedPreferences.Editor ad = prefs.edit();
		ad.putString("killlist", killList);
		
		// The service's copy is set before the commit and does not depend on whether it succeeds.
		TrafficMonitorService.killList = killList; // for use by service
		
		ad.commit();
	}
	
	private void loadKillList() {		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);		
		TrafficMonitorService.killList = getPref("killlist", EMPTY);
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
			// Replaces the whole list, so unticking every row saves an empty string, which
			// loadApps then reseeds from the whitelist the next time the screen opens.
			killList = sb.toString();
			saveKillList();
		}
	}
	
	/**
	 * Clears the list, adapter and view references and requests a GC; with appInfos null,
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
        loadKillList();
        loadApps();		    
    }
	
	@Override
    protected void onPause() {
    	super.onPause();    	
    	System.gc();
    }
}
