/*
 * Holds only a Context and defines no behaviour.
 */
package emoji

import android.content.Context

class BackgroundLoader(@JvmField val context: Context)
