/*
 * Holds a persona's first, last and optional nickname. The constructor reads them from snake_case
 * JSON keys, and the getters write them back under the same keys. Only the nickname is dropped
 * when null, and getFullName joins the two name parts with a single space.
 */
package via.rider.frontend.persona;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * POJO object to hold persona related data such as name.
 */

public class PersonName implements Serializable {

    /**
     * These fields carry no annotations; they reach JSON only through the annotated getters.
     */
    private final String firstName;
    private final String lastName;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "nickname")
    private final String nickName;

    @JsonCreator
    public PersonName(@JsonProperty("first_name") String firstName,
                      @JsonProperty("last_name") String lastName,
                      @JsonProperty("nickname") String nickname) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.nickName = nickname;
    }

    @JsonProperty(value = "first_name")
    public String getFirstName() {
        return firstName;
    }

    /**
     * Plain string concatenation, so a missing part becomes the text "null". For example, "Ann"
     * and null give "Ann null".
     */
    public String getFullName() {
        return firstName + ' ' + lastName;
    }

    @JsonProperty(value = "last_name")
    public String getLastName() {
        return lastName;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "nickname")
    public String getNickName() {
        return nickName;
    }
}
