/*
 * Static helpers that read the rider's cached account response from the application settings. They
 * answer questions about personas (profiles) and saved payment methods, pick icons and labels for
 * payment methods, and bind that data into the profile, toolbar and proposal payment views. They
 * also start the activities and server requests for adding a payment method, editing a profile or
 * switching payment methods. Most lookups re-read the shared account response on each call, so
 * results follow whatever was last stored in settings, for example by refreshPersonas. Flow types
 * travel between screens as enum ordinals in intent extras and are turned back into constants with
 * ProfileFlowType.fromIndex.
 */
package via.rider.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import app.model.UserAction;

import com.mparticle.MParticle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.AddProfileActivity;
import via.rider.activities.BaseRiderActivity2;
import via.rider.activities.ChangePaymentMethodActivity;
import via.rider.activities.EditCreditCardActivity;
import via.rider.activities.EditPaymentMethodsActivity;
import via.rider.activities.EditProfileActivity;
import via.rider.activities.ProfilePaymentView;
import via.rider.activities.profile.RouteResultListener;
import via.rider.components.BaseProfilePaymentView;
import via.rider.components.ProposalProfilePaymentView;
import via.rider.components.ToolbarProfilePaymentView;
import via.rider.components.payment.addpaymentmethod.PaymentMethodIcons;
import via.rider.dialog.AddProfileDialog;
import via.rider.environment.AppConfigHolder;
import via.rider.environment.ConfigHolder;
import via.rider.eventbus.event.VisibilityEvent2;
import via.rider.analytics.screen.ScreenName;
import via.rider.frontend.account.RiderAccountInfo;
import via.rider.frontend.account.RiderProfile;
import via.rider.frontend.assignment.RideStatus;
import via.rider.frontend.model.payment.SavedCard;
import via.rider.frontend.payment.PaymentEvent;
import via.rider.frontend.payment2.PaymentMethodConfig;
import via.rider.frontend.payment2.PaymentMethodInit;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.payment2.PaymentProvider;
import via.rider.frontend.payment2.SavedPaymentMethod;
import via.rider.frontend.persona.Persona;
import via.rider.frontend.persona.PersonaList;
import via.rider.frontend.persona.PersonaType;
import via.rider.frontend.request.AddCreditCardRequest;
import via.rider.frontend.request.UpdateProfileRequest;
import via.rider.frontend.request.WebVerificationRequest;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.frontend.response.PersonasResponse2;
import via.rider.frontend.response.WebViewResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.exception.ExceptionHandlerWrapper;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.LocaleUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.listeners.ActionListener;
import via.rider.listeners.RetryListener;
import via.rider.model.LocationPair;
import via.rider.model.login.EditPaymentMethodsViewModel;
import via.rider.util.CardIconSelectors.CardType;
import via.rider.webpayment.WebPaymentsIntentBuilder;

public class ProfilePaymentUtils
{
	private static final ViaLogger logger = ViaLogger.getLogger(ProfilePaymentUtils.class);

	/**
	 * Names each profile or payment-method screen flow and pairs it with a persona type and a text
	 * resource; all eight constants share the same text resource. Intents carry these constants as
	 * ordinal() values and fromIndex maps them back, so reordering or inserting constants changes
	 * what already-built intents mean.
	 */
	public enum ProfileFlowType implements Serializable
	{
		NEW_SELF_BUSINESS_PROFILE(PersonaType.SELF_BUSINESS, R.string.edit_cards_select_card),
		NEW_CORPORATE_BUSINESS_PROFILE(PersonaType.CORPORATE_BUSINESS, R.string.edit_cards_select_card),
		EDIT_PERSONAL_PROFILE(PersonaType.PERSONAL, R.string.edit_cards_select_card),
		EDIT_SELF_BUSINESS_PROFILE(PersonaType.SELF_BUSINESS, R.string.edit_cards_select_card),
		EDIT_CORPORATE_BUSINESS_PROFILE(PersonaType.SELF_BUSINESS, R.string.edit_cards_select_card),
		EDIT_PERSONAL_PAYMENT_METHODS(PersonaType.PERSONAL, R.string.edit_cards_select_card),
		EDIT_SELF_BUSINESS_PAYMENT_METHODS(PersonaType.SELF_BUSINESS, R.string.edit_cards_select_card),
		EDIT_CORPORATE_BUSINESS_PAYMENT_METHODS(PersonaType.SELF_BUSINESS, R.string.edit_cards_select_card);

		/**
		 * Set once by the constructor; exposed through getPersonaType2 and getTextId2.
		 */
		private PersonaType personaType;
		private int textId;

		ProfileFlowType(PersonaType personaType, int textId)
		{
			this.personaType = personaType;
			this.textId = textId;
		}

		public int getTextId2()
		{
			return textId;
		}

		public PersonaType getPersonaType2()
		{
			return personaType;
		}

		/**
		 * Turns an ordinal taken from an intent extra back into a constant; an index equal to or
		 * past the number of constants yields null instead of throwing, so callers must handle
		 * null.
		 */
		public static ProfileFlowType fromIndex(int index)
		{
			if (index < ProfileFlowType.values().length)
			{
				return ProfileFlowType.values()[index];
			}
			return null;
		}
	}

	/**
	 * Scans the cached persona list in order and returns the first persona with the given type.
	 * Returns null when the account response, the persona list or its inner list is missing, or
	 * when nothing matches.
	 */
	public static Persona getPersonaByType(PersonaType personaType)
	{
		CreditPurchaseResponse args = ViaRiderApplication.getInstance().getSettings().getAccountResponse();
		if (args != null && args.getPersonas() != null && args.getPersonas().getPersonas() != null)
		{
			for (Persona persona : args.getPersonas().getPersonas())
			{
				if (persona.getPersonaType().equals(personaType))
				{
					return persona;
				}
			}
		}

		return null;
	}

	/**
	 * Finds the persona whose id equals the list's active persona id. A missing response level is
	 * reported through the exception handler with a message naming which level was null, and null
	 * is returned; null is also returned when no id matches.
	 */
	public static Persona getActivePersona2()
	{
		ExceptionHandlerWrapper exceptionHandler = ViaRiderApplication.getInstance().getExceptionHandler();
		CreditPurchaseResponse args = ViaRiderApplication.getInstance().getSettings().getAccountResponse();
		if (args != null && args.getPersonas() != null && args.getPersonas().getPersonas() != null)
		{
			Long activePersonaId = args.getPersonas().getActivePersonaId();
			for (Persona persona : args.getPersonas().getPersonas())
			{
				if (((persona.getPersonaId()).equals(activePersonaId)))
				{
					return persona;
				}
				else
				{
					exceptionHandler.logMessage(1, "Profile Utils", "getActivePersona() active persona not found" );
				}
			}
		}
		else if (args == null)
		{
			// The else-if chain runs only when the combined check above failed, and it reports the
			// first null level found, from the outermost inwards.
			exceptionHandler.logMessage(1, "Profile Utils", "getActivePersona() GetAccountResponse is null");
		}
		else if (args.getPersonas() == null)
		{
			exceptionHandler.logMessage(1, "Profile Utils", "getActivePersona() response.getPersonas() == null");
		}
		else if (args.getPersonas().getPersonas() == null)
		{
			exceptionHandler.logMessage(1, "Profile Utils", "getActivePersona() response.getPersonas().getPersonas() == null");
		}
		return null;
	}

	/**
	 * Same scan as getPersonaByType but matched on id; returns null when the data is missing or no
	 * persona has that id.
	 */
	public static Persona getPersonaById(Long id)
	{
		CreditPurchaseResponse args = ViaRiderApplication.getInstance().getSettings().getAccountResponse();
		if (args != null && args.getPersonas() != null && args.getPersonas().getPersonas() != null)
		{
			for (Persona persona : args.getPersonas().getPersonas())
			{
				if (persona.getPersonaId().equals(id))
				{
					return persona;
				}
			}
		}

		return null;
	}

	/**
	 * True only when both ids are known and differ. resolveOrNull absorbs the case where there is
	 * no active persona, which makes the result false. Example: personaId 5 with active persona 7
	 * gives true; personaId 5 with no active persona gives false.
	 */
	public static boolean isPersonaIdChanged(@Nullable Long personaId)
	{
		Long activePersonaId = ObjectUtils.resolveOrNull(
				() -> ProfilePaymentUtils.getActivePersona2().getPersonaId());
		return personaId != null && activePersonaId != null && !personaId.equals(activePersonaId);
	}

	/**
	 * Uses the account-level isDefault flag on each saved method, not a persona's default payment
	 * method id; compare getActivePersonaPaymentMethod.
	 */
	public static SavedPaymentMethod getDefaultPaymentMethod()
	{
		CreditPurchaseResponse args = ViaRiderApplication.getInstance().getSettings().getAccountResponse();

		if (args != null)
		{
			return getDefaultPaymentMethodOfAccount(args.getRiderAccount());
		}

		return null;
	}

