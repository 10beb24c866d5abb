/*
 * Keeps the running Application in a static field at startup and lazily builds one DatabaseHandler
 * that all callers share.
 */
package com.lansania.status.Control;

import android.app.Application;
import android.content.Context;

import com.lansania.status.Database.DatabaseHandler;

public class ApplicationController extends Application {
    public static ApplicationController mInstance;
    public static DatabaseHandler databaseHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static Context getInstance() {
        return mInstance;
    }

    /**
     * Synchronized so that concurrent first calls create only one handler.
     */
    public static synchronized DatabaseHandler getWritableDatabase() {
        if (databaseHandler == null)
            databaseHandler = new DatabaseHandler(getInstance());
        return databaseHandler;
    }
}
