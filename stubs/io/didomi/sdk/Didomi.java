// Stand-in for the Didomi consent SDK, written from the app's callers: consent is undetermined until a test sets it.
package io.didomi.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.exceptions.DidomiNotReadyException;

public class Didomi {
    private static final Didomi INSTANCE = new Didomi();

    private boolean ready;
    private final List<DidomiCallable> pending = new ArrayList<>();
    private final List<EventListener> listeners = new ArrayList<>();
    private Boolean vendorsConsent;
    private Set<String> enabledPurposes = new HashSet<>();
    private Set<String> disabledPurposes = new HashSet<>();

    public static Didomi getInstance() {
        return INSTANCE;
    }

    /**
     * Every argument is ignored and readiness is set at once, whereas Didomi loads its
     * configuration in the background before it becomes ready; stored consent and listeners are
     * also wiped here.
     */
    public void initialize(Application application, String apiKey, String localConfigPath, String remoteConfigUrl,
                           String providerId, boolean disableRemoteConfig, String languageCode, String noticeId) {
        listeners.clear();
        store(null, null, null);
        ready = true;
        for (DidomiCallable callable : pending) {
            onReady(callable);
        }
        pending.clear();
    }

    public void onReady(DidomiCallable callable) {
        if (!ready) {
            pending.add(callable);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                callable.call();
            } catch (Exception e) {
                Log.e("LOG", "Didomi ready callback failed", e);
            }
        });
    }

    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * The vendor id is ignored: one stored value answers for every vendor, unlike Didomi's
     * per-vendor status.
     */
    public Boolean getUserConsentStatusForVendorAndRequiredPurposes(String vendorId) throws DidomiNotReadyException {
        checkReady();
        return vendorsConsent;
    }

    public Set<String> getDisabledPurposeIds() throws DidomiNotReadyException {
        checkReady();
        return disabledPurposes;
    }

    // Null while the user has made no choice for the purpose.
    public Boolean getUserConsentStatusForPurpose(String purposeId) throws DidomiNotReadyException {
        checkReady();
        return enabledPurposes.contains(purposeId) ? Boolean.TRUE : disabledPurposes.contains(purposeId) ? Boolean.FALSE : null;
    }

    private void checkReady() throws DidomiNotReadyException {
        if (!ready) {
            throw new DidomiNotReadyException();
        }
    }

    // Test only: stores the user's choice and tells every listener.
    public void setUserConsentStatus(Boolean vendorsConsent, Set<String> enabledPurposeIds, Set<String> disabledPurposeIds) {
        store(vendorsConsent, enabledPurposeIds, disabledPurposeIds);
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.consentChanged(new ConsentChangedEvent());
        }
    }

    private void store(Boolean vendors, Set<String> enabled, Set<String> disabled) {
        vendorsConsent = vendors;
        enabledPurposes = enabled == null ? new HashSet<>() : new HashSet<>(enabled);
        disabledPurposes = disabled == null ? new HashSet<>() : new HashSet<>(disabled);
    }
}
