/*
 * Read from and written back to JSON under InfraConsts keys, both values kept as sent.
 */
package via.rider.infra.frontend.entity;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.infra.InfraConsts;

/**
 * Where a web verification page stands: the environment and the stage to open it at.
 */
public class InfraWebVerificationState implements Serializable {

    /**
     * Plain strings; nothing here limits them to known values.
     */
    private final String mEnv;
    private final String mStage;

    @JsonCreator
    public InfraWebVerificationState(@JsonProperty(InfraConsts.PARAM_ENV) String env,
                                     @JsonProperty(InfraConsts.PARAM_STAGE) String stage) {
        mEnv = env;
        mStage = stage;
    }

    @JsonProperty(InfraConsts.PARAM_ENV)
    public String getEnv() {
        return mEnv;
    }

    @JsonProperty(InfraConsts.PARAM_STAGE)
    public String getStage() {
        return mStage;
    }
}
