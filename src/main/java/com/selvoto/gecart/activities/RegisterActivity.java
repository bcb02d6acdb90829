/*
 * Registers a new user by phone, name and location, or lets them skip into the app without logging
 * in. The sign-up handler validates the three fields, disables the button, shows a progress dialog
 * and sends a register call for the fixed shop id. On success it opens LoginActivity with the
 * phone number; on error it re-enables the button and shows the message.
 */
package com.selvoto.gecart.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.ProgressDialogManager;
import com.selvoto.gecart.models.request.RegisterRequestModel;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.utilities.Constants;
import com.selvoto.gecart.utilities.CustomRetrofitCallback;

import retrofit2.Call;

public class RegisterActivity extends AppCompatActivity {


    private Button mButtonSignUp;
    private TextView mContinueWithoutLoginLinkTV;
    private EditText mPhoneNumberField;
    private EditText mLocationField;
    private EditText mNameField;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        setUpViews();
        setListeners();
    }



    private void initViews() {
        mButtonSignUp = (Button) findViewById(R.id.sign_up_button);
        mPhoneNumberField = (EditText) findViewById(R.id.phone_number);
        mLocationField = (EditText) findViewById(R.id.location_et);
        mNameField = (EditText) findViewById(R.id.name_et);
        mContinueWithoutLoginLinkTV = (TextView) findViewById(R.id.continue_with_out_login_text_view);

    }

    private void setListeners() {
        mButtonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation failures return before anything is disabled or shown, so the button
                // stays usable for the corrected input.
                if (!validateInputs())
                    return;

                // Disabled while the request is in flight to prevent duplicate registrations; only
                // the error path enables it again.
                mButtonSignUp.setEnabled(false);
                ProgressDialogManager.getInstance(RegisterActivity.this).setProgressMessage("Please wait while we sent the OTP to your mobile...").show();

                RegisterRequestModel model = new RegisterRequestModel(mPhoneNumberField.getText().toString(),
                        mNameField.getText().toString(), mLocationField.getText().toString());

                Call<APIBaseResponseModel> call = APIManager.getApiService(RegisterActivity.this).register(model, Constants.SHOP_ID);
                call.enqueue(new CustomRetrofitCallback(RegisterActivity.this) {

                    @Override
                    public void success(APIBaseResponseModel model) {
                        ProgressDialogManager.getInstance(null).dismiss();
                        Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
                        // The phone number goes to LoginActivity under the platform's phone-number
                        // extra key; this screen is not finished, so back returns to the filled
                        // form with the button still disabled.
                        i.putExtra(Intent.EXTRA_PHONE_NUMBER, mPhoneNumberField.getText().toString());
                        startActivity(i);
                    }

                    @Override
                    public void error(String error) {
                        ProgressDialogManager.getInstance(null).dismiss();
                        mButtonSignUp.setEnabled(true);
                        new AlertDialog.Builder(RegisterActivity.this)
                                .setTitle("Error")
                                .setMessage(error)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create().show();
                    }
                });


            }
        });
        mContinueWithoutLoginLinkTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing removes the register screen, so back from MainActivity does not return
                // here.
                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    /**
     * Checks name, phone and location in screen order, stopping at the first failure with an error
     * and focus on that field; a nine-character phone entry fails with the 10-digit message, ten
     * characters pass.
     */
    private boolean validateInputs() {

        if (mNameField.getText().toString().equals("")) {
            mNameField.setError("Please enter your name");
            mNameField.requestFocus();
            return false;
        }

        if (mPhoneNumberField.getText().toString().equals("")) {
            mPhoneNumberField.setError("Enter phone number");
            mPhoneNumberField.requestFocus();
            return false;
        }

        // Runs only after the empty check, so an empty field gets "Enter phone number" rather than
        // the length message.
        if (mPhoneNumberField.getText().length() != 10) {
            mPhoneNumberField.setError("Enter 10 digit phone number");
            mPhoneNumberField.requestFocus();
            return false;
        }

        if (mLocationField.getText().toString().equals("")) {
            mLocationField.setError("Please enter your location");
            mLocationField.requestFocus();
            return false;

        }

        return true;
    }

    private void setUpViews() {
    }
}
