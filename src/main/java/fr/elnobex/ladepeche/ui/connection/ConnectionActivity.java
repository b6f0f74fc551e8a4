/*
 * Login screen: the button clears the previous error and calls ConnectionApi.login with the
 * trimmed email and the untrimmed password, using this activity as listener. On success it sets
 * RESULT_OK, opens MyAccountActivity and finishes; on error the message appears in the error text.
 */
package fr.elnobex.ladepeche.ui.connection;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.api.ConnectionApi;
import fr.elnobex.ladepeche.api.GlobalApiListener;
import fr.elnobex.ladepeche.ui.profile.MyAccountActivity;
import fr.elnobex.ladepeche.util.BatchActivity;

public class ConnectionActivity extends BatchActivity implements GlobalApiListener {

    private EditText emailEditText;
    private EditText passwordEditText;
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection);
        emailEditText = findViewById(R.id.connection_email);
        passwordEditText = findViewById(R.id.connection_password);
        errorText = findViewById(R.id.connection_error);
        findViewById(R.id.connection_login).setOnClickListener(view -> {
            errorText.setText("");
            // Only the email is trimmed, so spaces in the password are kept.
            new ConnectionApi(this).login(this, emailEditText.getText().toString().trim(), passwordEditText.getText().toString());
        });
    }

    @Override
    public void onSuccess(Object object) {
        Log.v("LOG", "LOGIN OK");
        setResult(RESULT_OK);
        startActivity(new Intent(this, MyAccountActivity.class));
        finish();
    }

    @Override
    public void onError(String errorMessage) {
        // runOnUiThread runs the update at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread(() -> errorText.setText(errorMessage));
    }
}
