package sdk.config;

/**
 * The configuration an error event was raised under.
 */
public class SdkConfig {
}
