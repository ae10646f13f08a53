/*
 * Holds option names and values that CameraControl.submit merges into its own map.
 */
package core

class Config(@JvmField val options: Map<String, Any?>)
