package services;

import app.billing.BillingRepository;

/**
 * The process-wide billing repository, set once at app start.
 */
public final class ServiceRegistry {
    /**
     * Stays null until it is assigned at start, so code that reads it earlier sees null.
     */
    public static BillingRepository billingRepository;

    private ServiceRegistry() {
    }
}
