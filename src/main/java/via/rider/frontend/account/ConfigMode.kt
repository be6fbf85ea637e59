/*
 * Lists the three modes a configuration can be in: fixed, custom or disabled.
 */
package via.rider.frontend.account

enum class ConfigMode {
    FIXED, CUSTOM, DISABLED
}
