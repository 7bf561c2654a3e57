package app;

import app.cloud.DnsProvider;
import com.v2.clhttpclient.api.interfaces.IDns;

/** The app-wide holder of the cloud client's parts (the DNS table that names its servers). */
public final class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private final Client client = new Client(DnsProvider.create());

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public Client getClient() {
        return client;
    }

    /** The cloud client as the app configures it. */
    public static final class Client {
        public final IDns mDns;

        Client(IDns dns) {
            mDns = dns;
        }
    }
}
