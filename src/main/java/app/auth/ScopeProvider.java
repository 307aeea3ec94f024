/*
 * Contract for supplying a raw Set of scopes.
 */
package app.auth;

import java.util.Set;

public interface ScopeProvider {

    Set getScopes();

}
