/*
 * Reports a change in a concessions count, sending the old and new counts and the concession
 * types. It also sends the post, session, ride and client values handed on to RideLookupRequest.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.account.PlusOneType;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class ConcessionsCountChangeRequest extends RideLookupRequest {

  /**
   * The field and the getter carry the same JSON name, so Jackson treats them as one property and
   * writes old_count only once.
   */
  @JsonProperty("old_count")
  private int oldCount;

  @JsonProperty("new_count")
  private int newCount;

  private final List<PlusOneType> concessions;

  public ConcessionsCountChangeRequest(int oldCount, int newCount, Long postId, AuthSession authSession,
      Long rideId, ClientContext clientDetails, List<PlusOneType> concessions) {
    super(postId, authSession, rideId, clientDetails);
    this.oldCount = oldCount;
    this.newCount = newCount;
    this.concessions = concessions;
  }

  @JsonProperty("concessions")
  public List<PlusOneType> getConcessions() {
    return concessions;
  }

  @JsonProperty("new_count")
  public int getNewCount() {
    return newCount;
  }

  @JsonProperty("old_count")
  public int getOldCount() {
    return oldCount;
  }
}