	/**
	 * Returns the persona that follows the active one in list order, wrapping around to the first.
	 * Needs at least two personas, otherwise null. Example: personas [A, B, C] with C active: the
	 * loop sets the flag on C but has nothing left to return, so A is returned below.
	 */
	public static Persona getNextPersona()
	{
		CreditPurchaseResponse args = ViaRiderApplication.getInstance().getSettings().getAccountResponse();
		if (args != null && args.getPersonas() != null && args.getPersonas().getPersonas() != null && args.getPersonas().getPersonas().size() > 1)
		{
			Long activePersonaId = args.getPersonas().getActivePersonaId();
			boolean next = false;
			for (Persona persona : args.getPersonas().getPersonas())
			{
				if (next)
				{
					return persona;
				}
				else if (persona.getPersonaId().equals(activePersonaId))
				{
					next = true;
				}
			}

			// Reached when the active persona is last in the list or its id is not found at all;
			// both cases fall back to the first persona.
			return args.getPersonas().getPersonas().get(0);
		}

		return null;
	}

	/**
	 * Resolves the active persona's default payment method id against the account's saved methods;
	 * null when there is no active persona or the id matches no saved method.
	 */
	@Nullable
	public static SavedPaymentMethod getActivePersonaPaymentMethod()
	{
		return getDefaultPaymentMethodOfPersona(getActivePersona2());
	}

