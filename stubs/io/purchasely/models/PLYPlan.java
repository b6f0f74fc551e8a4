// Stand-in for the Purchasely billing SDK (not served by any registry), written from the app's callers.
package io.purchasely.models;

public class PLYPlan {
    private final String name;

    public PLYPlan(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
