/*
 * Declares the rider app's HTTP endpoints as a Retrofit service interface. Retrofit generates the
 * implementation: each method sends a POST and returns an unexecuted Call typed to the class its
 * response body is parsed into. All but one method serialize a single @Body request object, and
 * that one posts form fields instead. Nothing here holds state; the caller runs each Call,
 * synchronously or asynchronously, and a Call runs only once, so a retry needs a clone. Every
 * fixed path begins with a slash, so it resolves against the host of the configured base URL
 * rather than its path.
 */
package via.rider.frontend;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;
import via.rider.frontend.request2.RideIdRequest2;
import via.rider.frontend.response.AppConfigurationResponse;
import via.rider.frontend.response.RideAnnouncementResponse;
import via.rider.frontend.request2.SupportedFeaturesRequest2;
import via.rider.frontend.request2.ProposalRequest2;
import via.rider.frontend.response.PersonasResponse3;
import via.rider.frontend.response.MessageResponse2;
import via.rider.frontend.response.FeedbackResponse2;
import via.rider.frontend.response.RiderNoticeResponse;
import via.rider.frontend.response.RiderMessageResponse;
import via.rider.frontend.response.PersonasResponse2;
import via.rider.frontend.response.RideStatusResponse;

import via.rider.frontend.request2.AppConfigRequest;
import via.rider.frontend.request2.AutoRefillRequest;
import via.rider.frontend.request2.AutoRenewRequest;
import via.rider.frontend.request2.CommonRequest;
import via.rider.frontend.request2.ChangePasswordRequest;
import via.rider.frontend.request2.ClientRequest;
import via.rider.frontend.request2.ConcessionsCountChangeRequest;
import via.rider.frontend.request2.ConcessionsEstimateRequest;
import via.rider.frontend.request2.ContactRequest;
import via.rider.frontend.request2.CreditPurchaseRequest;
import via.rider.frontend.request2.DefaultRequest;
import via.rider.frontend.request2.EmailRequest;
import via.rider.frontend.request2.EmailSignInRequest;
import via.rider.frontend.request2.EmptyRequestBody;
import via.rider.frontend.request2.EventsRequestBody;
import via.rider.frontend.request2.FeatureToggleRequest;
import via.rider.frontend.request2.FeedbackRequestBody;
import via.rider.frontend.request.payload.IntegrationRequest;
import via.rider.frontend.request2.KeysRequestBody;
import via.rider.frontend.request2.LocationRequestBody;
import via.rider.frontend.request2.MapApiRequest;
import via.rider.frontend.request2.MinimalRequestBody;
import via.rider.frontend.request2.NewPersonaRequestBody;
import via.rider.frontend.request2.PaymentClientDataRequest;
import via.rider.frontend.request2.PaymentMethodInitRequest;
import via.rider.frontend.request2.PaymentMethodRequest;
import via.rider.frontend.request2.PaymentMethodRequestBody;
import via.rider.frontend.request2.PersonaDetailsRequest;
import via.rider.frontend.request2.PersonaRequest;
import via.rider.frontend.request2.PhoneVerificationRequest;
import via.rider.frontend.request2.PoiTimetableRequest;
import via.rider.frontend.request2.PoiTypesRequest;
import via.rider.frontend.request2.PolygonWhitelistRequest;
import via.rider.frontend.request2.PrescheduledCancelRequest;
import via.rider.frontend.request2.PromoCodeRequest;
import via.rider.frontend.request2.ProposalIdRequestBody;
import via.rider.frontend.request2.ProposalLocationRequest;
import via.rider.frontend.request2.ProposalRequest;
import via.rider.frontend.request2.ProposalRequestBody;
import via.rider.frontend.request2.ProposalStatusRequest;
import via.rider.frontend.request2.QrCodeRideRequest;
import via.rider.frontend.request2.RecurringSeriesEditRequest;
import via.rider.frontend.request2.RideExplanationRequest;
import via.rider.frontend.request2.RideIdRequest;
import via.rider.frontend.request2.RideIdRequestBody;
import via.rider.frontend.request2.RideLookupRequest;
import via.rider.frontend.request2.RideRequestOptionsBody;
import via.rider.frontend.request2.RideStatusRequest;
import via.rider.frontend.request2.RideSupplierRequest;
import via.rider.frontend.request2.RiderIdRequestBody;
import via.rider.frontend.request2.RiderProfileRequest;
import via.rider.frontend.request2.RouteGeopointRequest;
import via.rider.frontend.request2.RouteRequest;
import via.rider.frontend.request2.SendVerificationCodeRequest;
import via.rider.frontend.request2.SignUpRequest;
import via.rider.frontend.request2.SimpleRequestBody;
import via.rider.frontend.request2.SubscriptionRequestBody;
import via.rider.frontend.request2.SupportedFeaturesRequest;
import via.rider.frontend.request2.SupportedPaymentMethodsRequest;
import via.rider.frontend.request2.TimeslotRequest;
import via.rider.frontend.request2.TipRequest;
import via.rider.frontend.request2.UpdatePersonaRequest;
import via.rider.frontend.request2.UpdateRiderProfileRequest;
import via.rider.frontend.request2.VerifyPhoneRequest;
import via.rider.frontend.proposal.concession.RiderIdRequest;
import via.rider.frontend.proposal.concession.SetConcessionRequest;
import via.rider.frontend.request.payload.RideActionRequest;
import via.rider.frontend.request.payload.RideSimpleRequest;
import via.rider.frontend.request.payload.RideStatusActionRequest;
import via.rider.frontend.ticket.request.TicketsRequest;
import via.rider.frontend.response.AcceptProposalResponse;
import via.rider.frontend.response.AccountInfoResponse;
import via.rider.frontend.response.AccountMessageResponse;
import via.rider.frontend.response.ActionsListResponse;
import via.rider.frontend.response.BookingTypesResponse;
import via.rider.frontend.response.BuyMoreRideCreditResponse;
import via.rider.frontend.response.CallRequestResponse;
import via.rider.frontend.response.CancelStatusResponse;
import via.rider.frontend.response.CancellationFeedbackResponse;
import via.rider.frontend.response.CancellationResponse;
import via.rider.frontend.response.CityInfoResponse;
import via.rider.frontend.response.CommuterBenefitsResponse;
import via.rider.frontend.response.CreditCardConfigResponse;
import via.rider.frontend.response.CreditCardResponse;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.frontend.response.DefaultPaymentResponse;
import via.rider.frontend.response.EditMessageResponse;
import via.rider.frontend.response.EmailVerificationResponse;
import via.rider.frontend.response.EmptyResponse;
import via.rider.frontend.response.EstimatedPriceResponse;
import via.rider.frontend.response.FeedbackResponse;
import via.rider.frontend.response.FeedbackTippingResponse;
import via.rider.frontend.response.GeocodeResponse;
import via.rider.frontend.response.IdentityResponse;
import via.rider.frontend.response.MaskedPhoneResponse;
import via.rider.frontend.response.MessageResponse;
import via.rider.frontend.response.MultilegProposalResponse;
import via.rider.frontend.response.NewIdentityResponse;
import via.rider.frontend.response.PassengerConfirmationResponse;
import via.rider.frontend.response.PaymentEventsResponse;
import via.rider.frontend.response.PaymentMethodsResponse;
import via.rider.frontend.response.PaymentProviderResponse;
import via.rider.frontend.response.PersonalMeterResponse;
import via.rider.frontend.response.PersonasListResponse;
import via.rider.frontend.response.PersonasResponse;
import via.rider.frontend.response.PlaceDetailsResponse;
import via.rider.frontend.response.PlacePredictionsResponse;
import via.rider.frontend.response.PointsOfInterestResponse;
import via.rider.frontend.response.PolygonsResponse;
import via.rider.frontend.response.PopupResponse;
import via.rider.frontend.response.PossibleCountResponse;
import via.rider.frontend.response.PrescheduledRideResponse;
import via.rider.frontend.response.PricingBreakdownResponse;
import via.rider.frontend.response.PricingProposalResponse;
import via.rider.frontend.response.PricingResponse;
import via.rider.frontend.response.ProductOptionResponse;
import via.rider.frontend.response.ProposalsResponse;
import via.rider.frontend.response.RideFeedbackResponse;
import via.rider.frontend.response.RideHistoryResponse;
import via.rider.frontend.response.RideResultResponse;
import via.rider.frontend.response.RideScheduleResponse;
import via.rider.frontend.response.RideSummaryResponse;
import via.rider.frontend.response.RiderAccountResponse;
import via.rider.frontend.response.RiderConfigResponse;
import via.rider.frontend.response.RouteStopsResponse;
import via.rider.frontend.response.RoutesResponse;
import via.rider.frontend.response.ServiceLocationsResponse;
import via.rider.frontend.response.ShareConfigurationsResponse;
import via.rider.frontend.response.SharingOptionsResponse;
import via.rider.frontend.response.SimpleResponse;
import via.rider.frontend.response.SnappedPointsResponse;
import via.rider.frontend.response.SsoLoginUrlResponse;
import via.rider.frontend.response.SupportActionResponse;
import via.rider.frontend.response.SupportActionsResponse;
import via.rider.frontend.response.TimeslotSelectorResponse;
import via.rider.frontend.response.TimetableResponse;
import via.rider.frontend.response.TippingResponse;
import via.rider.frontend.response.TravelReasonsResponse;
import via.rider.frontend.response.UpdateRiderProfileResponse;
import via.rider.frontend.response.VerificationResponse;
import via.rider.frontend.response.WavCodeResponse;
import via.rider.frontend.response.WebViewResponse;
import via.rider.frontend.concession2.GetConcessionsResponse;
import via.rider.frontend.concession2.SetConcessionResponse;
import via.rider.frontend.ticket.GetTicketsResponse;

