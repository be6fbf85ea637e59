/*
 * Authentication error that also records the encoded path of the request that failed.
 */
package via.rider.frontend.error;

import retrofit2.Call;

public class AuthError extends TException
{
    /**
     * Stays empty unless the constructor that takes a Call was used.
     */
    private String apiPath = "";

    public AuthError(String msg1) {
        super(msg1);
    }

    public String getApiPath()
    {
        return this.apiPath;
    }

    public AuthError(String msg, String error)
    {
        super(msg, error);
    }

    public AuthError(String msg, String error, String uuid, Call<?> call)
    {
        super(msg, error, uuid);
        // For example, a request to the rider trip endpoint stores "/rider/trip/get", with no host
        // or query.
        this.apiPath = call.request().url().encodedPath();
    }
}
