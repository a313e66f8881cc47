/*
 * Lets the user pick a file from the 'transactions' folder under the app's external documents
 * directory and shows its full text. The spinner lists the regular files there, and picking one
 * rereads that file from disk into ledgerContents and displays it.
 */
package org.lorrivo.seshat;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;

public class LedgerActivity extends Activity {

    static String currLine, ledgerContents = "", currLedgerName;
    static String txnDir = "/transactions";

    String[] ledgerList;

    ArrayAdapter<String> ledgerAdapter;

    static File directory, currFile;
    static BufferedReader fileBuffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 6 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 18){
            this.setTheme(android.R.style.Theme_Material_Light);
        } else {
            this.setTheme(android.R.style.Theme_Material);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ledger);

        TextView textViewLedger = findViewById(R.id.textViewLedger);

        Spinner ledgerSpinner = findViewById(R.id.spinnerLedger);

        directory = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString().concat(txnDir));
        // listFiles returns null when the folder is missing or unreadable, a case the check below
        // covers.
        File files[] = directory.listFiles();

        // With no files the spinner gets no adapter, so nothing is ever selected and the text
        // stays empty.
        if (files != null && files.length > 0) {
            ledgerList = new String[files.length];

            int i = 0;
            for (File f : files) {
                if (f.isFile()){
                    ledgerList[i] = f.getName();
                    i++;
                }
            }

            ledgerAdapter = new ArrayAdapter<>(this, R.layout.spinner_ledger_layout, R.id.ledgerFile, ledgerList);
            ledgerSpinner.setAdapter(ledgerAdapter);
            // The spinner reports its initial selection once it is laid out, so the first file is
            // shown without a tap even though the listener is set afterwards.
            ledgerSpinner.setSelection(0);
        }

        ledgerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Cleared first, so switching files never adds one file's text to the previous
                // one's.
                ledgerContents = "";

                currLedgerName = ledgerSpinner.getItemAtPosition(position).toString();
                currFile = new File(directory, currLedgerName);

                try {
                    fileBuffer = new BufferedReader(new FileReader(currFile));

                    while ((currLine = fileBuffer.readLine()) != null) {
                        ledgerContents = ledgerContents.concat(currLine).concat("\n");
                    }

                    fileBuffer.close();

                    textViewLedger.setText(ledgerContents);

                } catch (IOException e) {
                    e.printStackTrace();
                    // On a read error the view is emptied rather than left showing the previous
                    // file.
                    textViewLedger.setText("");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
}
