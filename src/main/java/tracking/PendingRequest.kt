/*
 * An empty class whose instances compare by identity.
 */
package tracking

class PendingRequest