/**
 * The converter the Retrofit instance is built with must be able to write every body type named
 * here and read every response type. Some endpoints share a path and differ only in the class
 * their response is parsed into.
 */
public interface ViaApi {

    /**
     * The timeout argument goes out as an HTTP header named timeout, its long value written as a
     * decimal string; zero or negative values are sent unchanged, since nothing here checks the
     * range. The location request is the body, and the reply is parsed as a RideStatusResponse.
     */
    @POST("/ops/rider/heartbeat")
    Call<RideStatusResponse> heartBeat(@Header("timeout") long timeout,
                                      @Body ProposalLocationRequest request);

    @POST("/account/rider/logout")
    Call<EmptyResponse> logOut(@Body CommonRequest request);

    @POST("/rider/trip/ride/board")
    Call<RideAnnouncementResponse> boardRide(@Body QrCodeRideRequest request);

    @POST("/ops/rider/ride/request_driver_call")
    Call<CallRequestResponse> driverCall(@Body CommonRequest request);

    /**
     * The three card operations each take a different request class. Removal parses into
     * DefaultPaymentResponse, while add and edit both parse into CreditCardResponse.
     */
    @POST("/account/rider/credit_card/remove")
    Call<DefaultPaymentResponse> removeCreditCard(@Body PaymentMethodRequest request);

