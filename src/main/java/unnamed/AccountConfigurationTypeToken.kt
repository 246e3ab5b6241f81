/*
 * Captures the AccountConfiguration type so Gson can deserialize responses into it.
 */
package unnamed

import com.caltevik.android.api.content.AccountConfiguration
import com.google.gson.reflect.TypeToken

class AccountConfigurationTypeToken : TypeToken<AccountConfiguration>()
