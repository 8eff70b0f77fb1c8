// Stand-in for pjsua2's (PJSIP's SIP library, native, not served) Account: a SIP account that
// registers with its registrar. The registrar's answer comes back on the library's event thread a
// moment after create(): 200 OK when a credential names the account's user, else 401 Unauthorized.
package org.pjsip.pjsua2;

public class Account {

    static final long REGISTER_MILLIS = 200;

    private AccountConfig config;
    private boolean regActive;
    private Endpoint endpoint;
    private Runnable pendingRegister;

    public void create(AccountConfig cfg) throws Exception {
        Endpoint ep = Endpoint.running();
        if (!Endpoint.isSipUri(cfg.getIdUri(), true)) {
            throw new Exception("Account.create: invalid id URI " + cfg.getIdUri() + " (PJSIP_EINVALIDURI)");
        }
        if (!Endpoint.isSipUri(cfg.getRegConfig().getRegistrarUri(), false)) {
            throw new Exception("Account.create: invalid registrar " + cfg.getRegConfig().getRegistrarUri() + " (PJSIP_EINVALIDURI)");
        }
        for (String proxy : cfg.getSipConfig().getProxies()) {
            if (!Endpoint.isSipUri(proxy, false)) {
                throw new Exception("Account.create: invalid proxy " + proxy + " (PJSIP_EINVALIDURI)");
            }
        }
        endpoint = ep;
        config = cfg;
        register();
    }

    /** renew: send REGISTER again; false: unregister. */
    public void setRegistration(boolean renew) throws Exception {
        if (config == null) {
            throw new Exception("setRegistration: account not created (PJ_EINVALIDOP)");
        }
        if (renew) {
            register();
        } else {
            endpoint.events.removeCallbacks(pendingRegister);
            regActive = false;
        }
    }

    private void register() {
        endpoint.events.removeCallbacks(pendingRegister);
        pendingRegister = () -> {
            if (config == null) {
                return;
            }
            String user = config.getIdUri().substring(4, config.getIdUri().indexOf('@'));
            boolean known = false;
            for (AuthCredInfo cred : config.getSipConfig().getAuthCreds()) {
                known |= user.equals(cred.getUsername()) && cred.getData() != null && !cred.getData().isEmpty();
            }
            regActive = known;
            onRegState(known ? new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK, "OK")
                    : new OnRegStateParam(pjsip_status_code.PJSIP_SC_UNAUTHORIZED, "Unauthorized"));
        };
        endpoint.events.postDelayed(pendingRegister, REGISTER_MILLIS);
    }

    /** Called on the library's event thread with the registrar's answer. */
    public void onRegState(OnRegStateParam prm) {
    }

    boolean isRegActive() {
        return regActive;
    }

    /** Frees the account (SWIG's delete): it unregisters and takes no more calls. */
    public synchronized void delete() {
        if (endpoint != null) {
            endpoint.events.removeCallbacks(pendingRegister);
        }
        config = null;
        regActive = false;
    }
}
