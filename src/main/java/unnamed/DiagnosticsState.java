/*
 * Four diagnostics stage constants, declared in this order.
 */
package unnamed;

public enum DiagnosticsState {
    DIAGNOSTICS_SERVER_STATUS,
    DIAGNOSTICS_NETWORK_TEST,
    DIAGNOSTICS_TEST_RESULT,
    DIAGNOSTICS_DONE;

}
