/*
 * Adapts a Retrofit String callback to an RxJava SingleEmitter: a transport failure ends the
 * Single with that throwable, and any HTTP response, whatever its status, succeeds with the
 * response body.
 */
package via.rider.model.payments;

import androidx.annotation.NonNull;

import io.reactivex.SingleEmitter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CreditGuardCallback implements Callback<String> {
    final SingleEmitter<String> emitter;

    CreditGuardCallback(CreditGuardPaymentProvider paymentProvider, SingleEmitter<String> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
        emitter.onError(t);
    }

    @Override
    public void onResponse(@NonNull Call<String> call, @NonNull Response<String> result) {
        emitter.onSuccess(result.body());
    }

}
