/*
 * Application subclass whose onCreate runs once per process before any activity, setting up crash
 * reporting, the time manager and the default Realm database configuration.
 */
package com.selvoto.gecart.utilities;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.selvoto.gecart.managers.TimeManager;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

public class TapNShop extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        TimeManager.initialize();
        Realm.init(this);
        // Realm.init must run before this; when the stored schema no longer matches the model
        // classes, the database file is deleted and recreated instead of migrated, so all locally
        // stored data is lost.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .schemaVersion(3)
                .build());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }
}