	/**
	 * True if any persona is either business type (corporate or self); false when persona data is
	 * missing.
	 */
	public static boolean hasBusinessPersona()
	{
		CreditPurchaseResponse args = ViaRiderApplication.getInstance().getSettings().getAccountResponse();
		boolean result = false;
		if (args != null && args.getPersonas() != null && args.getPersonas().getPersonas() != null)
		{
			for (Persona persona : args.getPersonas().getPersonas())
			{
				if ((persona.getPersonaType() == PersonaType.CORPORATE_BUSINESS || persona.getPersonaType() == PersonaType.SELF_BUSINESS))
				{
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * True when the account has at least one saved method, unless it has exactly one and a
	 * corporate persona exists. Example: one saved method and a corporate persona gives false; two
	 * saved methods give true whatever personas exist.
	 */
	public static boolean hasOtherPaymentMethods()
	{
		List<SavedPaymentMethod> paymentMethods = ViaRiderApplication.getInstance().getSettings().getAccountResponse().getRiderAccount().getPaymentMethodDetails();
		return !ListUtils.isEmpty(paymentMethods) &&
				(paymentMethods.size() != 1 || !ProfilePaymentUtils.hasCorporatePersona());
	}

	public static boolean hasCorporatePersona()
	{
		return getPersonaByType(PersonaType.CORPORATE_BUSINESS) != null;
	}

	public static boolean hasPersonalDefaultPaymentMethod()
	{
		Persona personalPersona = getPersonaByType(PersonaType.PERSONAL);
		return personalPersona != null && personalPersona.getDefaultPaymentMethodId() != null;
	}

	/**
	 * More than one persona in the cached list; false when any level of the list is missing.
	 */
	public static boolean isMultiProfile()
	{
		CreditPurchaseResponse args = ViaRiderApplication.getInstance().getSettings().getAccountResponse();

		return args != null && args.getPersonas() != null && args.getPersonas().getPersonas() != null && args.getPersonas().getPersonas().size() > 1;
	}

	/**
	 * True when personas can be added or switched between, or when more than one payment method is
	 * saved.
	 */
	public static boolean hasMultiplePaymentOptions()
	{

		return canAddOrSwitchPersona() || getPaymentMethodCount() > 1;
	}

	/**
	 * Allowed when the server's persona list says a new persona may be added, or when a business
	 * persona already exists. Requires the persona list itself to be present.
	 */
	public static boolean canAddPersona()
	{
		CreditPurchaseResponse args = ViaRiderApplication.getInstance().getSettings().getAccountResponse();

		return args != null && args.getPersonas() != null && (args.getPersonas().canAddNewPersona() || ProfilePaymentUtils.hasBusinessPersona());
	}

	/**
	 * Number of saved payment methods on the account; 0 when the account or its method list is
	 * missing.
	 */
	public static int getPaymentMethodCount()
	{
		CreditPurchaseResponse args = ViaRiderApplication.getInstance().getSettings().getAccountResponse();

		if (args != null && args.getRiderAccount() != null && args.getRiderAccount().getPaymentMethodDetails() != null)
		{
			return args.getRiderAccount().getPaymentMethodDetails().size();
		}

		return 0;
	}

	/**
	 * Builds the entries for the profile picker, each pairing a payment method (first) with a
	 * persona (second). At most one personal and one business entry are produced, and the list is
	 * empty when there is no account response.
	 */
	public static ArrayList<LocationPair> getPersonaSelectionList(boolean isAccountScreen)
	{
		CreditPurchaseResponse args = ViaRiderApplication.getInstance().getSettings().getAccountResponse();
		ArrayList<LocationPair> availableProfiles = new ArrayList<>();

		if (args != null)
		{
			// Placeholders with no payment method and no id are used when no real persona of that
			// kind exists, so the picker can still show a personal row and an add-business row.
			LocationPair personalPair = new LocationPair(null, new Persona(null, null, null, PersonaType.PERSONAL, null, null));
			LocationPair corporatePair = new LocationPair(null, new Persona(null, null, null, PersonaType.SELF_BUSINESS, null, null));

			if (args.getPersonas() != null && args.getPersonas().getPersonas() != null)
			{
				// If several personas share a kind, the last one in list order wins; both business
				// types fill the same business slot.
				for (Persona persona : args.getPersonas().getPersonas())
				{
					SavedPaymentMethod savedPaymentMethod = getDefaultPaymentMethodOfPersona(persona);
					if (persona.getPersonaType() == PersonaType.PERSONAL)
					{
						personalPair = new LocationPair(savedPaymentMethod, persona);
					}
					else if (persona.getPersonaType() == PersonaType.SELF_BUSINESS || persona.getPersonaType() == PersonaType.CORPORATE_BUSINESS)
					{
						// A business persona with no resolvable default method still leaves first
						// as null here, which openProfileEditor treats as the add-profile case.
						corporatePair = new LocationPair(savedPaymentMethod, persona);
					}
				}
			}


			// When the personal entry has no payment method it is rebuilt with the same persona
			// id, type PERSONAL and no default method id; on the account screen it also gets the
			// rider's contact email when available.
			if (personalPair.getFirst() == null && args.getRiderAccount() != null)
			{
				String personalEmail = null;
				if (isAccountScreen && args.getRiderAccount().getRiderProfile() != null && args.getRiderAccount().getRiderProfile().getContact() != null)
				{
					personalEmail = args.getRiderAccount().getRiderProfile().getContact().getEmail();
				}
				personalPair = new LocationPair(personalPair.getFirst(), new Persona(personalPair.getSecond().getPersonaId(), personalEmail, personalPair.getFirst() != null ? personalPair.getFirst().getId() : null, PersonaType.PERSONAL, null, null));
			}

			// On the account screen the personal row is shown only when the business row has a
			// payment method; on other screens it is always shown.
			if (isAccountScreen)
			{

				if (corporatePair.getFirst() != null)
				{
					availableProfiles.add(personalPair);
				}
			}
			else
			{
				availableProfiles.add(personalPair);
			}

			// The business row, real or placeholder, is appended last and only when a persona may
			// be added or a business persona already exists.
			if (ProfilePaymentUtils.canAddPersona())
			{
				availableProfiles.add(corporatePair);
			}
		}

		return availableProfiles;
	}

	/**
	 * Returns 1 rather than 0 when persona data is missing, so checks such as getPersonaCount() >
	 * 1 treat missing data as a single profile.
	 */
	public static int getPersonaCount()
	{
		CreditPurchaseResponse args = ViaRiderApplication.getInstance().getSettings().getAccountResponse();
		if (args != null && args.getPersonas() != null && args.getPersonas().getPersonas() != null)
		{
			return args.getPersonas().getPersonas().size();
		}
		else
		{
			return 1;
		}
	}

	/**
	 * The default payment method cannot be changed in the two new-business-profile flows, or when
	 * no flow is given and the account has more than one persona. Example: flowType null with two
	 * personas gives false; flowType null with one persona gives true.
	 */
	public static boolean canChangeDefault(ProfileFlowType flowType)
	{
		CreditPurchaseResponse args = ViaRiderApplication.getInstance().getSettings().getAccountResponse();
		boolean isNewOrEditBusiness = (flowType == ProfileFlowType.NEW_SELF_BUSINESS_PROFILE ||
				flowType == ProfileFlowType.NEW_CORPORATE_BUSINESS_PROFILE);
		boolean isDefaultMultiPersonaFlow = (flowType == null && args != null && args.getPersonas() != null &&
				args.getPersonas().getPersonas() != null && args.getPersonas().getPersonas().size() > 1);

		return !isNewOrEditBusiness && !isDefaultMultiPersonaFlow;
	}

	/**
	 * True only for the three *_PROFILE edit constants; the *_PAYMENT_METHODS constants are
	 * covered by isProfileSetupFlow instead.
	 */
	public static boolean isProfileEditFlow(ProfileFlowType profileFlowType)
	{
		return profileFlowType == ProfileFlowType.EDIT_CORPORATE_BUSINESS_PROFILE ||
				profileFlowType == ProfileFlowType.EDIT_PERSONAL_PROFILE ||
				profileFlowType == ProfileFlowType.EDIT_SELF_BUSINESS_PROFILE;
	}

	/**
	 * Linear search of the account's saved methods by id. A null id matches nothing because
	 * equals(null) is false, so it yields null, as does missing account data.
	 */
	public static SavedPaymentMethod findPaymentMethodById(Long id)
	{
		CreditPurchaseResponse args = ViaRiderApplication.getInstance().getSettings().getAccountResponse();
		if (args != null && args.getRiderAccount() != null && args.getRiderAccount().getPaymentMethodDetails() != null)
		{
			for (SavedPaymentMethod paymentMethod : args.getRiderAccount().getPaymentMethodDetails())
			{
				if (paymentMethod.getId().equals(id))
				{
					return paymentMethod;
				}
			}
		}
		return null;
	}

	/**
	 * True only for the three *_PAYMENT_METHODS constants.
	 */
	public static boolean isProfileSetupFlow(ProfileFlowType profileFlowType)
	{
		return profileFlowType == ProfileFlowType.EDIT_CORPORATE_BUSINESS_PAYMENT_METHODS ||
				profileFlowType == ProfileFlowType.EDIT_PERSONAL_PAYMENT_METHODS ||
				profileFlowType == ProfileFlowType.EDIT_SELF_BUSINESS_PAYMENT_METHODS;
	}

	/**
	 * True if at least one saved method has the given type; false when the account data is
	 * missing.
	 */
	public static boolean hasPaymentMethodOfType(@NonNull PaymentMethodType paymentMethodType)
	{
		boolean result = false;
		CreditPurchaseResponse args = ViaRiderApplication.getInstance().getSettings().getAccountResponse();
		if (args != null && args.getRiderAccount() != null && args.getRiderAccount().getPaymentMethodDetails() != null)
		{
			for (SavedPaymentMethod paymentMethod : args.getRiderAccount().getPaymentMethodDetails())
			{
				if (paymentMethodType.equals(paymentMethod.getPaymentMethod()))
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Prefers the method's own name; when it is empty, falls back to the localized generic name of
	 * its payment method type.
	 */
	public static String getPaymentMethodDisplayName(SavedPaymentMethod savedPaymentMethod)
	{
		return TextUtils.isEmpty(savedPaymentMethod.getName()) ?
				ViaRiderApplication.getInstance().getString(savedPaymentMethod.getPaymentMethod().getPaymentMethodName()) : savedPaymentMethod.getName();
	}

	/**
	 * Returns the first saved method flagged as the account default, or null when the account is
	 * null, has no methods, or none is flagged.
	 */
	@Nullable
	public static SavedPaymentMethod getDefaultPaymentMethodOfAccount(RiderAccountInfo riderAccountInfo)
	{
		if (riderAccountInfo == null || riderAccountInfo.getPaymentMethodDetails() == null || riderAccountInfo.getPaymentMethodDetails().isEmpty())
		{
			return null;
		}
		else
		{
			for (SavedPaymentMethod savedCard : riderAccountInfo.getPaymentMethodDetails())
			{
				if (savedCard.isDefault())
				{
					return savedCard;
				}
			}

			return null;
		}
	}

	/**
	 * Sets a fixed tag string on the view from its current text by comparing it with three
	 * localized profile names, so the tag names the profile kind independently of the display
	 * language. Empty or unmatched text clears the tag. The checks run in order, so if two of
	 * those resources resolve to the same text, the earlier tag wins.
	 */
	public static void tagProfileNameView(@NonNull TextView profileNameView)
	{
		String currentValue = ObjectUtils.resolveOrNull(() -> profileNameView.getText().toString());
		if (!TextUtils.isEmpty(currentValue))
		{
			if (currentValue.equals(profileNameView.getContext().getString(R.string.default_corporate_profile_name)))
			{
				profileNameView.setTag("profile_name_corporate");
			}
			else if (currentValue.equals(profileNameView.getContext().getString(R.string.profile_business_title)))
			{
				profileNameView.setTag("profile_name_business");
			}
			else if (currentValue.equals(profileNameView.getContext().getString(R.string.profile_personal_title)))
			{
				profileNameView.setTag("profile_name_personal");
			}
			else
			{
				profileNameView.setTag(null);
			}
		}
		else
		{
			profileNameView.setTag(null);
		}
	}

	/**
	 * Looks up a persona by id and returns its default method id, or -1 when the persona is not
	 * found, has no default, or persona data is missing. personaId must be non-null because equals
	 * is called on it.
	 */
	public static long getDefaultPaymentMethodId(Long personaId)
	{
		CreditPurchaseResponse args = ViaRiderApplication.getInstance().getSettings().getAccountResponse();
		if (args != null && args.getPersonas() != null && args.getPersonas().getPersonas() != null)
		{
			for (Persona persona : args.getPersonas().getPersonas())
			{
				if (personaId.equals(persona.getPersonaId()))
				{
					if (persona.getDefaultPaymentMethodId() != null)
					{
						return persona.getDefaultPaymentMethodId();
					}
				}
			}
		}

		return -1;
	}

	public static boolean isNewProfileFlow(ProfileFlowType profileFlowType)
	{
		return profileFlowType == ProfileFlowType.NEW_SELF_BUSINESS_PROFILE || profileFlowType == ProfileFlowType.NEW_CORPORATE_BUSINESS_PROFILE;
	}

	/**
	 * Maps a saved method to a CardType used to choose icon selectors. Method types are checked
	 * first, then card details for plain cards; null input or a null type stays DEFAULT.
	 */
	public static CardType getPaymentMethodIconType(SavedPaymentMethod savedPaymentMethod)
	{
		CardType result = CardType.DEFAULT;
		if (savedPaymentMethod != null && savedPaymentMethod.getPaymentMethod() != null)
		{
			// The generic-method check comes before every type check, so a generic method is
			// always GENERIC whatever its type.
			if (savedPaymentMethod.isGenericPaymentMethod())
			{
				result = CardType.GENERIC;
			}
			else if (PaymentMethodType.GOOGLE_PAY.equals(savedPaymentMethod.getPaymentMethod()))
			{
				result = CardType.GPAY;
			}
			else if (PaymentMethodType.PAYPAL.equals(savedPaymentMethod.getPaymentMethod()))
			{
				result = CardType.PAYPAL;
			}
			else if (PaymentMethodType.OPAL_PAY.equals(savedPaymentMethod.getPaymentMethod()))
			{
				result = CardType.OPAL_PAY;
			}
			else if (PaymentMethodType.CASH.equals(savedPaymentMethod.getPaymentMethod()))
			{
				result = CardType.CASH;
			}
			else if (PaymentMethodType.VOUCHER.equals(savedPaymentMethod.getPaymentMethod()))
			{
				result = CardType.VOUCHER;
			}
			else if (PaymentMethodType.VENMO.equals(savedPaymentMethod.getPaymentMethod()))
			{
				result = CardType.VENMO;
			}
			else if (PaymentMethodType.APPLE_PAY.equals(savedPaymentMethod.getPaymentMethod()))
			{
				result = CardType.APPLE_PAY;
			}
			else if (PaymentMethodType.WALLET.equals(savedPaymentMethod.getPaymentMethod()))
			{
				if (ObjectUtils.resolveOrNull(() -> savedPaymentMethod.getPaymentProviderType()) != null)
				{
					switch (savedPaymentMethod.getPaymentProviderType())
					{
						case OPAL_CONNECT:
							result = CardType.OPAL_CONNECT;
							break;

						default:
							result = CardType.GENERIC_WALLET;
							break;
					}
				}
			}
			else if (PaymentMethodType.SEPA.equals(savedPaymentMethod.getPaymentMethod()))
			{
				result = CardType.SEPA;
			}
			else if (PaymentMethodType.NRCC.equals(savedPaymentMethod.getPaymentMethod()))
			{
				result = CardType.NRCC;
			}
			else if (savedPaymentMethod.getViewableCardDetails() != null)
			{
				SavedCard savedCard = savedPaymentMethod.getViewableCardDetails();
				if (savedCard.isCorporateOnly())
				{
					result = CardType.CORPORATE;
				}
				else if (savedCard.isCommuterBenefit())
				{
					result = CardType.CB;
				}
				else if (savedCard.getCreditCardType() != null)
				{
					switch (savedCard.getCreditCardType())
					{
						case AMEX:
							result = CardType.AMEX;
							break;
						case DISCOVER:
							result = CardType.DISCOVER;
							break;
						case MASTER_CARD:
							result = CardType.MASTER_CARD;
							break;
						case VISA:
							result = CardType.VISA;
							break;
						case JCB:
							result = CardType.JCB;
							break;
						default:
							result = CardType.DEFAULT;
							break;
					}
				}
				else
				{
					result = CardType.DEFAULT;
				}
			}
		}

		return result;
	}

	/**
	 * Picks a drawable for a saved method: dark variants when attached is true, grey otherwise. A
	 * null method gets the add-card icon, and so does a method that matches no type and has no
	 * card details.
	 */
	public static int getPaymentMethodIcon(SavedPaymentMethod savedPaymentMethod, boolean attached, boolean forToolbar)
	{
		int res = R.drawable.ic_add_card_small;

		if (savedPaymentMethod != null)
		{
			if (savedPaymentMethod.isGenericPaymentMethod())
			{
				res = attached ? R.drawable.ic_card_generic_payment_dark :
						R.drawable.ic_card_generic_payment_grey;
			}
			else if (PaymentMethodType.GOOGLE_PAY.equals(savedPaymentMethod.getPaymentMethod()))
			{
				res = attached ? R.drawable.ic_card_google_pay_dark :
						R.drawable.ic_card_google_pay_grey;
			}
			else if (PaymentMethodType.PAYPAL.equals(savedPaymentMethod.getPaymentMethod()))
			{
				res = attached ? R.drawable.ic_card_pay_pal_dark :
						R.drawable.ic_card_pay_pal_grey;
			}
			else if (PaymentMethodType.CASH.equals(savedPaymentMethod.getPaymentMethod()))
			{
				res = attached ? R.drawable.ic_card_cash_dark :
						R.drawable.ic_card_cash_grey;
			}
			else if (PaymentMethodType.OPAL_PAY.equals(savedPaymentMethod.getPaymentMethod()) ||
					PaymentMethodType.VOUCHER.equals(savedPaymentMethod.getPaymentMethod()) ||
					PaymentMethodType.APPLE_PAY.equals(savedPaymentMethod.getPaymentMethod()) ||
					PaymentMethodType.WALLET.equals(savedPaymentMethod.getPaymentMethod()) ||
					PaymentMethodType.SEPA.equals(savedPaymentMethod.getPaymentMethod()))
			{
				res = attached ? PaymentMethodIcons.getDarkIconRes(savedPaymentMethod.getPaymentMethod(), savedPaymentMethod.getPaymentProviderType()) :
						PaymentMethodIcons.getGreyIconRes(savedPaymentMethod.getPaymentMethod(), savedPaymentMethod.getPaymentProviderType());
			}
			else if (PaymentMethodType.NRCC.equals(savedPaymentMethod.getPaymentMethod()))
			{
				res = attached ? R.drawable.ic_card_debit_dark :
						R.drawable.ic_card_debit_grey;
			}
			else if (savedPaymentMethod.getViewableCardDetails() != null)
			{
				SavedCard savedCard = savedPaymentMethod.getViewableCardDetails();
				if (savedCard.isCorporateOnly())
				{
					res = attached ? R.drawable.ic_card_corporate_dark :
							R.drawable.ic_card_corporate_grey;
				}
				else if (savedCard.isCommuterBenefit())
				{
					res = attached ? R.drawable.ic_card_cb_dark :
							R.drawable.ic_card_cb_grey;
				}
				else if (savedCard.getCreditCardType() != null)
				{
					switch (savedCard.getCreditCardType())
					{
						case AMEX:
							res = attached ? R.drawable.ic_card_amex_dark :
									R.drawable.ic_card_amex_grey;
							break;
						case DISCOVER:
							res = attached ? R.drawable.ic_card_discover_dark :
									R.drawable.ic_card_discover_grey;
							break;
						case MASTER_CARD:
							res = attached ? R.drawable.ic_card_master_dark :
									R.drawable.ic_card_master_grey;
							break;
						case VISA:
							res = attached ? R.drawable.ic_card_visa_dark :
									R.drawable.ic_card_visa_grey;
							break;
						case JCB:
							res = attached ? R.drawable.ic_card_jcb_dark :
									R.drawable.ic_card_jcb_grey;
							break;
						default:
							res = attached ? R.drawable.ic_card_default_dark :
									R.drawable.ic_card_default_grey;
							break;
					}
				}
				else
				{
					res = attached ? R.drawable.ic_card_default_dark :
							R.drawable.ic_card_default_grey;
				}
			}
		}

		return res;
	}

	/**
	 * Entry point for changing or adding a payment method. With nothing to switch to it goes
	 * straight to adding one; otherwise it opens the persona-aware change screen when personas are
	 * supported, or the credit card editor when not. Does nothing if the activity is null or
	 * finishing.
	 */
	public static void startPaymentMethodFlow(BaseRiderActivity2 activity,
											  ScreenName accessFromScreen,
											  boolean forDefaultSelection,
											  View progressView)
	{
		if (activity != null && !activity.isFinishing())
		{
			// No saved methods, or a single one while a corporate persona exists, means there is
			// nothing to choose between, so the add flow is started directly.
			if (!ProfilePaymentUtils.hasOtherPaymentMethods())
			{
				launchAddPaymentMethod(activity, accessFromScreen, progressView);
			}
			else
			{
				if (ProfilePaymentUtils.canAddPersona())
				{
					Persona persona;
					// Selecting the default always targets the personal persona; otherwise the
					// currently active persona is edited.
					if (forDefaultSelection)
					{
						persona = ProfilePaymentUtils.getPersonaByType(PersonaType.PERSONAL);
					}
					else
					{
						persona = ProfilePaymentUtils.getActivePersona2();
					}
					Intent intent = new Intent(activity, ChangePaymentMethodActivity.class);
					if (persona != null && persona.getPersonaType() != null)
					{
						// EDIT_PERSONAL_PROFILE is the fallback if the persona type is none of the
						// three cases; the flow and persona extras are added only when a persona
						// with a type was found.
						ProfileFlowType flowType = ProfileFlowType.EDIT_PERSONAL_PROFILE;
						switch (persona.getPersonaType())
						{
							case SELF_BUSINESS:
								flowType = ProfileFlowType.EDIT_SELF_BUSINESS_PAYMENT_METHODS;
								break;
							case CORPORATE_BUSINESS:
								flowType = ProfileFlowType.EDIT_CORPORATE_BUSINESS_PAYMENT_METHODS;
								break;
							case PERSONAL:
								flowType = ProfileFlowType.EDIT_PERSONAL_PAYMENT_METHODS;
								break;
							default:
								break;
						}
						// Stored as an ordinal; the receiving screen turns it back into a
						// ProfileFlowType, for example with fromIndex.
						intent.putExtra("via.rider.activities.BasePaymentMethodsActivity.PROFILE_FLOW_TYPE_EXTRA", flowType.ordinal());
						intent.putExtra("via.rider.activities.BasePaymentMethodsActivity.PERSONA_INFO_EXTRA", persona);
					}
					intent.putExtra("via.rider.activities.BasePaymentMethodsActivity.FROM_SCREEN_EXTRA", accessFromScreen);
					// Request code 20 is shared with the credit-card branch below and with the
					// payment-methods path in openProfileEditor, so one result handler sees all of
					// them.
					activity.startActivityForResultAnimated(intent, 20);
				}
				else
				{
					activity.startActivityForResultAnimated(new Intent(activity, EditCreditCardActivity.class), 20);
				}
			}
		}
	}

	/**
	 * Chooses between the web payment processor and the native add-payment screen from the app
	 * configuration. resolveOrElse falls back to false, so the native screen is used whenever the
	 * flag can't be read.
	 */
	private static void launchAddPaymentMethod(BaseRiderActivity2 activity, ScreenName accessFromScreen, View progressView)
	{
		if (activity != null && !activity.isFinishing())
		{
			if ((boolean) ObjectUtils.resolveOrElse(
					() -> activity.getRiderConfigRepository().getAppConfigurationMap().isWebPaymentProcessor(), false))
			{
				// The progress view is shown before the network call and hidden again in both the
				// error and the success callback.
				if (progressView != null)
				{
					progressView.setVisibility(View.VISIBLE);
				}
				// Asks the server for a verification page for the add_payment_method action in the
				// rider's city and locale.
				new WebVerificationRequest(
						activity.getDeviceInfo(),
						null,
						activity.getCityId(),
						"add_payment_method",
						LocaleUtils.getLocale(activity),
						null,
						error -> { // onError
							if (progressView != null)
							{
								progressView.setVisibility(View.GONE);
							}
							activity.showErrorDialog(error, null);
							logger.error(ProfilePaymentUtils.class.getSimpleName() + ".addPaymentMethod" + ".onError", error);
						}, response -> { // onSuccess
					if (progressView != null)
					{
						progressView.setVisibility(View.GONE);
					}
					// An empty URL can't be loaded in the web flow, so a generic server error
					// alert is shown instead.
					if (!TextUtils.isEmpty(response.getUrl()))
					{
						startWalletPaymentFlow(activity, response, accessFromScreen);
					}
					else
					{
						AlertDialogs.showAlert(activity, activity.getString(R.string.error_server));
					}
				}).send();
			}
			else
			{
				startEditPaymentMethods(activity, accessFromScreen);
			}
		}
	}

	/**
	 * Logs the add-payment tap, then opens the native add screen with the whole cached account
	 * response and, when one exists, the active persona id; request code 14 matches the web wallet
	 * flow.
	 */
	private static void startEditPaymentMethods(BaseRiderActivity2 activity, ScreenName accessFromScreen)
	{
		AnalyticsTracker.trackEvent(UserAction.TAP, "ADD_PAYMENT_METHOD");
		Intent intent = new Intent(activity, EditPaymentMethodsActivity.class);
		intent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_USER_PROFILE", ViaRiderApplication.getInstance().getSettings().getAccountResponse());
		Long profileId = ObjectUtils.resolveOrNull(
				() -> ProfilePaymentUtils.getActivePersona2().getPersonaId());
		if (profileId != null)
		{
			intent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_PROFILE_ID", profileId);
		}
		intent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_ACCESS_FROM_SCREEN", accessFromScreen);
		activity.startActivityForResultAnimated(intent, 14);
	}

	/**
	 * Opens the web payment page and registers a listener in the ConfigHolder singleton that the
	 * web flow can call when it finishes. On finish, the listener sends an AddCreditCardRequest
	 * for the active persona and passes success or error to the activity's
	 * EditPaymentMethodsViewModel.
	 */
	private static void startWalletPaymentFlow(BaseRiderActivity2 context, WebViewResponse webViewResponse, ScreenName accessFromScreen)
	{
		ActionListener actionListener = new ActionListener()
		{
			@Override
			public void onWebPaymentFinished(BaseRiderActivity2 activity, String receiverInfo, String sharerInfo, boolean hasMonthlyPass,
								View progressView, String transferId)
			{
				// sharerInfo is parsed into the payment method type with
				// PaymentMethodType.forValue, and receiverInfo is passed as the sixth constructor
				// argument; the other fields stay empty, zero or false.
				PaymentMethodInit paymentMethodInit = new PaymentMethodInit(
						PaymentMethodType.forValue(sharerInfo),
						null,
						null,
						false,
						0L,
						receiverInfo,
						null,
						null,
						false);
				new AddCreditCardRequest(
						activity.getCredentials(),
						activity.getCityId(),
						activity.getDeviceInfo(),
						paymentMethodInit,
						ProfilePaymentUtils.getActivePersona2().getPersonaId(),
						success -> { // onSuccess
							// Both callbacks go through the same ViewModel instance scoped to the
							// activity, so the payment screen state stays in one place for success
							// and error.
							ViewModelProviders.of(activity)
									.get(EditPaymentMethodsViewModel.class)
									.setEditPaymentResult(activity, success,
											false, null, transferId,
											true, accessFromScreen);
						}, error -> { // onError
					ViewModelProviders.of(activity)
							.get(EditPaymentMethodsViewModel.class)
							.handleCardError(activity, error, paymentMethodInit, null,
									progressView, transferId,
									accessFromScreen);
				}).send();
			}

			// Cancelling the web flow takes no action here.
			@Override
			public void onWebPaymentCanceled()
			{

			}
		};

		// Must be stored before the web activity starts so the listener is in place when the web
		// flow finishes.
		ConfigHolder.getInstance().setConfig(actionListener);

		WebPaymentsIntentBuilder intentBuilder = new WebPaymentsIntentBuilder();
		intentBuilder.setActivity(context);
		intentBuilder.setWebPageInfo(webViewResponse);
		intentBuilder.setPaymentProfileId(ProfilePaymentUtils.getActivePersona2().getPersonaId());
		intentBuilder.setAccessFrom(accessFromScreen);

		context.startActivityForResultAnimated(intentBuilder.buildIntent(), 14);
	}

	/**
	 * Opens the right editor for an entry from getPersonaSelectionList. A business entry with no
	 * payment method starts the add-profile screen; any other entry opens the profile editor
	 * (isEditProfile) or the change-payment screen. Nothing happens for a null pair or a null or
	 * finishing activity.
	 */
	public static void openProfileEditor(BaseRiderActivity2 activity, LocationPair personaPair, boolean isEditProfile)
	{
		if (activity != null && !activity.isFinishing() && personaPair != null)
		{
			if (personaPair.getFirst() == null &&
					(personaPair.getSecond().getPersonaType() == PersonaType.CORPORATE_BUSINESS ||
							personaPair.getSecond().getPersonaType() == PersonaType.SELF_BUSINESS))
			{
				// Logs an add_profile_click analytics event with a Business profile type and the
				// source screen, Account when editing a profile and Billing otherwise.
				AnalyticsLogger.logCustomProperty("add_profile_click", MParticle.EventType.Other, new HashMap<String, String>()
				{
					{
						this.put("profile_type", "Business");
						this.put("access_from_screen", isEditProfile ? "Account" : "Billing");
					}
				});
				Intent intent = new Intent(activity, AddProfileActivity.class);
				intent.putExtra("via.rider.activities.AddProfileActivity.EXTRA_FROM_ACCOUNT", isEditProfile);
				activity.startActivityForResultAnimated(intent, 23);
			}
			else
			{
				// Personal and self-business entries pick a profile flow or a payment-methods flow
				// from isEditProfile, while corporate entries always get
				// EDIT_CORPORATE_BUSINESS_PROFILE.
				ProfileFlowType flowType = ProfileFlowType.EDIT_PERSONAL_PROFILE;

				switch (personaPair.getSecond().getPersonaType())
				{
					case PERSONAL:
						flowType = isEditProfile ? ProfileFlowType.EDIT_PERSONAL_PROFILE :
								ProfileFlowType.EDIT_PERSONAL_PAYMENT_METHODS;
						break;
					case CORPORATE_BUSINESS:
						flowType = ProfileFlowType.EDIT_CORPORATE_BUSINESS_PROFILE;
						break;
					case SELF_BUSINESS:
						flowType = isEditProfile ? ProfileFlowType.EDIT_SELF_BUSINESS_PROFILE :
								ProfileFlowType.EDIT_SELF_BUSINESS_PAYMENT_METHODS;
						break;
				}
				// The flow ordinal, the persona and the source screen go into the same extras that
				// startPaymentMethodFlow uses, so both target screens read them the same way.
				Intent intent = new Intent(activity, isEditProfile ?
						EditProfileActivity.class :
						ChangePaymentMethodActivity.class);
				intent.putExtra("via.rider.activities.BasePaymentMethodsActivity.PROFILE_FLOW_TYPE_EXTRA", flowType.ordinal());
				intent.putExtra("via.rider.activities.BasePaymentMethodsActivity.PERSONA_INFO_EXTRA", personaPair.getSecond());
				intent.putExtra("via.rider.activities.BasePaymentMethodsActivity.FROM_SCREEN_EXTRA",
						isEditProfile ? ScreenName.Account : ScreenName.Billing);
				// Request code 24 for profile editing and 20 for payment-method changes, the
				// latter matching startPaymentMethodFlow.
				activity.startActivityForResultAnimated(intent, isEditProfile ? 24 : 20);
			}
		}
	}

	/**
	 * Shows an announcement in a non-cancelable dialog; confirming calls retryListener.onRetry
	 * when a listener is given, and dismissing does nothing.
	 */
	public static void showAnnouncementDialog(Activity activity,
											  Announcement announcement,
											  RetryListener retryListener)
	{
		if (announcement != null && activity != null && !activity.isFinishing())
		{
			String title = announcement.getTitle();
			String positiveButton = activity.getString(R.string.yes);
			String negativeButton = activity.getString(R.string.no);
			String body = announcement.getBody();
			// By default the dialog has yes and no buttons; if the announcement brings its own
			// buttons, the first label becomes the only button and the negative button is removed.
			if (announcement.getButtons() != null && announcement.getButtons().size() > 0)
			{
				positiveButton = announcement.getButtons().get(0).getLabel();
				negativeButton = null;
			}

			AddProfileDialog dialog = new AddProfileDialog(activity, title, body, negativeButton,
					positiveButton, new AddProfileDialog.AddProfileListener()
			{
				@Override
				public void onConfirm()
				{
					if (retryListener != null)
					{
						retryListener.onRetry();
					}
				}

				@Override
				public void onDismiss()
				{

				}
			});
			// Non-cancelable, so the dialog can only be left through its buttons.
			dialog.setCancelable(false);
			// The activity is checked again right before show, as it may have started finishing
			// while the dialog was built.
			if (!activity.isFinishing())
			{
				dialog.show();
			}
		}
	}

	/**
	 * @param view - Profile payment view container
	 * @return true if the profile payment view was initialized
	 */
	public static boolean updateProfilePaymentView(Context context,
												   BaseProfilePaymentView view,
												   boolean showFullLabel,
												   boolean forceBinding)
	{
		boolean result = false;

		// Accounts with a business persona use the full binding with the card always shown as
		// editable. Otherwise only a toolbar view on an account with a billing account is bound,
		// using the simpler toolbar layout; any other view is left unchanged and false is
		// returned.
		if (ProfilePaymentUtils.hasBusinessPersona())
		{
			result = updateProfilePaymentViewWithOptions(context, view, showFullLabel, forceBinding, false, true);
		}
		else if (view instanceof ToolbarProfilePaymentView && AppConfigHolder.AccountConfig.hasBillingAccount())
		{
			// Requires a non-empty persona list and an active persona; the debug lines show which
			// condition stopped the binding.
			CreditPurchaseResponse args = ViaRiderApplication.getInstance().getSettings().getAccountResponse();
			if (args != null)
			{
				PersonaList personaList = args.getPersonas();
				if (personaList != null && personaList.getPersonas() != null && !personaList.getPersonas().isEmpty())
				{
					logger.debug("RIDER_PROFILE, list of profiles: " + personaList.getPersonas().size());
					Persona persona = ProfilePaymentUtils.getActivePersona2();
					if (persona != null)
					{
						bindToolbarPaymentView(context, (ToolbarProfilePaymentView) view, persona);
						result = true;
					}
					else
					{
						logger.debug("RIDER_PROFILE, active persona is NULL");
					}
				}
			}
		}
		return result;
	}


	/**
	 * Binds persona and payment data into a view when there is more than one payment option or
	 * forceBinding is set. forceDefault binds the personal persona instead of the active one, and
	 * forceEditable makes the card editable and dark-iconed for any persona type. Returns true
	 * only when a persona was found and bound.
	 */
	public static boolean updateProfilePaymentViewWithOptions(Context context,
															  BaseProfilePaymentView view,
															  boolean showFullLabel,
															  boolean forceBinding,
															  boolean forceDefault,
															  boolean forceEditable)
	{
		boolean result = false;

		if (view != null && (ProfilePaymentUtils.hasMultiplePaymentOptions() || forceBinding))
		{
			CreditPurchaseResponse args = ViaRiderApplication.getInstance().getSettings().getAccountResponse();
			if (args != null)
			{
				PersonaList personaList = args.getPersonas();
				if (personaList != null && personaList.getPersonas() != null && !personaList.getPersonas().isEmpty())
				{
					logger.debug("RIDER_PROFILE, list of profiles: " + personaList.getPersonas().size());
					Persona persona = forceDefault ? ProfilePaymentUtils.getPersonaByType(PersonaType.PERSONAL) :
							ProfilePaymentUtils.getActivePersona2();
					if (persona != null)
					{
						// Resolves the persona's default method now, so the icon set below uses
						// the same lookup as bindProfilePaymentView; a null result gets the
						// add-card icon.
						SavedPaymentMethod paymentMethod = findPaymentMethodById(persona.getDefaultPaymentMethodId());
						ProfilePaymentUtils.bindProfilePaymentView(context, view, persona, personaList.getPersonas().size() <= 1,
								showFullLabel, forceDefault);
						// Only personal personas are editable unless forceEditable is set; the
						// same condition decides between dark and grey icons below.
						view.setCardEditable(forceEditable || persona.getPersonaType().equals(PersonaType.PERSONAL));
						boolean isToolbar = view instanceof ToolbarProfilePaymentView;
						// Toolbar views of corporate personas keep whatever card icon they already
						// have.
						if (isToolbar && PersonaType.CORPORATE_BUSINESS.equals(persona.getPersonaType()))
						{
							//do nothing
						}
						else
						{
							view.setCreditCardIcon(getPaymentMethodIcon(paymentMethod,
									forceEditable || persona.getPersonaType().equals(PersonaType.PERSONAL),
									isToolbar));
						}
						// The single-persona flag is set after binding, from the same list size
						// passed to bindProfilePaymentView.
						view.setSinglePersona(personaList.getPersonas().size() <= 1);
						if (isToolbar)
						{
							((ToolbarProfilePaymentView) view).updateLayout();
						}
						result = true;
					}
					else
					{
						logger.debug("RIDER_PROFILE, active persona is NULL");
					}
				}
			}
		}
		return result;
	}

	/**
	 * Binds a toolbar view without persona switching. The second line shows card digits, a card
	 * brand or a method name; with no default method it shows the localized none text. The card is
	 * always editable and its icon dark.
	 */
	private static void bindToolbarPaymentView(Context context, ToolbarProfilePaymentView profilePaymentView, Persona persona)
	{
		if (profilePaymentView != null && persona != null && context != null)
		{

			SavedPaymentMethod paymentMethod = findPaymentMethodById(persona.getDefaultPaymentMethodId());
			if (paymentMethod != null)
			{
				SavedCard viewableSavedCard = paymentMethod.getViewableCardDetails();
				String secondLineMessage = null;
				// Credit cards prefer the last four digits and fall back to the brand name;
				// generic wallets prefer the digits and fall back to the display name; every other
				// method shows its display name.
				if (paymentMethod.getPaymentMethod() == PaymentMethodType.CREDIT_CARD && viewableSavedCard != null)
				{
					if (!TextUtils.isEmpty(viewableSavedCard.getLastFourDigits()))
					{
						secondLineMessage = viewableSavedCard.getLastFourDigits();
					}
					else if (viewableSavedCard.getCreditCardType() != null)
					{
						secondLineMessage = context.getString(viewableSavedCard.getCreditCardType().getCardNameId());
					}
				}
				else if (paymentMethod.getPaymentMethod() == PaymentMethodType.WALLET && PaymentProvider.GENERIC_WALLET.equals(paymentMethod.getPaymentProviderType())
						&& viewableSavedCard != null)
				{
					if (!TextUtils.isEmpty(viewableSavedCard.getLastFourDigits()))
					{
						secondLineMessage = viewableSavedCard.getLastFourDigits();
					}
					else
					{
						secondLineMessage = ProfilePaymentUtils.getPaymentMethodDisplayName(paymentMethod);
					}
				}
				else
				{
					secondLineMessage = ProfilePaymentUtils.getPaymentMethodDisplayName(paymentMethod);
				}

				// An empty result, such as a credit card with neither digits nor brand, hides the
				// second line instead of showing blank text.
				if (TextUtils.isEmpty(secondLineMessage))
				{
					profilePaymentView.setSecondLineVisible(false);
				}
				else
				{
					profilePaymentView.setDisplayText(secondLineMessage, false);
				}
			}
			else
			{
				profilePaymentView.setDisplayText(context.getResources().getString(R.string.none) , true);
			}

			profilePaymentView.showPaymentInfo();
			profilePaymentView.setCardEditable(true);
			// With no default method, paymentMethod is null here and getPaymentMethodIcon returns
			// the add-card icon.
			profilePaymentView.setCreditCardIcon(getPaymentMethodIcon(paymentMethod, true, true));
		}
	}

	/**
	 * Fills a profile or toolbar view: profile name text and icon from the persona type, then
	 * payment details by method type. ProfilePaymentView instances get the full card text fields;
	 * other views get only the icon. If the persona's default method can't be found, only the name
	 * and icon are set. isSinglePersona and forceDefault are not read here.
	 */
	private static void bindProfilePaymentView(Context context,
											   BaseProfilePaymentView profilePaymentView,
											   Persona persona,
											   boolean isSinglePersona,
											   boolean showFullLabel,
											   boolean forceDefault)
	{
		if (profilePaymentView != null && persona != null && context != null)
		{
			profilePaymentView.setDisplayText(context.getResources().getString(
					persona.getPersonaType().getTextId()), true);
			boolean isProfileView = profilePaymentView instanceof ProfilePaymentView;
			// Full profile views use the persona type's primary-state icon, other views its
			// toolbar icon.
			if (isProfileView)
			{
				profilePaymentView.setProfileIcon(persona.getPersonaType().getPrimaryStatesIconId());
			}
			else
			{
				profilePaymentView.setProfileIcon(persona.getPersonaType().getToolbarIconId());
			}
			SavedPaymentMethod paymentMethod = findPaymentMethodById(persona.getDefaultPaymentMethodId());
			if (paymentMethod != null)
			{
				// Credit cards and generic-provider wallets show card details; every other type,
				// including wallets from other providers, falls through to the name-only default
				// branch.
				switch (paymentMethod.getPaymentMethod())
				{
					case CREDIT_CARD:
					{
						if (paymentMethod.getViewableCardDetails() != null)
						{
							SavedCard viewableSavedCard = paymentMethod.getViewableCardDetails();
							if (isProfileView)
							{
								if (!TextUtils.isEmpty(viewableSavedCard.getLastFourDigits()))
								{
									((ProfilePaymentView) profilePaymentView).setCreditCardInfo(
											(showFullLabel ? "" : context.getResources().getString(
													R.string.profile_cc_star)) + viewableSavedCard.getLastFourDigits());
								}
								if (viewableSavedCard.getCreditCardType() != null)
								{
									((ProfilePaymentView) profilePaymentView).setCreditCardName(
											context.getString(viewableSavedCard.getCreditCardType().getCardNameId()));
									((ProfilePaymentView) profilePaymentView).setCreditCardNameVisible(true);
								}
								else
								{
									((ProfilePaymentView) profilePaymentView).setCreditCardNameVisible(false);
								}
								if (!TextUtils.isEmpty(viewableSavedCard.getCCName()))
								{
									((ProfilePaymentView) profilePaymentView).setCorporateCCName(viewableSavedCard.getCCName());
								}
								((ProfilePaymentView) profilePaymentView).setCorporateCardMode(viewableSavedCard.isCorporateOnly(),
										showFullLabel);
							}

							boolean isToolbar = profilePaymentView instanceof ToolbarProfilePaymentView;
							if (isToolbar && PersonaType.CORPORATE_BUSINESS.equals(persona.getPersonaType()))
							{
								//do nothing;
							}
							else
							{
								profilePaymentView.setCreditCardIcon(getPaymentMethodIcon(paymentMethod, true, isToolbar));
							}

						}
						break;
					}
					case WALLET:
					{
						// A generic wallet with no card details breaks out with no payment text or
						// icon set, unlike other wallets which reach the default branch.
						if (paymentMethod.getPaymentProviderType() == PaymentProvider.GENERIC_WALLET)
						{
							if (paymentMethod.getViewableCardDetails() != null)
							{
								SavedCard viewableSavedCard = paymentMethod.getViewableCardDetails();
								if (isProfileView)
								{
									if (!TextUtils.isEmpty(viewableSavedCard.getLastFourDigits()))
									{
										((ProfilePaymentView) profilePaymentView).setCreditCardInfo(
												(showFullLabel ? (ProfilePaymentUtils.getPaymentMethodDisplayName(paymentMethod) + " ") : context.getResources().getString(
														R.string.profile_cc_star)) + viewableSavedCard.getLastFourDigits());
									}
									((ProfilePaymentView) profilePaymentView).setCreditCardNameVisible(false);
									((ProfilePaymentView) profilePaymentView).setCorporateCardMode(viewableSavedCard.isCorporateOnly(),
											showFullLabel);
								}

								boolean isToolbar = profilePaymentView instanceof ToolbarProfilePaymentView;
								if (isToolbar && PersonaType.CORPORATE_BUSINESS.equals(persona.getPersonaType()))
								{
									//do nothing;
								}
								else
								{
									profilePaymentView.setCreditCardIcon(getPaymentMethodIcon(paymentMethod, true, isToolbar));
								}
							}
							break;
						}
						// other wallet providers are shown like the default case
					}
					default:
					{
						// Name-only display: the method name is shown as the card name, corporate
						// card mode is off, and the info text repeats the name only in compact
						// mode.
						if (isProfileView)
						{
							((ProfilePaymentView) profilePaymentView).setCreditCardName(
									ProfilePaymentUtils.getPaymentMethodDisplayName(paymentMethod));
							((ProfilePaymentView) profilePaymentView).setCreditCardNameVisible(true);
							((ProfilePaymentView) profilePaymentView).setCorporateCardMode(false,
									showFullLabel);
							((ProfilePaymentView) profilePaymentView).setCreditCardInfo(
									(showFullLabel
											? ""
											: ProfilePaymentUtils.getPaymentMethodDisplayName(paymentMethod)));
						}
						boolean isToolbar = profilePaymentView instanceof ToolbarProfilePaymentView;
						if (isToolbar && PersonaType.CORPORATE_BUSINESS.equals(persona.getPersonaType()))
						{
							// do nothing
						}
						else
						{
							profilePaymentView.setCreditCardIcon(getPaymentMethodIcon(paymentMethod, true, isToolbar));
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Logs a switch_selected_profile analytics event when both personas are known. Any
	 * non-personal type counts as Business, a missing default method id is recorded as N/A, and
	 * fromScreenName must be non-null because its value is read unconditionally.
	 */
	public static void logProfileSwitch(Persona fromPersona,
										Persona toPersona,
										ScreenName fromScreenName,
										RideStatus rideStatus)
	{
		if (toPersona != null && fromPersona != null)
		{
			AnalyticsLogger.logCustomProperty("switch_selected_profile", MParticle.EventType.Other, new HashMap<String, String>()
			{
				{
					this.put("from_profile", fromPersona.getPersonaType() == PersonaType.PERSONAL ? "Personal" : "Business");
					this.put("to_profile", toPersona.getPersonaType() != PersonaType.PERSONAL ? "Business" : "Personal");
					this.put("from_payment_method_id", fromPersona.getDefaultPaymentMethodId() == null ? "N/A" : String.valueOf(fromPersona.getDefaultPaymentMethodId()));
					this.put("to_payment_method_id", toPersona.getDefaultPaymentMethodId() != null ? String.valueOf(toPersona.getDefaultPaymentMethodId()) : "N/A");
					this.put("access_from_screen", fromScreenName.getValue());
					if (rideStatus != null)
					{
						// The ride status is recorded as its enum ordinal and only when one is
						// given.
						this.put("ride_status", String.valueOf(rideStatus.ordinal()));

					}
				}
			});
		}
	}

	/**
	 * Requires both the ability to add personas and more than one persona; with missing persona
	 * data the count is 1, so this is false.
	 */
	public static boolean canAddOrSwitchPersona()
	{
		return ProfilePaymentUtils.canAddPersona() && ProfilePaymentUtils.getPersonaCount() > 1;
	}

	/**
	 * Null-safe wrapper: a null persona or an unresolvable default method id gives null.
	 */
	public static SavedPaymentMethod getDefaultPaymentMethodOfPersona(Persona persona)
	{
		return persona != null ? findPaymentMethodById(persona.getDefaultPaymentMethodId()) : null;
	}

	/**
	 * Binds the proposal screen's profile and payment area. With personas, the active persona is
	 * bound and switching is enabled only when there are two or more. With no personas, the
	 * account's default method is shown, but only when the account has more than one saved method.
	 */
	public static void bindProposalPaymentView(@NonNull Context context, @NonNull ProposalProfilePaymentView proposalProfilePaymentView)
	{
		if (proposalProfilePaymentView != null)
		{
			CreditPurchaseResponse args = ViaRiderApplication.getInstance().getSettings().getAccountResponse();
			if (args != null)
			{
				PersonaList personaList = args.getPersonas();
				if (personaList != null && personaList.getPersonas() != null && !personaList.getPersonas().isEmpty())
				{
					logger.debug("RIDER_PROFILE, list of profiles: " + personaList.getPersonas().size());
					Persona persona = ProfilePaymentUtils.getActivePersona2();

					if (persona != null)
					{
						ProfilePaymentUtils.bindProposalProfile(context, proposalProfilePaymentView, persona, personaList.getPersonas().size() <= 1);
						// Switching is allowed only when there is another persona to switch to.
						proposalProfilePaymentView.setSwitchProfileEnabled(personaList.getPersonas().size() > 1);
					}
					else
					{
						logger.debug("RIDER_PROFILE, active persona is NULL");
						// Without an active persona the view keeps whatever it showed before and
						// switching is disabled.
						proposalProfilePaymentView.setSwitchProfileEnabled(false);
					}
				}
				else if (args.getRiderAccount().getPaymentMethodDetails() != null && args.getRiderAccount().getPaymentMethodDetails().size() > 1 &&
						getDefaultPaymentMethodOfAccount(args.getRiderAccount()) != null)
				{
					SavedPaymentMethod paymentMethod = getDefaultPaymentMethodOfAccount(args.getRiderAccount());
					if (paymentMethod != null)
					{

						// On this path the persona list is missing or empty, so the no-indicator
						// flag is true only for an empty but non-null list and false for a null
						// one.
						proposalProfilePaymentView.bindPaymentMethod(
								personaList != null && personaList.getPersonas() != null
										&& personaList.getPersonas().size() <= 1,
								paymentMethod.getPaymentMethod());
						// Unlike bindProposalProfile, the logo is always visible here; types with
						// their own logo hide both text fields, while cards show digits and brand.
						proposalProfilePaymentView.setPrimaryPaymentLogoVisible(true);
						if (PaymentMethodType.GOOGLE_PAY.equals(paymentMethod.getPaymentMethod()))
						{
							proposalProfilePaymentView.setPrimaryPaymentMethodLogo(getPaymentMethodIcon(paymentMethod, true, false));
							proposalProfilePaymentView.setPaymentMethodInfoVisible(false);
							proposalProfilePaymentView.setPaymentMethodNameVisible(false);
						}
						else if (PaymentMethodType.CASH.equals(paymentMethod.getPaymentMethod()))
						{
							proposalProfilePaymentView.setPrimaryPaymentMethodLogo(getPaymentMethodIcon(paymentMethod, true, false));
							proposalProfilePaymentView.setPaymentMethodInfoVisible(false);
							proposalProfilePaymentView.setPaymentMethodNameVisible(false);
						}
						else if (PaymentMethodType.PAYPAL.equals(paymentMethod.getPaymentMethod()) ||
								PaymentMethodType.OPAL_PAY.equals(paymentMethod.getPaymentMethod()) ||
								PaymentMethodType.VOUCHER.equals(paymentMethod.getPaymentMethod()) ||
								PaymentMethodType.APPLE_PAY.equals(paymentMethod.getPaymentMethod()) ||
								PaymentMethodType.WALLET.equals(paymentMethod.getPaymentMethod()) ||
								PaymentMethodType.SEPA.equals(paymentMethod.getPaymentMethod()) ||
								PaymentMethodType.NRCC.equals(paymentMethod.getPaymentMethod()))
						{
							proposalProfilePaymentView.setPrimaryPaymentMethodLogo(getPaymentMethodIcon(paymentMethod, true, false));
							proposalProfilePaymentView.setPaymentMethodInfoVisible(false);
							proposalProfilePaymentView.setPaymentMethodNameVisible(false);
						}
						else if (paymentMethod.getViewableCardDetails() != null)
						{
							SavedCard savedCard = paymentMethod.getViewableCardDetails();
							if (!TextUtils.isEmpty(savedCard.getLastFourDigits()))
							{
								proposalProfilePaymentView.setPaymentMethodInfo(savedCard.getLastFourDigits());
								proposalProfilePaymentView.setPaymentMethodInfoVisible(true);
							}
							else
							{
								proposalProfilePaymentView.setPaymentMethodInfoVisible(false);
							}

							if (savedCard.getCreditCardType() != null)
							{
								proposalProfilePaymentView.setPaymentMethodName(context.getString(savedCard.getCreditCardType().getCardNameId()));
								proposalProfilePaymentView.setPaymentMethodNameVisible(true);
							}
							else
							{
								proposalProfilePaymentView.setPaymentMethodNameVisible(false);
							}

							proposalProfilePaymentView.setPrimaryPaymentMethodLogo(getPaymentMethodIcon(paymentMethod, true, false));

							if (!TextUtils.isEmpty(savedCard.getCCName()))
							{
								// A card holder name set on the card replaces the brand name shown
								// just above.
								proposalProfilePaymentView.setPaymentMethodName(savedCard.getCCName());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Fills the proposal view for one persona: profile name, corporate flag, icon, and then logo
	 * and text by payment method type. noIndicator is passed through to bindPaymentMethod and also
	 * hides the Google Pay logo.
	 */
	private static void bindProposalProfile(Context context,
											ProposalProfilePaymentView proposalProfilePaymentView,
											Persona persona,
											boolean noIndicator)
	{
		if (proposalProfilePaymentView != null && persona != null && context != null)
		{
			boolean isCorporate = persona.getPersonaType() == PersonaType.CORPORATE_BUSINESS;
			// Corporate personas are named after the card holder name of their default method's
			// card; other types use the persona type's text. Example: a corporate persona whose
			// default method has no card details gets null here and the default corporate name
			// below.
			String profileName = isCorporate ?
					(null == findPaymentMethodById(persona.getDefaultPaymentMethodId()) ? null :
							findPaymentMethodById(persona.getDefaultPaymentMethodId()).getViewableCardDetails() == null ? null :
									findPaymentMethodById(persona.getDefaultPaymentMethodId()).getViewableCardDetails().getCCName()) :
					context.getResources().getString(persona.getPersonaType().getTextId());
			profileName = isCorporate && TextUtils.isEmpty(profileName) ?
					context.getResources().getString(R.string.default_corporate_profile_name) :
					profileName;
			proposalProfilePaymentView.setCorporateProfile(isCorporate);
			proposalProfilePaymentView.setProfileName(profileName);
			proposalProfilePaymentView.setProfileIcon(PersonaType.PERSONAL.equals(persona.getPersonaType()) ?
					R.drawable.ic_profile_personal_enabled :
					R.drawable.ic_profile_business_enabled);

			SavedPaymentMethod paymentMethod = findPaymentMethodById(persona.getDefaultPaymentMethodId());
			if (paymentMethod != null)
			{
				proposalProfilePaymentView.bindPaymentMethod(noIndicator, paymentMethod.getPaymentMethod());

				// Google Pay shows only its logo, and only when an indicator is allowed; both text
				// fields are hidden.
				if (PaymentMethodType.GOOGLE_PAY.equals(paymentMethod.getPaymentMethod()))
				{
					proposalProfilePaymentView.setPrimaryPaymentMethodLogo(getPaymentMethodIcon(paymentMethod, true, false));
					proposalProfilePaymentView.setPrimaryPaymentLogoVisible(!noIndicator);
					proposalProfilePaymentView.setPaymentMethodInfoVisible(false);
					proposalProfilePaymentView.setPaymentMethodNameVisible(false);
				}
				else if (PaymentMethodType.CASH.equals(paymentMethod.getPaymentMethod()))
				{
					// Cash shows its logo together with its display name as the info text.
					proposalProfilePaymentView.setPrimaryPaymentMethodLogo(getPaymentMethodIcon(paymentMethod, true, false));
					proposalProfilePaymentView.setPrimaryPaymentLogoVisible(true);
					proposalProfilePaymentView.setPaymentMethodInfoVisible(true);
					proposalProfilePaymentView.setPaymentMethodInfo(ProfilePaymentUtils.getPaymentMethodDisplayName(paymentMethod));
					proposalProfilePaymentView.setPaymentMethodNameVisible(false);
				}
				else if (PaymentMethodType.PAYPAL.equals(paymentMethod.getPaymentMethod()) ||
						PaymentMethodType.OPAL_PAY.equals(paymentMethod.getPaymentMethod()) ||
						PaymentMethodType.VOUCHER.equals(paymentMethod.getPaymentMethod()) ||
						PaymentMethodType.APPLE_PAY.equals(paymentMethod.getPaymentMethod()) ||
						PaymentMethodType.WALLET.equals(paymentMethod.getPaymentMethod()) ||
						PaymentMethodType.SEPA.equals(paymentMethod.getPaymentMethod()) ||
						PaymentMethodType.NRCC.equals(paymentMethod.getPaymentMethod()))
				{
					proposalProfilePaymentView.setPrimaryPaymentMethodLogo(getPaymentMethodIcon(paymentMethod, true, false));
					proposalProfilePaymentView.setPrimaryPaymentLogoVisible(true);
					proposalProfilePaymentView.setPaymentMethodNameVisible(false);
					// Wallets with card details show star-prefixed last digits, hidden when there
					// are no digits; the other listed types, and wallets without card details,
					// show their display name.
					if (paymentMethod.getViewableCardDetails() != null && PaymentMethodType.WALLET.equals(paymentMethod.getPaymentMethod()))
					{
						SavedCard viewableSavedCard = paymentMethod.getViewableCardDetails();
						if (!TextUtils.isEmpty(viewableSavedCard.getLastFourDigits()))
						{
							proposalProfilePaymentView.setPaymentMethodInfo(context.getResources().getString(R.string.profile_cc_star) +
									viewableSavedCard.getLastFourDigits());
							proposalProfilePaymentView.setPaymentMethodInfoVisible(true);
						}
						else
						{
							proposalProfilePaymentView.setPaymentMethodInfoVisible(false);
						}
					}
					else
					{
						proposalProfilePaymentView.setPaymentMethodInfoVisible(true);
						proposalProfilePaymentView.setPaymentMethodInfo(ProfilePaymentUtils.getPaymentMethodDisplayName(paymentMethod));
					}
				}
				else if (paymentMethod.getViewableCardDetails() != null)
				{
					// Plain cards show star-prefixed last digits and the logo; the name field
					// stays hidden even when a card holder name is set on it below.
					SavedCard savedCard = paymentMethod.getViewableCardDetails();
					if (!TextUtils.isEmpty(savedCard.getLastFourDigits()))
					{
						proposalProfilePaymentView.setPaymentMethodInfo(
								context.getResources().getString(R.string.profile_cc_star) +
										savedCard.getLastFourDigits());
						proposalProfilePaymentView.setPaymentMethodInfoVisible(true);
					}
					else
					{
						proposalProfilePaymentView.setPaymentMethodInfoVisible(false);
					}

					proposalProfilePaymentView.setPaymentMethodNameVisible(false);

					proposalProfilePaymentView.setPrimaryPaymentMethodLogo(getPaymentMethodIcon(paymentMethod, true, false));

					if (!TextUtils.isEmpty(savedCard.getCCName()))
					{
						proposalProfilePaymentView.setPaymentMethodName(savedCard.getCCName());
					}
				}
			}
			else
			{
				// No default method: a none icon and the localized none label are shown instead of
				// payment details.
				proposalProfilePaymentView.bindPaymentMethod(noIndicator, null);
				proposalProfilePaymentView.setPrimaryPaymentMethodLogo(R.drawable.ic_card_none);
				proposalProfilePaymentView.setPaymentMethodInfoVisible(false);
				proposalProfilePaymentView.setPrimaryPaymentLogoVisible(true);
				proposalProfilePaymentView.setPaymentMethodNameVisible(true);
				proposalProfilePaymentView.setPaymentMethodName(context.getString(R.string.none));
			}
		}
	}

	/**
	 * A ride counts as business when its history details carry either business persona type; null
	 * event or details give false.
	 */
	public static boolean isBusinessRide(PaymentEvent paymentEvent)
	{
		return paymentEvent != null && paymentEvent.getRideHistoryDetails() != null &&
				(PersonaType.CORPORATE_BUSINESS.equals(paymentEvent.getRideHistoryDetails().getPersonaType()) ||
						PersonaType.SELF_BUSINESS.equals(paymentEvent.getRideHistoryDetails().getPersonaType()));
	}

	/**
	 * Returns the custom name of the first saved method of the given type that has one, otherwise
	 * the localized generic name of the type. Missing account data also falls back to the generic
	 * name.
	 */
	public static String getPaymentMethodName2(PaymentMethodType paymentMethodType)
	{
		CreditPurchaseResponse args = ViaRiderApplication.getInstance().getSettings().getAccountResponse();
		if (args != null && args.getRiderAccount() != null)
		{
			for (SavedPaymentMethod method : args.getRiderAccount().getPaymentMethodDetails())
			{
				if (paymentMethodType.equals(method.getPaymentMethod()) && !TextUtils.isEmpty(method.getName()))
				{
					return method.getName();
				}
			}
		}

		return ViaRiderApplication.getInstance().getString(paymentMethodType.getPaymentMethodName());
	}

	/**
	 * Same name-or-fallback rule as getPaymentMethodDisplayName, applied to a method configuration
	 * instead of a saved method.
	 */
	public static String getPaymentMethodTypeDisplayName(PaymentMethodConfig paymentMethodConfig)
	{
		return TextUtils.isEmpty(paymentMethodConfig.getName()) ?
				ViaRiderApplication.getInstance().getResources().getString(paymentMethodConfig.getPaymentMethodType().getPaymentMethodName()) :
				paymentMethodConfig.getName();
	}

	/**
	 * Stores the new persona list in settings before posting the visibility event, so subscribers
	 * that re-read personas through these helpers see the new data.
	 */
	public static void refreshPersonas(@NonNull PersonasResponse2 response)
	{
		ViaRiderApplication.getInstance().getSettings().setPersonas(response.getPersonas());
		ViaRiderApplication.getInstance().getEventBus().post(new VisibilityEvent2(true));
	}

	/**
	 * Sends an UpdateProfileRequest with the given rider profile and the activity's credentials,
	 * city and device info, forwarding the result to the listener's success or error callback.
	 */
	public static void launchRideRequest(BaseRiderActivity2 activity,
										 RiderProfile profile,
										 RouteResultListener listener)
	{
		new UpdateProfileRequest(
				activity.getCredentials(),
				activity.getCityId(),
				profile,
				activity.getDeviceInfo(),
				listener::onSuccess,
				listener::onError
		).send();
	}

}
