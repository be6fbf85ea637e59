/*
 * Pairs the is_wav_required flag with a wav_title text; Jackson binds both through the constructor
 * and writes them back under the same keys.
 */
package via.rider.frontend.account;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class WavInfo implements Serializable {

    private boolean mIsWav;
    private String mWavTitle;

    /**
     * The flag is a primitive boolean, so under Jackson's defaults a missing key yields false.
     */
    @JsonCreator
    public WavInfo(@JsonProperty("is_wav_required") boolean isWav,
                   @JsonProperty("wav_title") String wavTitle) {
        mIsWav = isWav;
        mWavTitle = wavTitle;
    }

    @JsonProperty("wav_title")
    public String getWavTitle() {
        return mWavTitle;
    }

    @JsonProperty("is_wav_required")
    public boolean isWav() {
        return mIsWav;
    }
}
