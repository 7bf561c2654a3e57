package com.arcsoft.closeli.languageswitch;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.arcsoft.closeli.IPCamApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The app's own language, which the user may set apart from the phone's: it is kept in the
 * preferences, applied to each screen's context through attachBaseContext, and announced to the
 * listeners (the open screens restart to show it).
 */
public class LanguageManager {
    private static final String PREFS = "LanguageManager";
    private static final String KEY_MODEL = "currentModel";
    private static volatile LanguageManager sInstance;

    /** The languages the app offers; DEFAULT follows the phone. */
    public enum LanguageModel {
        DEFAULT(null),
        EN(Locale.ENGLISH),
        CN(Locale.SIMPLIFIED_CHINESE),
        TW(Locale.TRADITIONAL_CHINESE),
        JA(Locale.JAPANESE),
        KO(Locale.KOREAN),
        FR(Locale.FRENCH),
        DE(Locale.GERMAN),
        IT(Locale.ITALIAN),
        ES(new Locale("es")),
        PT(new Locale("pt")),
        PL(new Locale("pl")),
        RU(new Locale("ru"));

        private final Locale locale;

        LanguageModel(Locale locale) {
            this.locale = locale;
        }

        /** The locale of this language; null for DEFAULT. */
        public Locale getLocale() {
            return locale;
        }
    }

    /** Told when the app's language has changed. */
    public interface AppLanguageListener {
        void onAppLanguageChanged();
    }

    private final List<AppLanguageListener> listeners = new ArrayList<>();
    private LanguageModel currentModel;

    public static LanguageManager getInstance() {
        if (sInstance == null) {
            synchronized (LanguageManager.class) {
                if (sInstance == null) {
                    sInstance = new LanguageManager();
                }
            }
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        Context context = IPCamApplication.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized LanguageModel getCurrentModel() {
        if (currentModel == null) {
            SharedPreferences prefs = prefs();
            String name = prefs == null ? null : prefs.getString(KEY_MODEL, null);
            currentModel = LanguageModel.DEFAULT;
            if (name != null) {
                try {
                    currentModel = LanguageModel.valueOf(name);
                } catch (IllegalArgumentException ignored) {
                    // a language this version no longer offers: follow the phone
                }
            }
        }
        return currentModel;
    }

    /** The same as getCurrentModel. */
    public LanguageModel getCurrentLocal() {
        return getCurrentModel();
    }

    /** Sets the app's language, keeps it, and tells the listeners when it has changed. */
    public void setCurrentModel(LanguageModel model) {
        LanguageModel old = getCurrentModel();
        synchronized (this) {
            currentModel = model;
        }
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_MODEL, model.name()).apply();
        }
        if (old != model) {
            for (AppLanguageListener listener : new ArrayList<>(listeners)) {
                listener.onAppLanguageChanged();
            }
        }
    }

    public List<LanguageModel> getLanguageList() {
        return Arrays.asList(LanguageModel.values());
    }

    /** The locale the app shows: the chosen language's, or the phone's. */
    public Locale getCurrentLocale() {
        Locale locale = getCurrentModel().getLocale();
        return locale != null ? locale : Locale.getDefault();
    }

    /** A context that shows the app's language (the given one when that follows the phone). */
    public Context attachBaseContext(Context context) {
        Locale locale = getCurrentModel().getLocale();
        if (context == null || locale == null) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public void addAppLanguageListener(AppLanguageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAppLanguageListener(AppLanguageListener listener) {
        listeners.remove(listener);
    }
}
