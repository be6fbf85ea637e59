/*
 * Holds the target of a menu item's action: a URL and a package name, filled by Jackson through
 * the annotated constructor. The class has no setters, so its values change only at construction.
 */
package via.rider.frontend.menu;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ActionData implements Serializable
{
    private String url;
    private String packageName;

    /**
     * Jackson builds the object through this constructor, and a key missing from the JSON leaves
     * its field null.
     */
    @JsonCreator
    public ActionData(@JsonProperty(value = "url") String url,
                      @JsonProperty(value = "package_name") String packageName) {
        this.url = url;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * MenuItem2.toString embeds this text when a whole menu entry is logged or printed.
     */
    @Override
    public String toString() {
        return "ActionData{" +
                "url='" + url + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
