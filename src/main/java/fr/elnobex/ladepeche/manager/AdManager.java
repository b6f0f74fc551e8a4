package fr.elnobex.ladepeche.manager;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.smartadserver.android.library.ui.SASInterstitialManager;

import fr.elnobex.ladepeche.retrofit.model.SODfp;
import fr.elnobex.ladepeche.retrofit.model.SODfpCle;

import io.realm.Realm;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdManager {

    // DFP interstitial targeted with the page's DFP fields and the stored keys, then the Smart one.
    public static void requestNewSOInterstitial(SASInterstitialManager sasManager, PublisherInterstitialAd interstitialAd, SODfp dfp, String url) {
        // The ad unit can be set only once on an interstitial.
        if (interstitialAd.getAdUnitId() == null && dfp != null && dfp.getAdUnit() != null) {
            interstitialAd.setAdUnitId(dfp.getAdUnit());
        }
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        for (Map.Entry<String, String> field : targeting(dfp).entrySet()) {
            builder.addCustomTargeting(field.getKey(), field.getValue());
        }
        Realm realm = Realm.getDefaultInstance();
        List<SODfpCle> cles = realm.copyFromRealm(realm.where(SODfpCle.class).findAll());
        realm.close();
        for (SODfpCle cle : cles) {
            if (cle.getKey() != null && cle.getValue() != null) builder.addCustomTargeting(cle.getKey(), cle.getValue());
        }
        if (url != null && !url.isEmpty()) builder.setContentUrl(url);
        if (interstitialAd.getAdUnitId() != null) interstitialAd.loadAd(builder.build());
        sasManager.loadAd();
    }

    // The page's DFP fields that are not empty, for the DFP request and the Smart keywords.
    public static Map<String, String> targeting(SODfp dfp) {
        Map<String, String> targeting = new LinkedHashMap<>();
        if (dfp != null) {
            String[][] fields = {{"theme", dfp.getTheme()}, {"insee", dfp.getInsee()}, {"ville", dfp.getVille()},
                    {"departement", dfp.getDepartement()}, {"bdc1", dfp.getBdc1()}, {"bloc3", dfp.getBloc3()}};
            for (String[] field : fields) {
                if (field[1] != null && !field[1].isEmpty()) targeting.put(field[0], field[1]);
            }
        }
        return targeting;
    }
}
