// Stand-in for the Deadflow ward runtime: the ids of entities its wards protect.
package net.mivotra.usurper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class DeadflowWardRuntime {
    private static final Set<UUID> protectedIds = new HashSet<>();

    public static void protect(UUID id) { protectedIds.add(id); }
    public static boolean isProtectedUuid(UUID id) { return protectedIds.contains(id); }
}
