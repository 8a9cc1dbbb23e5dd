/*
 * Lets tests reach the ApiServer without HTTP: form calls go straight to its answer method, and
 * stored OTPs, user ids and registrations are read from its fields, each under a lock on the
 * server object.
 */
package apiserver;

import java.util.HashMap;
import java.util.Map;

/** Test helper: calls the API server stand-in directly, and reads the OTP it would have mailed. */
public class ServerAccess {

    /**
     * Pairs the varargs as key then value; with an odd count the last key has no value and is
     * dropped.
     */
    public static Map<String, Object> call(ApiServer server, String endpoint, String... keysAndValues) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            form.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        synchronized (server) {
            return server.answer(endpoint, form);
        }
    }

    public static String otp(ApiServer server, String email) {
        synchronized (server) {
            for (ApiServer.User user : server.users) {
                if (user.email.equals(email)) {
                    return user.otp;
                }
            }
        }
        return null;
    }

    public static String idOf(Object userdata) {
        return ((ApiServer.User) userdata).id;
    }

    public static Map<String, String> lastRegistration(ApiServer server) {
        synchronized (server) {
            return server.registrations.isEmpty() ? null : server.registrations.get(server.registrations.size() - 1);
        }
    }
}