    @POST("/account/rider/credit_card/edit")
    Call<CreditCardResponse> editCreditCard(@Body PaymentMethodInitRequest request);

    @POST("/account/rider/credit_card/add")
    Call<CreditCardResponse> addCreditCard(@Body PaymentMethodRequestBody request);

    /**
     * The client token is read into a plain Object, so its shape is whatever the converter builds
     * for an untyped target, and callers must inspect or cast it.
     */
    @POST("/ops/rider/payment_method/client_token/get")
    Call<Object> getNoncePaymentToken(@Body MinimalRequestBody minimal);

    /**
     * The four persona endpoints each parse into a different response class (PersonasResponse3,
     * PersonasResponse, PersonasListResponse, PersonasResponse2), so changing one response shape
     * touches only its own method.
     */
    @POST("/account/rider/persona/update")
    Call<PersonasResponse3> updatePersonaRequest(@Body UpdatePersonaRequest request);

    @POST("/account/rider/persona/add")
    Call<PersonasResponse> addPersonaRequest(@Body NewPersonaRequestBody request);

    @POST("/account/rider/persona/delete")
    Call<PersonasListResponse> deletePersonaRequest(@Body PersonaDetailsRequest request);

    @POST("/account/rider/persona/choose")
    Call<PersonasResponse2> choosePersonaRequest(@Body PersonaRequest request);

    @POST("/account/rider/purchase/make")
    Call<AccountMessageResponse> makePurchase(@Body CreditPurchaseRequest request);

    @POST("/account/rider/create")
    Call<AccountInfoResponse> createAccount(@Body RiderProfileRequest accountRequest);

    @POST("/account/rider/credit/autorefill")
    Call<RiderMessageResponse> setAutoRefill(@Body AutoRefillRequest request);

    @POST("/account/rider/subscription/auto_renew")
    Call<RiderNoticeResponse> setAutoRenewSubscription(@Body AutoRenewRequest request);

