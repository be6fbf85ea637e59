/* Stand-in for Cardinal Commerce's challenge screen launcher (cardinalmobilesdk is not served): starts the challenge screen again. */
package com.cardinalcommerce.shared.cs.userinterfaces;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import sdk.response.AuthResponse;

public class a_2 {

    public static final String CHALLENGE_ACTIVITY = "com.cardinalcommerce.shared.cs.userinterfaces.ChallengeActivity";

    public static void a(Activity activity, AuthResponse response, JSONObject options) {
        Intent intent = new Intent().setClassName(activity, CHALLENGE_ACTIVITY)
                .putExtra("transStatus", response.getTransactionStatus())
                .putExtra("challengeCompletionInd", response.getChallengeCompletionIndicator())
                .putExtra("options", options != null ? options.toString() : null);
        activity.startActivity(intent);
    }
}
