/*
 * Stand-in for the Windows (NT) login module of the JAAS entry "SampleIBM" that
 * entidades/interfaz/CTLMain logs in with (see stubs/conf/jaas.config). It authenticates the user
 * already logged in to the operating system (the system property user.name) and puts an
 * com.ibm.security.auth.NTUserPrincipal with that name into the Subject. It uses no callbacks.
 */
package stubs.auth;

import com.ibm.security.auth.NTUserPrincipal;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class UserNameLoginModule implements LoginModule {

    private Subject subject;
    private String name = null;
    private NTUserPrincipal principal = null;

    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
        this.subject = subject;
    }

    public boolean login() throws LoginException {
        name = System.getProperty("user.name");
        if (name == null || name.length() == 0) {
            throw new LoginException("No operating system user");
        }
        return true;
    }

    public boolean commit() throws LoginException {
        if (name == null) {
            return false;
        }
        // Only this user principal is added, while the Windows login module also adds domain, SID
        // and group principals.
        principal = new NTUserPrincipal(name);
        subject.getPrincipals().add(principal);
        return true;
    }

    public boolean abort() throws LoginException {
        return logout();
    }

    public boolean logout() throws LoginException {
        if (principal != null) {
            subject.getPrincipals().remove(principal);
        }
        principal = null;
        name = null;
        return true;
    }
}
