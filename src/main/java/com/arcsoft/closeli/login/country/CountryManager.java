package com.arcsoft.closeli.login.country;

import android.content.Context;
import android.content.res.Resources;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.R;
import com.arcsoft.closeli.login.model.CountryModel;
import com.arcsoft.closeli.utils.EncryptPreference;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The countries whose phone numbers the cloud takes (res/values/arrays_account.xml), and the one
 * chosen for the phone numbers typed at sign-in: the one saved under ".selectCountry", else the
 * phone's own country when it is in the list. No country is chosen when neither applies.
 */
public class CountryManager {
    private static CountryManager instance;

    private final ArrayList<CountryModel> countryModels = new ArrayList<>();
    private CountryModel currentModel;

    private CountryManager(Context context) {
        Resources res = context.getResources();
        for (String line : res.getStringArray(R.array.account_phone_countries)) {
            String[] parts = line.split("\\|");
            countryModels.add(new CountryModel(parts[0], Integer.parseInt(parts[1]), parts[2]));
        }
        String saved = EncryptPreference.getInstance(context, "GeneralInfo").getString(".selectCountry", null);
        currentModel = find(saved != null ? saved : Locale.getDefault().getCountry());
    }

    public static synchronized CountryManager getInstance() {
        if (instance == null) {
            instance = new CountryManager(IPCamApplication.getContext());
        }
        return instance;
    }

    private CountryModel find(String mark) {
        for (CountryModel model : countryModels) {
            if (model.getMark().equalsIgnoreCase(mark)) {
                return model;
            }
        }
        return null;
    }

    public ArrayList<CountryModel> getCountryModels() {
        return countryModels;
    }

    public CountryModel getCurrentModel() {
        return currentModel;
    }

    public void setCurrentModel(CountryModel currentModel) {
        this.currentModel = currentModel;
    }

    /** The phone code of the chosen country, or -1 when none is chosen. */
    public int getCountryCode() {
        return currentModel == null ? -1 : currentModel.getCountryCode();
    }

    public boolean isSupportUsePhoneNumber() {
        return currentModel != null && countryModels.contains(currentModel);
    }
}
