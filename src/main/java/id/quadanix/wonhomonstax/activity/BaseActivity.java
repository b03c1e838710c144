package id.quadanix.wonhomonstax.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import id.quadanix.wonhomonstax.action.ActionClickItem;
import id.quadanix.wonhomonstax.ads.AdsObj;
import id.quadanix.wonhomonstax.config.AdsConfig;

/**
 * Base of every screen: shows the layout that contentXmlLayout names and holds the ad settings.
 * ADS_CONFIGMODE is 0 (offline), so the settings are AdsConfig's own values. No ad network is built
 * into this app, so no ad is shown and a click runs its action straight away.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private AdsObj adsObj;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentXmlLayout());
        adsObj = new AdsObj();
        adsObj.setADS_PRIORITY_NO_1(AdsConfig.ADS_PRIORITY_NO_1);
        adsObj.setADS_PRIORITY_NO_2(AdsConfig.ADS_PRIORITY_NO_2);
        adsObj.setADS_APP_ID(AdsConfig.ADS_APP_ID);
        adsObj.setADS_STARTAPP_APPID(AdsConfig.ADS_STARTAPP_APPID);
        adsObj.setADS_PUB_ID(AdsConfig.ADS_PUB_ID);
        adsObj.setADS_ADMOB_BANNER(AdsConfig.ADS_ADMOB_BANNER);
        adsObj.setADS_ADMOB_INTERSTITIALS(AdsConfig.ADS_ADMOB_INTERSTITIALS);
        adsObj.setADS_ADMOB_NATIVE(AdsConfig.ADS_ADMOB_NATIVE);
        adsObj.setMAX_ITEM_SHOW_LISTNATIVE(AdsConfig.MAX_ITEM_SHOW_LISTNATIVE);
        adsObj.setITEM_PER_AD(AdsConfig.ITEMS_PER_ADS);
        adsObj.setNATIVE_ADS_USE_BUTTON_ACTION(AdsConfig.NATIVE_ADS_USE_BUTTON_ACTION);
        adsObj.setINTERSTITIAL_SHOW_MAX_IN_PERIOD(AdsConfig.INTERSTITIAL_SHOW_MAX_IN_PERIOD);
        adsObj.setINTERSTITIAL_SHOW_TIME_PERIOD(AdsConfig.INTERSTITIAL_SHOW_TIME_PERIOD);
        adsObj.setINTERSTITIAL_SHOW_RANDOM(AdsConfig.INTERSTITIAL_SHOW_RANDOM);
        adsObj.setCurrentActivatedAds(AdsConfig.ADS_PRIORITY_NO_1);
    }

    /**
     * The layout resource this screen shows.
     */
    public abstract int contentXmlLayout();

    public AdsObj getAdsObj() {
        return adsObj;
    }

    public void actionItemClicked(ActionClickItem actionClickItem) {
        actionClickItem.runClick();
    }
}
