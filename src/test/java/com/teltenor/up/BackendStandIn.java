package com.teltenor.up;

import backend.BackendServer;

import org.junit.rules.ExternalResource;

/**
 * Runs the backend stand-in for a test class and points the app at it (use as a @ClassRule).
 */
final class BackendStandIn extends ExternalResource {
    private BackendServer server;

    @Override
    protected void before() throws Exception {
        // Port 0 takes a free port, so the URL is known only after start. The property is set
        // afterwards.
        server = new BackendServer().start(0);
        System.setProperty("thinkup.backend.url", server.url());
    }

    @Override
    protected void after() {
        server.stop();
    }
}
