/*
 * Signs a user in with email and password and, on success, saves the user and opens MainActivity
 * as a fresh task. The push registration id is read from the ah_firebase preferences at start and
 * refreshed by a receiver listening for registrationComplete, which is registered only between
 * onResume and onPause. The login click validates the fields, checks for a network, then posts a
 * JSON body to login.php and branches on the parsed status.
 */
package com.belmelor.aca.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.belmelor.aca.R;
import com.belmelor.aca.custom.PostServiceCall;
import com.belmelor.aca.custom.PrefUtils;
import com.belmelor.aca.model.LoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Sent as notification_id; null when no registration id has been stored yet.
     */
    String regId;
    TextView tvlogin;
    EditText edtemail, edtpswd;

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        tvlogin = findViewById(R.id.tvlogin);
        edtemail = findViewById(R.id.edtemail);
        edtpswd = findViewById(R.id.edtpswd);

        // Reads the id again after registration finishes, so a later login carries the new value;
        // it also subscribes to the global topic.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
                    regId = pref.getString("regId", null);
                }
            }
        };

        // This first read picks up an id saved before this screen opened.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        regId = pref.getString("regId", null);

        loginClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so the receiver is registered only while the screen is in the
        // foreground; a broadcast sent while paused is not seen here.
        registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    private void loginClick() {
        tvlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure: empty email, then the email
                // pattern, then an empty password.
                if (edtemail.getText().toString().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Invalid email", Toast.LENGTH_LONG).show();
                } else if (!Patterns.EMAIL_ADDRESS.matcher(edtemail.getText().toString()).matches()) {
                    Toast.makeText(getApplicationContext(), "Please Enter Valid Email", Toast.LENGTH_LONG).show();
                } else if (edtpswd.getText().toString().length() == 0) {
                    Toast.makeText(getApplicationContext(), "invalid Password", Toast.LENGTH_SHORT).show();
                } else {
                    doPostNetworkOperation();
                }
            }
        });
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever any active network info exists; no request is made to confirm the network
        // is reachable.
        return cm.getActiveNetworkInfo() != null;
    }

    private void doPostNetworkOperation() {
        if (isNetworkConnected()) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Submitting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("email", edtemail.getText().toString().trim());
                jsonObject.put("password", edtpswd.getText().toString().trim());
                // Concatenation turns a null id into the text null, so the key is always present
                // in the body.
                jsonObject.put("notification_id", "" + regId);
            } catch (JSONException e) {
            }
            // Posts to the shared base URL plus login.php; response and error are overridden here,
            // and call() starts the request.
            new PostServiceCall(PostServiceCall.BASE_URL + "login.php", jsonObject) {
                @Override
                public void response(String body) {
                    progressDialog.dismiss();
                    Log.e("response", "" + body);
                    // Stays null when Gson throws on a malformed body, which sends it to error
                    // below.
                    LoginResponse loginResponse = null;
                    try {
                        loginResponse = new GsonBuilder().create().fromJson(body, LoginResponse.class);
                    } catch (JsonParseException e) {
                    }
                    // A body without a status takes the error path.
                    if (loginResponse == null || loginResponse.getStatus() == null) {
                        error(body);
                        return;
                    }
                    // Status 1, compared ignoring case, means success; any other value only shows
                    // the server message and keeps the user here.
                    if (loginResponse.getStatus().equalsIgnoreCase("1")) {
                        Toast.makeText(LoginActivity.this, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        // Saves the whole response as the signed-in user before leaving.
                        PrefUtils.setUser(loginResponse, LoginActivity.this);
                        Intent in = new Intent(LoginActivity.this, MainActivity.class);
                        in.putExtra("verification", true);
                        // NEW_TASK with CLEAR_TASK drops this login screen from the back stack, so
                        // pressing back does not return to it.
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);
                    } else {
                        Toast.makeText(LoginActivity.this, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error(String message) {
                    // A failure only dismisses the spinner and logs the message; the user sees no
                    // toast.
                    progressDialog.dismiss();
                    Log.e(" response error...", "" + message);
                }
            }.call();
        } else {
            Toast.makeText(this, "Internet Connection  not Avaiable", Toast.LENGTH_SHORT).show();
        }
    }
}
