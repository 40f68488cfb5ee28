package com.talvavel.store.main;

import java.security.Permission;

/** Runs code that ends the process and counts its System.exit calls instead of letting them through. */
final class ExitTrap {

    private static int exits;

    @SuppressWarnings("removal")
    static int run(Runnable action) {
        exits = 0;
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits++;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (SecurityException expected) {
            // the process would have ended here
        } finally {
            System.setSecurityManager(previous);
        }
        return exits;
    }
}
