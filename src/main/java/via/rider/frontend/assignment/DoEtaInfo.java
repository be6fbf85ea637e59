package via.rider.frontend.assignment;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The drop-off ETA texts of a proposal, one for each test variant.
 */
public class DoEtaInfo implements Serializable {

    private final List<DoEtaText> mDoEtaTexts;

    @JsonCreator
    public DoEtaInfo(@JsonProperty("do_eta_texts") List<DoEtaText> doEtaTexts) {
        mDoEtaTexts = doEtaTexts;
    }

    @JsonProperty("do_eta_texts")
    public List<DoEtaText> getDoEtaTexts() {
        return mDoEtaTexts;
    }
}
