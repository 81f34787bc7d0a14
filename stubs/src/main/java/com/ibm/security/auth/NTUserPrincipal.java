/*
 * Stand-in for com.ibm.security.auth.NTUserPrincipal, written from its caller
 * (entidades/interfaz/CTLMain). The principal of the user logged in to the operating system; it is
 * put into the JAAS Subject by stubs.auth.UserNameLoginModule.
 */
package com.ibm.security.auth;

import java.io.Serializable;
import java.security.Principal;

public final class NTUserPrincipal implements Principal, Serializable {

    private final String name;

    public NTUserPrincipal(String name) {
        if (name == null) {
            throw new NullPointerException("name");
        }
        this.name = name;
    }

    /** The login name. */
    public String getName() {
        return name;
    }

    public boolean equals(Object o) {
        return (o instanceof NTUserPrincipal) && name.equals(((NTUserPrincipal) o).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return "NTUserPrincipal: " + name;
    }
}
