// Stand-in for the host's product security: grants every permission unless a test denies one with deny(...).
package com.pb.spectrum.api.security;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ProductSecurityManager
{
    private final Map<String, Set<ProductSecurityPermission>> denied = new HashMap<String, Set<ProductSecurityPermission>>();

    /** Nothing to record: every permission of every type is granted unless denied. */
    public void registerControlledEntityType(String entityType, ProductSecurityPermission[] permissions)
    {
    }

    /** Nothing to record: a new entity starts with every permission granted. */
    public void createControlledEntity(String entityType, String entityId)
    {
    }

    /** Drops any denial on the entity, so an entity created again under that id starts granted. */
    public synchronized void deleteControlledEntity(String entityType, String entityId)
    {
        denied.remove(key(entityType, entityId));
    }

    public synchronized void checkPermission(String entityId, String entityType, ProductSecurityPermission permission)
    {
        if (isDenied(entityType, entityId, permission))
        {
            throw new ProductSecurityAccessDeniedException(
                    "Access denied: " + permission + " on " + entityType + " '" + entityId + "'");
        }
    }

    /** Removes from the collection, in place, the elements whose id lacks the permission. */
    public synchronized void filterCollection(Collection<?> collection, String entityType,
            ProductSecurityPermission permission, IdRetrievalStrategy idRetrievalStrategy)
    {
        collection.removeIf(element ->
                isDenied(entityType, String.valueOf(idRetrievalStrategy.getId(element)), permission));
    }

    /** Test hook: denies the permission on the entity from now on. */
    public synchronized void deny(String entityType, String entityId, ProductSecurityPermission permission)
    {
        denied.computeIfAbsent(key(entityType, entityId), k -> EnumSet.noneOf(ProductSecurityPermission.class))
                .add(permission);
    }

    /** Test hook: lifts every denial. */
    public synchronized void grantAll()
    {
        denied.clear();
    }

    private boolean isDenied(String entityType, String entityId, ProductSecurityPermission permission)
    {
        Set<ProductSecurityPermission> permissions = denied.get(key(entityType, entityId));
        return permissions != null && permissions.contains(permission);
    }

    private static String key(String entityType, String entityId)
    {
        return entityType + '\u0000' + entityId;
    }
}
