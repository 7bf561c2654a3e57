/*
 * Hosts FamilyGroupFragment, the face-recognition page of one camera, which the device card's face
 * row and the live page's face menu open with the camera's ".src"; the fragment reads it from this
 * activity's intent.
 */
package com.arcsoft.closeli.dhmain2.family;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.arcsoft.closeli.R;
import com.arcsoft.closeli.utils.BaseFragmentActivity;

public class FamilyGroupActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        if (savedInstanceState != null) {
            return;
        }
        Fragment page = new FamilyGroupFragment();
        page.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, page).commit();
    }
}
