/*
 * Lists every server error code this client maps to a dedicated error class.
 */
package via.rider.frontend.error;

import java.util.HashSet;

/**
 * Each constant's name is the exact string the server sends in the error field. Renaming a
 * constant therefore changes which server code it matches. The switch in ApiErrorParser needs a
 * case for each constant, or that code falls to its default branch.
 */
public enum ErrorCode
{
    NumberOfCreditCardsExceededError,
    CardDoesNotBelongToRiderError,
    OriginDestinationInSameAirport,
    OriginDestinationInDifferentAirports,
    AirportServiceInactive,
    AccountExistsError,
    NameInvalidError,
    AccountInactiveError,
    ContactDataInvalid,
    CreditCardInvalid,
    UnsupportedAppVersion,
    AuthError,
    NoServiceNow,
    OriginInvalid,
    DestinationInvalid,
    WrongRideDirection,
    OriginNearDestination,
    RideRequestRefused,
    ServiceInactiveError,
    NoSuchProposal,
    ProposalAcceptanceRefused,
    StaleProposal,
    NoSuchRide,
    RideStatusError,
    InvalidPromoCode,
    IncorrectIdentificationDetailsError,
    PaymentError,    
    TException,
    MustHaveSubscriptionToAutoRenewError,
    LoginByBlockedUser,
    PrescheduledRideTimeslotError,
    PrescheduledRideOverbookingError,
    PrescheduledRideError,
    PrescheduledRideStatusError,
    PreScheduleProposalFailed,
    CannotAcquireLockError,
    CannotDeleteCreditCardError,
    CannotUpdateCreditCardError,
    CantProposalSmallVanWithCommuterBenefitsError,
    NoAlternativeCreditCardError,
    InvalidPersonaEmail,
    InvalidPersona,
    TooManyPersonas,
    CannotRemoveLastCreditCardError,
    CannotPerformActionWithVirtualPM,
    CouldNotUpdateDefaultToGooglePayError,
    CouldNotUpdateToCommuterBenefitsCard,
    PhoneVerificationUserError,
    PhoneVerificationGeneralError,
    CouldNotGetRiderCurrentRideRoute,
    SuspiciousEmail,
    DoubleBookingError,
    EmailVerificationError,
    VoucherCodeError,
    CannotEditWavStatusError,
    SubscriptionRequiredError,
    PrescheduledRideBadTimeConfigurationError,
    TippingError,
    PaymentMethodNotSupportedError,
    RiderMissingCPFError,
    TouristMissingCPFError;


    /**
     * Builds a new set of constant names on every call, so ApiErrorParser can test membership
     * before calling valueOf, which throws on unknown names. The match is case-sensitive:
     * "AuthError" is found, "autherror" is not.
     */
    public static HashSet<String> getValues() {

        HashSet<String> values = new HashSet<>();

        for(ErrorCode e : ErrorCode.values()) {
            values.add(e.name());
        }

        return values;
    }
}
