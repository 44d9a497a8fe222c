/*
 * Shows an about screen whose title line joins the app name and the installed version name with a
 * space, and makes the action bar's home icon act as an up button that closes the screen.
 */
package info.selmevia.android.lockscreen;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

public class AboutActivity extends Activity{  
	private TextView appNameView;
	
	/**
	 * The lint suppression is covered by the runtime check, since getActionBar exists only from
	 * API 11 on.
	 */
	@SuppressLint("NewApi")
	private void enableHomeUp() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final ActionBar actionBar = getActionBar();
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}
	
	private void setupViews() {
		setContentView(R.layout.about);
		String currentVersion = SystemUtils.getAppVersionName(this);
        appNameView = (TextView) findViewById(R.id.tvAppname);        		
        appNameView.setText(getString(R.string.app_name) + " " + currentVersion);
	}
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);  

        setupViews();       
        enableHomeUp();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  	boolean rc = true;
	     
	    switch (item.getItemId()) {
	       // Home taps finish the activity and are reported handled by leaving rc true; every
	       // other item goes to the superclass.
	       case android.R.id.home:
		      finish();
		      break;
	
	       default:
		      rc = super.onOptionsItemSelected(item);
			  break;
     
	       }
	    return rc;
	 }    
}
