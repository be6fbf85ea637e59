/*
 * Turns a failed Retrofit response into an APIError or one of its subclasses. parseNetworkError
 * reads the error body once as text and binds it to ErrorResponse through a lenient Jackson
 * mapper. It then picks the result type from the error field. With no error field it builds a
 * plain APIError from message and uuid; a name outside ErrorCode gives a generic APIError; a known
 * name goes through a switch to its own class. Any exception along the way yields a
 * default-constructed APIError, so callers get an error object rather than an exception.
 */
package via.rider.frontend.error;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import retrofit2.Call;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;

final public class ApiErrorParser
{

    /**
     * Builds a fresh mapper on every call. Ignoring unknown properties lets the server add fields
     * without breaking parsing. Unknown enum values become null instead of failing the whole
     * parse, and enums are matched by toString rather than by name.
     */
    private static ObjectMapper getObjectMapper()
    {
        ObjectMapper mapper = new ObjectMapper();
        mapper.enable(DeserializationFeature.READ_ENUMS_USING_TO_STRING);
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        return mapper;
    }

    /**
     * Binds the raw JSON to the given class. Malformed JSON throws IOException, which the catch in
     * parseNetworkError turns into a default APIError.
     */
    private static <T> T parseError(String responseBody, Class<T> clazz) throws IOException
    {
        return getObjectMapper().readValue(responseBody, clazz);
    }

