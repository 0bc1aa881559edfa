/*
 * Both methods use the "aca_user" file under the key "user". setUser writes the whole
 * LoginResponse as one JSON string with apply(), and getUser parses it back, so each setUser
 * replaces all stored fields at once.
 */
package com.belmelor.aca.custom;

import android.content.Context;

import com.google.gson.Gson;
import com.belmelor.aca.model.LoginResponse;

/**
 * Keeps the signed-in user in shared preferences as Gson JSON; getUser gives null when none.
 */
public class PrefUtils {

    public static void setUser(LoginResponse user, Context context) {
        context.getSharedPreferences("aca_user", Context.MODE_PRIVATE).edit().putString("user", new Gson().toJson(user)).apply();
    }

    public static LoginResponse getUser(Context context) {
        return new Gson().fromJson(context.getSharedPreferences("aca_user", Context.MODE_PRIVATE).getString("user", null), LoginResponse.class);
    }
}