    /**
     * Unlike createAccount, which parses into AccountInfoResponse, this account read parses into
     * CreditPurchaseResponse.
     */
    @POST("/account/rider/get")
    Call<CreditPurchaseResponse> getAccount(@Body CommonRequest request);

    @POST("/account/rider/payment_method/available_methods")
    Call<PaymentMethodsResponse> getAvailablePaymentMethods(@Body CommonRequest request);

    @POST
    @FormUrlEncoded
    Call<String> requestCreditGuardPayment(@Url String url,
                                        @Field("sessionId") String sessionId,
                                        @Field("int_in") String channelCode);

    @POST("/ops/rider/route/get")
    Call<RouteStopsResponse> getRoute(@Body RouteRequest routeRequest);

    /**
     * Confirm, dismiss and rebook all post the same RideLookupRequest and parse the same
     * RideResultResponse, so only the chosen method's path selects the outcome. Calling the wrong
     * one is not caught by the types.
     */
    @POST("/rider/trip/passengercountchange/confirmed")
    Call<RideResultResponse> confirmPassengerCountChange(@Body RideLookupRequest lookupRequest);

    @POST("/rider/trip/passengercountchange/dismissed")
    Call<RideResultResponse> dismissPassengerCountChange(@Body RideLookupRequest lookupRequest);

    @POST("/rider/trip/passengercountchange/rebook")
    Call<RideResultResponse> rebookPassengerCountChange(@Body RideLookupRequest lookupRequest);

    /**
     * Update and estimate take concession-count requests rather than a ride lookup. They parse
     * into PossibleCountResponse and EstimatedPriceResponse respectively.
     */
    @POST("/rider/trip/passengercountchange/update")
    Call<PossibleCountResponse> updatePassengerCountChange(@Body ConcessionsCountChangeRequest request);

    @POST("/rider/trip/passengercountchange/estimate")
    Call<EstimatedPriceResponse> estimatePassengerCountChange(@Body ConcessionsEstimateRequest request);

    @POST("/rider/trip/plusonetypes/get")
    Call<PassengerConfirmationResponse> getPassengersTypes(@Body SimpleRequestBody request);

    /**
     * The recurring series endpoints sit under separate paths with distinct request types. Book
     * takes a ProposalRequest, validate a SupportedFeaturesRequest2, edit a
     * RecurringSeriesEditRequest, cancel a PrescheduledCancelRequest, and the read uses
     * CommonRequest.
     */
    @POST("/ops/rider/proposal/prescheduled/recurring/book")
    Call<PrescheduledRideResponse> bookRecurringPreScheduledRide(@Body ProposalRequest rideRequest);

    @POST("/ops/rider/proposal/prescheduled/recurring/cancel")
    Call<CancelStatusResponse> cancelRecurringPreScheduledRide(@Body PrescheduledCancelRequest scheduledRideId);

    /**
     * Timeslots come from the ops prescheduled path with a TimeslotRequest. The available booking
     * methods come from a separate trip path keyed only by route geopoints.
     */
    @POST("/ops/rider/proposal/prescheduled/timeslots")
    Call<TimeslotSelectorResponse> getPrescheduledTimeslots(@Body TimeslotRequest request);

    @POST("/rider/trip/timeslots_methods")
    Call<BookingTypesResponse> getPrescheduledTimeslotsMethods(@Body RouteGeopointRequest request);

    /**
     * The prescheduled ride list is read into a plain Object, so callers must inspect its
     * structure themselves; the request carries an EmptyRequestBody.
     */
    @POST("/ops/rider/ride/prescheduled/get")
    Call<Object> getPrescheduledRides(@Body EmptyRequestBody request);

    /**
     * Fetching the cancellation fee takes a ride id body and parses CancellationResponse. The
     * cancellation itself, at cancelRide, takes a RideSupplierRequest and parses
     * CancellationFeedbackResponse.
     */
    @POST("/ops/rider/ride/cancel/fee")
    Call<CancellationResponse> getCancellationDetails(@Body RideIdRequestBody request);

    /**
     * The price breakdown is keyed by proposal id, not ride id.
     */
    @POST("/ops/rider/payment/breakdown")
    Call<PricingBreakdownResponse> getPriceBreakdown(@Body ProposalIdRequestBody request);

