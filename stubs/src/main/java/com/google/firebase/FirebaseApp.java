// Stands in for Firebase's com.google.firebase.FirebaseApp: initialising it creates the instance id
// token, as the SDK does on start. No network.
package com.google.firebase;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A call with a different application context makes a new instance here, whereas the SDK's
        // initializeApp returns the default app it already made.
        if (instance == null || instance.context != app) {
            instance = new FirebaseApp(app);
            FirebaseInstanceId.getInstance().getToken();
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Make sure to call FirebaseApp.initializeApp(Context) first.");
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
