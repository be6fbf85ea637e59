/*
 * Describes the calling app and device as a JSON object with snake_case keys. Jackson fills it
 * through the annotated creator constructor and writes it back through the getters, which use the
 * same keys. Nested values come from ClientVersion and the two enums, and the rest are plain
 * strings. Nothing is checked, so any key missing from the JSON arrives as null, except the kiosk
 * flag.
 */
package via.rider.frontend.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ClientSpec {

    private final ClientType clientType;
    private final ClientVersion clientVersion;
    private OsType clientOs;
    private final String appId;
    private String deviceName;
    private String deviceModel;
    private String deviceOSVersion;
    private String deviceId;
    private final boolean isKioskMode;

    /**
     * Jackson binds the arguments by key name, not by position. is_kiosk_mode is a primitive
     * boolean, so under Jackson's default settings a missing key gives false rather than null.
     */
    @JsonCreator
    public ClientSpec(@JsonProperty("client_type") ClientType clientType,
                      @JsonProperty("client_version") ClientVersion clientVersion,
                      @JsonProperty("client_os") OsType clientOs,
                      @JsonProperty("app_id") String appId,
                      @JsonProperty("device_name") String deviceName,
                      @JsonProperty("device_model") String deviceModel,
                      @JsonProperty("client_os_version") String deviceOSVersion,
                      @JsonProperty("device_id") String deviceId,
                      @JsonProperty("is_kiosk_mode") boolean isKioskMode) {
        this.clientType = clientType;
        this.clientVersion = clientVersion;
        this.clientOs = clientOs;
        this.appId = appId;
        this.deviceName = deviceName;
        this.deviceModel = deviceModel;
        this.deviceOSVersion = deviceOSVersion;
        this.deviceId = deviceId;
        this.isKioskMode = isKioskMode;
    }

    @JsonProperty("app_id")
    public String getAppId() {
        return appId;
    }

    @JsonProperty("client_os")
    public OsType getClientOs() {
        return clientOs;
    }

    @JsonProperty("client_type")
    public ClientType getClientType() {
        return clientType;
    }

    @JsonProperty("client_version")
    public ClientVersion getClientVersion() {
        return clientVersion;
    }

    @JsonProperty("device_id")
    public String getDeviceId() {
        return deviceId;
    }

    @JsonProperty("device_model")
    public String getDeviceModel() {
        return deviceModel;
    }

    @JsonProperty("device_name")
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * The key client_os_version feeds the field deviceOSVersion. Renaming either the key or the
     * field changes what the JSON reads and writes.
     */
    @JsonProperty("client_os_version")
    public String getDeviceOSVersion() {
        return deviceOSVersion;
    }

    /**
     * Without the explicit key, Jackson would derive the name kioskMode from this is-getter and
     * write a second, differently named property.
     */
    @JsonProperty("is_kiosk_mode")
    public boolean isKioskMode() {
        return isKioskMode;
    }
}
