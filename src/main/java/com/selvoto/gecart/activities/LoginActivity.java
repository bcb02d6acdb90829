/*
 * Reads the phone number from the intent's EXTRA_PHONE_NUMBER, shows it in the prompt and waits
 * for the access key. Login validates the field, disables the button and sends an
 * AuthRequestModel. On success, the token, customer, shop and cart from the reply are stored
 * before MainActivity starts in a cleared task. On failure, the button is turned back on and the
 * error is shown in an alert. The resend link asks the server for a new key for the same number
 * and shop.
 */
package com.selvoto.gecart.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.gecart.R;
import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.ProgressDialogManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.models.request.AuthRequestModel;
import com.selvoto.gecart.models.request.ResendAccessKeyRequestModel;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.models.response.AuthResponseModel;
import com.selvoto.gecart.utilities.Constants;
import com.selvoto.gecart.utilities.CustomRetrofitCallback;

/**
 * Logs in with the phone number from RegisterActivity and the access key sent to it, then opens
 * MainActivity with the sign-up screens closed behind it.
 */
public class LoginActivity extends AppCompatActivity {

    private Button mButtonLogin;
    private TextView mResendAccessKeyLinkTV;
    private TextView mPhoneNumberTV;
    private EditText mAccessKeyField;
    private String phoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Read once here; the prompt, the login request and the resend request all use this value.
        phoneNumber = getIntent().getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        initViews();
        setUpViews();
        setListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    private void initViews() {
        mButtonLogin = (Button) findViewById(R.id.login_button);
        mAccessKeyField = (EditText) findViewById(R.id.access_key_et);
        mPhoneNumberTV = (TextView) findViewById(R.id.phone_number_text_view);
        mResendAccessKeyLinkTV = (TextView) findViewById(R.id.resend_access_key_text_view);
    }

    private void setUpViews() {
        mPhoneNumberTV.setText("Enter the access key sent to " + phoneNumber);
    }

    private void setListeners() {
        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateInputs())
                    return;

                // Disabled before the request, so repeated taps can't send a second login. Only
                // the error path turns it back on, since success leaves the screen.
                mButtonLogin.setEnabled(false);
                ProgressDialogManager.getInstance(LoginActivity.this).setProgressMessage("Logging you in...").show();
                // The key is sent exactly as typed, because validateInputs only rejects a field
                // that is completely empty.
                AuthRequestModel model = new AuthRequestModel(phoneNumber, mAccessKeyField.getText().toString());
                APIManager.getApiService(LoginActivity.this).authRequest(model).enqueue(new CustomRetrofitCallback(LoginActivity.this) {
                    @Override
                    public void success(APIBaseResponseModel response) {
                        ProgressDialogManager.getInstance(LoginActivity.this).dismiss();
                        AuthResponseModel.AuthResponseModelChild data = ((AuthResponseModel) response).getData();
                        // All session data is stored before MainActivity starts, so the next
                        // screen finds the token, customer and shop already in place.
                        SharedPreferenceManager.getInstance().storePerishableToken(data.getToken(), LoginActivity.this);
                        SharedPreferenceManager.getInstance().storeCustomer(data.getCustomer(), LoginActivity.this);
                        SharedPreferenceManager.getInstance().storeShop(data.getShop(), LoginActivity.this);
                        // The cart from the login reply becomes CartManager's cart.
                        CartManager.getInstance(LoginActivity.this).setLoginCart(data.getCart());

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task,
                        // the registration and login screens included. Back from MainActivity
                        // therefore doesn't return to them.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void error(String error) {
                        ProgressDialogManager.getInstance(LoginActivity.this).dismiss();
                        mButtonLogin.setEnabled(true);
                        showError(error);
                    }
                });
            }
        });
        mResendAccessKeyLinkTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialogManager.getInstance(LoginActivity.this).setProgressMessage("Sending a new access key...").show();
                // The resend request carries the shop id as well as the number, while the login
                // request carries only the number and the key.
                APIManager.getApiService(LoginActivity.this).resendAccessCode(new ResendAccessKeyRequestModel(phoneNumber, Constants.SHOP_ID))
                        .enqueue(new CustomRetrofitCallback(LoginActivity.this) {
                            @Override
                            public void success(APIBaseResponseModel response) {
                                ProgressDialogManager.getInstance(LoginActivity.this).dismiss();
                                Toast.makeText(LoginActivity.this, "Access key sent to " + phoneNumber, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void error(String error) {
                                ProgressDialogManager.getInstance(LoginActivity.this).dismiss();
                                showError(error);
                            }
                        });
            }
        });
    }

    private boolean validateInputs() {
        // Only an empty field fails, so a key made of spaces passes. The error is shown on the
        // field and focus moves there.
        if (mAccessKeyField.getText().toString().equals("")) {
            mAccessKeyField.setError("Please enter the access key");
            mAccessKeyField.requestFocus();
            return false;
        }
        return true;
    }

    private void showError(String error) {
        new AlertDialog.Builder(LoginActivity.this)
                .setTitle("Error")
                .setMessage(error)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // The OK button only closes the dialog.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }
}
