/*
 * Holds a page title and subtitle, which Jackson sets directly on the public fields after default
 * construction.
 */
package via.rider.frontend.form;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PageTitles implements Serializable {

    @JsonProperty("page_title")
    public String pageTitle;

    @JsonProperty("sub_title")
    public String pageSubTitle;

}
