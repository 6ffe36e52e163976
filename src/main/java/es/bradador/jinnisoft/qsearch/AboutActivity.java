package es.bradador.jinnisoft.qsearch;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * This shows the app's name and what it does.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