    @POST("/ops/rider/ride/prescheduled/recurring/get")
    Call<RideScheduleResponse> getRecurringPreScheduledRide(@Body CommonRequest request);

    @POST("/ops/rider/proposal/prescheduled/recurring/edit")
    Call<PrescheduledRideResponse> editRecurringPreScheduledRide(@Body RecurringSeriesEditRequest request);

    @POST("/ops/rider/ride/cancel")
    Call<CancellationFeedbackResponse> cancelRide(@Body RideSupplierRequest request);

    @POST("/ops/rider/city/get")
    Call<CityInfoResponse> getCity(@Body LocationRequestBody request);

    @POST("/ops/rider/polygon/whitelist")
    Call<ServiceLocationsResponse> getManualSelectionWhitelists(@Body PolygonWhitelistRequest request);

    /**
     * Rider configuration is read with the common request. The general config read below takes a
     * KeysRequestBody instead.
     */
    @POST("/account/rider/configuration")
    Call<AppConfigurationResponse> getRiderConfigurations(@Body CommonRequest request);

    /**
     * Despite the similar name, this is not getShareConfigurations: that one posts to the rider
     * share path and parses SharingOptionsResponse, while this one parses
     * ShareConfigurationsResponse.
     */
    @POST("/account/general/config/get")
    Call<ShareConfigurationsResponse> getConfiguration(@Body KeysRequestBody request);

    /**
     * The same path and types are declared again as getWebVerificationDetails, so the two differ
     * only in name. Any difference in the result comes from the AppConfigRequest contents.
     */
    @POST("/account/rider/webview/details")
    Call<WebViewResponse> getWebPaymentDetails(@Body AppConfigRequest request);

    @POST("/account/rider/enjoy_ride/strings")
    Call<BuyMoreRideCreditResponse> getEnjoyTheRideScreenStrings(@Body CommonRequest request);

    /**
     * Reading toggles posts a SupportedPaymentMethodsRequest and parses RiderConfigResponse.
     * Changing a toggle's state, below, goes to a scheduler path and returns an untyped Object.
     */
    @POST("/ops/rider/feature_toggles/get")
    Call<RiderConfigResponse> featureToggle(@Body SupportedPaymentMethodsRequest request);

    @POST("/ops/scheduler/featuretoggle/state/change")
    Call<Object> featureToggleState(@Body FeatureToggleRequest featureToggleRequest);

    /**
     * The availability check for a new sign-up parses into CreditCardConfigResponse, and the phone
     * check below parses into EditMessageResponse.
     */
    @POST("/account/rider/check_availability")
    Call<CreditCardConfigResponse> checkNewAccountValid(@Body SignUpRequest request);

    @POST("/account/rider/phone/validate")
    Call<EditMessageResponse> checkNewPhoneValid(@Body PhoneVerificationRequest request);

    @POST("/account/rider/password/change")
    Call<NewIdentityResponse> changePassword(@Body ChangePasswordRequest request);

    /**
     * This path has no ops, account or rider prefix, yet like the others it resolves from the host
     * root.
     */
    @POST("/trip/legs_details")
    Call<MultilegProposalResponse> getMultilegRoute(@Body ProposalStatusRequest statusRequest);

    @POST("/account/rider/email/verification/resend")
    Call<EmailVerificationResponse> resendEmailVerification(@Body CommonRequest request);

    @POST("/ops/rider/maskedphone")
    Call<MaskedPhoneResponse> getMaskedPhone(@Body CommonRequest request);

    /**
     * Phone verification uses two sibling paths that both parse VerificationResponse. Start posts
     * a SendVerificationCodeRequest and check posts a VerifyPhoneRequest.
     */
    @POST("/account/rider/phone/verification/start")
    Call<VerificationResponse> startVerification(@Body SendVerificationCodeRequest request);

    @POST("/account/rider/phone/verification/check")
    Call<VerificationResponse> checkVerification(@Body VerifyPhoneRequest phoneVerificationRequest);

    @POST("/ops/rider/proposal/prescheduled/recurring/validate")
    Call<PricingProposalResponse> validateRecurringPreScheduledRide(@Body SupportedFeaturesRequest2 rideRequest);

    @POST("/account/rider/promo_code/apply")
    Call<WavCodeResponse> usePromoCode(@Body PromoCodeRequest request);

    /**
     * The rides summary is another untyped Object response that callers must inspect themselves.
     */
    @POST("/ops/rider/ride/summary")
    Call<Object> getRidesSummary(@Body CommonRequest request);

