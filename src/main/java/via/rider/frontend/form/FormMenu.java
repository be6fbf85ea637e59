/*
 * Holds a menu entry's visibility flag and title plus the page titles for its form, all bound from
 * JSON through the constructor. The titles object has no getter and is read straight from the
 * public field. Because this class is Serializable, PageTitles implements Serializable too.
 */
package via.rider.frontend.form;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class FormMenu implements Serializable {

    @JsonProperty("should_show")
    private final boolean shouldShow;

    @JsonProperty("menu_title")
    String menuTitle;

    @JsonProperty("form_data")
    public PageTitles concessionActivityTitles;


    @JsonCreator
    public FormMenu(@JsonProperty("should_show") boolean shouldShow, @JsonProperty("menu_title") String menuTitle,
                    @JsonProperty("form_data") PageTitles concessionActivityTitles) {
        this.shouldShow = shouldShow;
        this.menuTitle = menuTitle;
        this.concessionActivityTitles = concessionActivityTitles;
    }

    @JsonProperty("menu_title")
    public String getMenuTitle() {
        return menuTitle;
    }

    @JsonProperty("should_show")
    public boolean isShouldShow() {
        return shouldShow;
    }
}
