/*
 * Runs each time a push token is issued. apply() updates the in-memory preferences at once, so a
 * receiver that reads regId after the broadcast sees the new token. setPackage limits delivery to
 * this app's own receivers.
 */
package com.belmelor.aca.custom;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Saves each new push token as "regId" in "ah_firebase" and tells the app with a
 * "registrationComplete" broadcast.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE).edit().putString("regId", token).apply();
        sendBroadcast(new Intent("registrationComplete").setPackage(getPackageName()));
    }
}
