/*
 * Finds the first content provider that answers the emoji font action and wraps its authority in a
 * FontMetadataLoader. That loader's executor is still null, so one must be set before load.
 */
package shared

import android.content.Context
import android.content.Intent
import emoji.FontMetadataLoader

class DefaultEmojiConfig(@JvmField val metadataLoader: FontMetadataLoader) {
    companion object {
        /** Null when no content provider answers the emoji font action. */
        @JvmStatic
        fun create(context: Context): DefaultEmojiConfig? {
            val provider = context.packageManager
                .queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
                .firstNotNullOfOrNull { it.providerInfo } ?: return null
            return DefaultEmojiConfig(FontMetadataLoader(context, provider.authority))
        }
    }
}