    @POST("/account/rider/subscription/get")
    Call<ProductOptionResponse> getExtendedSubscriptionDetails(@Body SubscriptionRequestBody request);

    /**
     * Tipping during and after the ride share TipRequest and TippingResponse but post to different
     * paths. The same request class therefore fits both.
     */
    @POST("/ops/rider/ride/tipping")
    Call<TippingResponse> getTipping(@Body TipRequest tipRequest);

    /**
     * Proposals are fetched with a RideRequestOptionsBody, while acceptance takes a separate
     * ProposalRequestBody and parses AcceptProposalResponse.
     */
    @POST("/ops/rider/proposal/get")
    Call<ProposalsResponse> getProposals(@Body RideRequestOptionsBody request);

    @POST("/ops/rider/proposal/accept")
    Call<AcceptProposalResponse> acceptProposal(@Body ProposalRequestBody requestBody);

    /**
     * Post-ride data and feedback parameters both take RideIdRequest2. Ride history details take
     * the different RideIdRequest class.
     */
    @POST("/ops/rider/ride/post_ride_data/get")
    Call<FeedbackTippingResponse> getPostRideData(@Body RideIdRequest2 rideRequest);

    @POST("/ops/rider/ride/tipping/post_ride")
    Call<TippingResponse> getPostRideTipping(@Body TipRequest tipRequest);

    /**
     * Submitting feedback parses FeedbackResponse, while the feedback details read below parses
     * FeedbackResponse2 from a RideExplanationRequest.
     */
    @POST("/ops/rider/ride/feedback")
    Call<FeedbackResponse> addRideFeedback(@Body FeedbackRequestBody feedback);

    @POST("/ops/rider/payment/history")
    Call<PaymentEventsResponse> getPaymentHistory(@Body EventsRequestBody request);

    @POST("/ops/rider/ride/details")
    Call<RideHistoryResponse> getRideHistoryDetails(@Body RideIdRequest rideIdRequest);

    @POST("/ops/rider/ride/feedbackparams")
    Call<RideFeedbackResponse> getFeedbackParams(@Body RideIdRequest2 rideRequest);

    @POST("/ops/rider/ride/feedbackdetails")
    Call<FeedbackResponse2> getRideFeedbackDetails(@Body RideExplanationRequest rideExplanationRequest);

    /**
     * The three live-support calls take request classes from the request.payload package rather
     * than request2. They parse into SupportActionResponse, ActionsListResponse and
     * RideSummaryResponse.
     */
    @POST("/account/rider/live_support/action/execute")
    Call<SupportActionResponse> executeSupportAction(@Body RideActionRequest rideActionRequest);

    @POST("/account/rider/live_support/action_list/get")
    Call<ActionsListResponse> getSupportActionsList(@Body RideSimpleRequest rideSimpleRequest);

    @POST("/account/rider/live_support/action_view/get")
    Call<RideSummaryResponse> getSupportActionDetails(@Body RideStatusActionRequest rideStatusActionRequest);

    @POST("/ops/rider/ride/personal_meter/info")
    Call<PersonalMeterResponse> getPersonalMeterInfo(@Body RiderIdRequestBody riderIdRequest);

    @POST("/rider/trip/poi/get")
    Call<PointsOfInterestResponse> getPoiList(@Body PoiTypesRequest poiTypesRequest);

    /**
     * Six methods post a MapApiRequest to this one path, and their parameter types are identical.
     * The reply therefore depends only on the request's contents, and the method called only
     * decides which class the body is parsed into. A request built for one lookup must go through
     * the method whose response type matches it; geocode and reverse geocode both use
     * GeocodeResponse.
     */
    @POST("/rider/trip/map/api/get")
    Call<PlaceDetailsResponse> getPlaces(@Body MapApiRequest mapApiRequest);

    @POST("/rider/trip/map/api/get")
    Call<PlacePredictionsResponse> getAutocomplete(@Body MapApiRequest mapApiRequest);

    @POST("/rider/trip/map/api/get")
    Call<RoutesResponse> getDirections(@Body MapApiRequest mapApiRequest);

    @POST("/rider/trip/map/api/get")
    Call<SnappedPointsResponse> getSnapToRoad(@Body MapApiRequest mapApiRequest);

    @POST("/rider/trip/map/api/get")
    Call<GeocodeResponse> getGoogleGeocode(@Body MapApiRequest mapApiRequest);

