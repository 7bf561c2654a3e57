/*
 * Reads the name from the field when Save is tapped and sends it with the camera and person ids
 * from the intent. The cloud answer is posted to the main looper before the page finishes or shows
 * a toast. A null answer, or any code other than ApiProxy.OK, keeps the page open with a failure
 * toast.
 */
package com.arcsoft.closeli.dhmain2.family;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import com.arcsoft.closeli.Privarex;
import com.arcsoft.closeli.R;
import com.arcsoft.closeli.utils.BaseFragmentActivity;
import com.v2.clhttpclient.api.model.BaseResponse;
import com.v2.clhttpclient.proxy.ApiProxy;

/**
 * Names the person of a face that the camera ".src" saw (".FAMILY_PERSON_ID") as a family member:
 * the name starts as ".FAMILY_PERSON_NAME"; saving it in the cloud closes the page.
 */
public class FamilySettingsActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_settings_activity);
        EditText name = findViewById(R.id.family_name);
        name.setText(getIntent().getStringExtra(".FAMILY_PERSON_NAME"));
        // Going back finishes the page without sending anything.
        findViewById(R.id.left_action_iv).setOnClickListener(v -> finish());
        // The extras and the field are read at tap time, so the latest edit is the one sent.
        findViewById(R.id.family_save).setOnClickListener(v -> Privarex.getInstance().setFamilyPerson(
                getIntent().getStringExtra(".src"), getIntent().getStringExtra(".FAMILY_PERSON_ID"),
                name.getText().toString(), response -> new Handler(Looper.getMainLooper()).post(() -> {
                    BaseResponse result = (BaseResponse) response;
                    if (result != null && result.code == ApiProxy.OK) {
                        finish();
                    } else {
                        Toast.makeText(this, R.string.family_save_failed, Toast.LENGTH_SHORT).show();
                    }
                })));
    }
}
