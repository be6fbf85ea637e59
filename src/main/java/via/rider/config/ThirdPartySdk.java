package via.rider.config;

import java.io.Serializable;

/**
 * Available configurable app 3rd party SDKs.
 */
public enum ThirdPartySdk implements Serializable {
    /**
     * Enums are serialized by name, so renaming a constant breaks previously stored values.
     */
    REMOVED_SDK1,
    BRANCH,
    RADAR,
    LEANPLUM,
    APPSFLYER,
    MPARTICLE,
    REMOVED_SDK2,
    FORTER,
    FIREBASE_MP_KIT
}
