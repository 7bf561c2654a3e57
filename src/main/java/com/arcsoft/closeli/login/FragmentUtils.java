/*
 * Static helpers that swap a fragment into a container view with one FragmentTransaction each,
 * plus string tags for the login, registration, reset, binding, country and live screens. Each
 * helper replaces whatever the container holds. All but the last overload also push the change
 * onto the back stack under the given name, so Back restores the previous fragment and that name
 * can find or pop to it. The helpers differ only in which slide animations they set and which
 * container they target.
 */
package com.arcsoft.closeli.login;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.arcsoft.closeli.R;

public class FragmentUtils {
	public final static String TAG_REGISTER_INPUT_ACCOUNT      = "TAG_REGISTER_INPUT_ACCOUNT";
	public final static String TAG_REGISTER_INPUT_PASSWORD     = "TAG_REGISTER_INPUT_PASSWORD";
	public final static String TAG_REGISTER_INPUT_VERIFICATION = "TAG_REGISTER_INPUT_VERIFICATION";
	public final static String TAG_REGISTER_CONFIRM_EMAIL = "TAG_REGISTER_CONFIRM_EMAIL";
	public final static String TAG_THIRD_PARTY_LOGIN_INPUT_PASSWORD = "TAG_THIRD_PARTY_LOGIN_INPUT_PASSWORD";
	public final static String TAG_THIRD_PARTY_LOGIN_INPUT_VERIFICATION = "TAG_THIRD_PARTY_LOGIN_INPUT_VERIFICATION";
	public final static String TAG_THIRD_PARTY_REGISTER_INPUT_PASSWORD = "TAG_THIRD_PARTY_REGISTER_INPUT_PASSWORD";
	
	public final static String TAG_RESET_INPUT_ACCOUNT = "TAG_RESET_INPUT_ACCOUNT";
	/**
	 * These two string values don't repeat their constant names, so look these fragments up
	 * through the constants rather than by writing the name out.
	 */
	public final static String TAG_RESET_INPUT_PASSWORD = "TAG_INPUT_PASSWORD";
	public final static String TAG_RESET_CHECK_EMAIL = "TAG_CHECK_EMAIL";
	public final static String TAG_RESET_INPUT_VERIFICATION = "TAG_RESET_INPUT_VERIFICATION";
	
	public final static String TAG_FACE_BOOK_BIND_ACCOUNT = "TAG_FACE_BOOK_BIND_ACCOUNT";
	public final static String TAG_FACE_BOOK_REGISTER_ACCOUNT = "TAG_FACE_BOOK_REGISTER_ACCOUNT";
	public final static String TAG_FACE_BOOK_SELECT_BIND_OR_REGISTER = "TAG_FACE_BOOK_SELECT_BIND_OR_REGISTER";
	
	public final static String TAG_BIND_ACCOUNT = "TAG_BIND_ACCOUNT";
	public final static String TAG_LOGIN = "TAG_LOGIN";
	public final static String TAG_DEVICE_TYPE_LIST_FRAGMENT = "TAG_DEVICE_TYPE_LIST_FRAGMENT";

	public final static String TAG_COUNTRY_LIST = "TAG_COUNTRY_LIST";
	public final static String TAG_LIVE_FRAGMENT = "TAG_LIVE_FRAGMENT";
	public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager,
											 @NonNull Fragment fragment, int frameId, String transactionName) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The order is enter, exit, pop enter, pop exit: the new fragment slides in from the right
		// while the old one leaves to the left, and Back plays the reverse.
		transaction.setCustomAnimations(R.anim.fragment_slide_right_in,R.anim.fragment_slide_left_out,R.anim.fragment_slide_left_in,R.anim.fragment_slide_right_out);
		transaction.replace(frameId, fragment,transactionName);
		transaction.addToBackStack(transactionName);
		// commit() runs the transaction later on the main thread, and throws IllegalStateException
		// if the activity has already saved its state.
		transaction.commit();
	}

	public static void addFragmentToActivityWithoutAnim(@NonNull FragmentManager fragmentManager,
										 @NonNull Fragment fragment, int frameId, String transactionName) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(frameId, fragment,transactionName);
		transaction.addToBackStack(transactionName);
		transaction.commit();
	}

	/**
	 * add fragment without enter animation
	 */
	public static void addFragmentWithoutEnterAnim(@NonNull FragmentManager fragmentManager,
											 @NonNull Fragment fragment, int frameId, String transactionName) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// A zero in the enter slot means the incoming fragment appears with no animation, while
		// the exit and both pop animations match addFragmentToActivity.
		transaction.setCustomAnimations(0, 
				R.anim.fragment_slide_left_out, R.anim.fragment_slide_left_in, 
				R.anim.fragment_slide_right_out);
		transaction.replace(frameId, fragment, transactionName);
		transaction.addToBackStack(transactionName);
		transaction.commit();
	}

	public static void addFragmentToActivityWithoutAnim(@NonNull FragmentManager fragmentManager,
														@NonNull Fragment fragment, String transactionName) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// android.R.id.content is the activity's root content view, so the fragment covers the
		// whole layout rather than a chosen frame.
		transaction.replace(android.R.id.content, fragment,transactionName);
		transaction.addToBackStack(transactionName);
		transaction.commit();
	}

	public static void addFragmentToActivityWithoutAnim(@NonNull FragmentManager fragmentManager,
														@NonNull Fragment fragment, int frameId) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// With no tag and no back stack entry, Back won't return to the old fragment and the new
		// one can't be found by tag.
		transaction.replace(frameId,fragment);
		transaction.commit();
	}
}
