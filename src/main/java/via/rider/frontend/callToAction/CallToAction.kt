/*
 * Button text, package name and URL, each read from its JSON key and possibly null.
 */
package via.rider.frontend.callToAction

import com.fasterxml.jackson.annotation.JsonProperty

data class CallToAction(
    @JsonProperty("button_text")
    val buttonText: String?,
    @JsonProperty("package_name")
    val packageName: String?,
    @JsonProperty("url")
    val url: String?
)
