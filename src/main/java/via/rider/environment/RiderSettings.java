/*
 * Keeps the rider's account and the app configuration in one AccountHolder, which every method
 * reads or writes. Five getters return the same account object and four setters overwrite the same
 * slot, so these names are interchangeable. refresh reloads the account from the repository only
 * when none is held, and clear empties both the holder and the repository.
 */
package via.rider.environment;

import androidx.annotation.Nullable;

import via.rider.ViaRiderApplication;
import via.rider.frontend.account.RiderAccountInfo;
import via.rider.frontend.persona.Persona;
import via.rider.frontend.persona.PersonaList;
import via.rider.frontend.response.AppConfigurationResponse;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.infra.utils.ObjectUtils;
import via.rider.repository.AccountResponseRepository;
import via.rider.util.ProfilePaymentUtils;

/**
 * The rider's session data held by the application: the account (credit purchase response) and the app configuration.
 */
public class RiderSettings {

    /**
     * The only state of this class; every method delegates to it.
     */
    private final AccountHolder accountHolder = new AccountHolder();

    @Nullable
    public CreditPurchaseResponse getAccountResponse() {
        return accountHolder.getAccount();
    }

    @Nullable
    public CreditPurchaseResponse getCreditPurchaseResponse() {
        return accountHolder.getAccount();
    }

    @Nullable
    public CreditPurchaseResponse getAccountData() {
        return accountHolder.getAccount();
    }

    @Nullable
    public CreditPurchaseResponse getPricingDetails() {
        return accountHolder.getAccount();
    }

    @Nullable
    public CreditPurchaseResponse getUserProfile() {
        return accountHolder.getAccount();
    }

    public AccountResponseRepository getAccountRepository() {
        return accountHolder.getAccountRepository();
    }

    public void setAccountInfo(CreditPurchaseResponse account) {
        accountHolder.setAccount(account);
    }

    public void updateAccount(CreditPurchaseResponse account) {
        accountHolder.setAccount(account);
    }

    public void apply(CreditPurchaseResponse account) {
        accountHolder.setAccount(account);
    }

    public void setRiderAccount(CreditPurchaseResponse account) {
        accountHolder.setAccount(account);
    }

    /**
     * This overload goes through updateRiderAccount instead of replacing the whole account.
     */
    public void setRiderAccount(RiderAccountInfo riderAccount) {
        accountHolder.updateRiderAccount(riderAccount);
    }

    public void setPersonas(PersonaList personas) {
        accountHolder.updatePersonas(personas);
    }

    /**
     * Reloads the account last saved, for a process that starts without one.
     */
    public void refresh() {
        // A held account is never replaced here, so an in-memory value wins over the saved one.
        if (accountHolder.getAccount() == null) {
            accountHolder.setAccount(accountHolder.getAccountRepository().getAccountResponse());
        }
    }

    public void clear() {
        // Both stores are cleared, first the held account and then the repository.
        accountHolder.clearAccount();
        accountHolder.getAccountRepository().drop();
    }

    public void updateConfiguration(AppConfigurationResponse configuration) {
        // Stored in the holder's menu-info slot, which getSessionState and getRideState both
        // return.
        accountHolder.setMenuInfo(configuration);
    }

    @Nullable
    public AppConfigurationResponse getSessionState() {
        return accountHolder.getMenuInfo();
    }

    @Nullable
    public AppConfigurationResponse getRideState() {
        return accountHolder.getMenuInfo();
    }

    @Nullable
    public String getUserName() {
        // The getter chain runs inside resolveOrNull and the result is marked nullable, so callers
        // must expect null.
        return ObjectUtils.resolveOrNull(() -> accountHolder.getAccount().getRiderAccount().getRiderProfile().getName().getFirstName());
    }

    public String getSubscriptionMenuName() {
        return accountHolder.getSubscriptionMenuName();
    }

    public String getProfileName() {
        Persona persona = ProfilePaymentUtils.getActivePersona2();
        // With no active persona the result is an empty string, not null; otherwise the persona
        // type's text resource is looked up through the application instance.
        return persona != null ? ViaRiderApplication.getInstance().getString(persona.getPersonaType().getTextId()) : "";
    }
}
