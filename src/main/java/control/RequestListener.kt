/*
 * Marker interface with no members.
 */
package control

interface RequestListener
