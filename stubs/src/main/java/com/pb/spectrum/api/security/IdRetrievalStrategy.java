// Stand-in for the host's callback giving the controlled-entity id of an element of a filtered collection.
package com.pb.spectrum.api.security;

import java.io.Serializable;

@FunctionalInterface
public interface IdRetrievalStrategy
{
    Serializable getId(Object element);
}
