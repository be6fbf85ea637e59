/*
 * Serializable type with no fields or methods, so it carries no settings.
 */
package via.rider.config;

import java.io.Serializable;

public class ToolbarConfig implements Serializable {
}