    public static APIError parseNetworkError(Call<?> call, retrofit2.Response<?> response)
    {
        try {
            // A missing response, or one with no error body (Retrofit gives none for successful
            // responses), has nothing to parse.
            if(response == null || response.errorBody() == null) return new APIError();

            // string() consumes the body, so it is read once here and the same text is reused by
            // the subclasses that re-parse it below.
            String responseBody = response.errorBody().string();
            ErrorResponse errorResp = parseError(responseBody, ErrorResponse.class);

            String msg = errorResp.getMessage();
            String errorType = errorResp.getError();
            String uuid = errorResp.getUuid();
            Announcement announcement = errorResp.getAnnouncement();

            // With no error code the result is built from message and uuid only, and the
            // announcement is dropped. For example, {"message":"Oops"} gives APIError("Oops"),
            // {"uuid":"u1"} gives APIError(null, null, "u1"), and an empty object gives new
            // APIError().
            if (errorType == null) {
                if(!TextUtils.isEmpty(msg)) {
                    return TextUtils.isEmpty(uuid) ? new APIError(msg) : new APIError(msg, null, uuid);
                } else {
                    return TextUtils.isEmpty(uuid) ? new APIError() : new APIError(null, null, uuid);
                }
            }

            // valueOf throws on names not in the enum, so unknown codes are checked first. They
            // are returned as a generic APIError that keeps message, announcement, code and uuid
            // instead of falling into the catch and losing them. Matching is exact and
            // case-sensitive.
            if (!ErrorCode.getValues().contains(errorType)) {
                return new APIError(msg, announcement, errorType, uuid);
            }

            // Most codes build their class from message, code and uuid. Some also pass the
            // announcement, and AuthError also takes the call. Enum names need not match class
            // names; for example, LoginByBlockedUser builds LoginByBlockedUserError.
            switch (ErrorCode.valueOf(errorType)) {
                case TippingError: return new TippingError(msg, errorType, uuid);
                case AccountExistsError: return new AccountExistsError(msg, errorType, uuid);
                case NameInvalidError: return new NameInvalidError(msg, errorType, uuid);
                case AccountInactiveError: return new AccountInactiveError(msg, errorType, uuid);
                case ContactDataInvalid: return new ContactDataInvalid(msg, errorType, uuid);
                case CreditCardInvalid: return new CreditCardInvalid(msg, announcement, errorType, uuid);
                case UnsupportedAppVersion: return new UnsupportedAppVersion(msg, errorType, uuid);
                // AuthError reads the request URL from the call, so a null call here ends in the
                // catch below.
                case AuthError: return new AuthError(msg, errorType, uuid, call);
                case NoServiceNow: return new NoServiceNow(msg, errorType, uuid);
                case OriginInvalid: return new OriginInvalid(msg, errorType, uuid);
                case DestinationInvalid: return new DestinationInvalid(msg, errorType, uuid);
                case WrongRideDirection: return new WrongRideDirection(msg, errorType, uuid);
                case OriginNearDestination: return new OriginNearDestination(msg, errorType, uuid);
                // These three codes re-parse the whole body into their own class, so extra fields
                // those classes declare (such as contact_us for PhoneVerificationGeneralError) are
                // read too.
                case RideRequestRefused: return parseError(responseBody, RideRequestRefused.class);
                case ServiceInactiveError: return new ServiceInactiveError(msg, errorType, uuid);
                case NoSuchProposal: return new NoSuchProposal(msg, errorType, uuid);
                case ProposalAcceptanceRefused: return new ProposalAcceptanceRefused(msg, errorType, uuid);
                case StaleProposal: return new StaleProposal(msg, errorType, uuid);
                case NoSuchRide: return new NoSuchRide(msg, errorType, uuid);
                case RideStatusError: return new RideStatusError(msg, errorType, uuid);
                case InvalidPromoCode: return new InvalidPromoCode(msg, errorType, uuid);
                case IncorrectIdentificationDetailsError: return new IncorrectIdentificationDetailsError(msg, errorType, uuid);
                case PaymentError: return new PaymentError(msg, announcement, errorType, uuid);
                case CardDoesNotBelongToRiderError: return new CardDoesNotBelongToRiderError(msg, errorType, uuid);
                case NumberOfCreditCardsExceededError: return new NumberOfCreditCardsExceededError(msg, errorType, uuid);
                case OriginDestinationInSameAirport: return new OriginDestinationInSameAirport(msg, errorType, uuid);
                case OriginDestinationInDifferentAirports: return new OriginDestinationInDifferentAirports(msg, errorType, uuid);
                case AirportServiceInactive: return new AirportServiceInactive(msg, errorType, uuid);
                case MustHaveSubscriptionToAutoRenewError: return new MustHaveSubscriptionToAutoRenewError(msg, errorType, uuid);
                case LoginByBlockedUser: return new LoginByBlockedUserError(msg, errorType, uuid);
                case PrescheduledRideError: return new PrescheduledRideError(msg, errorType, uuid);
                case PrescheduledRideOverbookingError: return new PrescheduledRideOverbookingError(msg, errorType, uuid);
                case PrescheduledRideTimeslotError: return new PrescheduledRideTimeslotError(msg, errorType, uuid);
                case PrescheduledRideStatusError: return new PrescheduledRideStatusError(msg, errorType, uuid);
                case CannotAcquireLockError: return new CannotAcquireLockError(msg, errorType, uuid);
                case CannotDeleteCreditCardError: return new CannotDeleteCreditCardError(msg, errorType, uuid);
                case CannotUpdateCreditCardError: return new CannotUpdateCreditCardError(msg, errorType, uuid);
                case CantProposalSmallVanWithCommuterBenefitsError: return new CantProposalSmallVanWithCommuterBenefitsError(msg, errorType, uuid);
                case NoAlternativeCreditCardError: return new NoAlternativeCreditCardError(msg, errorType, uuid);
                case PreScheduleProposalFailed: return new PreScheduleProposalFailed(msg, errorType, uuid);
                case InvalidPersonaEmail: return new InvalidPersonaEmail(msg, errorType, uuid);
                case InvalidPersona: return new InvalidPersona(msg, errorType, uuid);
                case TooManyPersonas: return new TooManyPersonas(msg, errorType, uuid);
                case CannotRemoveLastCreditCardError: return new CannotRemoveLastCreditCardError(msg, errorType, uuid);
                case CannotPerformActionWithVirtualPM: return new CannotPerformActionWithVirtualPM(msg, errorType, uuid);
                case CouldNotUpdateDefaultToGooglePayError: return new CouldNotUpdateDefaultToGooglePayError(msg, errorType, uuid);
                case CouldNotUpdateToCommuterBenefitsCard: return new CouldNotUpdateToCommuterBenefitsCard(msg, errorType, uuid);
                case PhoneVerificationUserError: return parseError(responseBody, PhoneVerificationUserError.class);
                case PhoneVerificationGeneralError: return parseError(responseBody, PhoneVerificationGeneralError.class);
                case CouldNotGetRiderCurrentRideRoute: return new CouldNotGetRiderCurrentRideRouteError(msg, errorType, uuid);
                case SuspiciousEmail: return new SuspiciousEmail(msg, errorType, uuid);
                case DoubleBookingError: return new DoubleBookingError(msg, errorType, uuid);
                case EmailVerificationError: return new EmailVerificationError(msg, announcement, errorType, uuid);
                case VoucherCodeError: return new VoucherCodeError(msg, announcement, errorType, uuid);
                case CannotEditWavStatusError: return new CannotEditWavStatusError(msg, announcement, errorType, uuid);
                case SubscriptionRequiredError: return new SubscriptionRequiredError(msg, announcement, errorType, uuid);
                case PrescheduledRideBadTimeConfigurationError: return new PrescheduledRideBadTimeConfigurationError(msg, announcement, errorType, uuid);
                case PaymentMethodNotSupportedError: return new PaymentMethodNotSupported(msg, announcement, errorType, uuid);
                case TException: return new TException(msg, errorType, uuid);
                case RiderMissingCPFError: return new RiderMissingCPFError(msg, announcement, errorType, uuid);
                case TouristMissingCPFError: return new TouristMissingCPFError(msg, announcement, errorType, uuid);
                // Every current ErrorCode constant has a case above, so this runs only for a
                // constant added to the enum without a matching case; the announcement is not
                // passed.
                default: return new APIError(msg, errorType, uuid);
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable body or malformed JSON, is swallowed here.
            return new APIError();
        }
    }


}
