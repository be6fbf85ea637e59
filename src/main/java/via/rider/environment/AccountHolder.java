/*
 * Keeps the rider's account response, rider data and app configuration in memory, and writes
 * account changes through to a repository created on first use. setAccount replaces the cached
 * account and saves it. updateRiderAccount and updatePersonas change the cached account in place
 * and save it again, but do nothing until an account has been set. The menu-name getters read
 * titles from the cached account and fall back to string resources when anything along the way is
 * missing or empty. clearAccount drops only the in-memory copy; nothing here removes the saved
 * one.
 */
package via.rider.environment;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.frontend.account.RiderAccountInfo;
import via.rider.frontend.persona.PersonaList;
import via.rider.frontend.response.AppConfigurationResponse;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.frontend.response.RiderDataResponse;
import via.rider.repository.AccountResponseRepository;

public final class AccountHolder {

    /**
     * Assigned only by setAccount with a non-null value, so once set it stays non-null until
     * clearAccount.
     */
    private CreditPurchaseResponse account;
    private RiderDataResponse riderData;
    private AccountResponseRepository accountRepository;
    private AppConfigurationResponse menuInfo;

    /**
     * A null argument is ignored, so a configuration stored earlier is kept rather than cleared.
     */
    public void setMenuInfo(AppConfigurationResponse menuInfo) {
        if (menuInfo != null) {
            this.menuInfo = menuInfo;
        }
    }

    /**
     * Built on first use with the application instance as context, so every later call returns the
     * same repository.
     */
    public AccountResponseRepository getAccountRepository() {
        if(accountRepository == null){
            accountRepository = new AccountResponseRepository(ViaRiderApplication.getInstance());
        }

        return accountRepository;
    }

    public CreditPurchaseResponse getAccount() {
        return account;
    }

    public RiderDataResponse getRiderData() {
        return riderData;
    }

    public String getPromoMenuName(){
        String menuNameInResponse = "";

        // Any exception, such as a null account or null promo code info, leaves the empty string
        // in place, and the resource title below is then chosen.
        try {
            menuNameInResponse = account.getPromoCodeInfo().getMenuName();
        } catch(Exception exp) {
            // fall back to the default title
        }

        if(!TextUtils.isEmpty(menuNameInResponse)){
            return menuNameInResponse;
        } else {
            return ViaRiderApplication.getInstance().getString(R.string.promo_code_title);
        }
    }

    @Nullable
    public AppConfigurationResponse getMenuInfo() {
        return menuInfo;
    }

    public String getSubscriptionMenuName(){
        String menuNameInResponse = "";

        // As with the promo name, a null account or null subscription info is swallowed here and
        // leads to the default name from resources.
        try {
            menuNameInResponse = account.getBuySubscriptionInfo().getMenuName();
        }catch (Exception exp){
            // fall back to the default name
        }

        if(!TextUtils.isEmpty(menuNameInResponse)){
            return menuNameInResponse;
        } else {
            String subName = ViaRiderApplication.getInstance().getString(R.string.default_viapass_name);
            return subName;
        }
    }

    /**
     * A null argument leaves both the cached account and the saved copy unchanged.
     */
    public void setAccount(CreditPurchaseResponse account) {

        if (account != null) {
            this.account = account;
            getAccountRepository().save(account);
        }
    }

    /**
     * The cached object is mutated and the whole account is saved again; without an earlier
     * setAccount the update is dropped silently.
     */
    public void updateRiderAccount(RiderAccountInfo riderAccountInfo) {
        if (account != null) {
            account.setRiderAccount(riderAccountInfo);
            getAccountRepository().save(account);
        }
    }

    public void updatePersonas(PersonaList personas) {
        if (account != null) {
            account.setPersonas(personas);
            getAccountRepository().save(account);
        }
    }


    /**
     * Only the in-memory reference is cleared: getAccount returns null afterwards, while the
     * repository keeps the last saved account.
     */
    public void clearAccount() {
        this.account = null;
    }

}
