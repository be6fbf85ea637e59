package via.rider.model.payments;

import androidx.annotation.NonNull;

import io.reactivex.SingleEmitter;

import retrofit2.d_2;
import retrofit2.f_2;
import retrofit2.s;

class CreditGuardCallback implements f_2<String> {
    final SingleEmitter emitter;

    CreditGuardCallback(CreditGuardPaymentProvider paymentProvider, SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onFailure(@NonNull d_2<String> call, @NonNull Throwable t) {
        emitter.onError(t);
    }

    @Override
    public void onResponse(@NonNull d_2<String> call, @NonNull s<String> result) {
        emitter.onSuccess(result.a());
    }

}
