/*
 * Screen whose only action opens ConnectionActivity and finishes itself, so going back from the
 * login screen skips this screen.
 */
package fr.elnobex.ladepeche.ui.inapp;

import android.content.Intent;
import android.os.Bundle;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.ui.connection.ConnectionActivity;
import fr.elnobex.ladepeche.util.BatchActivity;

public class ReconciliationActivity extends BatchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reconciliation);
        findViewById(R.id.reconciliation_login).setOnClickListener(view -> {
            startActivity(new Intent(this, ConnectionActivity.class));
            finish();
        });
    }
}
