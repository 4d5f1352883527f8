/*
 * Handles clicks on the location test screen. caseIndex picks one of twenty actions that set the
 * SIM location, the store location or the first country to a fixed two-letter code or an empty
 * string. Case 0 only finishes the activity; every other case ends with refreshCurrentLoc so the
 * screen shows the new values.
 */
package app.activity.actions;

import android.view.View;

import app.background.CountryResolver;
import app.pages.AppSettings;
import com.pack.deeply.words.pages.activity.TestSwitchActivity;

public final class TestSwitchClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final TestSwitchActivity activity;

    public TestSwitchClickListener(TestSwitchActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TestSwitchActivity activity = this.activity;
        // Any index outside 0 to 18, including negative ones, falls to the default and sets the
        // SIM location to "RU".
        switch(caseIndex) {
            case 0:
                activity.finish();
                return;
            // Cases 1, 3, 4, 18 and the default change the SIM location, and cases 5 to 9 change
            // the store location. The remaining cases other than 0 and 12 change the first
            // country.
            case 1:
                AppSettings.setSimLocation("CN");
                activity.refreshCurrentLoc();
                return;
            case 2:
                AppSettings.setFirstCountry("IN");
                activity.refreshCurrentLoc();
                return;
            case 3:
                AppSettings.setSimLocation("US");
                activity.refreshCurrentLoc();
                return;
            case 4:
                AppSettings.setSimLocation("");
                activity.refreshCurrentLoc();
                return;
            case 5:
                AppSettings.setStoreLocation("IR");
                activity.refreshCurrentLoc();
                return;
            case 6:
                AppSettings.setStoreLocation("RU");
                activity.refreshCurrentLoc();
                return;
            case 7:
                AppSettings.setStoreLocation("CN");
                activity.refreshCurrentLoc();
                return;
            case 8:
                AppSettings.setStoreLocation("US");
                activity.refreshCurrentLoc();
                return;
            case 9:
                AppSettings.setStoreLocation("");
                activity.refreshCurrentLoc();
                return;
            case 10:
                // Cases 10 and 14 set the same first country, as do cases 11 and 17, so either
                // index of each pair gives the same result.
                AppSettings.setFirstCountry("RU");
                activity.refreshCurrentLoc();
                return;
            case 11:
                AppSettings.setFirstCountry("US");
                activity.refreshCurrentLoc();
                return;
            case 12:
                java.util.Set<String> countryCodes = CountryResolver.INSTANCE.getCountryCodes();
                // Unlike the fixed cases, this one sets the first country to the getIso2 value of
                // the detection that resolveCountry returns for b_2.w().
                app.background.CountryDetection resolved = CountryResolver.INSTANCE.resolveCountry(android.support.v4.media.session.b_2.w());
                AppSettings.setFirstCountry(resolved.getIso2());
                activity.refreshCurrentLoc();
                return;
            case 13:
                AppSettings.setFirstCountry("IR");
                activity.refreshCurrentLoc();
                return;
            case 14:
                AppSettings.setFirstCountry("RU");
                activity.refreshCurrentLoc();
                return;
            case 15:
                AppSettings.setFirstCountry("TM");
                activity.refreshCurrentLoc();
                return;
            case 16:
                AppSettings.setFirstCountry("CN");
                activity.refreshCurrentLoc();
                return;
            case 17:
                AppSettings.setFirstCountry("US");
                activity.refreshCurrentLoc();
                return;
            case 18:
                AppSettings.setSimLocation("IR");
                activity.refreshCurrentLoc();
                return;
            default:
                AppSettings.setSimLocation("RU");
                activity.refreshCurrentLoc();
                return;
        }
    }
}
