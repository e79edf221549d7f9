/*
 * Holds process-wide state: the application instance, the activity passed to setCurrentActivity,
 * and the Dagger object graph built from AppModule. onCreate builds the graph and at once runs
 * UpgradeHelper.upgradeViewer. The static accessors work only after onCreate has run.
 */
package org.telmetix.apicsmagazine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import dagger.ObjectGraph;

import org.telmetix.apicsmagazine.persistence.UpgradeHelper;
import org.telmetix.apicsmagazine.utils.Version;

/**
 * The application: builds the object graph and runs the viewer upgrade at start.
 */
public class MainApplication extends Application
{
    public static final Version VIEWER_VERSION = new Version(31, 4);

    private static MainApplication _application;
    private static Activity _currentActivity;

    private ObjectGraph _applicationGraph;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set before any graph object is made, because constructors such as SettingsService's call
        // getAppContext, which reads this field.
        _application = this;
        _applicationGraph = ObjectGraph.create(new AppModule());
        _applicationGraph.get(UpgradeHelper.class).upgradeViewer();
    }

    public static MainApplication getApplication()
    {
        return _application;
    }

    public static Context getAppContext()
    {
        // Throws NullPointerException if called before onCreate sets _application.
        return _application.getApplicationContext();
    }

    /**
     * @return The resumed activity, or null when none is
     */
    public static Activity getCurrentActivity()
    {
        return _currentActivity;
    }

    public static void setCurrentActivity(Activity activity)
    {
        _currentActivity = activity;
    }

    public ObjectGraph getApplicationGraph()
    {
        return _applicationGraph;
    }
}
