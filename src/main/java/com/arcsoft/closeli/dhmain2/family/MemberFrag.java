/*
 * Adds the camera and member type to the page address as query parameters. It then stores that
 * address and the account's post data in the fragment's arguments before the base class builds its
 * view.
 */
package com.arcsoft.closeli.dhmain2.family;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.arcsoft.closeli.h5.BaseH5Fragment;
import com.arcsoft.closeli.h5.PostDataHelper;
import com.arcsoft.closeli.utils.URLConstant;

/**
 * One page of the member screen: the web page of the family members (".MEMBER_TYPE" 0) or the
 * strangers (1) of the camera ".src", opened with the account's post data.
 */
public class MemberFrag extends BaseH5Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With no arguments a fresh bundle is filled and attached below; otherwise the existing
        // bundle is changed in place.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Uri.Builder url = Uri.parse(URLConstant.INSTANCE.getURL_FAMILY_MEMBER()).buildUpon();
        // srcId is added only when the extra exists.
        if (args.getString(".src") != null) {
            url.appendQueryParameter("srcId", args.getString(".src"));
        }
        // getInt defaults to 0, so a missing ".MEMBER_TYPE" gives memberType=0, the family page; a
        // value of 1 gives memberType=1.
        url.appendQueryParameter("memberType", String.valueOf(args.getInt(".MEMBER_TYPE")));
        args.putString("..url", url.build().toString());
        // The post data is fetched again on every view creation.
        args.putString("..WebViewPostData", PostDataHelper.getPostData());
        if (getArguments() == null) {
            setArguments(args);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
