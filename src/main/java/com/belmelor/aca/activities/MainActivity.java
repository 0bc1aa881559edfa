/*
 * Fetches the templates with one POST to templates.php when the screen is created. Gson parses the
 * body into an array of TemplateResult, and the list shows their names. The click listener
 * captures that same array, so a row's position indexes straight into it. A tap reads the stored
 * user from PrefUtils and starts DetailActivity with the chosen template and the user's name,
 * mobile and address as extras. A parse failure or a network failure only writes a log line, and
 * the list is left without an adapter.
 */
package com.belmelor.aca.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.belmelor.aca.R;
import com.belmelor.aca.custom.PostServiceCall;
import com.belmelor.aca.custom.PrefUtils;
import com.belmelor.aca.model.LoginResponse;
import com.belmelor.aca.model.TemplateResult;

import org.json.JSONObject;

/**
 * Lists the server's templates; a tap opens one in DetailActivity for the signed-in user.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Has no adapter until the templates response has been handled, so a null adapter means the
     * call is still running or has failed.
     */
    ListView lvTemplates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        lvTemplates = findViewById(R.id.lvTemplates);

        // The request body is an empty JSON object. PostServiceCall posts both callbacks to the
        // main looper, so they can touch views directly.
        new PostServiceCall(PostServiceCall.BASE_URL + "templates.php", new JSONObject()) {
            @Override
            public void response(String body) {
                final TemplateResult[] templates;
                try {
                    // A body that is not a JSON array of objects throws JsonParseException, and
                    // the raw body is passed to error() unchanged.
                    templates = new GsonBuilder().create().fromJson(body, TemplateResult[].class);
                } catch (JsonParseException e) {
                    error(body);
                    return;
                }
                // Names keep the server's order, so list position i matches templates[i], which
                // the click handler relies on.
                String[] names = new String[templates.length];
                for (int i = 0; i < templates.length; i++) {
                    names[i] = templates[i].getTemplateName();
                }
                lvTemplates.setAdapter(new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_list_item_1, names));
                lvTemplates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Read on every tap rather than once, so the extras carry whatever user is
                        // stored at tap time.
                        LoginResponse user = PrefUtils.getUser(MainActivity.this);
                        Intent in = new Intent(MainActivity.this, DetailActivity.class);
                        // TemplateResult is Serializable, which lets it travel as an Intent extra;
                        // MainActivityTest reads it back with getSerializableExtra.
                        in.putExtra("template_details", templates[position]);
                        in.putExtra("name", user.getName());
                        in.putExtra("mobile", user.getMobile());
                        in.putExtra("address", user.getAddress());
                        startActivity(in);
                    }
                });
            }

            @Override
            public void error(String message) {
                // The tag keeps its leading space; LoginActivityTest looks logs up by this exact
                // string, so the two must match.
                Log.e(" response error...", "" + message);
            }
        }.call();
    }
}
