/*
 * Pairs the rider's account with a reply message. Jackson builds it through the annotated
 * constructor, and the getters write the same keys back out. It can carry the message both as a
 * plain "message" string and as a structured "message_new" block, and no code here chooses between
 * them.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.account.RiderAccountInfo;
import via.rider.frontend.payment3.TitleBlock;
import via.rider.infra.frontend.response.BaseResponse;

public class AccountMessageResponse extends BaseResponse {

    private RiderAccountInfo account;

    private String message;

    private TitleBlock messageNew;

    @JsonCreator
    public AccountMessageResponse(@JsonProperty("uuid") String uuid,
                                @JsonProperty("account") RiderAccountInfo account,
                                @JsonProperty("message") String message,
                                  @JsonProperty("message_new") TitleBlock messageNew){
        super(uuid);
        this.account = account;
        this.message = message;
        this.messageNew = messageNew;
    }

    @JsonProperty("account")
    public RiderAccountInfo getAccount() {
        return this.account;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

   /**
    * The getter is named getNewMessage, but the annotation keeps the key "message_new", so only
    * changing the annotation alters the JSON.
    */
   @JsonProperty("message_new")
    public TitleBlock getNewMessage() {
        return messageNew;
    }
}
