package via.rider.infra.frontend;

/**
 * The body of a request sent by a {@link BaseRequest}.
 */
public interface IBaseReq {
}
