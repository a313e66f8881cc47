/*
 * Shows the how-to screen once. When the 'howto_done' preference is already true it goes straight
 * to MainActivity; otherwise the button sets that preference and then opens MainActivity.
 */
package org.lorrivo.seshat;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;

import java.util.Calendar;

public class HowToActivity extends Activity {

    Button howToDoneButton;

    static boolean howToDone;
    SharedPreferences preferences;

    Intent goToMainIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Uses the light theme from 7:00 to 17:59 and the dark one otherwise; the theme is set
        // before super.onCreate so the window picks it up.
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 6 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 18){
            this.setTheme(android.R.style.Theme_Material_Light_NoActionBar);
        } else {
            this.setTheme(android.R.style.Theme_Material_NoActionBar);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to);

        howToDoneButton = findViewById(R.id.howToDoneButton);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        howToDone = preferences.getBoolean("howto_done", false);

        goToMainIntent = new Intent(this, MainActivity.class);

        // This activity is not finished, so it stays beneath MainActivity on the back stack.
        if (howToDone){
            startActivity(goToMainIntent);
        }

        howToDoneButton.setOnClickListener(v -> {

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("howto_done", true);
            editor.apply();

            startActivity(goToMainIntent);
        });

    }

}
