/*
 * Hosts FamilyGroupFragment, the face-recognition page of one camera, which the device card's face
 * row and the live page's face menu open with the camera's ".src"; the fragment reads it from this
 * activity's intent. The fragment is made by its class name while part home still keeps it out of
 * the build; until then the page closes at once.
 */
package com.arcsoft.closeli.dhmain2.family;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.arcsoft.closeli.R;
import com.arcsoft.closeli.utils.BaseFragmentActivity;
import com.v2.clsdk.common.Logger2;

public class FamilyGroupActivity extends BaseFragmentActivity {
    private static final String TAG = "FamilyGroupActivity";
    private static final String FAMILY_GROUP_FRAGMENT = "com.arcsoft.closeli.dhmain2.family.FamilyGroupFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        if (savedInstanceState != null) {
            return;
        }
        Fragment page;
        try {
            page = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), FAMILY_GROUP_FRAGMENT);
        } catch (Fragment.InstantiationException e) {
            Logger2.w(TAG, "face page not in the build: " + e.getMessage());
            finish();
            return;
        }
        page.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, page).commit();
    }
}
