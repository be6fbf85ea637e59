package via.rider.model.payments;

import androidx.annotation.NonNull;

import f.b.v;

import retrofit2.d_2;
import retrofit2.f_2;
import retrofit2.s;

class CreditGuardCallback implements f_2<String> {
    final v emitter;

    CreditGuardCallback(CreditGuardPaymentProvider paymentProvider, v emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onFailure(@NonNull d_2<String> call, @NonNull Throwable t) {
        emitter.a(t);
    }

    @Override
    public void onResponse(@NonNull d_2<String> call, @NonNull s<String> result) {
        emitter.onSuccess(result.a());
    }

}