    @POST("/rider/trip/map/api/get")
    Call<GeocodeResponse> getGoogleReverseGeocode(@Body MapApiRequest mapApiRequest);

    /**
     * The fully qualified name is needed because the imported IntegrationRequest comes from
     * request.payload. SSO login takes the request2 class, while external login validation below
     * takes the payload class.
     */
    @POST("/account/rider/sso_login_url/get")
    Call<SsoLoginUrlResponse> getSSOLoginUrl(@Body via.rider.frontend.request2.IntegrationRequest integrationRequest);

    @POST("/account/rider/external_login/validate")
    Call<RiderAccountResponse> getExternalLoginValidate(@Body IntegrationRequest externalLoginRequest);

    @POST("/account/rider/webview/details")
    Call<WebViewResponse> getWebVerificationDetails(@Body AppConfigRequest forgotPasswordConfig);

    /**
     * The service area read takes SupportedFeaturesRequest, not the SupportedFeaturesRequest2 used
     * to validate recurring rides.
     */
    @POST("/ops/rider/city/polygon/get")
    Call<PolygonsResponse> getServiceArea(@Body SupportedFeaturesRequest supportedFeaturesRequest);

    @POST("/rider/trip/travelreasons/get")
    Call<TravelReasonsResponse> getTravelReasons(@Body DefaultRequest defaultRequest);

    /**
     * Trip support actions come from a rider trip path with a RideStatusRequest. They are separate
     * from the account live-support action list above.
     */
    @POST("/rider/trip/support/action_list")
    Call<SupportActionsResponse> getTripSupportActionsList(@Body RideStatusRequest rideStatusRequest);

    @POST("/account/rider/login")
    Call<IdentityResponse> login(@Body EmailSignInRequest signInRequest);

    @POST("/account/rider/tickets/get")
    Call<GetTicketsResponse> getTickets(@Body TicketsRequest ticketsRequest);

    @POST("/account/rider/password/forgot")
    Call<MessageResponse2> forgotPassword(@Body ContactRequest contactRequest);

    @POST("/account/rider/profile/update")
    Call<UpdateRiderProfileResponse> updateProfile(@Body UpdateRiderProfileRequest riderProfileRequest);

    /**
     * Concession requests come from the proposal.concession package, while both responses come
     * from concession2.
     */
    @POST("/account/rider/concessions/get")
    Call<GetConcessionsResponse> getConcessions(@Body RiderIdRequest riderIdRequest);

    @POST("/account/rider/concessions/set")
    Call<SetConcessionResponse> setConcession(@Body SetConcessionRequest concessionRequest);

    @POST("/account/rider/share/get")
    Call<SharingOptionsResponse> getShareConfigurations(@Body ClientRequest clientRequest);

    /**
     * Pricing info, commuter benefits and the pricing popup each post a CommonRequest. Only the
     * path and the response class differ between them.
     */
    @POST("/account/rider/pricing/info")
    Call<PricingResponse> getPricingInfo(@Body CommonRequest statusRequest);

    @POST("/account/rider/credit_card/commuter_benefits")
    Call<CommuterBenefitsResponse> getCommuterBenefits(@Body CommonRequest statusRequest);

    @POST("/account/rider/pricing_scheme/popup")
    Call<PopupResponse> getPopup(@Body CommonRequest statusRequest);

    @POST("/account/rider/payment_method/create_session")
    Call<PaymentProviderResponse> createPaymentSession(@Body PaymentClientDataRequest paymentClientDataRequest);

    /**
     * This path sits outside the rider prefixes and, like the rest, resolves from the base URL's
     * host root.
     */
    @POST("/public_transit/timetable/get")
    Call<TimetableResponse> getPublicTransportTimetable(@Body PoiTimetableRequest frontendRequest);

    /**
     * Cancelling a proposal takes ProposalRequest2, not the ProposalRequest used to book recurring
     * rides, and parses MessageResponse.
     */
    @POST("/ops/rider/proposal/cancel")
    Call<MessageResponse> cancelRideProposal(@Body ProposalRequest2 cancelProposal);

    /**
     * Email validation for a persona posts an EmailRequest and parses SimpleResponse.
     */
    @POST("/account/rider/persona/validate_email")
    Call<SimpleResponse> validateEmailForPersonaRequest(@Body EmailRequest request);
}
