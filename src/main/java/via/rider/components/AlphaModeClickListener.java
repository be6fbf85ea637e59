/*
 * Counts taps on a view and, when the required number arrives within one three-second window,
 * enables alpha mode through the repository and then calls the subclass hook. The first tap of a
 * window starts the countdown, whose finish puts the count back to zero, so slower taps never add
 * up.
 */
package via.rider.components;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;

import via.rider.infra.logging.ViaLogger;
import via.rider.repository.AlphaModeRepository;

/**
 * Enables alpha mode after a certain number of clicks
 *
 */
public abstract class AlphaModeClickListener implements View.OnClickListener {

    private static final ViaLogger logger = ViaLogger
            .getLogger(AlphaModeClickListener.class);

    private int clickCount = 0;
    private int requiredClicks;
    private CountDownTimer timer;
    private final AlphaModeRepository alphaModeRepository;

    public AlphaModeClickListener(Context context, int clicks) {

        this.alphaModeRepository = new AlphaModeRepository(context);
        this.requiredClicks = clicks;
        timer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                clickCount = 0;
            }
        };
    }

    public void resetClicks() {
        timer.cancel();
        clickCount = 0;
    }

    @Override
    public void onClick(View v) {
        if (clickCount == 0) {
            timer.start();
        }
        clickCount++;
        logger.debug("clicks = " + clickCount);
        // Equality fires the unlock once per window: with 5 required, the fifth tap unlocks and a
        // sixth does not.
        if (clickCount == requiredClicks) {
            alphaModeRepository.enable();
            onAlphaModeUnlocked();
        }
    }

    public abstract void onAlphaModeUnlocked();
}
