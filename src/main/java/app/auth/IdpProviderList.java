/*
 * Serializer that also exposes an array of provider Serializers.
 */
package app.auth;

import app.serialization.Serializer;

public interface IdpProviderList extends Serializer {

    Serializer[] getProviders();

}
