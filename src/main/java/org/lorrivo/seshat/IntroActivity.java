/*
 * First-run intro screen that hands off to HowToActivity. Once the Next button sets the
 * 'intro_done' preference, later launches open HowToActivity at once, which may in turn skip on to
 * MainActivity. Back asks for confirmation before closing the task.
 */
package org.lorrivo.seshat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;

import java.util.Calendar;

public class IntroActivity extends Activity {

    static boolean introDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 6 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 18){
            this.setTheme(android.R.style.Theme_Material_Light_NoActionBar);
        } else {
            this.setTheme(android.R.style.Theme_Material_NoActionBar);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        Button buttonNext = findViewById(R.id.buttonNext);

        Intent goToHowToIntent = new Intent(this, HowToActivity.class);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The assignment stores the preference in the static introDone and tests it in the same
        // step.
        if (introDone = preferences.getBoolean("intro_done", false)) {
            startActivity(goToHowToIntent);
        }

        buttonNext.setOnClickListener(v -> {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("intro_done", true);
            editor.apply();

            startActivity(goToHowToIntent);
        });

    }


    @Override
    public void onBackPressed() {
        // Yes calls finishAffinity, which closes this activity and the ones below it in the task;
        // No only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Exit")
                .setMessage("Are you sure?")
                .setPositiveButton("Yes", (dialog, which) -> finishAffinity())
                .setNegativeButton("No", null)
                .show();
    }
}
