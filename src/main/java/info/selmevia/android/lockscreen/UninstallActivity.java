/*
 * Hosts a single non-cancelable yes/no dialog, shown as soon as the activity is created. No goes
 * to CancelExitListener, which cancels the dialog and finishes the activity; Yes goes to
 * UninstallClickListener. removeDeviceAdmin lazily creates the DevicePolicyManager and
 * admin-component statics on TrafficMonitorService and deactivates the admin only if it is active.
 */
package info.selmevia.android.lockscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

public class UninstallActivity extends Activity{
	/**
	 * The only id onCreateDialog builds; any other id goes to the base class, which yields null.
	 */
	final static private int uninstallDialogId = 2;
	
	
	final void removeDeviceAdmin(){
		if (TrafficMonitorService.devicePolicyManager == null){
			TrafficMonitorService.devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		}
		
		if (TrafficMonitorService.adminComponent == null){
			TrafficMonitorService.adminComponent=new ComponentName(this, AdminReceiver.class);
		}
		
		// Checking first makes a call with the admin already inactive a no-op.
		if (TrafficMonitorService.devicePolicyManager.isAdminActive(TrafficMonitorService.adminComponent)) {
			TrafficMonitorService.devicePolicyManager.removeActiveAdmin(TrafficMonitorService.adminComponent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		showDialog(uninstallDialogId);	
	}
	
	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog;
		AlertDialog.Builder builder;
		switch(id) {
		case uninstallDialogId:
			builder = new AlertDialog.Builder(this);
			// setCancelable(false) means the back key cannot dismiss the dialog, so one of its
			// buttons must be pressed.
			builder.setTitle(getString(R.string.uninstall_free_title))
			       .setMessage(getString(R.string.uninstall_free_desc))
			       .setIcon(android.R.drawable.ic_dialog_info)
			       .setCancelable(false)
			       .setPositiveButton(getString(R.string.yes), new UninstallClickListener(this))
			       .setNegativeButton(getString(R.string.no), new CancelExitListener(this));
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}
}
