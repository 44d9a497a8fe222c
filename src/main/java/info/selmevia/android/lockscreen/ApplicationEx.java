/*
 * Holds one untyped ArrayList for the whole process, null until setAppList stores one.
 */
package info.selmevia.android.lockscreen;

import android.app.Application;

import java.util.ArrayList;

public class ApplicationEx extends Application
{
    private ArrayList appList;

    public ArrayList getAppList() {
        return appList;
    }

    public void setAppList(ArrayList appList) {
        this.appList = appList;
    }
}
